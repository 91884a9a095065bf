package com.melvilia.dyhelper.open;

import org.json.JSONObject;

/**
 * 游戏角色信息
 */
public class DyAdRoleInfo {

    private String gameUserId;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private int roleLevel;
    private int vipLevel;
    /**
     * Read with optLong, so a power value beyond the int range still fits.
     */
    private long power;
    private int turn;

    /** 由 JSON 生成；格式不对时返回空的角色信息 */
    public static DyAdRoleInfo builder(String json) {
        // Created before parsing, so bad or null JSON still returns an object, with null strings
        // and zero numbers.
        DyAdRoleInfo info = new DyAdRoleInfo();
        try {
            // Only this constructor can throw. The opt calls never do, so either every field is
            // set or none is.
            JSONObject obj = new JSONObject(json);
            // optString gives "" and optInt/optLong give 0 for a missing key, so absent JSON
            // fields read as empty or zero, not null.
            info.gameUserId = obj.optString("game_user_id");
            info.serverId = obj.optString("server_id");
            info.serverName = obj.optString("server_name");
            info.roleId = obj.optString("role_id");
            info.roleName = obj.optString("role_name");
            info.roleLevel = obj.optInt("role_level");
            info.vipLevel = obj.optInt("vip_level");
            info.power = obj.optLong("power");
            info.turn = obj.optInt("turn");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    public void setGameUserId(String gameUserId) {
        this.gameUserId = gameUserId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public long getPower() {
        return power;
    }

    public void setPower(long power) {
        this.power = power;
    }

    public int getTurn() {
        return turn;
    }

    public void setTurn(int turn) {
        this.turn = turn;
    }
}
