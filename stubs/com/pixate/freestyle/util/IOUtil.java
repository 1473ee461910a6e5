/*
 * Stand-in for Pixate Freestyle's IOUtil: a small working replacement written from this project's
 * callers.
 */
package com.pixate.freestyle.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

public class IOUtil {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private IOUtil() {
    }

    /**
     * Reads the whole stream as UTF-8 text. The stream is closed afterwards, since the callers hand
     * it over and do not close it themselves.
     */
    public static String read(InputStream inputStream) throws IOException {
        if (inputStream == null) {
            throw new IOException("No input stream to read");
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return new String(out.toByteArray(), UTF_8);
        } finally {
            try {
                inputStream.close();
            } catch (IOException ignored) {
                // nothing left to do with a stream that was fully read
            }
        }
    }
}
