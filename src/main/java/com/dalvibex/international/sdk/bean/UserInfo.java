/*
 * Holds a logged-in player's uid, sign and timestamp as strings, as handed to
 * UserCallback.onLoginSuccess; plain getters and setters with no checks.
 */
package com.dalvibex.international.sdk.bean;

public class UserInfo {
    private String uid;
    private String sign;
    private String timeStamp;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }
}
