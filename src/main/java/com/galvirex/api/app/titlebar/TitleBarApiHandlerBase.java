/*
 * Shared entry point for the title bar API handlers. call locates the title bar container of the
 * calling web view and fails if there is none. Otherwise it optionally applies the title and title
 * image from the parameters, then hands control to the subclass's callWithTitleBar. The class also
 * builds text, image and back buttons from JSON parameters and applies optional style class, id
 * and CSS to them. It wires each button's click to send a recurring event that names the button's
 * side and index.
 */
package com.galvirex.api.app.titlebar;

import android.view.View;
import android.widget.ImageView;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.api.ApiHandlerBase;
import com.galvirex.api.CallContextInterface;
import com.galvirex.json.AGJsonArray;
import com.galvirex.json.AGJsonObject;
import com.galvirex.ui.AGStyler;
import com.galvirex.ui.TitleBarButtonInterface;
import com.galvirex.ui.TitleBarContainerInterface;
import com.galvirex.ui.TitleBarInterface;
import com.galvirex.ui.titlebar.BackButton;
import com.galvirex.ui.titlebar.TitleBarButton;

import java.util.ArrayList;
import java.util.List;

public abstract class TitleBarApiHandlerBase extends ApiHandlerBase {

	private static final String BUTTON_IMAGE_CSS_ID = "buttonImage";
	private static final String IMAGE_PATH = "imagePath";
	private static final String TITLE = "title";
	private static final String PARAMETERS_TITLE = "parameters.title";
	private static final String PARAMETERS_TITLE_IMAGE_PATH = "parameters.titleImagePath";
	private static final String LOCATION = "location";
	private static final String INDEX = "index";
	protected static final String LEFT_LOCATION = "left";
	protected static final String RIGHT_LOCATION = "right";

	/**
	 * Fixed at construction. When true, every call sets the title and image before
	 * callWithTitleBar runs.
	 */
	private boolean mAutoConfigTitle = false;

	public TitleBarApiHandlerBase(AGAndroidApplicationInterface agAndroidApplication, boolean autoConfigTitle) {
		super(agAndroidApplication);
		this.mAutoConfigTitle = autoConfigTitle;
	}

	public TitleBarApiHandlerBase(AGAndroidApplicationInterface agAndroidApplication) {
		this(agAndroidApplication, false);
	}

	@Override
	public void call(CallContextInterface callContext) {
		// callWithTitleBar runs only after this check, so subclasses always receive a non-null
		// container.
		if (callContext.getWebView().getTitleBarContainer() != null) {
			TitleBarContainerInterface titleBarContainer = callContext.getWebView().getTitleBarContainer();
			
			TitleBarInterface titleBar = titleBarContainer.getTitleBar();

			if (mAutoConfigTitle) {
				setTitleAndImage(titleBar, callContext);
			}

			callWithTitleBar(callContext, titleBarContainer, titleBar);
		} else {
			callContext.fail("This webView is not contained in a screen which contains navigation bar");
		}
	}

    /**
     * The title and title image parameters are read in this order. A non-blank title clears the
     * image, but a title image path handled afterwards sets it again. For example, sending both
     * title "Home" and a titleImagePath leaves the image showing.
     */
    private void setTitleAndImage(TitleBarInterface titleBar, CallContextInterface callContext){
        // Header title
        if (!callContext.getMessage().isNull(PARAMETERS_TITLE) && callContext.getMessage().getString(PARAMETERS_TITLE).trim().length() > 0) {
            String title = callContext.getMessage().getString(PARAMETERS_TITLE);
            titleBar.setTitle(title);
            // Only 1 of the title elements shall be allowed at a time
            titleBar.setImageTitle(null);
        }

        // Header title image
        if (!callContext.getMessage().isNull(PARAMETERS_TITLE_IMAGE_PATH)) {
            if (callContext.getMessage().getString(PARAMETERS_TITLE_IMAGE_PATH).trim().length() > 0) {
            	String titleImagePath = callContext.getMessage().getString(PARAMETERS_TITLE_IMAGE_PATH);
                ImageView imageView = getViewStack().loadImageView(titleImagePath);
                titleBar.setImageTitle(imageView);
            } else {
            	titleBar.setImageTitle(null);
            }
        }
    }

	/**
	 * Creates one button per JSON object, in array order. Each click listener captures the
	 * location, the button and this returned list, so the list must remain the one the caller
	 * hands to the title bar.
	 */
	protected List<TitleBarButtonInterface> createButtons(final TitleBarInterface titleBar, final CallContextInterface callContext,
			final String location, AGJsonArray buttonsParams, boolean reversed) {
	    final List<TitleBarButtonInterface> listOfButtons = new ArrayList<TitleBarButtonInterface>();
	    for (int idx = 0; buttonsParams != null && idx < buttonsParams.length(); idx++) {
		    AGJsonObject params = buttonsParams.getObject(idx);
		    final TitleBarButtonInterface titleBarButton = createButtonFromParameters(params);
		    // Because idx equals the list's current size, this insert is effectively an append.
		    listOfButtons.add(idx, titleBarButton);

		    View.OnClickListener clickListener = new View.OnClickListener() {
		        @Override
		        public void onClick(View view) {
		            AGJsonObject event = new AGJsonObject();
		            event.put(LOCATION, location);

		            // The index is looked up at click time in this list, which also holds a back
		            // button put before the left buttons and the placeholders the bar adds to it;
		            // each placeholder after the first entry and before the button is not counted.
		            int position = listOfButtons.indexOf(titleBarButton);
		            int index = position;
		            // Worked example: with the left list [back, A, B], clicking B gives position
		            // 2. Entry 1 (A) is not a placeholder, so index stays 2. adjustEventIndex then
		            // finds a BackButton first on the bar, so B reports index 1.
		            for (int i = 1; i < position; i++) {
		            	if (titleBar.isButtonPlaceHolder(listOfButtons.get(i))) {
		            		index--;
		            	}
		            }
		            if (adjustEventIndex(titleBar, location)) {
		            	index--;
		            }
		            
		            event.put(INDEX, index);

		            // Fires each time the button is clicked, which is after call() has already
		            // reported success for the request that created the button.
		            callContext.recurring(event);
		        }
		    };
		    titleBarButton.asView().setOnClickListener(clickListener);
	    }
	    return listOfButtons;
	}
	
	/**
	 * Returns true for the left side when the bar's first left button is a BackButton, and for the
	 * right side when the bar's first right button is a placeholder. Any other location string
	 * returns false. Side names are compared without regard to case.
	 */
	protected boolean adjustEventIndex(TitleBarInterface titleBar, String location) {
		boolean shouldAdjust = false;
		if (LEFT_LOCATION.equalsIgnoreCase(location)) {
			//Is there a back button?
			if (titleBar.getLeftButtons().size() > 0 && titleBar.getLeftButtons().get(0) instanceof BackButton) {
				shouldAdjust = true;
			} else {
				shouldAdjust = false;
			}
		} else if (RIGHT_LOCATION.equalsIgnoreCase(location)) {
			//Is there a placeholder for right buttons?
			if (titleBar.getRightButtons().size() > 0 && titleBar.isButtonPlaceHolder(titleBar.getRightButtons().get(0))) {
				shouldAdjust = true;
			} else {
				shouldAdjust = false;
			}
		}
		return shouldAdjust;
	}

	protected TitleBarButtonInterface createButtonFromParameters(AGJsonObject params) {
	    final TitleBarButtonInterface titleBarButton;
	    // If imagePath is absent, a text button is made from title. Otherwise an image button is
	    // made and title is ignored.
	    if (params.isNull(IMAGE_PATH)) {
	        String title = params.getString(TITLE);
	        titleBarButton = createButton(title);
	    } else {
	        String imagePath = params.getString(IMAGE_PATH);
	        titleBarButton = createImageButton(imagePath);
	    }
        updateTitleBarButtonStyles(params, titleBarButton);
		return titleBarButton;
	}

	/**
	 * Each style is applied only when it is non-null and not blank, in the order class, id, then
	 * CSS.
	 */
	private void updateTitleBarButtonStyles(AGJsonObject params, TitleBarButtonInterface titleBarButton) {
		String styleClass = params.getString("styleClass");
		String styleId = params.getString("styleId");
		String styleCSS = params.getString("styleCSS");
		if (styleClass != null && styleClass.trim().length() > 0) {
			AGStyler.setStyleClass(titleBarButton.asView(), styleClass);
		}
		if (styleId != null && styleId.trim().length() > 0) {
			AGStyler.setStyleId(titleBarButton.asView(), styleId);
		}
		if (styleCSS != null && styleCSS.trim().length() > 0) {
			AGStyler.setStyle(titleBarButton.asView(), styleCSS);
		}
	}

	protected TitleBarButtonInterface createButton(String text) {
	    // Buttons are created on whatever activity is current when the call runs.
	    TitleBarButton titleBarButton = new TitleBarButton(mAGAndroidApplication.getCurrentActivity());
	    titleBarButton.setText(text);
	    return titleBarButton;
	}

	/**
	 * An image path takes precedence over the title. The image gets buttonImage as its style id,
	 * whereas createImageButton sets buttonImage as a style class.
	 */
	protected BackButton createBackButton(AGJsonObject params) {
	    BackButton backButton = new BackButton(mAGAndroidApplication.getCurrentActivity());

	    if (!params.isNull(IMAGE_PATH)) {
	        String imagePath = params.getString(IMAGE_PATH);
	        ImageView imageView = getViewStack().loadImageView(imagePath);
	        AGStyler.setStyleId(imageView, BUTTON_IMAGE_CSS_ID);
	        backButton.setMainView(imageView);
	    } else {
	        String title = params.getString(TITLE);
	        backButton.setText(title);
	    }
	    return backButton;
	}

	protected TitleBarButtonInterface createImageButton(String imagePath) {
	    TitleBarButton titleBarButton = new TitleBarButton(mAGAndroidApplication.getCurrentActivity());

	    ImageView imageView = getViewStack().loadImageView(imagePath);
	    AGStyler.setStyleClass(imageView, BUTTON_IMAGE_CSS_ID);
	    titleBarButton.setMainView(imageView);

	    return titleBarButton;
	}

	/**
	 * Called only from call(), with the container already checked as non-null. Implementations
	 * report success or failure through callContext.
	 */
	protected abstract void callWithTitleBar(CallContextInterface callContext, TitleBarContainerInterface titleBarContainer, TitleBarInterface titleBar);

}
