/*
 * Copies values from a parsed JSON configuration into an ApplicationDescription. A JSON object
 * comes from steroids/application.json in the assets, from the settings file (tried in the assets
 * first and then in internal storage), or directly through loadJson. It is stored and then each
 * known key is copied, through reflection, into the description's get and set methods named after
 * a property string. Keys the JSON reports as null leave earlier values in place, list values are
 * appended to, and an AGJsonObjectException marks the description invalid. The description is
 * reached through a weak reference that every step dereferences.
 */
package com.galvirex.app;

import android.app.Application;
import android.util.Log;

import com.galvirex.json.AGJsonArray;
import com.galvirex.json.AGJsonObject;
import com.galvirex.json.AGJsonObjectException;
import com.galvirex.utils.AndroidAsset;
import com.galvirex.utils.JsonUtils;
import com.galvirex.utils.SteroidsAsset;
import com.galvirex.utils.StorageAsset;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ApplicationConfigParser {

    private static final String TAG = ApplicationConfigParser.class.getName();

    /**
     * Joined with the property name, first letter uppercased, to form accessor names: "appearance"
     * becomes getAppearance and setAppearance.
     */
    private static final String GET = "get";
    private static final String SET = "set";

    // MAPPED TO
    // ApplicationDescription Fields
    private static final String APPLICATION_JSON_FILENAME = "application.json";
    /**
     * Looked up under steroids/build in the assets and then directly under the application full
     * path on storage.
     */
    private static final String APP_GYVER_JSON_FILENAME = "__galvirex_settings.json";
    private static final String FULLSCREEN_START_URL_PROP = "FullscreenStartUrl";
    private static final String INITIAL_EVAL_JS_STRING = "InitialEvalJsString";
    private static final String BUILD_TIMESTAMP_PROP = "BuildTimestamp";
    private static final String LIVE_RELOAD_URL = "liveReloadUrl";
    private static final String LIVE_RELOAD_HOST = "liveReloadHost";

    //Properties Mapping
    private static final String BUILD_TIMESTAMP = "build_timestamp";
    private static final String ARCHIVES = "archives";
    private static final String ARCHIVE_URL = "url";

    // JSON Keys
    private static final String CONFIGURATION_FULLSCREEN_START_URL = "configuration.fullscreen_start_url";
    private static final String LIVERELOAD_URL= "livereload_url";
    private static final String LIVERELOAD_HOST = "livereload_host";
    private static final String CONFIGURATION_INITIAL_EVAL_JS_STRING = "configuration.initial_eval_js_string";
    private static final String CONFIGURATION_COPY_TO_USER_FILES = "configuration.copy_to_user_files";

    // JSON Fields
    private static final String APPEARANCE = "appearance";
    private static final String PRELOADS = "preloads";
    private static final String BOTTOM_BARS ="bottom_bars";
    /**
     * TABS is the property that receives the bottom_bars array, so the JSON key and the
     * description property differ here.
     */
    private static final String TABS = "tabs";
    private static final String INITIAL_VIEW = "initialView";
    private static final String DRAWERS = "drawers";
    private static final String FULLSCREEN = "fullscreen";

    private final Application mApplication;
    /**
     * Not an owning reference: the description creates this parser and holds it, and each method
     * here calls get() on it without a check.
     */
    private final WeakReference<ApplicationDescription> mApplicationDescriptionWeakReference;
    /**
     * The object last passed to loadJson; every copy helper reads from it.
     */
    private AGJsonObject mApplicationJSON;

    ApplicationConfigParser(final ApplicationDescription applicationDescription, Application application) {
        mApplicationDescriptionWeakReference = new WeakReference<ApplicationDescription>(applicationDescription);
        mApplication = application;
    }

    /**
     * Reads steroids/application.json from the APK assets, joining the base dir and the file name,
     * then copies it as loadJson would.
     */
    void loadJsonFromSteroidsBaseDir() {
        AGJsonObject jsonObject = JsonUtils.readJson(mApplication.getAssets(),
                mApplicationDescriptionWeakReference.get().getSteroidsBaseDir() + '/' + APPLICATION_JSON_FILENAME);

        loadJson(jsonObject);
    }

    void loadJson(AGJsonObject jsonObject) {
        mApplicationJSON = jsonObject;
        setAccessibleFields();
    }

    private void setAccessibleFields(){
        try {

            // Copies run in this order; once one throws AGJsonObjectException the rest are
            // skipped, while values already copied stay in the description.
            copyBigInt(BUILD_TIMESTAMP, BUILD_TIMESTAMP_PROP);
            copyString(CONFIGURATION_FULLSCREEN_START_URL, FULLSCREEN_START_URL_PROP);
            copyMap(APPEARANCE, APPEARANCE);
            copyArrayOfMaps(PRELOADS, PRELOADS);
            copyArrayOfMaps(BOTTOM_BARS, TABS);
            copyMap(INITIAL_VIEW, INITIAL_VIEW);
            copyMap(DRAWERS, DRAWERS);
            copyString(CONFIGURATION_INITIAL_EVAL_JS_STRING, INITIAL_EVAL_JS_STRING);
            copyBoolean(FULLSCREEN, FULLSCREEN);
            copyString(LIVERELOAD_HOST, LIVE_RELOAD_HOST);
            copyString(LIVERELOAD_URL, LIVE_RELOAD_URL);

            // Archive URLs and copy_to_user_files are handled separately because they append
            // elements to existing lists instead of replacing a property.
            configPackageDownloadUrl();
            configCopyToUserFiles();

            // Reached only when every step above succeeded. Other exceptions, such as the
            // RuntimeException from the reflection helpers or a NumberFormatException from
            // copyBigInt, leave this method and the valid flag unchanged.
            mApplicationDescriptionWeakReference.get().setIsValid(true);

        } catch (AGJsonObjectException jsonException) {
            Log.d(TAG, "Error parsing json file. Invalid Application Description. Error: " +
                    jsonException.getLocalizedMessage(), jsonException);

            mApplicationDescriptionWeakReference.get().setIsValid(false);
        }
    }

    /**
     * Turns each string of the copy_to_user_files array into an asset reference and appends it to
     * the description's list, or to a new list when none is set. The list is stored even when the
     * array is empty, which makes shouldCopyToUserFiles true. Each element is cast to String, so a
     * non-string entry throws ClassCastException.
     */
    private void configCopyToUserFiles(){
        if(!mApplicationJSON.isNull(CONFIGURATION_COPY_TO_USER_FILES)) {
            AGJsonArray copyToUserFilesJson = mApplicationJSON.getArray(CONFIGURATION_COPY_TO_USER_FILES);

            ArrayList<SteroidsAsset> copyToUserFiles = mApplicationDescriptionWeakReference.get().getCopyToUserFiles();
            if (copyToUserFiles == null) {
                copyToUserFiles = new ArrayList<SteroidsAsset>();
            }

            for (int i = 0; i < copyToUserFilesJson.length(); i++) {
                String filepath = (String) copyToUserFilesJson.get(i);
                copyToUserFiles.add(createAssetReference(filepath));
            }

            mApplicationDescriptionWeakReference.get().setCopyToUserFiles(copyToUserFiles);
        }
    }

    /**
     * Resolves the path against where the app was loaded from: an AndroidAsset under
     * steroids/build for assets, otherwise a StorageAsset under the application full path, such as
     * <filesDir>/Application/steroids/build.
     */
    private SteroidsAsset createAssetReference(String filepath) {

        return mApplicationDescriptionWeakReference.get().isLoadedFromAssets() ?
                new AndroidAsset(mApplicationDescriptionWeakReference.get().getSteroidsApplicationRelativePath(), filepath) :
                new StorageAsset(mApplicationDescriptionWeakReference.get().getApplicationFullPath(), filepath);
    }


    /*
     * Each archive entry holds its download address under the 'url' key.
     */
    private void configPackageDownloadUrl() {
        // Each url is appended to the list the description returns, which starts empty, so loading
        // the same JSON twice adds every URL twice.
        if (!mApplicationJSON.isNull(ARCHIVES)) {
            AGJsonArray archives = mApplicationJSON.getArray(ARCHIVES);
            for (int x = 0; x < archives.length(); x++) {
                mApplicationDescriptionWeakReference.get().getPackageDownloadUrls().add(archives.getObject(x).getString(ARCHIVE_URL));
            }
        }
    }

    /**
     * Appends the array's maps to the list the getter returns, creating an ArrayList when it is
     * null, then sets the list back. An empty or null array changes nothing. Because the setter is
     * found by runtime class, the list must be exactly the setter's declared type, ArrayList for
     * the shown setters.
     */
    private void copyArrayOfMaps(String jsonPath, String propertyName) {
        if (!mApplicationJSON.isNull(jsonPath)) {
            AGJsonArray array = mApplicationJSON.getArray(jsonPath);

            if (array.length() > 0) {
                List<Map> listOfItems = (List<Map>) getPropertyValue(propertyName);

                if (listOfItems == null) {
                    listOfItems = new ArrayList<Map>();
                }

                listOfItems.addAll(array.toListOfMaps());
                setPropertyValue(propertyName, listOfItems);
            }
        }
    }

    /**
     * Replaces the whole property with the converted map; the map's runtime class must equal the
     * setter's parameter type, which is HashMap for the shown setters.
     */
    private void copyMap(String jsonPath, String propertyName) {
        if (!mApplicationJSON.isNull(jsonPath)) {
            AGJsonObject value = mApplicationJSON.getObject(jsonPath);
            Map map = value.toMap();
            setPropertyValue(propertyName, map);
        }
    }

    private void copyString(String jsonPath, String propertyName) {
        if (!mApplicationJSON.isNull(jsonPath)) {
            String value = mApplicationJSON.getString(jsonPath);
            setPropertyValue(propertyName, value);
        }
    }

    private void copyBoolean(String jsonPath, String propertyName) {
        if(!mApplicationJSON.isNull(jsonPath)) {
            Boolean value = mApplicationJSON.getBoolean(jsonPath);
            setPropertyValue(propertyName, value);
        }
    }

    /**
     * Stored as a string in the JSON and parsed here: "1433760323" gives a BigInteger of that
     * value, while a non-numeric string throws NumberFormatException.
     */
    private void copyBigInt(String jsonPath, String propertyName) {
        if(!mApplicationJSON.isNull(jsonPath)) {
            BigInteger value = new BigInteger(mApplicationJSON.getString(jsonPath));
            setPropertyValue(propertyName, value);
        }
    }

    /**
     * Only the first character is uppercased, so "initialView" gives getInitialView. Only methods
     * declared on ApplicationDescription itself are found, and any lookup or call failure becomes
     * a RuntimeException naming the capitalized property.
     */
    private Object getPropertyValue(String propertyName) {
        String s = propertyName.substring(0, 1).toUpperCase() + propertyName.substring(1);
        String getMethodName = GET + s;

        try {
            Method getter = ApplicationDescription.class.getDeclaredMethod(getMethodName);
            return getter.invoke(mApplicationDescriptionWeakReference.get());
        } catch (NoSuchMethodException e) {
            throw new RuntimeException("Invalid property name: " + s);
        } catch (InvocationTargetException e) {
            throw new RuntimeException("Could not get the property value. Property: " + s);
        } catch (IllegalAccessException e) {
            throw new RuntimeException("Could not get the property value. Property: " + s);
        }

    }

    // The setter is looked up by the exact runtime class of the value.
    private void setPropertyValue(String propertyName, Object value) {
        // A value whose class differs from the declared parameter, for example a Boolean against a
        // primitive boolean parameter, causes NoSuchMethodException and so a RuntimeException;
        // value.getClass() also requires value to be non-null.
        String s = propertyName.substring(0, 1).toUpperCase() + propertyName.substring(1);
        String setMethodName = SET + s;

        try {
            Method setter = ApplicationDescription.class.getDeclaredMethod(setMethodName, value.getClass());
            setter.invoke(mApplicationDescriptionWeakReference.get(), value);
        } catch (NoSuchMethodException e) {
            throw new RuntimeException("Invalid property name: " + s);
        } catch (InvocationTargetException e) {
            throw new RuntimeException("Could not set the property value. Property: " + s);
        } catch (IllegalAccessException e) {
            throw new RuntimeException("Could not set the property value. Property: " + s);
        }
    }

    /**
     * Tries the assets first and falls back to internal storage. Only when both yield nothing is
     * the miss logged, and then the description's values and valid flag stay as they were.
     */
    public void loadGalviRexJson() {
        AGJsonObject agJsonObject = getGalviRexJsonFromAssets();

        if (agJsonObject == null) {
            agJsonObject = getGalviRexJsonFromStorage();
        }

        if (agJsonObject != null) {
            loadJson(agJsonObject);
        } else {
            Log.d(TAG, APP_GYVER_JSON_FILENAME + " file not found!");
        }
    }

    /**
     * Reads <application full path>/__galvirex_settings.json; a missing file yields null.
     */
    private AGJsonObject getGalviRexJsonFromStorage() {
        AGJsonObject agJsonObject = null;

        try {
            agJsonObject = JsonUtils.readJson(
                    new FileInputStream(
                            new File(mApplicationDescriptionWeakReference.get().getApplicationFullPath(), APP_GYVER_JSON_FILENAME)));
        } catch (FileNotFoundException e) {
            // No logging needed. This is only called if no json is found from assets.
        }
        return agJsonObject;
    }

    /**
     * Reads steroids/build/__galvirex_settings.json from the assets; an AGJsonObjectException from
     * JsonUtils yields null so that the caller tries storage.
     */
    private AGJsonObject getGalviRexJsonFromAssets() {
        String path = mApplicationDescriptionWeakReference.get().getSteroidsApplicationRelativePath() + "/" + APP_GYVER_JSON_FILENAME;
        AGJsonObject agJsonObject = null;

        try {
            agJsonObject = JsonUtils.readJson(mApplication.getAssets(), path);
        } catch (AGJsonObjectException e) {
            // No logging needed. The caller falls back to storage.
        }
        return agJsonObject;
    }
}
