/*
 * Builds event payloads and forwards them to MobMain's cc method, with an integer code for each
 * event kind. The codes are 0 with null, 1 with an empty string, 2 for login, 3 for ad events, 4
 * for withdrawals and 5 for caller-built JSON. Payloads are JSON strings made with org.json; if
 * building one throws JSONException, the stack trace is printed and nothing is sent.
 * MobDNAWithdrawModel collects withdrawal fields through setters and serializes them in
 * toJSONString.
 */
package com.reyun.mobdna;

import org.json.JSONException;
import org.json.JSONObject;

public class Models {
    /* 事件枚举 */
    public static class  DNAAdEventType{
        /**
         * Stored under "event" in ad payloads. dna_event_adevent accepts any int, so values
         * outside 1 to 4 are passed through unchecked.
         */
        public static final int LOADING = 1; /* 拉取广告*/
        public static final int SHOW  = 2; /* 广告展示*/
        public static final int CLICK = 3; /* 广告点击*/
        public static final int CLOSE = 4; /* 广告关闭*/
    }
    public static class  DNADrawEvent{
        /**
         * setEvent accepts any int; these constants are not enforced anywhere shown.
         */
        public static final int APPLY = 1; /* 提现申请*/
        public static final int SUCCESS  = 2; /* 提现成功*/
        public static final int FALSE = 3; /* 提现失败*/
    }
    /* 注册事件api */
    public static void dna_event_register(){
        MobMain.getInstance().cc(1,"");
    }
    /* 用户登录事件api */
    public static void dna_event_login(String userId){
        JSONObject json = new JSONObject() ;
        try {
            // With org.json, putting a null value removes the key. A null userId therefore sends
            // "{}" rather than a null uid.
            json.put("uid",userId);
            MobMain.getInstance().cc(2,json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /* 广告事件api */
    public static void dna_event_adevent(String userId,String adId,int eventType){
        JSONObject json = new JSONObject() ;
        try {
            json.put("uid",userId);
            json.put("adid",adId);
            json.put("event",eventType);
            MobMain.getInstance().cc(3,json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /* 提现事件api */
    public static void dna_event_withdraw(MobDNAWithdrawModel model){
        // The model must not be null. If serialization fails, toJSONString returns "", and that
        // empty string is still sent with code 4.
        MobMain.getInstance().cc(4,model.toJSONString());
    }

    public static void dna_event_univ(JSONObject json){
        // The json argument must not be null, or a NullPointerException escapes, because nothing
        // here catches it.
        MobMain.getInstance().cc(5,json.toString());
    }

    static public void cc(){
        MobMain.getInstance().cc(0,null);
    }

    /*提现事件的数据结构*/
    public static class  MobDNAWithdrawModel{
        private  String uid;
        private  String orderId;
        private  String name;
        private  String cardId;
        private  String phoneNum;
        private  String cardNum;
        private  String wechatOpenId;
        private  String alipayOpenId;
        private  int    money;
        private  int    event;

        public void setAlipayOpenId(String alipayOpenId) {
            this.alipayOpenId = alipayOpenId;
        }

        public void setCardId(String cardId) {
            this.cardId = cardId;
        }

        public void setCardNum(String cardNum) {
            this.cardNum = cardNum;
        }

        public void setEvent(int event) {
            this.event = event;
        }

        public void setMoney(int money) {
            this.money = money;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public void setPhoneNum(String phoneNum) {
            this.phoneNum = phoneNum;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setWechatOpenId(String wechatOpenId) {
            this.wechatOpenId = wechatOpenId;
        }
        /**
         * String fields never set stay null and are left out of the JSON. money and event are
         * always present, defaulting to 0.
         */
        public String toJSONString(){
            String ret = "";
            try {
                JSONObject json = new JSONObject() ;
                json.put("uid",this.uid);
                json.put("orderId",this.orderId);
                json.put("name",this.name);
                json.put("cardId",this.cardId);
                json.put("phoneNum",this.phoneNum);
                json.put("cardNum",this.cardNum);
                json.put("wechatOpenId",this.wechatOpenId);
                json.put("alipayOpenId",this.alipayOpenId);
                json.put("money",this.money);
                json.put("event",this.event);
                ret = json.toString();
            } catch (JSONException e) {
            }
            // Returns "" if building the JSON fails; the exception is dropped without a log.
            return ret;
        }
    }
}
