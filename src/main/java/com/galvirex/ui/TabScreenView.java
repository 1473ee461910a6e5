/*
 * A tabbed screen built as a vertical LinearLayout holding a content frame, which takes the
 * remaining height, and a tab bar of fixed height. Every tab's screen view is stacked as a child
 * of mTabContentContainer. Selecting a tab through TabListener hides all of them and shows only
 * the chosen one. mScreenViewToTabItemMap links each screen to its tab item so that a web view's
 * screen can be mapped back to a tab. Showing or hiding the tab bar installs a LayoutTransition so
 * the change is animated.
 */
package com.galvirex.ui;

import android.animation.LayoutTransition;
import android.annotation.TargetApi;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galvirex.app.AGContextAwareInterface;
import com.galvirex.ui.animation.AnimationContext;
import com.galvirex.ui.tab.TabBar;
import com.galvirex.ui.tab.TabBarInterface;
import com.galvirex.ui.tab.TabItemInterface;
import com.galvirex.ui.webview.AGWebViewInterface;
import com.galvirex.utils.BuildProperties;
import com.galvirex.utils.ThreadUtils;

import java.util.Map;
import java.util.WeakHashMap;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class TabScreenView extends ScreenViewBase<ScreenViewInterface> implements TabScreenViewInterface {
    private static final String TAG = TabScreenView.class.getName();
    /**
     * Duration in milliseconds of the LayoutTransition set by enableAnimation.
     */
    private static final int LAYOUT_CHANGE_ANIMATION_DURATION = 800;
    protected AGLinearLayout mLinearLayout;
    protected TabBar mTabBar;
    protected AGFrameLayout mTabContentContainer;
    protected AGFrameLayout mFrameLayout;
    /**
     * Keys are held weakly, so an entry can disappear once its screen is no longer reachable
     * elsewhere.
     */
    private Map<ScreenViewInterface, TabItemInterface> mScreenViewToTabItemMap = new WeakHashMap<ScreenViewInterface, TabItemInterface>();
    private View mLoadingView;

    public TabScreenView(AGContextAwareInterface agContextAwareInterface) {
        super(agContextAwareInterface);
    }

    /**
     * Children are added frame first and tab bar second, so the tab bar starts at the bottom.
     */
    @Override
    protected ViewGroup createLayout() {
        mTabBar = new TabBar(getCurrentActivity());
        createTabContentContainer();
        mLinearLayout = createLinearLayout();

        addFrameLayout();
        addTabBar();

        return mLinearLayout;
    }

    private void addFrameLayout() {
        // A height of 0 with weight 1 makes the frame take all the height left over after the tab
        // bar.
        mLinearLayout.addView(mFrameLayout,
                new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
    }

    private void addTabBar() {
        // The tab bar's preferred height is in dp and converted to pixels. Its weight of 0 keeps
        // that height fixed.
        mLinearLayout.addView(mTabBar,
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mUIUtils.pixelsFromDIP(mTabBar.getPreferredHeight()), 0.0f));
    }

    private AGLinearLayout createLinearLayout() {
        AGLinearLayout linearLayout = new AGLinearLayout(getCurrentActivity(), null);
        linearLayout.setId(getViewResourceId());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        return linearLayout;
    }

    private void putTabContentContainerOnScreen() {
        mTabContentContainer.setXFraction(0.0f);
        mTabContentContainer.setYFraction(0.0f);
    }


    private void createTabContentContainer() {
        mFrameLayout = new AGFrameLayout(getCurrentActivity());

        mTabContentContainer = new AGFrameLayout(getCurrentActivity());
        mFrameLayout.addView(mTabContentContainer);
    }


    /**
     * Each screen is destroyed with destroyingWholeHistory set to true before the tab bar and
     * the map are emptied.
     */
    public void removeAllTabs() {
        for (ScreenViewInterface svi : mScreenViewToTabItemMap.keySet()) {
            svi.destroy(true);
        }

        mTabBar.removeAllTabs();
        mScreenViewToTabItemMap.clear();
    }

    public TabItemInterface addTab(String title, final ScreenViewInterface screenView, String image){
        screenView.setParentScreen(this);

        // Inserted at index 0, so each new tab's screen sits beneath the earlier ones.
        mTabContentContainer.addView(screenView.asView(), 0);

        TabItemInterface tabItem = mTabBar.newTab().setText(title).setTabListener(new TabListener(screenView)).setScreen(screenView);

        // An icon is loaded only for an image path that is not null and not blank.
        if(image != null && image.trim().length() > 0) {
            ImageView imageView = getViewStack().loadImageView(image);
            tabItem.setTabIcon(imageView);
        }

        mScreenViewToTabItemMap.put(screenView, tabItem);
        mTabBar.addTab(tabItem);

        // The first tab is selected at once. On the Chromium runtime, later tabs' screens are made
        // INVISIBLE after a 400 ms delay on the UI thread, unless their tab is selected by then.
        if (mTabBar.getTabItems().size() == 1) {
            tabItem.selectTab();
        } else {
            if(BuildProperties.getInstance().isChromiumRuntime()) {
                ThreadUtils.runOnUiThreadWithDelay(getCurrentActivity(), 400, new Runnable() {
                    public void run() {
                        if (screenView != getCurrentScreen()) {
                            screenView.asView().setVisibility(View.INVISIBLE);
                        }
                    }
                });
            }
        }

        return tabItem;
    }

    protected void discardOrKeepView(ScreenViewInterface layer, boolean destroyingWholeHistory) {
        // Only logs. Child screens are not discarded through this path.
        Log.d(TAG, "discardOrKeepView on TabScreenView is empty :-)");
    }



    public TabItemInterface getTabItem(AGWebViewInterface webView){
        // The lookup key is the web view's screen view, so the result is null unless that screen
        // was added directly as a tab.
        ScreenViewInterface screenView = webView.getScreenView();
        return mScreenViewToTabItemMap.get(screenView);
    }

    public TabItemInterface getTabItem(int index){
        return mTabBar.getTabItems().get(index);
    }

    public void selectTab(Integer tabIndex){
        mTabBar.selectTab(tabIndex);
    }


    /**
     * Each call installs a new LayoutTransition, which animates visibility and layout changes
     * among mLinearLayout's children.
     */
    private void enableAnimation() {
        LayoutTransition layoutTransition = new LayoutTransition();
        //TODO Should be only icons and titles which are animating :-)
        layoutTransition.setDuration(LAYOUT_CHANGE_ANIMATION_DURATION);
        mLinearLayout.setLayoutTransition(layoutTransition);
    }

    /**
     * Removes all children and re-adds them in the requested order. Any value other than the two
     * constants leaves the layout unchanged.
     */
    public void setTabBarPosition(int position){
        if(TAB_BAR_BOTTOM == position){
            mLinearLayout.removeAllViews();
            addFrameLayout();
            addTabBar();
        }
        if(TAB_BAR_TOP == position){
            mLinearLayout.removeAllViews();
            addTabBar();
            addFrameLayout();

        }
    }

    public void showTabBar(){
        enableAnimation();
        mTabBar.setVisibility(View.VISIBLE);

    }

    public void hideTabBar(){
        enableAnimation();
        mTabBar.setVisibility(View.GONE);
    }

    private void hideAllScreens() {
        // Hides every child of the content container, not only screens that were added as tabs.
        for (int i=0; i<mTabContentContainer.getChildCount(); i++) {
            mTabContentContainer.getChildAt(i).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Each instance is bound to one screen and shows or hides only that screen.
     */
    class TabListener implements TabBarInterface.TabListener {

        private ScreenViewInterface mScreenView;

        public TabListener(ScreenViewInterface screenView) {
            mScreenView = screenView;
        }

        @Override
        public void onTabSelected(TabItemInterface tabItem) {
            Log.d(TAG, "onTabSelected -> Screen: " + mScreenView);

            hideAllScreens();
            mScreenView.asView().setVisibility(View.VISIBLE);
            mScreenView.asView().requestFocus(); // set focus on tab selection
            // The view stack is told which screen is active only after it has been made visible
            // and focused.
            getViewStack().notifyActiveScreen(mScreenView);
        }

        @Override
        public void onTabUnselected(TabItemInterface tabItem) {
            Log.d(TAG, "onTabUnselected -> Screen: " + mScreenView);
            mScreenView.asView().setVisibility(View.INVISIBLE);

        }
    }

    public TabBar getTabBar() {
        return mTabBar;
    }

    public ScreenViewInterface getCurrentScreen(){
        // Returns null when there is no tab bar or no tab is selected.
        return ((getTabBar() != null) && (getTabBar().getSelectedTab() != null)) ? getTabBar().getSelectedTab().getScreenView() : null;
    }

    /**
     * A tab must be selected, because the current screen and the selected tab are used without
     * checks.
     */
    public void replaceCurrentScreen(final LayersScreenViewInterface layersScreenView) {
        final ScreenViewInterface screenView = getCurrentScreen();

        // The new screen goes in at index 0, under the old one, so it appears as the old screen
        // fades out. The old view is removed only when the fade ends.
        mTabContentContainer.addView(layersScreenView.asView(), 0);
        getTabBar().getSelectedTab().setScreen(layersScreenView);
        mScreenViewToTabItemMap.put(layersScreenView, mScreenViewToTabItemMap.remove(screenView));
        layersScreenView.setParentScreen(this);
        getTabBar().getSelectedTab().setTabListener(new TabScreenView.TabListener(layersScreenView));

        AnimationContext.util.fadeOut(screenView.asView()).onAnimationEnd(new Runnable() {
            @Override
            public void run() {
                mTabContentContainer.removeView(screenView.asView());
                getViewStack().notifyScreenRemoved(screenView);
            }
        });

        // Removal is reported here at once and again in the fade-end callback, so the view stack
        // hears of it twice.
        getViewStack().notifyScreenRemoved(screenView);
        getViewStack().notifyActiveScreen(layersScreenView);

    }
}
