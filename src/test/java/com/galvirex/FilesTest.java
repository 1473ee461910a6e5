/*
 * Exercises writeFile, unzip, removeFileOrDirectory and copy_to_user_files from the page, checking
 * both the replies and the files on disk. storage() builds the files the handlers are expected to
 * touch, relative to the running application's internal storage path. Paths and zip entries that
 * climb out with ".." must be refused or skipped, leaving files outside in place. The last test
 * writes into user files before start to show that copying at start keeps a user's existing copy.
 */
package com.galvirex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galvirex.app.ApplicationDescription;
import com.galvirex.app.UserFiles;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** writeFile, unzip, removeFileOrDirectory and copy_to_user_files, as a page uses them. */
@RunWith(RobolectricTestRunner.class)
public class FilesTest {

    /**
     * The running application's description; its internal storage path is the root that all
     * relative paths here are taken from.
     */
    private static ApplicationDescription description() {
        return RunningApp.application().getSteroidsApplication().getApplicationDescription();
    }

    private static File storage(String path) {
        return new File(description().getInternalStoragePath(), path);
    }

    /**
     * Read as UTF-8, the same charset the test files are written in.
     */
    private static String read(File file) throws Exception {
        return FileUtils.readFileToString(file, StandardCharsets.UTF_8);
    }

    @Test
    public void writeFileWritesUnderStorageAndRepliesItsUrl() throws Exception {
        Page page = RunningApp.start().activePage().loaded();

        JSONObject reply = page.succeed("writeFile",
                "{\"filenameWithPath\":\"notes/today.txt\",\"contents\":\"milk, eggs\"}");

        File written = storage("notes/today.txt");
        // fileURL is the absolute path of the file written.
        assertEquals(written.getAbsolutePath(), reply.getString("fileURL"));
        assertEquals("milk, eggs", read(written));
    }

    @Test
    public void pathsLeavingStorageAreRefusedAndNothingIsWritten() throws Exception {
        Page page = RunningApp.start().activePage().loaded();
        // A file in the app's files folder, outside internal storage, that a remove with ".."
        // would reach.
        File outside = new File(RunningApp.application().getFilesDir(), "outside.txt");
        FileUtils.writeStringToFile(outside, "mine", StandardCharsets.UTF_8);

        JSONObject write = page.awaitReply(page.send("writeFile",
                "{\"filenameWithPath\":\"../Application2/x.txt\",\"contents\":\"x\"}"));
        JSONObject remove = page.awaitReply(page.send("removeFileOrDirectory", "{\"path\":\"../outside.txt\"}"));

        assertEquals("f", write.getString("_outcome"));
        assertFalse(storage("../Application2").exists());
        assertEquals("f", remove.getString("_outcome"));
        // The file survives the refused removal.
        assertTrue(outside.exists());
    }

    @Test
    public void unzipUnpacksUnderStorageAndRemoveDeletesIt() throws Exception {
        Page page = RunningApp.start().activePage().loaded();
        File zip = storage("downloads/pack.zip");
        // The parent folders are created first because FileOutputStream does not create them.
        zip.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // A directory entry with no data, followed by entries with nested paths whose folders
            // must be created on unpacking.
            out.putNextEntry(new ZipEntry("docs/"));
            out.putNextEntry(new ZipEntry("docs/readme.txt"));
            out.write("inside".getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry("lib/deep/code.js"));
            out.write("nested".getBytes(StandardCharsets.UTF_8));
            // Relative to the target "pack", this entry would land at storage/escaped.txt, which
            // must not be written.
            out.putNextEntry(new ZipEntry("../escaped.txt"));
            out.write("outside".getBytes(StandardCharsets.UTF_8));
        }

        JSONObject reply = page.succeed("unzip", "{\"filenameWithPath\":\"downloads/pack.zip\",\"path\":\"pack\"}");

        File unpacked = storage("pack");
        // pathURL is the absolute path of the unpack target.
        assertEquals(unpacked.getAbsolutePath(), reply.getString("pathURL"));
        assertEquals("inside", read(new File(unpacked, "docs/readme.txt")));
        assertEquals("nested", read(new File(unpacked, "lib/deep/code.js")));
        assertFalse(storage("escaped.txt").exists());

        // Removing the folder deletes its contents too, while the archive in downloads stays.
        page.succeed("removeFileOrDirectory", "{\"path\":\"pack\"}");
        assertFalse(unpacked.exists());
        assertTrue(zip.exists());
    }

    @Test
    public void unzipOfAMissingArchiveFails() throws Exception {
        Page page = RunningApp.start().activePage().loaded();

        JSONObject reply = page.awaitReply(page.send("unzip", "{\"filenameWithPath\":\"none.zip\",\"path\":\"out\"}"));

        assertEquals("f", reply.getString("_outcome"));
        // The failure names the archive's relative path as given.
        assertEquals("Error trying to open the file: none.zip", reply.getString("errorDescription"));
    }

    @Test
    public void copyToUserFilesCopiesAtStartAndLocalhostServesTheUserCopy() throws Exception {
        File userFiles = new File(new UserFiles(RunningApp.application()).getFullPath());
        // A user copy of index.html exists before start and must not be overwritten by the bundled
        // one.
        FileUtils.writeStringToFile(new File(userFiles, "index.html"), "<p>kept</p>", StandardCharsets.UTF_8);

        RunningApp app = RunningApp.startWithSettings(
                "{\"configuration\":{\"copy_to_user_files\":[\"index.html\",\"loading.html\"]}}");

        String bundled = IOUtils.toString(RunningApp.application().getAssets().open("steroids/build/loading.html"), "UTF-8");
        // loading.html, absent from user files, is copied from the bundled assets at start.
        assertEquals(bundled, read(new File(userFiles, "loading.html")));
        Page page = app.activePage().loaded();
        assertEquals("http://localhost/index.html", page.url());
        // localhost serves index.html from user files, so the kept user copy is shown.
        assertEquals("<p>kept</p>", page.content());
    }
}
