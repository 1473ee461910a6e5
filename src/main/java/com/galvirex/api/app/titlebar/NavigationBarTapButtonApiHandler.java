/*
 * Clicks one title bar button, chosen by a single index that counts the real left buttons first
 * and then the real right buttons. Placeholders are skipped on both sides. If the index falls past
 * both lists, the call fails.
 */
package com.galvirex.api.app.titlebar;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.api.CallContextInterface;
import com.galvirex.ui.TitleBarButtonInterface;
import com.galvirex.ui.TitleBarContainerInterface;
import com.galvirex.ui.TitleBarInterface;

import java.util.ArrayList;
import java.util.List;

public class NavigationBarTapButtonApiHandler extends TitleBarApiHandlerBase {

	public NavigationBarTapButtonApiHandler(
			AGAndroidApplicationInterface agAndroidApplication) {
		super(agAndroidApplication);
	}

	@Override
	protected void callWithTitleBar(CallContextInterface callContext, TitleBarContainerInterface titleBarContainer, TitleBarInterface titleBar) {
		Integer index = callContext.getMessage().getInteger("parameters.index");
		
		TitleBarButtonInterface button = null;
		List<TitleBarButtonInterface> left = getNonPlaceholderButtons(titleBar, titleBar.getLeftButtons());
		if (index < left.size()) {
			button = left.get(index);
		}

		if (button == null) {
			// The index is shifted past the left side before it is used on the right. For example,
			// with two real left buttons and index 3, the left lookup finds nothing and the index
			// becomes 1, which picks the second real right button.
			index -= left.size();
			List<TitleBarButtonInterface> right = getNonPlaceholderButtons(titleBar, titleBar.getRightButtons());
			if (index < right.size()) {
				button = right.get(index);
			}
		}
		
		if (button != null) {
			button.click();
			callContext.success();
		} else {
			callContext.fail("Invalid button index");
		}
	}
	
	/**
	 * Copies the given buttons into a new list in their original order, leaving out every item the
	 * title bar reports as a placeholder.
	 */
	private List<TitleBarButtonInterface> getNonPlaceholderButtons(TitleBarInterface titleBar, List<TitleBarButtonInterface> buttons) {
		List<TitleBarButtonInterface> result = new ArrayList<TitleBarButtonInterface>();
		for (TitleBarButtonInterface item : buttons) {
			if (!titleBar.isButtonPlaceHolder(item)) {
				result.add(item);
			}
		}
		return result;
	}

}
