package com.galvirex.app;

import com.galvirex.android.application.AGAndroidApplication;
import com.galvirex.json.AGJsonObject;

import org.robolectric.RuntimeEnvironment;

/**
 * Loads the app as AGAndroidApplication.loadSteroidsApplication does, with the given JSON in the
 * place of a __galvirex_settings.json (read over steroids/application.json), so a test can start
 * an app with tabs, drawers, preloads or an initial view.
 */
public class AppSettings {
    public static void load(String settingsJson) {
        AGAndroidApplication application = (AGAndroidApplication) RuntimeEnvironment.getApplication();
        application.setSteroidsApplication(new SteroidsApplication(application));
        ApplicationDescription description = new ApplicationDescription(application, application.isLoadedFromAssets());
        description.loadLegacyJsonFromAssets();
        new ApplicationConfigParser(description, application).loadJson(new AGJsonObject(settingsJson));
        application.getSteroidsApplication().initializeWith(description);
        application.getSteroidsApplication().setAGWebViewFactory(application.getAGWebViewFactory());
        application.getSteroidsApplication().finishInitialization(application);
    }
}
