/*
 * Asset on file storage; not virtual, so AssetCopier opens its full path with FileInputStream.
 */
package com.galvirex.utils;

public class StorageAsset extends SteroidsAsset {

    public StorageAsset(String basePath, String path) {
        super(basePath, path);
    }

    @Override
    public boolean isVirtualFile() {
        return false;
    }
}
