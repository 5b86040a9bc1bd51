/*
 * Handles device storage for the SDK in three ways. It saves a bitmap into the system gallery,
 * starts a package download through DownloadManager and appends timestamped text records to a
 * per-user file. The two static paths are built when the class loads, and building them calls
 * AppUtils.getContext(). That context must therefore be available before any method here is first
 * used.
 */
package com.dalvibex.international.sdk.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class FileUtils {

    /**
     * Public DCIM folder, where the screenshot is written for a short time before it is handed to
     * the media store.
     */
    private static String imgPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
    /**
     * Folder named after the app's package, directly under external storage; writeStringToFile
     * puts its record files here.
     */
    private static String contentPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + AppUtils.getContext().getPackageName();

    /**
     * 截图
     */
    public static void saveImage(Bitmap bitmap) {
        File file = new File(imgPath);
        Context context = AppUtils.getContext();
        if (!file.exists()) {
            file.mkdirs();
        }
        // The current millisecond time serves as both the file name and the gallery title.
        String fileName = System.currentTimeMillis() + ".png";
        try {
            File f = new File(file, fileName);
            if (!f.exists()) {
                f.createNewFile();
            }
            try (FileOutputStream fos = new FileOutputStream(f)) {
                // PNG is lossless, so the quality value of 90 does not change the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
                fos.flush();
            }

            // 插入图库，刷新图库
            MediaStore.Images.Media.insertImage(context.getContentResolver(), f.getAbsolutePath(), fileName, null);
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(f)));
            // insertImage has already added the picture to the media store, so the copy in DCIM is
            // deleted afterwards.
            f.delete();
            ToastUtil.showLong(AppUtils.getContext().getString(ResourceUtil.getResStr("wan_toast_screen_shot_ok")));
            // The bitmap is recycled only after a save succeeds, so the caller must not draw it
            // again afterwards. If an exception occurs, the stack trace is printed and the bitmap
            // is left as it was.
            bitmap.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开启下载。
     *
     * @param url 下载地址
     */
    public static void download(String url) {
        try {
            DownloadManager downloadManager = (DownloadManager) AppUtils.getContext().getSystemService(Context.DOWNLOAD_SERVICE);
            Uri uri = Uri.parse(url);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            // The file name is the epoch seconds, an underscore and the last segment of the URL;
            // for example, ".../game.apk" at second 1700000000 becomes "1700000000_game.apk".
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, System.currentTimeMillis() / 1000 + "_" + url.substring(url.lastIndexOf("/") + 1));
            request.setDescription(AppUtils.getContext().getString(ResourceUtil.getResStr("wan_tips_download")));
            request.setMimeType("application/vnd.android.package-archive");
            //在下载管理界面中显示
            request.setVisibleInDownloadsUi(true);
            // The download id returned by enqueue is stored as a preference key with the value
            // true. If no DownloadManager is available, the key "0" is stored instead.
            SpUtil.put(String.valueOf(downloadManager != null ? downloadManager.enqueue(request) : 0), true);
        } catch (Exception e) {
            LogUtil.i("download error: " + e.getMessage());
            ToastUtil.showShort(AppUtils.getContext().getString(ResourceUtil.getResStr("wan_tips_download_error")));
        }
    }

    /**
     * Synchronized so that appends from different threads cannot interleave within the same file.
     */
    public static synchronized void writeStringToFile(String content){
        FileWriter fr = null;
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = new Date(System.currentTimeMillis());
            // Timestamps are always written in GMT+08, whatever the device's time zone is.
            format.setTimeZone(TimeZone.getTimeZone("GMT+08"));
            String time = format.format(date);
            LogUtil.i("record:" + time);
            File f = new File(contentPath);
            if (!f.exists()){
                // mkdir creates only the last folder, so this relies on the external storage root
                // already existing.
                f.mkdir();
            }
            File file = new File(contentPath + "/" + SpUtil.getUserId() + ".md");
            // Opens in append mode, so each call adds a block: a blank line, a starred time
            // header, the content and a line break.
            fr = new FileWriter(file, true);
            fr.write("\r\n");
            fr.write("************** " + time + " ******************");
            fr.write("\r\n");
            fr.write(content);
            fr.write("\r\n");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fr != null){
                try {
                    fr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
