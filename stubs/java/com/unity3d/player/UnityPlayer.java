// Stand-in for the Unity engine's UnityPlayer: UnitySendMessage hands a message to a game object's C# method; the engine is not here, so the call is only logged.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    private static final String TAG = "UnityPlayer";

    public static void UnitySendMessage(String obj, String method, String msg) {
        Log.d(TAG, "UnitySendMessage(" + obj + ", " + method + ", " + msg + ")");
    }
}
