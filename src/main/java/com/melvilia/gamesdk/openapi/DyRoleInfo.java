package com.melvilia.gamesdk.openapi;

import java.util.HashMap;
import java.util.Map;

/**
 * 角色信息: what the game reports of the player's role; extra fields go through getExtraMap.
 */
public class DyRoleInfo {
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
    private Map<String, String> extraMap = new HashMap<>();

    public String getType() {
        return type;
    }

    public String getZoneId() {
        return zoneId;
    }

    public String getZoneName() {
        return zoneName;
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

    public int getProfessionId() {
        return professionId;
    }

    public String getProfession() {
        return profession;
    }

    public String getGender() {
        return gender;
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

    public int getVip() {
        return vip;
    }

    public int getBalanceId() {
        return balanceId;
    }

    public String getBalanceName() {
        return balanceName;
    }

    public long getBalanceNum() {
        return balanceNum;
    }

    public int getTurn() {
        return turn;
    }

    public String getDyUserId() {
        return dyUserId;
    }

    public Map<String, String> getExtraMap() {
        return extraMap;
    }
}
