/*
 * Plain TextView subtype that gives title text its own type for styling.
 */
package com.galvirex.ui;

import android.content.Context;
import android.widget.TextView;

public class TitleTextView extends TextView {

    /**
     * Default constructor.
     * @param context  The context
     */
    public TitleTextView(Context context) {
        super(context);
    }

}
