package com.velvato.game;

import android.os.Environment;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Helpers for the game side: the "Unity" log, messages to the "driver" object in Unity, and file
 * reads.
 */
public class HaoyueUtils {

    public static void logUnity(String msg) {
        Log.d("Unity", msg);
    }

    /**
     * A null msg is sent as "".
     */
    public static void sendU3dMessage(String method, String msg) {
        UnityPlayer.UnitySendMessage("driver", method, msg == null ? "" : msg);
    }

    public static void unitySendLoginInfo(String uid, String sign, String timeStamp) {
        try {
            JSONObject info = new JSONObject();
            info.put("uid", uid);
            info.put("sign", sign);
            info.put("timeStamp", timeStamp);
            sendU3dMessage("SDKKitOnLogin", info.toString());
        } catch (JSONException e) {
            logUnity("unitySendLoginInfo error:" + e.toString());
        }
    }

    /**
     * Returns the whole file as UTF-8 text, or "" when it can't be read.
     */
    public static String readStringFromFile(String path) {
        StringBuilder text = new StringBuilder();
        try (Reader reader = new InputStreamReader(new FileInputStream(path), "UTF-8")) {
            char[] buffer = new char[1024];
            int count;
            while ((count = reader.read(buffer)) != -1) {
                text.append(buffer, 0, count);
            }
        } catch (IOException e) {
            logUnity("readStringFromFile error:" + e.toString());
            return "";
        }
        return text.toString();
    }

    public static String getSDPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }
}
