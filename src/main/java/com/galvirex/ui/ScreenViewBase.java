/*
 * Base for screen views that hold a stack of child items of type T, plus one root ViewGroup built
 * by the subclass. The constructor stores the context source, creates UIUtils and then calls
 * createLayout. Because of that order, createLayout runs before any subclass field initializers.
 * The view stack and the parent screen are held weakly, and getScreenId joins parent ids into a
 * dash-separated path. destroy goes through every stacked child via the subclass's
 * discardOrKeepView, then empties the stack and the layout.
 */
package com.galvirex.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import com.galvirex.app.AGContextAwareInterface;
import com.galvirex.app.EventDelegateResult;
import com.galvirex.utils.UIUtils;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Stack;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public abstract class ScreenViewBase<T extends HasView> implements ScreenViewInterface {

    /**
     * Static counter shared by all screen views. Each instance takes the next value, so the first
     * screen gets 0, the next 1, and so on.
     */
    private static int SCREEN_ID_COUNTER = 0;
    private static final String ID_SEPARATOR = "-";

    protected AGContextAwareInterface mAGContextAware;
    protected ViewGroup mLayout;
    protected UIUtils mUIUtils;
    protected Stack<T> mPresentedViews = new Stack<T>();
    /**
     * Weak reference: getViewStack returns null once the view stack is collected. setViewStack
     * must be called before getViewStack, because the reference is null until then.
     */
    private WeakReference<ViewStackInterface> mViewStackWeakReference;
    private WeakReference<ScreenViewInterface> mParentScreen;
    private int mScreenId = SCREEN_ID_COUNTER++;
    /**
     * Assigned by a field initializer, which runs before the constructor body, so createLayout can
     * already read it.
     */
    private int mViewResourceId = ViewStack.nextUniqueViewResourceId();

    /**
     * createLayout needs getCurrentActivity, so mAGContextAware must be assigned first.
     */
    public ScreenViewBase(AGContextAwareInterface agContextAwareInterface) {
        this.mAGContextAware = agContextAwareInterface;
        this.mUIUtils = new UIUtils(getCurrentActivity());
        this.mLayout = createLayout();
    }

    protected Activity getCurrentActivity() {
        return this.mAGContextAware.getCurrentActivity();
    }


    public void destroy() {
        destroy(false);
    }

    @Override
    public void destroy(boolean destroyingWholeHistory) {
        destroyPresentedViews(destroyingWholeHistory);

        // Also, remove all layouts
        mLayout.removeAllViews();
    }

    protected abstract void discardOrKeepView(T layer, boolean destroyingWholeHistory);

    abstract protected ViewGroup createLayout();

    /**
     * Holds the stack's lock while iterating. Every element is handed to discardOrKeepView before
     * the stack is cleared.
     */
    private void destroyPresentedViews(boolean destroyingWholeHistory) {
        synchronized(mPresentedViews){
            Iterator<T> layerIterator = mPresentedViews.iterator();
            while (layerIterator.hasNext()){
                T layer = layerIterator.next();
                discardOrKeepView(layer, destroyingWholeHistory);
            }
            mPresentedViews.clear();
        }
    }

    @Override
    public int countViews() {
        return mPresentedViews.size();
    }

    /** {@inheritDoc} */
    @Override
    public void setViewStack(ViewStackInterface viewStack) {
        mViewStackWeakReference = new WeakReference<ViewStackInterface>(viewStack);
    }

    public ViewStackInterface getViewStack() {
        return mViewStackWeakReference.get();
    }

    /** {@inheritDoc} */
    @Override
    public View asView() {
        return mLayout;
    }

    /** {@inheritDoc} */
    @Override
    public EventDelegateResult handleBackButton() {
        // Default for screens that do not handle the back button. LayersScreenView overrides this.
        return EventDelegateResult.NOT_HANDLED;
    }

    public int getViewResourceId() {
        return mViewResourceId;
    }

    public void setViewResourceId(int viewResourceId) {
        this.mViewResourceId = viewResourceId;
    }

    public void setParentScreen(ScreenViewInterface parentScreen) {
        mParentScreen = new WeakReference<ScreenViewInterface>(parentScreen);
    }

    public ScreenViewInterface getParentScreen() {
        // Returns null when no parent was ever set or the parent has been collected.
        return mParentScreen != null ? mParentScreen.get() : null;
    }

    /**
     * ScreenId is a path to the ScreenView.
     *
     * For Top-level screens there is no parent so they only get own id.
     *
     * Sub-screens get the id of the ScreenView to which they are nested to so when each sub-screen
     * has own id then the path would be TabScreenview -> LayersScreenView -> LayerScreen -> this = 0-0-1-0
     *
     * @return The screen id of the ScreenView.
     */
    public String getScreenId() {
        // For example, a parent with id "0-0" and an own counter value of 1 gives "0-0-1". A
        // screen with no parent gives just "1".
        return getParentScreen() != null ? getParentScreen().getScreenId() + ID_SEPARATOR + mScreenId : String.valueOf(mScreenId);
    }
}
