package com.melvilia.gamesdk.u.entity;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * The logged-in user of this process.
 */
public class DyUserInfo {

    private static DyUserInfo userInfo;

    private String userId;
    private String username;
    private String password;
    private String accessToken;
    private String phoneNum;
    private int isReal;
    private int age;

    private DyUserInfo() {
    }

    /**
     * Made on first use and never replaced; loginOut clears the fields instead, so held references
     * stay current.
     */
    public static DyUserInfo getUserInfo() {
        if (userInfo == null) {
            userInfo = new DyUserInfo();
        }
        return userInfo;
    }

    /**
     * Logged in once a login reply gave a user id and a token.
     */
    public boolean isLogin() {
        // optString turns a missing uid or token into an empty string, which keeps this false.
        return !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(accessToken);
    }

    public void loginOut() {
        userId = null;
        username = null;
        password = null;
        accessToken = null;
        phoneNum = null;
        isReal = 0;
        age = 0;
    }

    /**
     * Takes data.uid and data.access_token from a login reply.
     */
    public void updateUserInfoWithJson(String json) {
        try {
            // Malformed JSON or a reply without data leaves the previous values in place.
            JSONObject data = new JSONObject(json).optJSONObject("data");
            if (data != null) {
                userId = data.optString("uid");
                accessToken = data.optString("access_token");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public void setIsReal(int isReal) {
        this.isReal = isReal;
    }

    public void setAge(int age) {
        this.age = age;
    }
}
