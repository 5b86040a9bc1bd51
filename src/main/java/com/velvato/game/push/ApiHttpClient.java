package com.velvato.game.push;

import java.io.IOException;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * One OkHttpClient shared by all push requests.
 */
public class ApiHttpClient {
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * Enqueues a POST; the callback runs on OkHttp's thread. A URL OkHttp can't parse goes to
     * onFailure with a null call, like a failed request.
     */
    public static void asyncPostRequest(String url, RequestBody body, Callback callback) {
        Request request;
        try {
            request = new Request.Builder().url(url).post(body).build();
        } catch (IllegalArgumentException e) {
            callback.onFailure(null, new IOException("bad url: " + url, e));
            return;
        }
        client.newCall(request).enqueue(callback);
    }
}
