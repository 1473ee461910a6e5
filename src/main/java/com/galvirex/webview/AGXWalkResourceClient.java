/*
 * Crosswalk resource client whose package-private constructor limits creation to this package, as
 * in AGWebViewClient.
 */
package com.galvirex.webview;

import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkView;

public class AGXWalkResourceClient extends XWalkResourceClient {
    private static final String TAG = AGXWalkResourceClient.class.getName();

    AGXWalkResourceClient(XWalkView xWalkView) {
        super(xWalkView);
    }
}
