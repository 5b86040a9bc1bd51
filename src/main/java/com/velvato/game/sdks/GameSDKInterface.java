/*
 * Lists every call a channel can receive. Its lifecycle methods have the same names and parameters
 * as the GameSDKManager calls that GameActivity makes. The remaining calls cover account, payment,
 * role and score reporting, and free-form extension calls, mostly passing their data as one
 * string. Only killGame has a body with effects. The three getters return an empty string rather
 * than null, so callers can test for emptiness.
 */
package com.velvato.game.sdks;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.velvato.game.GameActivity;

/**
 * Base of the channel classes that GameSDKManager creates. Every call but killGame defaults to
 * doing nothing, so a channel overrides only what it offers; the getters return "" for "not set".
 */
public abstract class GameSDKInterface {

    public void init() {
    }

    public void init2(Bundle savedInstanceState) {
    }

    public void login() {
    }

    public void auth(String userInfo) {
    }

    public void logout() {
    }

    public void switchAccount() {
    }

    public void quitGame(String args) {
    }

    /** Ends the game at once, as the quit dialog's OK does. */
    public void killGame() {
        // Goes through GameActivity.finish, so GameSDKManager.finish also runs. GameActivity.This
        // must already be set by onCreate, or this line throws a NullPointerException.
        GameActivity.This.finish();
        // Ends the process, so nothing after this call runs and later callbacks such as onDestroy
        // do not arrive.
        System.exit(0);
    }

    public void pay(String params) {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void stop() {
    }

    public void start() {
    }

    public void restart() {
    }

    public void finish() {
    }

    public void destroy() {
    }

    public void configurationChanged(Configuration newConfig) {
    }

    public void saveInstanceState(Bundle outState) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void backPressed() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void enterScene(String params) {
    }

    public void setGoodsCode(String params) {
    }

    public void payFeedback(String params) {
    }

    public void createRole(String params) {
    }

    public void roleUpgrade(String params) {
    }

    /**
     * The only call here that takes an id apart from its parameter string.
     */
    public void uploadScore(String appId, String params) {
    }

    public void loginStastic(String value) {
    }

    public void realNameRegister() {
    }

    public void setUid(String params) {
    }

    public String getSdkType() {
        return "";
    }

    public String getPushKey() {
        return "";
    }

    public String getPushAppId() {
        return "";
    }

    public void userCenter() {
    }

    public void extFunc(String func, String params) {
    }

    public void onWindowFocusChanged(boolean bFocus) {
    }
}
