/*
 * Checks the launch itself. The first screen's last child under the content root is the splash
 * image, drawn from the splashscreen drawable. The first page's content must equal the bundled
 * index.html asset exactly. A second test checks that an https start address from the settings
 * reaches the active web view's context unchanged.
 */
package com.galvirex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galvirex.app.R;

import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherStartsTheBundledAppWithSplashAndFirstPage() throws Exception {
        RunningApp app = RunningApp.start();
        assertNotNull(app.viewStack());

        // The first child of the content frame is the app's root layout. Its last child is the
        // splash image, which sits above the rest.
        ViewGroup root = (ViewGroup) ((ViewGroup) app.activity.findViewById(android.R.id.content)).getChildAt(0);
        ImageView splash = (ImageView) root.getChildAt(root.getChildCount() - 1);
        assertEquals(View.VISIBLE, splash.getVisibility());
        assertEquals(R.drawable.splashscreen, shadowOf(splash.getDrawable()).getCreatedFromResId());

        Page page = app.activePage().loaded();
        assertEquals("http://localhost/index.html", page.url());
        String bundled = IOUtils.toString(RunningApp.application().getAssets().open("steroids/build/index.html"), "UTF-8");
        assertEquals(bundled, page.content());
    }

    @Test
    public void aSecureWebStartAddressIsLoadedAsItIs() throws Exception {
        // The fullscreen start URL in the configuration shows up in the web view's context under
        // startURL.
        RunningApp app = RunningApp.startWithSettings("{\"configuration\":{\"fullscreen_start_url\":\"https://localhost/app.html\"}}");
        assertEquals("https://localhost/app.html", app.viewStack().getActiveWebView().getWebViewContext().getString("startURL"));
    }
}
