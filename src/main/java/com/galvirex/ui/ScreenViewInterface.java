/*
 * Contract shared by tab screens and layer screens. It lets a view stack attach itself, count a
 * screen's children, route the back button and destroy the screen. Screens can also nest:
 * setParentScreen links a child to its container, and getScreenId reports the resulting path.
 */
package com.galvirex.ui;

import com.galvirex.app.EventDelegateResult;

/**
 * This interface defines the operations which can be done in the top-level screen view. The interface
 * accepts the Layer specific containers (see {@link TitleBarContainer}, which are added as layers inside a layers screen view.{@link TabScreenView} contains several sub-screenViews
 * such as AGLayersScreenViews. To keep things consistent the concepts are kept interchangeable.
 */
public interface ScreenViewInterface extends HasView {


    /**
     * Sets the ViewStack instance of the ScreenView instance.
     * @param viewStack ViewStack instance.
     */
    public void setViewStack(ViewStackInterface viewStack);

    /**
     * Tells how many views are added to the internal stack.
     *
     * @return The number which views are added.
     */
    public int countViews();

    /**
     * Handles the back button event from the ViewStack.
     *
     * @return EventDelegateResult value which dictates back button event bubble behaviour.
     */
    public EventDelegateResult handleBackButton();

    /**
     * Destroys the AGScreenView instance.
     *
     * This method will destroy all of the subviews bound to the AGScreenViewInterface.
     */
    public void destroy();

    /**
     * In ScreenViewBase the flag is passed to discardOrKeepView for each child.
     * TabScreenView.removeAllTabs calls this with true.
     */
    public void destroy(boolean destroyingWholeHistory);

    void setParentScreen(ScreenViewInterface parentScreen);

    ScreenViewInterface getParentScreen();

    /**
     * In ScreenViewBase this is the parent's id, a "-", and this screen's own counter value.
     */
    String getScreenId();
}
