/*
 * Contract for a title-bar button whose label, click handling, visibility and element prefix can
 * be set and queried.
 */
package com.galvirex.ui;

import android.view.View;

public interface TitleBarButtonInterface extends HasView {

    void setText(String text);

    void setOnClickListener(View.OnClickListener onClickListener);

    void click();

    void hide();

    void show();

    boolean isVisible();

    void setElementPrefix(String elementPrefix);

    String getElementPrefix();
}
