/*
 * Horizontal Android title bar that lays out left buttons, a title (text, or an image when one is
 * set) and right buttons, and rebuilds all its child views whenever the buttons, back button or
 * image title change. Each rebuild first pads the side with fewer visible buttons with invisible
 * placeholder buttons, written into that side's own list, then adds the left buttons, the
 * flexible-width title, the right buttons and a fixed strip on the right. The back button starts
 * hidden at the front of the left list. Its clicks go through one wrapper listener that forwards
 * to whichever listener was set last. The container is held weakly, and show and hide use it to
 * drop its layout transition when no animation is asked for.
 */
package com.galvirex.ui.titlebar;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvirex.ui.AGLinearLayout;
import com.galvirex.ui.TitleBarButtonInterface;
import com.galvirex.ui.TitleBarContainerInterface;
import com.galvirex.ui.TitleBarInterface;
import com.galvirex.ui.TitleTextView;
import com.galvirex.utils.UIUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class TitleBarView extends AGLinearLayout implements TitleBarInterface {

    /**
     * Button height in density-independent pixels, converted with pixelsFromDIP on every layout
     * pass.
     */
    private static final float BUTTON_HEIGHT = 34f;

    private TitleTextView mTitle;
    private BackButton mBackButton;
    private View.OnClickListener mBackButtonTap;
    /**
     * Weak, so the bar does not keep its container alive; getLayerContainer returns null once the
     * container has been collected.
     */
    private WeakReference<TitleBarContainerInterface> mLayerContainerInterfaceWeakReference;

    private final static String LEFT = "left";
    private final static String RIGHT = "right";

    /**
     * The setters can replace either list with a list the caller owns, and later balance passes
     * then add placeholders to that list.
     */
    private List<TitleBarButtonInterface> mLeftButtons = new ArrayList<TitleBarButtonInterface>();
    private List<TitleBarButtonInterface> mRightButtons = new ArrayList<TitleBarButtonInterface>();

    private ImageView mImageTitle;

    private UIUtils mUIUtils;

    /**
     * Bar height in dp, converted once in setupLayout.
     */
    private int mHeight = 44;

    private final static float RIGHT_PADDING = 8f;

    public TitleBarView(Context context, TitleBarContainerInterface layerContainer) {
        super(context, null);
        // Must come first, because setupLayout converts dp through mUIUtils, and
        // createDefaultViews must make the title and back button before the first addItemsToLayout
        // adds them.
        mUIUtils = new UIUtils(context);
        mLayerContainerInterfaceWeakReference = new WeakReference<TitleBarContainerInterface>(layerContainer);
        setupLayout();
        createDefaultViews();
        addItemsToLayout();

    }

    @Override
    public void setBackButton(TitleBarButtonInterface backButton) {
        // Null, or anything that is not a BackButton, is ignored and leaves the bar unchanged.
        if(backButton != null && ((backButton instanceof BackButton))) {
            // remove drops only the first equal entry; the new button then goes in at index 0, so
            // it is leftmost.
            mLeftButtons.remove(mBackButton); //Remove the previous back button
            mBackButton = (BackButton) backButton;
            mLeftButtons.add(0, mBackButton);
            setupBackButtonClickListener();
            addItemsToLayout();
        }
    }

    @Override
    public void setBackButtonClickListener(View.OnClickListener onClickListener) {
        // Needs no rewiring, since the wrapper reads this field at click time; null makes back
        // clicks do nothing.
        mBackButtonTap = onClickListener;
    }

    private void setupBackButtonClickListener() {
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mBackButtonTap != null)
                    mBackButtonTap.onClick(view);
            }
        });
    }

    @Override
    public void addItemsToLayout() {

        // Starting from no children keeps repeated calls from adding views twice, and balancing
        // has to come before the adds so that placeholders get laid out.
        removeAllViews();
        balanceButtonsOnBothSides();

        addLeftButtons();

        // Once set, an image title takes the text title's slot; setImageTitle(null) brings the
        // text title back on the next rebuild.
        if(mImageTitle != null) {
            addView(mImageTitle, UIUtils.FLEX_WIDTH);
        } else {
            addView(mTitle, UIUtils.FLEX_WIDTH);
        }

        addRightButtons();
        addRightPadding();
    }

    private void addRightPadding() {
        View padding = new View(getContext());
        // Eight dp wide, full height and weight 0, so it never takes any leftover width.
        LayoutParams layoutParams = new LayoutParams(mUIUtils.pixelsFromDIP(RIGHT_PADDING),
                LayoutParams.MATCH_PARENT, 0);
        addView(padding, layoutParams);
    }

    private void addRightButtons() {
        for(TitleBarButtonInterface button : getVisisbleButtons(mRightButtons)) {
            // Right buttons always get the right prefix, overwriting any earlier one, while left
            // buttons keep a prefix they already have.
            button.setElementPrefix(RIGHT);
            // Weight 0: each button keeps its own width and takes no share of the leftover space.
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    mUIUtils.pixelsFromDIP(BUTTON_HEIGHT), 0);
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            addView(button.asView(), layoutParams);
        }
    }

    private void addLeftButtons() {

        for(TitleBarButtonInterface button : getVisisbleButtons(mLeftButtons)) {
            if(button.getElementPrefix() == null) {
                button.setElementPrefix(LEFT);
            }
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    mUIUtils.pixelsFromDIP(BUTTON_HEIGHT), 0);
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            addView(button.asView(), layoutParams);
        }
    }

    private void balanceButtonsOnBothSides() {
        // Compares full list sizes, hidden buttons included, while the helper counts only visible
        // buttons and placeholders.
        if(mLeftButtons.size() > mRightButtons.size()) {
            balanceButtonsOnBothSides(mLeftButtons, mRightButtons, true);
        }
        if(mRightButtons.size() > mLeftButtons.size()) {
            balanceButtonsOnBothSides(mRightButtons, mLeftButtons, false);
        }
    }

    /**
     * Example: left [visible back, visible A], right [] gives visible counts 2 and 0, so index 0
     * makes a BackButtonPlaceHolder and index 1 a TitleBarButtonPlaceHolder, each inserted at the
     * front of the right list: [TitleBarButtonPlaceHolder, BackButtonPlaceHolder].
     */
    private void balanceButtonsOnBothSides(List<TitleBarButtonInterface> longerSideButtons, List<TitleBarButtonInterface> shorterSideButtons, boolean insertAtStart) {

        List<TitleBarButtonInterface> visisbleButtons = getVisisbleButtons(longerSideButtons);
        // A copy of the shorter side's visible buttons and placeholders; the placeholders go into
        // the shorter side's own list, so the layout and later passes see them.
        List<TitleBarButtonInterface> visibleSecondButtons = getVisisbleButtons(shorterSideButtons);

        for(int idx = 0; idx < visisbleButtons.size(); idx++) {
            TitleBarButtonInterface titleBarButton = visisbleButtons.get(idx);
            // Only indexes past the shorter side's visible count get a placeholder, so both sides
            // end with the same number of slots.
            if(idx >= visibleSecondButtons.size()) {
                TitleBarButtonInterface placeHolder;
                // The placeholder is the same kind of button as the one it mirrors.
                if(titleBarButton instanceof BackButton) {
                    placeHolder = new BackButtonPlaceHolder(getContext());
                } else {
                    placeHolder = new TitleBarButtonPlaceHolder(getContext());
                }

                // Inserting at the front when the left side is longer makes the right side mirror
                // it, with the back placeholder outermost; when the right side is longer,
                // placeholders are appended to the far end of the left list.
                if(insertAtStart) {
                    shorterSideButtons.add(0, placeHolder);
                } else {
                    shorterSideButtons.add(placeHolder);
                }
            }
        }
    }

    /**
     * Returns a new list, or null for null. Real buttons count only when VISIBLE, but placeholders
     * count even though they are INVISIBLE.
     */
    private List<TitleBarButtonInterface> getVisisbleButtons(List<TitleBarButtonInterface> buttons) {
        List<TitleBarButtonInterface> visisbleButtons;
        if(buttons == null) {
            visisbleButtons = null;
        } else {
            visisbleButtons = new ArrayList<TitleBarButtonInterface>();
            for(TitleBarButtonInterface button : buttons) {

                int visibility = button.asView().getVisibility();
                boolean includeButton = visibility == View.VISIBLE ||
                        (button instanceof BackButtonPlaceHolder || button instanceof TitleBarButtonPlaceHolder);
                if(!includeButton) {
                    continue;
                } else {
                    visisbleButtons.add(button);
                }
            }
        }

        return visisbleButtons;
    }

    /**
     * Placeholders are INVISIBLE rather than GONE, so they keep their space in the row;
     * isButtonPlaceHolder recognizes both kinds.
     */
    class BackButtonPlaceHolder extends BackButton {

        public BackButtonPlaceHolder(Context context) {
            super(context);
            setVisibility(View.INVISIBLE);
        }
    }

    class TitleBarButtonPlaceHolder extends TitleBarButton {

        public TitleBarButtonPlaceHolder(Context context) {
            super(context);
            setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public BackButton getBackButton() {
        return mBackButton;
    }

    @Override
    public TextView getTitle() {
        return mTitle;
    }

    protected void createDefaultViews() {
        // The default back button starts hidden and first in the left list.
        mBackButton = new BackButton(getContext());
        mBackButton.hide();
        mLeftButtons.add(mBackButton);

        setupBackButtonClickListener();

        mTitle = new TitleTextView(getContext());
        // One line, cut with an ellipsis at the end when too long, and centered in its slot.
        mTitle.setEllipsize(TextUtils.TruncateAt.END);
        mTitle.setSingleLine(true);
        mTitle.setGravity(Gravity.CENTER);

    }

    private void setupLayout() {

        // Full width, with the fixed height converted from dp.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, mUIUtils.pixelsFromDIP(mHeight));

        setLayoutParams(layoutParams);

        setOrientation(HORIZONTAL);
    }


    @Override
    public View asView() {
        return this;
    }

    @Override
    public void show(boolean animated) {
        enableAnimation(animated);
        setVisibility(View.VISIBLE);
    }

    private void enableAnimation(boolean animated) {

        // Needs the container to be still reachable and its view to be an AGLinearLayout; with
        // animated true the container is left as it is.
        AGLinearLayout linearLayout = (AGLinearLayout) getLayerContainer().asView();
        if(!animated) {
            linearLayout.setLayoutTransition(null);
        }
    }

    @Override
    public void hide(boolean animated) {
        enableAnimation(animated);
        // GONE, so the bar takes no space in the container.
        setVisibility(View.GONE);
    }

    @Override
    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public TitleBarContainerInterface getLayerContainer() {
        return this.mLayerContainerInterfaceWeakReference.get();
    }

    @Override
    public List<TitleBarButtonInterface> getLeftButtons() {
        // The live list, not a copy; changes show on the next addItemsToLayout.
        return mLeftButtons;
    }

    @Override
    public List<TitleBarButtonInterface> getRightButtons() {
        return mRightButtons;
    }

    @Override
    public void setLeftButtons(List<TitleBarButtonInterface> leftButtons) {
        // Stores the given list itself, then rebuilds.
        mLeftButtons = leftButtons;
        addItemsToLayout();
    }

    @Override
    public void setRightButtons(List<TitleBarButtonInterface> rightButtons) {
        mRightButtons = rightButtons;
        addItemsToLayout();
    }

    @Override
    public boolean isButtonPlaceHolder(TitleBarButtonInterface titleBarButton) {
        return titleBarButton instanceof TitleBarButtonPlaceHolder ||
                titleBarButton instanceof BackButtonPlaceHolder;
    }

    @Override
    public void setImageTitle(ImageView imageTitle) {
        mImageTitle = imageTitle;
        addItemsToLayout();
    }
}
