/*
 * Copies files into a target folder, reading each one either from the app's bundled assets through
 * AssetManager or from file storage. copyFromAssets takes a list of assets and picks the source by
 * isVirtualFile. copyAssetFolder instead reads the list from an assets.index asset and copies each
 * entry with overwrite on. Both paths end in copyAsset, which skips an existing target when
 * overwrite is off, creates parent folders and streams the bytes across in chunks. IO failures are
 * rethrown as unchecked RuntimeExceptions, so the first failing file stops the run and leaves
 * earlier copies in place.
 */
package com.galvirex.utils;

import android.content.res.AssetManager;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class AssetCopier {

    private AssetManager mAssetManager;
    private String TAG = this.getClass().getName();

    public AssetCopier(AssetManager assetManager) {
        mAssetManager = assetManager;
    }

    public void copyFromAssets(List<SteroidsAsset> assets, String toPath, boolean overwrite) {

        for(SteroidsAsset asset : assets) {
            // The target uses the relative path only, not the base path. For example, base "www",
            // path "index.html" and toPath "/data/x" read "www/index.html" and write
            // "/data/x/index.html".
            String toFullPath = toPath + "/" + asset.getPath();
            Log.d(TAG, "Copying file from Asset: " + asset.getFullPath() + " to: " + toFullPath);
            if(asset.isVirtualFile()) {
                copyAndroidAsset(asset.getFullPath(), toFullPath, overwrite);
            } else {
                copyStorageAsset(asset.getFullPath(), toFullPath, overwrite);
            }
        }
    }

    public void copyAssetFolder(String toPath) {

        //Copies the assets listed in assets.index

        Log.d(TAG, "Copy asset folder to: " + toPath);

        try {
            // assets.index at the asset root lists one relative path per line, and each entry is
            // copied to the same relative path under toPath.
            List<AndroidAsset> assets = listAssets(mAssetManager.open("assets.index"));

            for(AndroidAsset asset : assets) {
                Log.d(TAG, "Copy Android asset from: " + asset.getPath() + " -- TO: " + toPath);
                copyAndroidAsset(asset.getPath(), toPath + "/" + asset.getPath(), true);
            }

        } catch (IOException e) {
            throw new RuntimeException("#TODO Copying assets failed: ", e);
        }
    }

    private List<AndroidAsset> listAssets(InputStream index) {

        Scanner scanner = new Scanner(index);
        ArrayList<AndroidAsset> assets = new ArrayList<AndroidAsset>();
        while(scanner.hasNextLine()) {
            // Every line, blank ones included, becomes an asset.
            String filepath = scanner.nextLine();
            assets.add(new AndroidAsset(filepath));
        }
        scanner.close();

        try {
            // Closed here, so callers do not need to close the index stream.
            index.close();
        } catch (IOException e) {
            throw new RuntimeException("TODO: Failed closing input stream to asset index", e);
        }

        return assets;
    }

    private void copyStorageAsset(String fromPath, String toPath, boolean overwrite) {
        Log.d(TAG, "storage asset from: " + fromPath +" - TO: " + toPath + " -- overwrite: " + overwrite);

        InputStream input = null;
        try {
            input = new FileInputStream(fromPath);
            copyAsset(input, toPath, overwrite);
        } catch (IOException e) {
            // Unchecked, so copyFromAssets stops at this asset.
            throw new RuntimeException("TODO: Catch exception ", e);
        }
    }

    private void copyAndroidAsset(String fromPath, String toPath, boolean overwrite) {
        Log.d(TAG, "android asset from: " + fromPath +" - TO: " + toPath + " -- overwrite: " + overwrite);

        InputStream input = null;
        try {
            input = mAssetManager.open(fromPath);
            copyAsset(input, toPath, overwrite);
        } catch (IOException e) {
            throw new RuntimeException("TODO: Catch exception ", e);
        }
    }

    /**
     * With overwrite false, an existing file is left as it is. The input stream is always closed.
     */
    private void copyAsset(InputStream in, String toPath, boolean overwrite) throws IOException {

        File toFile = new File(toPath);
        OutputStream out = null;
        try {
            // The return still runs the finally block, so the input is closed even when nothing is
            // copied.
            if(!overwrite && toFile.exists()) {
                return;
            }
            toFile.getParentFile().mkdirs();
            if(!toFile.exists()) {
                toFile.createNewFile();
            }

            // FileOutputStream truncates an existing target before the bytes are written.
            out = new FileOutputStream(toPath);
            copyFileContents(in, out);
        } finally {
            in.close();
            if(out != null) {
                out.close();
            }
        }
    }

    private void copyFileContents(InputStream in, OutputStream out) throws IOException {
        // 1000 * 1048 = 1,048,000 bytes per chunk; writing only read bytes keeps a short last
        // chunk from being padded.
        byte[] buffer = new byte[1000*1048];
        int read;
        // read returns -1 only at end of stream.
        while((read = in.read(buffer)) != -1){
            out.write(buffer, 0, read);
        }
    }
}
