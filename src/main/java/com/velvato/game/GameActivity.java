/*
 * Relays the activity's lifecycle and system callbacks to GameSDKManager while keeping the running
 * instance in a static field for code that has no activity reference of its own. Every override
 * calls super first and then the manager method of the matching name, so the framework's work is
 * always done before the manager's. In onCreate the static field is set before init2 runs. A
 * GameActivity created later replaces it, so the field always names the newest created instance.
 */
package com.velvato.game;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.velvato.game.sdks.GameSDKManager;

/**
 * Launcher activity of the game. It keeps itself in This for the SDK bridge and forwards every
 * lifecycle callback to GameSDKManager after the framework has handled it.
 */
public class GameActivity extends Activity {
    /**
     * Null until the first onCreate. Nothing in this class clears it, so after onDestroy it still
     * names the destroyed instance until another onCreate replaces it.
     */
    public static Activity This;

    /**
     * Reads the manifest meta-data through This, so it needs the activity to have been created.
     */
    public static String getMetaValue(String key) {
        return GameSDKManager.getMetaValue(This, key);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before init2 so that anything init2 reaches through GameActivity.This or
        // getMetaValue sees this instance rather than null or an older activity.
        This = this;
        GameSDKManager.init2(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        GameSDKManager.start();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        GameSDKManager.restart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GameSDKManager.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        GameSDKManager.pause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        GameSDKManager.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GameSDKManager.destroy();
    }

    @Override
    public void finish() {
        // GameSDKInterface.killGame calls This.finish(), which dispatches here, so the manager's
        // finish hook runs before that method reaches System.exit.
        super.finish();
        GameSDKManager.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GameSDKManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        GameSDKManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        GameSDKManager.onNewIntent(intent);
    }

    @Override
    public void onBackPressed() {
        // The framework's default back handling normally finishes the activity, so finish() and
        // GameSDKManager.finish usually run before backPressed is forwarded.
        super.onBackPressed();
        GameSDKManager.backPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        GameSDKManager.configurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The manager writes into outState after the framework's own entries. When the activity is
        // recreated, the same bundle comes back through onCreate to init2.
        GameSDKManager.saveInstanceState(outState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        GameSDKManager.onWindowFocusChanged(hasFocus);
    }
}
