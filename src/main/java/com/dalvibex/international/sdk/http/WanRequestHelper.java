/*
 * Each public method only chooses the endpoint and fills form fields. post() then appends the
 * token, queues onHttpStart on the main looper and enqueues the call on one shared OkHttp client.
 * The client's background threads hand the outcome to finish(), which posts the result and
 * onHttpEnd back to the main looper. Both posts go through the same looper queue, so onHttpStart
 * always runs before the result.
 */
package com.dalvibex.international.sdk.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dalvibex.international.sdk.bean.PayInfo;
import com.dalvibex.international.sdk.bean.RoleInfo;
import com.dalvibex.international.sdk.callback.HttpCallback;
import com.dalvibex.international.sdk.utils.LogUtil;
import com.dalvibex.international.sdk.utils.SpUtil;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Form POSTs to the SDK server. Every request carries the SDK token ("" when none is stored). The
 * callbacks are posted to the main thread in order: onHttpStart, onHttpSuccess (HTTP 200) or
 * onHttpError, onHttpEnd.
 */
public class WanRequestHelper {
    /**
     * One client serves every request, so OkHttp's connection pool and dispatcher threads are
     * shared across calls.
     */
    private static final OkHttpClient client = new OkHttpClient();

    public static void getToken(Context context, HttpCallback callback) {
        post(Api.URL_GET_TOKEN, new FormBody.Builder(), callback);
    }

    public static void getFloatIcon(Context context, HttpCallback callback) {
        post(Api.URL_FLOAT_ICON, new FormBody.Builder(), callback);
    }

    public static void getPayKey(Context context, String payType, HttpCallback callback) {
        FormBody.Builder builder = new FormBody.Builder();
        add(builder, "pay_type", payType);
        post(Api.URL_PAY_KEY, builder, callback);
    }

    public static void getOrder(Context context, PayInfo payInfo, HttpCallback callback) {
        FormBody.Builder builder = new FormBody.Builder();
        add(builder, "money", payInfo.getMoney());
        add(builder, "product_id", payInfo.getProductId());
        add(builder, "product_name", payInfo.getProductName());
        add(builder, "desc", payInfo.getDesc());
        add(builder, "extra_info", payInfo.getExtraInfo());
        // Role fields follow the order fields only when a role is attached; without one the order
        // carries no role data.
        if (payInfo.getRoleInfo() != null) {
            addAll(builder, payInfo.getRoleInfo().toMap());
        }
        post(Api.URL_ORDER, builder, callback);
    }

    public static void getPayCallback(Context context, String payType, String data, HttpCallback callback) {
        FormBody.Builder builder = new FormBody.Builder();
        add(builder, "pay_type", payType);
        add(builder, "data", data);
        post(Api.URL_PAY_CALLBACK, builder, callback);
    }

    public static void uploadLog(Context context, String log, HttpCallback callback) {
        FormBody.Builder builder = new FormBody.Builder();
        add(builder, "log", log);
        post(Api.URL_UPLOAD_LOG, builder, callback);
    }

    public static void uploadRole(Context context, String eventType, RoleInfo roleInfo, HttpCallback callback) {
        FormBody.Builder builder = new FormBody.Builder();
        add(builder, "event_type", eventType);
        // roleInfo is used without a null check, so it must be set for this call.
        addAll(builder, roleInfo.toMap());
        post(Api.URL_UPLOAD_ROLE, builder, callback);
    }

    private static void add(FormBody.Builder builder, String name, String value) {
        // OkHttp's form builder takes no null values, so null is sent as an empty field, e.g. a
        // PayInfo without desc sends desc="".
        builder.add(name, value == null ? "" : value);
    }

    private static void addAll(FormBody.Builder builder, Map<String, String> fields) {
        for (Map.Entry<String, String> entry : fields.entrySet()) {
            add(builder, entry.getKey(), entry.getValue());
        }
    }

    private static void post(final String url, FormBody.Builder builder, HttpCallback httpCallback) {
        // uploads may pass no callback
        final HttpCallback callback = httpCallback != null ? httpCallback : new HttpCallback() {
            @Override
            public void onHttpSuccess(String response) {
            }

            @Override
            public void onHttpError(String error) {
            }
        };
        // Appended after the method's own fields, so the token is the final form field.
        add(builder, "token", SpUtil.getSdkToken());
        Request request = new Request.Builder().url(url).post(builder.build()).build();
        LogUtil.i("request: " + url);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onHttpStart();
            }
        });
        // enqueue returns at once; onFailure and onResponse run on OkHttp's threads, which is why
        // both go through finish() instead of calling the callback.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                finish(url, callback, false, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The body is read before the status check so an error can carry it, e.g. a
                    // 404 with body "missing" reports "HTTP 404 missing".
                    String body = response.body().string();
                    if (response.code() == 200) {
                        finish(url, callback, true, body);
                    } else {
                        finish(url, callback, false, "HTTP " + response.code() + " " + body);
                    }
                } catch (IOException e) {
                    finish(url, callback, false, e.toString());
                } finally {
                    // Closing in finally releases the response on every path, including when
                    // reading the body throws.
                    response.close();
                }
            }
        });
    }

    private static void finish(String url, final HttpCallback callback, final boolean success, final String result) {
        if (!success) {
            // Errors are logged on the network thread, before the callback is posted.
            LogUtil.e("request error: " + url + " " + result);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    callback.onHttpSuccess(result);
                } else {
                    callback.onHttpError(result);
                }
                // onHttpEnd runs in the same task right after either outcome, so it always follows
                // onHttpSuccess or onHttpError.
                callback.onHttpEnd();
            }
        });
    }
}
