package com.galvirex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.ViewGroup;
import android.view.WindowManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class WindowAndAlertsTest {

    /** The alpha of the splash view, on top of the activity's root, once its fade has run. */
    private static float splashAlpha(RunningApp app) {
        RunningApp.idleFor(1000);
        ViewGroup root = (ViewGroup) ((ViewGroup) app.activity.findViewById(android.R.id.content)).getChildAt(0);
        return root.getChildAt(root.getChildCount() - 1).getAlpha();
    }

    @Test
    public void splashHidesByItselfAndThePageShowsItAgain() {
        final RunningApp app = RunningApp.start();
        RunningApp.waitFor("the splash to hide", () -> splashAlpha(app) == 0f);

        app.activePage().loaded().succeed("setSplashScreenVisibility", "{\"visible\":true}");
        assertEquals(1f, splashAlpha(app), 0f);
    }

    @Test
    public void splashStaysWhenTheIntentSaysSoUntilThePageHidesIt() throws Exception {
        RunningApp app = RunningApp.start(new Intent(Intent.ACTION_MAIN).putExtra("autohidesplashscreen", false));
        Thread.sleep(3500);
        assertEquals(1f, splashAlpha(app), 0f);

        app.activePage().loaded().succeed("setSplashScreenVisibility", "{\"visible\":false}");
        assertEquals(0f, splashAlpha(app), 0f);
    }

    @Test
    public void statusBarOrientationAndSleepChangeTheWindow() {
        RunningApp app = RunningApp.start();
        Page page = app.activePage().loaded();
        page.succeed("hideStatusBar", "{}");
        assertTrue(hasFlag(app, WindowManager.LayoutParams.FLAG_FULLSCREEN));
        page.succeed("showStatusBar", "{}");
        assertFalse(hasFlag(app, WindowManager.LayoutParams.FLAG_FULLSCREEN));

        page.succeed("setSleepDisabled", "{\"sleepDisabled\":true}");
        assertTrue(hasFlag(app, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));
        page.succeed("setSleepDisabled", "{\"sleepDisabled\":false}");
        assertFalse(hasFlag(app, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));

        String[] orientations = {"portrait", "portraitUpsideDown", "landscapeRight", "landscapeLeft"};
        int[] requested = {ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT,
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE};
        String id = null;
        for (int i = 0; i < orientations.length; i++) {
            id = page.send("setOrientation", "{\"orientation\":\"" + orientations[i] + "\"}");
            assertEquals("s", page.awaitReply(id).optString("_outcome"));
            assertEquals(requested[i], app.activity.getRequestedOrientation());
        }
        page.awaitRecurring(id);
        Configuration landscape = new Configuration(app.activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        app.controller.configurationChange(landscape);
        assertSame(app.activity, app.controller.get());
        assertFalse(app.activity.isDestroyed());
    }

    private static boolean hasFlag(RunningApp app, int flag) {
        return (app.activity.getWindow().getAttributes().flags & flag) != 0;
    }

    @Test
    public void alertShowsTheDialogFiresItsEventAndRepliesWithThePressedButton() {
        Page page = RunningApp.start().activePage().loaded();
        String listener = page.send("addEventListener", "{\"event\":\"screenalertdidshow\",\"eventHandlerId\":\"h1\"}");
        String alert = page.send("alert", "{\"title\":\"Save?\",\"message\":\"Unsaved changes\",\"buttons\":[\"Yes\",\"No\"]}");
        RunningApp.idle();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Save?", shadowOf(dialog).getTitle());
        assertEquals("Unsaved changes", shadowOf(dialog).getMessage());
        assertEquals("Yes", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        assertEquals("Save?", page.awaitRecurring(listener).optString("title"));

        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(1, page.awaitReply(alert).optInt("buttonIndex"));
    }

    @Test
    public void dismissAlertPressesTheButtonOfTheAlertShownOrFails() {
        Page page = RunningApp.start().activePage().loaded();
        JSONObject none = page.awaitReply(page.send("dismissAlert", "{\"buttonIndex\":0}"));
        assertEquals("f", none.optString("_outcome"));
        assertEquals("There are no Alert Views being displayed", none.optString("errorDescription"));

        String alert = page.send("alert", "{\"title\":\"Hi\",\"message\":\"there\"}");
        RunningApp.idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("OK", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());

        JSONObject wrong = page.awaitReply(page.send("dismissAlert", "{\"buttonIndex\":1}"));
        assertEquals("Invalid button index", wrong.optString("errorDescription"));
        assertTrue(dialog.isShowing());

        page.succeed("dismissAlert", "{\"buttonIndex\":0}");
        assertFalse(dialog.isShowing());
        assertEquals(0, page.awaitReply(alert).optInt("buttonIndex"));
    }
}
