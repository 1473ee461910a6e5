/*
 * Unpacks a zip stream into a target folder. Each entry's name is resolved under the folder and
 * kept only if its canonical path stays inside it. Folder entries are created, and file entries
 * get their parent folders made and their bytes copied through an 8 KiB buffer. The zip stream is
 * closed after the last entry, which also closes the wrapped input.
 */
package com.galvirex.utils;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class CompressedFile {

    private final String TAG = this.getClass().getName();
    InputStream mInput;

    public CompressedFile(InputStream compressedInput) {
        mInput = compressedInput;
    }

    public void decompress(File targetDirectory) throws IOException {

        ZipInputStream zipInputStream = new ZipInputStream(mInput);
        final int bufferSize = 8192;
        byte[] buffer = new byte[bufferSize];
        // The trailing separator keeps a sibling from passing the prefix test: with target
        // "/data/out", "/data/out2/x" fails "/data/out/".
        String targetPath = targetDirectory.getCanonicalPath() + File.separator;

        ZipEntry zipEntry;
        while((zipEntry = zipInputStream.getNextEntry()) != null) {
            int len;

            Log.d(TAG, "Unzipping: " + zipEntry.getName());

            // A name such as "../x" resolves to the target's parent, fails the prefix check and is
            // skipped.
            File outputPath = new File(targetDirectory, zipEntry.getName());
            // Skip entries that would end up outside the target directory
            if(!outputPath.getCanonicalPath().startsWith(targetPath)) {
                zipInputStream.closeEntry();
                continue;
            }
            if(zipEntry.isDirectory()) {
                AGFileUtils.createDirectory(outputPath);
                continue;
            }
            // An archive need not hold an entry for each folder, so a file's folder is made here.
            AGFileUtils.createParentDirectory(outputPath);
            FileOutputStream fileOutputStream = null;
            try {
                 fileOutputStream = new FileOutputStream(outputPath);


                 // read returns -1 at the end of the current entry, which ends this loop.
                 while((len = zipInputStream.read(buffer)) > 0) {
                    fileOutputStream.write(buffer, 0, len);
                 }
            } finally {
                // Closes the entry and the output file whether or not the write succeeded.
                zipInputStream.closeEntry();

                if(fileOutputStream != null) {
                    fileOutputStream.close();
                }
            }
        }

        zipInputStream.close();
    }
}
