/*
 * Holds the SDK's server endpoint URLs, each made by appending a path to one base from
 * Constants.API_BASE, so changing that base moves every endpoint together.
 */
package com.dalvibex.international.sdk.http;

import com.dalvibex.international.sdk.config.Constants;

public class Api {
    /**
     * Paths are appended with no separator, so this base must end with a slash for the URLs to
     * join correctly.
     */
    public static final String BASE_URL = Constants.API_BASE;

    // login page, opened in WebActivity with the SDK token appended
    public static final String URL_SDK_HOME = BASE_URL + "sdk/home?token=";
    public static final String URL_GET_TOKEN = BASE_URL + "sdk/token";
    public static final String URL_FLOAT_ICON = BASE_URL + "sdk/float_icon";
    public static final String URL_UPLOAD_LOG = BASE_URL + "sdk/log";
    public static final String URL_UPLOAD_ROLE = BASE_URL + "sdk/role";
    public static final String URL_PAY_KEY = BASE_URL + "pay/key";
    public static final String URL_ORDER = BASE_URL + "pay/order";
    public static final String URL_PAY_CALLBACK = BASE_URL + "pay/callback";
}
