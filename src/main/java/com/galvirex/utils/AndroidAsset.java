/*
 * Asset read from the app's bundled assets; being virtual, AssetCopier opens it through
 * AssetManager.
 */
package com.galvirex.utils;

public class AndroidAsset extends SteroidsAsset {

    public AndroidAsset(String path) {
        this(null, path);
    }

    public AndroidAsset(String basePath, String path) {
        super(basePath, path);
    }

    @Override
    public boolean isVirtualFile() {
        return true;
    }
}
