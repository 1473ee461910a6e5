/*
 * Reads a JSON object from an asset or an input stream. The whole stream is decoded as UTF-8 into
 * one string and handed to AGJsonObject. IO failures become AGJsonObjectException carrying only
 * the message.
 */
package com.galvirex.utils;

import android.content.res.AssetManager;

import com.galvirex.json.AGJsonObject;
import com.galvirex.json.AGJsonObjectException;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

public class JsonUtils {

    private static final String encoding = "UTF-8";

    public static AGJsonObject readJson(AssetManager assetManager, String jsonFilename) {

        InputStream input = null;
        try {
            input = assetManager.open(jsonFilename);
        } catch (IOException e) {
            throw new AGJsonObjectException("TODO Oma IO exception: " + e.getMessage());
        }
        try {
            return readJson(input);
        } finally {
            // The asset stream is opened here, so it is closed here, whether parsing succeeds or
            // throws.
            IOUtils.closeQuietly(input);
        }
    }

    /**
     * Does not close the stream; the caller owns it.
     */
    public static AGJsonObject readJson(InputStream input) {
        String jsonStr = null;
        try {
            jsonStr = IOUtils.toString(input, encoding);
        } catch (IOException e) {
            throw new AGJsonObjectException("TODO Oma IO exception: " + e.getMessage());
        }

        return new AGJsonObject(jsonStr);
    }
}
