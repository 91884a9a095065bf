package com.melvilia.gameh5.entity;

/**
 * The player's details the game page hands over for customer service.
 */
public class DyUserInfo {
    /**
     * Numeric values such as level, power and the amounts are kept as unparsed Strings. A field
     * whose setter is never called stays null; nothing here checks or converts a value.
     */
    private String uid;
    private String username;
    private String level;
    private String totalRecharge;
    private String power;
    private String roleName;
    private String vipLevel;
    private String serverName;
    private String gameName;
    private String qq;
    private String totalPayAmount;
    private String mobile;
    private String message;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setTotalRecharge(String totalRecharge) {
        this.totalRecharge = totalRecharge;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public void setTotalPayAmount(String totalPayAmount) {
        this.totalPayAmount = totalPayAmount;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
