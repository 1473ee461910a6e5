/*
 * Contract for the title bar shown above a web view: a back button with its click listener, left
 * and right button lists, a text or image title, and hide or show calls whose flag selects an
 * immediate change.
 */
package com.galvirex.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public interface TitleBarInterface extends HasView {
    public void addItemsToLayout();

    public void setBackButton(TitleBarButtonInterface button);

    public TitleBarButtonInterface getBackButton();

    public void setLeftButtons(List<TitleBarButtonInterface> buttons);

    public List<TitleBarButtonInterface> getLeftButtons();

    public void setRightButtons(List<TitleBarButtonInterface> buttons);

    public List<TitleBarButtonInterface> getRightButtons();

    public void setBackButtonClickListener(View.OnClickListener listener);

    public TextView getTitle();

    public void setTitle(String title);

    public void setImageTitle(ImageView imageView);

    public void hide(boolean animated);

    public void show(boolean animated);

    boolean isButtonPlaceHolder(TitleBarButtonInterface titleBarButton);
}
