package com.melvilia.gamesdk.u.entity;

/**
 * An account kept on the device.
 */
public class RecentAccount {
    /**
     * Every field is null until set; nothing here checks or fills them.
     */
    private String userId;
    private String username;
    private String password;
    private String phoneNum;
    private String access_token;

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

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }
}
