package com.velvato.game.push;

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
     * Enqueues a POST; the callback runs on OkHttp's thread.
     */
    public static void asyncPostRequest(String url, RequestBody body, Callback callback) {
        Request request = new Request.Builder().url(url).post(body).build();
        client.newCall(request).enqueue(callback);
    }
}
