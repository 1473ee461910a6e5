/*
 * Builds a vertical tab button: a 4 dp top marker, the icon and title (or the title alone), and a
 * 4 dp bottom marker. Selection does not happen here. Clicks and selectTab hand off to the owning
 * TabBar, which calls back setSelectedState or setDeselectState. Those flip the selected flag on
 * every sub view and notify the tab listener. The layout is rebuilt from scratch whenever the icon
 * changes, and the rebuild keeps the bar's current selection look.
 */
package com.galvirex.ui.tab;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvirex.ui.AGLinearLayout;
import com.galvirex.ui.ScreenViewInterface;
import com.galvirex.utils.UIUtils;

import java.lang.ref.WeakReference;

/**
 * A view which represents a tab button/item inside a tab bar.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class TabItem extends AGLinearLayout implements TabItemInterface {
    private TextView mTitle;
    private ImageView mTabIcon;
    private View mTopMarker;
    private View mBottomMarker;
    private UIUtils mUIUtils;
    /**
     * Weak references mean the tab keeps neither its screen nor its bar alive.
     */
    private WeakReference<ScreenViewInterface> mScreenViewWeakReference;
    private WeakReference<TabBar> mTabBarWeakReference;
    private OnClickListener mClickListener;
    private TabBarInterface.TabListener mTabListener;

    public TabItem(Context context, TabBar tabBar) {
        super(context, null);
        this.mUIUtils = new UIUtils(context);
        this.mTabBarWeakReference = new WeakReference<TabBar>(tabBar);

        setupLayoutParameters();
        createDefaultViews();
        // mTabIcon already holds an empty ImageView at this point, so the first build takes the
        // icon-and-title path.
        addItemsToLayout();
    }

    public TabItemInterface setScreen(ScreenViewInterface screenView) {
        this.mScreenViewWeakReference = new WeakReference<ScreenViewInterface>(screenView);
        return this;
    }

    public TabItemInterface setTabIcon(ImageView tabIcon) {
        // Passing null switches the rebuild to the title-only layout.
        this.mTabIcon = tabIcon;
        addItemsToLayout();
        return this;
    }

    private void addItemsToLayout() {
        removeAllViews();
        addView(mTopMarker, new LayoutParams(LayoutParams.MATCH_PARENT, mUIUtils.pixelsFromDIP(4), 0));


        if (mTabIcon != null) {
            LinearLayout wrapper = wrapTitleAndIcon();

            addView(wrapper, UIUtils.FLEX_HEIGHT);
            // The icon handles clicks itself, so it gets the listener again after being placed in
            // a new wrapper.
            if (mClickListener != null) {
                mTabIcon.setOnClickListener(mClickListener);
            }
        } else {
            // The title leaves the old icon wrapper, which is no longer in this layout.
            if (mTitle.getParent() != null) {
                ((ViewGroup) mTitle.getParent()).removeView(mTitle);
            }
            addView(mTitle, UIUtils.FLEX_HEIGHT);
        }
        // A rebuild keeps the visual selected state the bar holds for this tab.
        TabBar tabBar = mTabBarWeakReference.get();
        setSubViewsSelectedState(tabBar != null && tabBar.getSelectedTab() == this);
        addView(mBottomMarker, new LayoutParams(LayoutParams.MATCH_PARENT, mUIUtils.pixelsFromDIP(4), 0));
    }


    private LinearLayout wrapTitleAndIcon() {
        LinearLayout linearLayout = new LinearLayout(this.getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        // Android lets a view have only one parent, so the old wrapper is emptied before the icon
        // moves in; addView would otherwise throw.
        if (mTabIcon.getParent() != null) {
            ViewGroup parent = (ViewGroup) mTabIcon.getParent();
            parent.removeAllViews();
        }

        // The icon box is 50 x 50 dp, centered, with weight 1, while the title below keeps its
        // wrapped height with weight 0.
        LayoutParams layoutParams = new LayoutParams(
                mUIUtils.pixelsFromDIP(50),
                mUIUtils.pixelsFromDIP(50),
                1);

        layoutParams.gravity = Gravity.CENTER;
        linearLayout.addView(mTabIcon, layoutParams);

        if (mTitle.getParent() != null) {
            ViewGroup parent = (ViewGroup) mTitle.getParent();
            parent.removeAllViews();
        }

        linearLayout.addView(mTitle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0));

        return linearLayout;
    }

    private void createDefaultViews() {
        this.mTitle = new TextView(getContext());
        mTitle.setGravity(Gravity.CENTER);
        mTitle.setEllipsize(TextUtils.TruncateAt.END);
        mTitle.setSingleLine(true);
        this.mTabIcon = new ImageView(getContext());
        this.mTopMarker = new View(getContext());
        this.mBottomMarker = new View(getContext());
    }

    private void setupLayoutParameters() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.setLayoutParams(layoutParams);
        setOrientation(VERTICAL);
    }

    public TabItemInterface setText(String text) {
        this.mTitle.setText(text);
        return this;
    }

    public void selectTab() {
        // Selection is routed through the bar, so the bar can fire its events and keep only one
        // tab selected.
        TabBar tabBar = this.mTabBarWeakReference.get();
        tabBar.notifyTabSelection(this);
    }

    public void deselectTab() {
        TabBar tabBar = this.mTabBarWeakReference.get();
        tabBar.removeSelection(this);
    }

    public TabItem setTabListener(TabBarInterface.TabListener tabListener) {
        this.mTabListener = tabListener;
        // Clicks on the item or its icon select this tab. The listener itself is told only later,
        // through setSelectedState and setDeselectState.
        this.mClickListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab();
            }
        };

        this.setOnClickListener(mClickListener);

        if (this.mTabIcon != null) {
            this.mTabIcon.setOnClickListener(mClickListener);
        }

        return this;
    }

    void setSelectedState() {
        this.setSubViewsSelectedState(true);
        if (this.mTabListener != null) {
            this.mTabListener.onTabSelected(this);
        }
    }

    void setDeselectState() {
        this.setSubViewsSelectedState(false);
        if (this.mTabListener != null) {
            this.mTabListener.onTabUnselected(this);
        }
    }

    public TextView getTitle() {
        return mTitle;
    }

    public View asView() {
        return this;
    }

    /**
     * Visual only: sets the selected flag for state-dependent drawables and styles, without
     * telling the listener or the bar.
     */
    public void setSubViewsSelectedState(boolean selected) {
        this.setSelected(selected);
        this.mTopMarker.setSelected(selected);
        this.mBottomMarker.setSelected(selected);
        this.mTitle.setSelected(selected);

        if (mTabIcon != null) {
            this.mTabIcon.setSelected(selected);
        }
    }

    public View getBottomMarker() {
        return this.mBottomMarker;
    }

    public View getTopMarker() {
        return this.mTopMarker;
    }

    public ImageView getTabIcon() {
        return mTabIcon;
    }

    public ScreenViewInterface getScreenView() {
        // Null before setScreen is called, or once the screen has been garbage collected.
        return this.mScreenViewWeakReference != null ? this.mScreenViewWeakReference.get() : null;
    }
}
