/*
 * API_BASE is the server root that every Api URL builds on; its port 8680 matches UnityHost's
 * server.
 */
package com.dalvibex.international.sdk.config;

public class Constants {
    public static final String SDK_TAG = "Wan";
    public static final String SDK_VERSION = "1.0.0";
    public static final String API_BASE = "http://localhost:8680/";
}
