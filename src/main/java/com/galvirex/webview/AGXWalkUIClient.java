package com.galvirex.webview;

import org.xwalk.core.XWalkUIClient;
import org.xwalk.core.XWalkView;

/**
 * Exists so this package can override Crosswalk's UI callbacks, as AGXWalkResourceClient does for
 * the resource callbacks.
 */
public class AGXWalkUIClient extends XWalkUIClient {
    public AGXWalkUIClient(XWalkView xWalkView) {
        super(xWalkView);
    }
}
