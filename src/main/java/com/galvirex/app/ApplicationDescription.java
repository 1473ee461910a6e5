/*
 * Describes one installed web application: where its files live, its start URL, and the UI and
 * live-reload settings read from its JSON configuration. The constructor fixes every path from
 * whether the app is loaded from APK assets or internal storage, then creates the parser that
 * fills the package-private setters, mostly by reflection, when a load method runs. Getters return
 * the stored objects themselves, so the parser and callers share the same lists and maps.
 */
package com.galvirex.app;

import android.app.Application;

import com.galvirex.json.AGJsonObject;
import com.galvirex.utils.SteroidsAsset;

import java.io.File;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApplicationDescription {

    private static final String AG_STEROIDS_BUILD_DIR = "build";
    public static final String AG_STEROIDS_BASE_DIR = "steroids";
    private static final String AG_STORAGE_ROOT_DIR = "Application";
    private final String ANDROID_ASSET_ROOT_DIR = "/android_asset";
    private static final String CORDOVA_DIR = "www";
    private final String FILE_SCHEMA = "file://";

    private AGJsonObject mApplicationJSON;
    private String mApplicationRootPath;
    private ArrayList<SteroidsAsset> mCopyToUserFiles;
    private String mApplicationFullPath;
    /**
     * Starts as an empty list because the parser adds archive URLs to it directly instead of
     * calling the setter.
     */
    private List<String> mPackageDownloadUrls = new ArrayList<>();
    private BigInteger mBuildTimestamp;
    private boolean mValid;
    /**
     * Separate from the start URL taken from JSON; only setStartUpUrl changes it.
     */
    private String mStartUpUrl = "";

    /**
     * These fields are filled through reflective setters whose parameter types must equal the
     * runtime classes of the values the parser passes.
     */
    private ArrayList<Map<String, String>> mPreloads;
    private ArrayList<Map<String, String>> mTabs;
    private HashMap<String, String> mDrawers;
    private HashMap<String, String> mInitialView;
    private HashMap<String, String> mAppearance;
    private boolean mFullscreen;
    private String mInitialEvalJsString;

    /**
     * Set once in the constructor; it decides every path below and which asset type is built for
     * copy_to_user_files.
     */
    private boolean mIsLoadedFromAssets;
    private String mInternalStorageRootPath;
    private String mBaseUri;

    private UserFiles mUserFiles;
    private String mFullscreenStartUrl;
    private ApplicationConfigParser mApplicationConfigParser;
    private String mLiveReloadHost;
    private String mLiveReloadUrl;

    /**
     * Paths are decided before the parser is created, so every path getter already has its value
     * when any load runs.
     */
    public ApplicationDescription(final Application application, boolean isLoadedFromAssets) {
        mIsLoadedFromAssets = isLoadedFromAssets;

        decideApplicationPaths(application);

        mUserFiles = new UserFiles(application);
        mApplicationConfigParser = new ApplicationConfigParser(this, application);
    }

    public String getApplicationFullPath() {
        return mApplicationFullPath;
    }

    private String getSteroidsBuildDir() {
        return AG_STEROIDS_BUILD_DIR;
    }

    public String getSteroidsBaseDir() {
        return AG_STEROIDS_BASE_DIR;
    }

    public String getInternalStoragePath() {
        return mInternalStorageRootPath;
    }

    /**
     * Relative to the APK asset root, steroids/build, the form the parser hands to the asset
     * manager.
     */
    public String getSteroidsApplicationRelativePath() {
        return AG_STEROIDS_BASE_DIR + "/" + AG_STEROIDS_BUILD_DIR;
    }

    public String getCordovaDir() {
        return CORDOVA_DIR;
    }

    public String getCordovaFullPath() {
        return getApplicationRootPath() + "/" + getCordovaDir();
    }

    public String getApplicationRootPath() {
        return mApplicationRootPath;
    }

    public String getStartUrl() {
        return isHttpStartUrl() ? mFullscreenStartUrl : getBaseUri() + "/" + mFullscreenStartUrl;
    }

    public String getBaseUri() {
        return mBaseUri;
    }

    public UserFiles getUserFiles() {
        return mUserFiles;
    }

    public List<String> getPackageDownloadUrls() {
        return mPackageDownloadUrls;
    }

    public BigInteger getBuildTimestamp() {
        return mBuildTimestamp;
    }

    /**
     * True as soon as a copy_to_user_files key has been loaded, even from an empty array.
     */
    public boolean shouldCopyToUserFiles() {
        return mCopyToUserFiles != null;
    }

    public ArrayList<SteroidsAsset> getCopyToUserFiles() {
        return mCopyToUserFiles;
    }

    private void setBaseUri(final String uri) {
        mBaseUri = FILE_SCHEMA + uri;
    }

    private void useStorageBasePath() {
        setBaseUri(getApplicationFullPath());
    }

    private void useAssetBasePath() {
        setBaseUri(ANDROID_ASSET_ROOT_DIR + "/" + getSteroidsApplicationDir());
    }

    private boolean isHttpStartUrl() {
        return mFullscreenStartUrl.startsWith("http://") || mFullscreenStartUrl.startsWith("https://");
    }

    /**
     * From assets the root is /android_asset; from storage it is <filesDir>/Application. The full
     * path appends steroids/build to either root.
     */
    private void decideApplicationPaths(final Application application) {
        mInternalStorageRootPath = application.getFilesDir().getPath() + "/" + AG_STORAGE_ROOT_DIR;

        if (mIsLoadedFromAssets) {
            mApplicationRootPath = ANDROID_ASSET_ROOT_DIR;
        } else {
            mApplicationRootPath = mInternalStorageRootPath ;
        }

        mApplicationFullPath = mApplicationRootPath + "/" + getSteroidsApplicationDir();

        // Must follow the assignment above, because the storage base URI is built from
        // mApplicationFullPath.
        decideStartLocation();
    }

    private void decideStartLocation() {
        if (mIsLoadedFromAssets) {
            useAssetBasePath();
        } else {
            useStorageBasePath();
        }
    }

    public boolean isValid() {
        return mValid;
    }

    public boolean isLoadedFromAssets() {
        return mIsLoadedFromAssets;
    }

    private String getSteroidsApplicationDir() {
        return getSteroidsBaseDir() + "/" + getSteroidsBuildDir();
    }

    public void loadJson(AGJsonObject jsonObject) {
        mApplicationConfigParser.loadJson(jsonObject);
    }

    /**
     * Reads steroids/application.json from the assets, one level above the build directory.
     */
    public void loadLegacyJsonFromAssets() {
        mApplicationConfigParser.loadJsonFromSteroidsBaseDir();
    }

    public void loadGalviRexJson() {
        mApplicationConfigParser.loadGalviRexJson();
    }

    public HashMap<String, String> getAppearance() {
        return mAppearance;
    }

    public HashMap<String, String> getInitialView() {
        return mInitialView;
    }

    public ArrayList<Map<String, String>> getPreloads() {
        return mPreloads;
    }

    public ArrayList<Map<String, String>> getTabs() {
        return mTabs;
    }

    public boolean getFullscreen(){
        return mFullscreen;
    }

    public HashMap<String, String> getDrawers(){
        return mDrawers;
    }

    public String getInitialEvalJsString() {
        return mInitialEvalJsString;
    }

    //Galvirex Json Setters
    void setInitialEvalJsString(String mInitialEvalJsString) {
        this.mInitialEvalJsString = mInitialEvalJsString;
    }

    /**
     * Takes a Boolean so that the parser's lookup by runtime class finds it; the value is unboxed
     * into the primitive field, so null would throw NullPointerException.
     */
    void setFullscreen(Boolean mFullscreen) {
        this.mFullscreen = mFullscreen;
    }

    void setDrawers(HashMap<String, String> mDrawers) {
        this.mDrawers = mDrawers;
    }

    void setPreloads(ArrayList<Map<String, String>> mPreloads) {
        this.mPreloads = mPreloads;
    }

    void setTabs(ArrayList<Map<String, String>> mTabs) {
        this.mTabs = mTabs;
    }

    void setAppearance(HashMap<String, String> mAppearance) {
        this.mAppearance = mAppearance;
    }

    void setInitialView(HashMap<String, String> mInitialView) {
        this.mInitialView = mInitialView;
    }

    void setIsValid(boolean isValid) {
        mValid = isValid;
    }

    /**
     * Raw ArrayList parameter; the parser calls this one directly instead of through reflection.
     */
    void setCopyToUserFiles(ArrayList copyToUserFiles) {
        mCopyToUserFiles = copyToUserFiles;
    }

    void setFullscreenStartUrl(String fullscreenStartUrl) {
        mFullscreenStartUrl = fullscreenStartUrl;
    }

    void setPackageDownloadUrls(List<String> packageDownloadUrl) {
        mPackageDownloadUrls = packageDownloadUrl;
    }

    void setBuildTimestamp(BigInteger buildTimestamp) {
        this.mBuildTimestamp = buildTimestamp;
    }

    public String getStartUpUrl() {
        return mStartUpUrl;
    }

    public void setStartUpUrl(String startUpUrl) {
        mStartUpUrl = startUpUrl;
    }

    /*
    This method returns a list of possible file paths which may contain the file: one relative
    to the steroids build directory and one under the application full path.
     */
    public List<String> getPossibleFilePaths(final String filePath) {

        // Null, empty and whitespace-only paths are rejected before any path is built.
        if(filePath == null || filePath.trim().length() == 0){
            throw new RuntimeException("filePath cannot be empty!");
        }

        List<String> result = new ArrayList<>();

        String relativePath = filePath;

        // Remove leading slash
        if(relativePath.indexOf("/") == 0 || relativePath.indexOf("\\") == 0){
            // Only one leading separator is dropped, so "//a.js" keeps one slash.
            relativePath = relativePath.substring(1);
        }

        // For "/www/app.js" the first entry is steroids/build/www/app.js, relative to the asset
        // root, and the second is the application full path followed by /www/app.js.
        result.add(getSteroidsApplicationRelativePath() + File.separator + relativePath);
        result.add(getApplicationFullPath() + File.separator + relativePath);

        return result;
    }

    public String getLiveReloadHost() {
        return mLiveReloadHost;
    }

    /**
     * Set from the livereload_host key by the parser's reflective setter lookup.
     */
    void setLiveReloadHost(String liveReloadHost) {
        mLiveReloadHost = liveReloadHost;
    }

    public String getLiveReloadUrl() {
        return mLiveReloadUrl;
    }

    void setLiveReloadUrl(String liveReloadUrl) {
        mLiveReloadUrl = liveReloadUrl;
    }
}
