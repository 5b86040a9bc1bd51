/*
 * Places the float logo at the top left of the activity's content, decoded from the cached file of
 * the first image URL, and removes it again. The static logoView is the single attached logo, and
 * every create call removes it first. Clicking the logo opens the float page in WebActivity.
 */
package com.dalvibex.international.sdk.floatview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalvibex.international.sdk.bean.FloatInfo;
import com.dalvibex.international.sdk.http.Api;
import com.dalvibex.international.sdk.ui.WebActivity;
import com.dalvibex.international.sdk.utils.LogUtil;
import com.dalvibex.international.sdk.utils.SpUtil;

import java.io.File;
import java.util.List;

/**
 * Keeps one float logo over the activity's content. Call on the UI thread.
 */
public class FloatManager {

    private static final int LOGO_SIZE_DP = 48;
    private static ImageView logoView;

    public static void createLogoFloatView(final Activity activity, final FloatInfo floatInfo) {
        // Removing first means a create that fails below still leaves no logo on screen.
        removeLogoFloatView();
        List<String> images = floatInfo.getAllImgList();
        if (images == null || images.isEmpty()) {
            LogUtil.e("float logo: no image");
            return;
        }
        File file = FloatImageDownload.getCacheFile(images.get(0));
        // Nothing is downloaded here, so a cache file that is missing or fails to decode skips the
        // logo with a log line.
        Bitmap bitmap = file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
        if (bitmap == null) {
            LogUtil.e("float logo: image not available " + images.get(0));
            return;
        }
        ImageView view = new ImageView(activity);
        view.setImageBitmap(bitmap);
        // The token is read when the logo is clicked, so the latest stored token is used.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The float url is a path with a query, so the token is joined with "&".
                WebActivity.openWebFloatView(activity, Api.BASE_URL + floatInfo.getFloatUrl() + "&token=" + SpUtil.getSdkToken());
            }
        });
        // 48 dp becomes pixels and is truncated, e.g. density 2.0 gives a 96 by 96 square and 1.5
        // gives 72.
        int size = (int) (LOGO_SIZE_DP * activity.getResources().getDisplayMetrics().density);
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        content.addView(view, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.LEFT));
        logoView = view;
        LogUtil.i("float logo shown");
    }

    public static void removeLogoFloatView() {
        if (logoView == null) {
            return;
        }
        // The field is cleared even if the view was already detached, so a second call returns at
        // once.
        if (logoView.getParent() instanceof ViewGroup) {
            ((ViewGroup) logoView.getParent()).removeView(logoView);
        }
        logoView = null;
        LogUtil.i("float logo removed");
    }
}
