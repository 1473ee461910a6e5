package com.galvirex;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.galvirex.android.application.AGAndroidApplication;
import com.galvirex.runtime.standalone.chromium.MainActivity;
import com.galvirex.ui.ViewStackInterface;
import com.galvirex.ui.webview.AGWebViewInterface;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * The app started as the launcher starts it: the manifest's application, MainActivity built
 * through its lifecycle, the bundled app from assets.
 */
public class RunningApp {
    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;

    private RunningApp(Intent intent) {
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        idle();
    }

    public static RunningApp start() {
        return start(new Intent(Intent.ACTION_MAIN));
    }

    public static RunningApp start(Intent intent) {
        return new RunningApp(intent);
    }

    /** Starts the app with settingsJson read over steroids/application.json (see AppSettings). */
    public static RunningApp startWithSettings(String settingsJson) {
        com.galvirex.app.AppSettings.load(settingsJson);
        return start();
    }

    public static AGAndroidApplication application() {
        return (AGAndroidApplication) RuntimeEnvironment.getApplication();
    }

    public ViewStackInterface viewStack() {
        return application().getSteroidsApplication().getViewStack();
    }

    /** The page in the web view that is active now (the top of the shown screen). */
    public Page activePage() {
        return new Page(viewStack().getActiveWebView());
    }

    /** Runs what is due on the main looper now. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper's clock run on, running what falls due. */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Idles the main looper until the condition holds, failing after five seconds. */
    public static void waitFor(String what, Condition condition) {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            idle();
            if (condition.holds()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting for " + what);
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public interface Condition {
        boolean holds();
    }

    /** Every view of the given class below the root, depth first. */
    public static <T extends View> java.util.List<T> findAll(View root, Class<T> type) {
        java.util.List<T> found = new java.util.ArrayList<>();
        collect(root, type, found);
        return found;
    }

    private static <T extends View> void collect(View view, Class<T> type, java.util.List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), type, found);
            }
        }
    }

    public static Page pageOf(AGWebViewInterface webView) {
        return new Page(webView);
    }
}
