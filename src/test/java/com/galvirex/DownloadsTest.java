/*
 * Serves a fixed block of bytes and an endless stream from a JDK HttpServer on a free loopback
 * port, and drives downloadFile and cancelAllDownloads from the page. startServerAndApp gives each
 * test a new server and app, and stopServer closes the server afterwards. The endless handler
 * counts clientLeft down only when a write fails, which is how the cancel test sees that the
 * connection was dropped.
 */
package com.galvirex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galvirex.app.UserFiles;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.commons.io.FileUtils;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/** downloadFile and cancelAllDownloads against an HTTP server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
    /**
     * 10000 bytes filled with (byte) i, which wraps, so the pattern repeats every 256 bytes and a
     * misplaced chunk would fail the comparison.
     */
    private static final byte[] PHOTO = new byte[10000];

    private HttpServer server;
    /**
     * One latch per test, since JUnit makes a new instance for each test.
     */
    private final CountDownLatch clientLeft = new CountDownLatch(1);
    private Page page;

    @Before
    public void startServerAndApp() throws IOException {
        for (int i = 0; i < PHOTO.length; i++) {
            PHOTO[i] = (byte) i;
        }
        // Port 0 lets the system pick a free port; url() reads it back from the server address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/photo.jpg", exchange -> {
            exchange.sendResponseHeaders(200, PHOTO.length);
            exchange.getResponseBody().write(PHOTO);
            exchange.close();
        });
        server.createContext("/endless.bin", this::serveUntilTheClientLeaves);
        // A thread pool lets the endless handler block without stalling other requests.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        page = RunningApp.start().activePage().loaded();
    }

    /** Sends chunks until the client closes the connection (or ten seconds pass). */
    private void serveUntilTheClientLeaves(HttpExchange exchange) throws IOException {
        // Declares 10,000,000 bytes (10000 × 1000, as a long) so the client expects more data for
        // at least ten seconds.
        exchange.sendResponseHeaders(200, PHOTO.length * 1000L);
        try {
            for (int i = 0; i < 1000; i++) {
                exchange.getResponseBody().write(PHOTO);
                exchange.getResponseBody().flush();
                Thread.sleep(10);
            }
        } catch (IOException | InterruptedException e) {
            // A write fails once the client closes the connection; finishing the loop normally
            // does not count down.
            clientLeft.countDown();
        }
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private String download(String path, String target) {
        // The target path is relative to user files and is passed through unchecked, so tests can
        // try paths that climb out.
        return page.send("downloadFile", "{\"url\":\"" + url(path) + "\",\"filenameWithPath\":\"" + target + "\"}");
    }

    private static File userFile(String path) throws IOException {
        return new File(new UserFiles(RunningApp.application()).getFullPath(), path);
    }

    @Test
    public void downloadFileSavesIntoUserFilesWithProgress() throws Exception {
        String id = download("/photo.jpg", "media/photo.jpg");

        // A progress update arrives as a recurring reply before the final one.
        JSONObject progress = page.awaitRecurring(id);
        JSONObject reply = page.awaitReply(id);

        // "size" is the response's declared length, sent as a string.
        assertEquals(String.valueOf(PHOTO.length), progress.getString("size"));
        assertTrue(Integer.parseInt(progress.getString("downloaded")) > 0);
        assertEquals("s", reply.getString("_outcome"));
        assertArrayEquals(PHOTO, FileUtils.readFileToByteArray(userFile("media/photo.jpg")));
    }

    @Test
    public void failedDownloadsReplyWhyAndLeaveNoFile() throws Exception {
        JSONObject missing = page.awaitReply(download("/missing.jpg", "media/missing.jpg"));
        // A target with ".." leaving user files must fail and write nothing outside.
        JSONObject outside = page.awaitReply(download("/photo.jpg", "../photo.jpg"));

        assertEquals("f", missing.getString("_outcome"));
        // A 404 fails with a description that carries the status code and reason phrase.
        assertEquals("Error trying to download the file. Details: status code: 404, reason phrase: Not Found", missing.getString("errorDescription"));
        assertFalse(userFile("media/missing.jpg").exists());
        assertEquals("f", outside.getString("_outcome"));
        assertFalse(userFile("../photo.jpg").exists());
    }

    @Test
    public void cancelAllDownloadsStopsThePendingOnes() throws Exception {
        // Waiting for the first progress update ensures the download is under way before
        // cancelling.
        page.awaitRecurring(download("/endless.bin", "endless.bin"));

        page.succeed("cancelAllDownloads", "{}");

        // Five seconds is well under the ten the server would otherwise keep writing, so a cancel
        // that does nothing fails here.
        assertTrue("the download goes on", clientLeft.await(5, TimeUnit.SECONDS));
    }
}
