/*
 * Static file helpers that create folders, including missing parents, write a whole string to a
 * file and delete paths, letting commons-io IOExceptions propagate.
 */
package com.galvirex.utils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public class AGFileUtils {

    public static void createParentDirectory(File file) throws IOException {
        // A path that is an existing directory is created as itself, and any other path gets its
        // parent. For example, "/a/b/c.txt" creates "/a/b".
        File parentDirectory = !file.isDirectory() ? file.getParentFile() : file;
        AGFileUtils.createDirectory(parentDirectory);
    }

    public static void createDirectory(File folder) throws IOException {
        // forceMkdir also creates missing parents, and throws IOException if it cannot, or if a
        // file already sits at that path.
        FileUtils.forceMkdir(folder);
    }

    public static void createDirectory(String folderPath) throws IOException {
        createDirectory(new File(folderPath));
    }

    public static void writeFileWithContent(String filePath, String contents) throws IOException {
        File targetFile = new File(filePath);
        // false truncates an existing file.
        FileWriter fileWriter = new FileWriter(targetFile, false);
        try {
            // Written in the platform default charset; the finally clause closes the writer even
            // when the write fails.
            fileWriter.write(contents);
        } finally {
            fileWriter.close();
        }
    }

    public static void createParentDirectory(String fullPath) throws IOException {
        createParentDirectory(new File(fullPath));
    }

    public static void delete(String fullPath) throws IOException {
        // forceDelete removes directories recursively and throws if the path does not exist.
        FileUtils.forceDelete(new File(fullPath));
    }
}
