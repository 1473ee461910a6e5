/*
 * Asset named by a relative path and an optional base. getFullPath joins them with "/", so base
 * "www" with "a.js" gives "www/a.js", and a null base gives just "a.js". Subclasses say whether it
 * is read as a bundled asset.
 */
package com.galvirex.utils;

public abstract class SteroidsAsset {

    protected String mBasePath;
    protected String mPath;

    public SteroidsAsset(String basePath, String path) {
        mBasePath = basePath;
        mPath = path;
    }

    public String getPath() {
        return mPath;
    }

    public String getFullPath() {
        return mBasePath != null ? (mBasePath + "/" + mPath) : mPath;
    }

    public abstract boolean isVirtualFile();
}
