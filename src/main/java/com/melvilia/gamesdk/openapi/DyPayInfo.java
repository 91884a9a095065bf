/*
 * Carries one payment request: order ids, amount, role and zone details, a product id and
 * description, a pass-through extra string and a free map of extra key-value pairs. It is a
 * mutable bean that callers fill through setters before handing it to pay. The zone getters and
 * the product description getter substitute defaults for empty values, while toJsonObject
 * serialises only the order id.
 */
package com.melvilia.gamesdk.openapi;

import android.text.TextUtils;

import com.melvilia.gamesdk.c.utils.CommonUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 支付信息类
 */
public class DyPayInfo implements Serializable {

    /**
     * Fixed so that serialised copies stay readable as long as the field set stays compatible.
     */
    private static final long serialVersionUID = -8643642549747187167L;
    private String gameOrderId; // GameOrderId
    private long amount;// 充值金额

    private String roleId; // 游戏角色Id
    private String roleName; // 游戏角色名
    private String productId; // 游戏内商品Id
    private String extra; // 游戏方透传字段
    /**
     * The only field toJsonObject writes, under the key orderNum.
     */
    private String orderId;

    private String zoneId;
    private String zoneName;
    private int power;
    private int vip;
    private int roleLevel;
    private int turn;

    public int getTurn() {
        return turn;
    }

    public void setTurn(int turn) {
        this.turn = turn;
    }

    /**
     * Initialised eagerly so put never meets null; being a HashMap, a repeated key keeps only the
     * last value, and null keys or values are accepted.
     */
    private Map<String, String> extralMap = new HashMap<>();

    private String productIntro;

    public String getGameOrderId() {
        return gameOrderId;
    }

    public void setGameOrderId(String gameOrderId) {
        this.gameOrderId = gameOrderId;
    }

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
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

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getZoneId() {
        // Returns "无" instead of null or an empty string, while the field itself keeps whatever
        // was set.
        return emptyWithWu(zoneId);
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneName() {
        return emptyWithWu(zoneName);
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    /**
     * 设置额外参数
     * @param key cp自定义字段名
     * @param value cp自定义字段值
     */
    public void put(String key, String value) {
        extralMap.put(key, value);
    }

    public Map<String, String> getExtralMap() {
        // Hands out the live map, so changes made by the caller show up in this object.
        return extralMap;
    }

    private String emptyWithWu(String s) {
        return TextUtils.isEmpty(s) ? "无" : s;
    }

    public String getProductIntroWithAppName() {
        // TextUtils.isEmpty covers both null and "", so either falls back to
        // CommonUtils.getAppName(); for example "" gives the app name, while "Gem pack" is
        // returned as is.
        if (TextUtils.isEmpty(productIntro)) {
            return CommonUtils.getAppName();
        } else {
            return productIntro;
        }
    }

    public String getProductInro() {
        return productIntro;
    }


    public void setProductInro(String productInro) {
        this.productIntro = productInro;
    }

    public JSONObject toJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            // JSONObject.put removes the key when the value is null, so an unset orderId yields an
            // empty object {}.
            jsonObject.put("orderNum", orderId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

}
