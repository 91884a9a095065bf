package com.melvilia.gamesdk.openapi;

import java.util.HashMap;
import java.util.Map;

/**
 * 角色信息: what the game reports of the player's role; extra fields go through getExtraMap.
 */
public class DyRoleInfo {
    /**
     * Unset strings stay null and unset numbers stay 0.
     */
    private String type;
    private String zoneId;
    private String zoneName;
    private String roleId;
    private String roleName;
    private int professionId;
    private String profession;
    private String gender;
    private int roleLevel;
    private long power;
    private int vip;
    private int balanceId;
    private String balanceName;
    private long balanceNum;
    private int turn;
    private String dyUserId;
    /**
     * Made with the object and never replaced, so it is never null; put extra fields into it
     * directly.
     */
    private Map<String, String> extraMap = new HashMap<>();

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getProfessionId() {
        return professionId;
    }

    public void setProfessionId(int professionId) {
        this.professionId = professionId;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public long getPower() {
        return power;
    }

    public void setPower(long power) {
        this.power = power;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public int getBalanceId() {
        return balanceId;
    }

    public void setBalanceId(int balanceId) {
        this.balanceId = balanceId;
    }

    public String getBalanceName() {
        return balanceName;
    }

    public void setBalanceName(String balanceName) {
        this.balanceName = balanceName;
    }

    public long getBalanceNum() {
        return balanceNum;
    }

    public void setBalanceNum(long balanceNum) {
        this.balanceNum = balanceNum;
    }

    public int getTurn() {
        return turn;
    }

    public void setTurn(int turn) {
        this.turn = turn;
    }

    public String getDyUserId() {
        return dyUserId;
    }

    public void setDyUserId(String dyUserId) {
        this.dyUserId = dyUserId;
    }

    /**
     * Returns the live map: changes made through it are kept on this role.
     */
    public Map<String, String> getExtraMap() {
        return extraMap;
    }
}
