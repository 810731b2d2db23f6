/*
 * Checks the plugin downloader: it saves a URL's body to Download/fw_wxpay_v51.apk on external
 * storage and runs one download at a time. It starts nothing without a network, and calls onFinish
 * with the file path only when a download succeeds.
 */
package com.nordetia.sdk.hotfix;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;

import com.nordetia.sdk.PayTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import payserver.PayServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DownloaderUtilsTest extends PayTestBase {

    @Test
    public void downloadsOneFileAtATimeAndOnlyWithNetwork() throws Exception {
        List<String> finished = new ArrayList<String>();
        DownloaderUtils downloader = new DownloaderUtils(new DownloaderUtils.Callback() {
            @Override
            public void onFinish(String filePath) {
                finished.add(filePath);
            }
        });
        String url = server.getUrl().substring("http://".length()) + "/pay/plugin";
        // An empty URL and, after both network types are cleared, a call with no network each
        // start nothing, so no log line appears.
        downloader.startDownloader("");
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        downloader.startDownloader(url);
        assertTrue(ShadowLog.getLogsForTag("DownloaderUtils").isEmpty());
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, connectivity.getActiveNetworkInfo());

        // The second call finds the first still running and starts nothing, so exactly one log
        // line and one finished file result.
        downloader.startDownloader(url);
        downloader.startDownloader(url);
        await(() -> finished.size() == 1);
        assertEquals("the second call while one runs starts nothing", 1, ShadowLog.getLogsForTag("DownloaderUtils").size());
        File apk = new File(Environment.getExternalStorageDirectory(), "Download/fw_wxpay_v51.apk");
        assertEquals(apk.getPath(), finished.get(0));
        // The server's body for this path contains the path, which shows the file holds the
        // download.
        assertTrue(new String(Files.readAllBytes(apk.toPath()), "UTF-8").contains("/pay/plugin"));
    }

    /** Runs one download on the calling thread and hands its result to the callback. */
    private static void download(DownloaderUtils downloader, String url) {
        downloader.startDownloader(url);
        // The executor override below runs the background step inline; the idle then delivers its
        // result to the callback.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void failedDownloadIsNotReportedAndFreesTheDownloader() throws Exception {
        // AsyncTask work runs on the calling thread, so each download ends before the next begins.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        List<String> finished = new ArrayList<String>();
        DownloaderUtils downloader = new DownloaderUtils(new DownloaderUtils.Callback() {
            @Override
            public void onFinish(String filePath) {
                finished.add(filePath);
            }
        });
        String host = server.getUrl().substring("http://".length());
        // Failing cases in turn: a missing path, a port that is not a number, a stopped server
        // reached over https, and an output path taken by a directory.
        download(downloader, host + "/missing");
        download(downloader, host + ":x/pay/plugin");
        PayServer down = new PayServer();
        down.stop();
        download(downloader, down.getUrl().replace("http://", "https://") + "/pay/plugin");
        assertTrue("the secure URL is opened as given", ShadowLog.getLogsForTag("DownloaderUtils").stream()
                .anyMatch(log -> log.msg.startsWith("java.net.ConnectException")));
        File apk = new File(Environment.getExternalStorageDirectory(), "Download/fw_wxpay_v51.apk");
        apk.delete();
        // A directory at the apk's path makes the output file impossible to create.
        assertTrue("the output file cannot be created", apk.mkdirs());
        download(downloader, host + "/pay/plugin");
        assertTrue(finished.isEmpty());

        // With the directory gone, the same downloader still takes a new download, which reports
        // the path.
        apk.delete();
        download(downloader, host + "/pay/plugin");
        assertEquals(Collections.singletonList(apk.getPath()), finished);
    }
}
