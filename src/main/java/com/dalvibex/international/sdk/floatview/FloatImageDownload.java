/*
 * Fetches float logo images into the app cache in the background, so FloatManager can decode them
 * later without network access. getCacheFile is the shared naming rule by which the downloader
 * writes, and FloatManager finds, a given URL's file.
 */
package com.dalvibex.international.sdk.floatview;

import com.dalvibex.international.sdk.thread.ThreadPoolProxyFactory;
import com.dalvibex.international.sdk.utils.AppUtils;
import com.dalvibex.international.sdk.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Downloads the float images into the app's cache directory on the pool thread, then calls
 * onFinish() there. A failed image is logged and skipped; onFinish() is called in every case.
 */
public class FloatImageDownload {

    public interface OnDownLoadFinishBack {
        void onFinish();
    }

    /**
     * Constructing the object starts the work: the URLs are fetched one after another, in list
     * order, within a single pool task, and a null list goes straight to the callback.
     */
    public FloatImageDownload(final List<String> urls, final OnDownLoadFinishBack back) {
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                if (urls != null) {
                    for (String url : urls) {
                        download(url);
                    }
                }
                if (back != null) {
                    back.onFinish();
                }
            }
        });
    }

    /**
     * The cache file of an image URL, named from the URL's hash.
     */
    public static File getCacheFile(String url) {
        // The name is a prefix plus the hex of String.hashCode, e.g. hash 255 gives
        // "wan_float_ff"; negative hashes print as 8 unsigned hex digits, and two URLs with equal
        // hashes share one file.
        return new File(AppUtils.getContext().getCacheDir(), "wan_float_" + Integer.toHexString(url.hashCode()));
    }

    private static void download(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // On any status other than 200 nothing is written, so a file cached by an earlier
            // download stays in place.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                LogUtil.e("float image download failed: " + connection.getResponseCode() + " " + url);
                return;
            }
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(getCacheFile(url))) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            }
            LogUtil.i("float image downloaded: " + url);
        } catch (Exception e) {
            LogUtil.e("float image download error: " + url + " " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
