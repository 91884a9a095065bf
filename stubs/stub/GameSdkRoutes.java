/*
 * Part of the backend stand-in (see BackendServer): the gamesdk server's routes (accounts, SMS codes, real-name check,
 * balances, orders, coupons, promo poster). Its state is kept here in memory. As a billing stand-in it leaves every
 * order unpaid, and coin balances at 0, and it asks no real-name check at login, unless a test's own call changes them.
 */
package stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class GameSdkRoutes {

    /** One member account. Coins are in yuan. */
    public static class Account {
        public String uid;
        public String username;
        public String password;
        public String phone = "";
        public String token;
        public double platformCoins;
        public double specialCoins;
        public int real;
        public int age;
        public final List<JSONObject> coupons = new CopyOnWriteArrayList<>();
        public final Map<String, String> role = new ConcurrentHashMap<>();
    }

    /** One order; amount in fen. */
    public static class Order {
        public String id;
        public String uid;
        public long amount;
        public String payType = "";
        public boolean paid;
    }

    public final Map<String, Account> accounts = new ConcurrentHashMap<>();
    public final Map<String, Order> orders = new ConcurrentHashMap<>();
    /** The last SMS code sent, by phone. */
    public final Map<String, String> codes = new ConcurrentHashMap<>();
    public String posterUrl = "";
    public String jumpUrl = "";
    /** Real name required: when a test sets it, an account not yet real-name checked logs in only after the check. */
    public boolean realNameRequired;
    /** The account whose login last asked for the real-name check; the check applies to it without a token. */
    private Account unverified;
    private final AtomicInteger sequence = new AtomicInteger(1000);

    public static GameSdkRoutes install(BackendServer server) {
        GameSdkRoutes r = new GameSdkRoutes();
        server.route("/user/login", q -> {
            Account a = r.byName(q.get("username"));
            if (a == null) {
                return error("10001", "账号不存在");
            }
            if (!a.password.equals(q.get("password"))) {
                return error("10002", "密码错误");
            }
            return r.login(a);
        });
        server.route("/user/quick_register", q -> {
            String name = q.get("username");
            if (name.isEmpty() || q.get("password").length() < 6) {
                return error("10003", "账号或密码格式错误");
            }
            if (r.byName(name) != null) {
                return error("10006", "账号已存在");
            }
            return r.login(r.create(name, q.get("password"), ""));
        });
        server.route("/sms/send", q -> {
            String phone = q.get("phone");
            if (!phone.matches("1\\d{10}")) {
                return error("10004", "手机号格式错误");
            }
            Account a = r.byPhone(phone);
            if ("register".equals(q.get("type")) && a != null) {
                return error("10007", "该手机号已注册");
            }
            if ("resetPass".equals(q.get("type")) && a == null) {
                return error("10008", "该手机号未注册");
            }
            String code = String.valueOf(100000 + Math.abs((phone + r.sequence.incrementAndGet()).hashCode()) % 900000);
            r.codes.put(phone, code);
            return "{\"code\":\"0\",\"message\":\"验证码已发送\"}";
        });
        server.route("/user/phone_register", q -> {
            String phone = q.get("phone");
            if (r.byPhone(phone) != null) {
                return error("10007", "该手机号已注册");
            }
            if (!r.takeCode(phone, q.get("code"))) {
                return error("10005", "验证码错误");
            }
            return r.login(r.create(phone, q.get("password"), phone));
        });
        server.route("/user/phone_login", q -> {
            String phone = q.get("phone");
            if (!r.takeCode(phone, q.get("code"))) {
                return error("10005", "验证码错误");
            }
            Account a = r.byPhone(phone);
            return r.login(a != null ? a : r.create(phone, "", phone));
        });
        server.route("/user/mob_login", q -> {
            String phone = q.get("phone");
            if (!phone.matches("1\\d{10}")) {
                return error("10004", "手机号格式错误");
            }
            Account a = r.byPhone(phone);
            return r.login(a != null ? a : r.create(phone, "", phone));
        });
        server.route("/user/reset_password", q -> {
            Account a = r.byPhone(q.get("phone"));
            if (a == null) {
                return error("10008", "该手机号未注册");
            }
            if (!r.takeCode(a.phone, q.get("code"))) {
                return error("10005", "验证码错误");
            }
            a.password = q.get("password");
            return "{\"code\":\"0\",\"message\":\"密码已重置\"}";
        });
        server.route("/user/info", q -> {
            Account a = r.byToken(q.get("access_token"));
            if (a == null) {
                return error("10010", "登录已失效");
            }
            return ok(json("uid", a.uid, "username", a.username, "phone", a.phone, "platform_coins", a.platformCoins,
                    "special_coins", a.specialCoins, "real", a.real, "age", a.age));
        });
        server.route("/user/role", q -> {
            Account a = r.byToken(q.headers.get("token"));
            if (a == null) {
                return error("10010", "登录已失效");
            }
            a.role.putAll(q.params);
            return "{\"code\":\"0\",\"message\":\"ok\"}";
        });
        server.route("/user/real_name", q -> {
            Account a = r.byToken(q.headers.get("token"));
            a = a != null ? a : r.unverified;
            if (a == null) {
                return error("10010", "登录已失效");
            }
            String id = q.get("id_card");
            if (q.get("real_name").isEmpty() || !id.matches("\\d{17}[\\dXx]")) {
                return error("10011", "姓名或身份证号错误");
            }
            a.real = 1;
            a.age = java.time.Period.between(java.time.LocalDate.parse(id.substring(6, 14),
                    java.time.format.DateTimeFormatter.BASIC_ISO_DATE), java.time.LocalDate.now()).getYears();
            return ok(json("real", a.real, "age", a.age));
        });
        server.route("/popup/recommend", q -> ok(json("poster_url", r.posterUrl, "jump_url", r.jumpUrl)));
        server.route("/order/create", q -> {
            Account a = r.byToken(q.headers.get("token"));
            if (a == null) {
                return error("10010", "登录已失效");
            }
            long amount = Long.parseLong(q.get("amount").isEmpty() ? "0" : q.get("amount"));
            if (amount <= 0) {
                return error("10020", "金额错误");
            }
            Order o = new Order();
            o.id = "DY" + r.sequence.incrementAndGet();
            o.uid = a.uid;
            o.amount = amount;
            r.orders.put(o.id, o);
            return ok(json("order_id", o.id));
        });
        server.route("/order/pay", q -> {
            Order o = r.orders.get(q.get("order_id"));
            if (o == null) {
                return error("10021", "订单不存在");
            }
            o.payType = q.get("pay_type");
            Account a = r.accounts.get(o.uid);
            if ("platform".equals(o.payType) || "special".equals(o.payType)) {
                double yuan = o.amount / 100.0;
                boolean platform = "platform".equals(o.payType);
                double balance = platform ? a.platformCoins : a.specialCoins;
                if (balance < yuan) {
                    return error("10023", "余额不足");
                }
                if (platform) {
                    a.platformCoins -= yuan;
                } else {
                    a.specialCoins -= yuan;
                }
                o.paid = true;
                return json("code", "0", "message", "支付成功", "data", json("content", "")).toString();
            }
            String content = "wx".equals(o.payType)
                    ? server.url() + "/pay/wap?order_id=" + o.id
                    : "order_id=" + o.id + "&amount=" + o.amount + "&channel=" + q.get("channel");
            return ok(json("content", content));
        });
        server.route("/order/check", q -> {
            Order o = r.orders.get(q.get("order_id"));
            if (o == null) {
                return error("10021", "订单不存在");
            }
            return o.paid ? "{\"code\":\"0\",\"message\":\"支付成功\"}" : error("10022", "订单未支付");
        });
        server.route("/coupon/list", q -> {
            Account a = r.byToken(q.headers.get("token"));
            if (a == null) {
                return error("10010", "登录已失效");
            }
            return ok(new JSONArray(a.coupons));
        });
        return r;
    }

    /** Marks an order paid, as the payment provider's notice would. */
    public void markPaid(String orderId) {
        orders.get(orderId).paid = true;
    }

    public Account byName(String username) {
        for (Account a : accounts.values()) {
            if (a.username.equals(username)) {
                return a;
            }
        }
        return null;
    }

    public Account byPhone(String phone) {
        for (Account a : accounts.values()) {
            if (!phone.isEmpty() && a.phone.equals(phone)) {
                return a;
            }
        }
        return null;
    }

    private Account byToken(String token) {
        for (Account a : accounts.values()) {
            if (token != null && !token.isEmpty() && token.equals(a.token)) {
                return a;
            }
        }
        return null;
    }

    private Account create(String username, String password, String phone) {
        Account a = new Account();
        a.uid = String.valueOf(sequence.incrementAndGet());
        a.username = username;
        a.password = password;
        a.phone = phone;
        accounts.put(a.uid, a);
        return a;
    }

    /** A code is good once. */
    private boolean takeCode(String phone, String code) {
        return !code.isEmpty() && codes.remove(phone, code);
    }

    private String login(Account a) {
        if (realNameRequired && a.real == 0) {
            unverified = a;
            return error("50005", "根据国家规定，请先完成实名认证");
        }
        a.token = "tk" + a.uid + "_" + sequence.incrementAndGet();
        return ok(json("uid", a.uid, "access_token", a.token, "username", a.username, "real", a.real, "age", a.age));
    }

    private static String ok(Object data) {
        return json("code", "0", "message", "ok", "data", data).toString();
    }

    private static JSONObject json(Object... keysAndValues) {
        try {
            JSONObject object = new JSONObject();
            for (int i = 0; i < keysAndValues.length; i += 2) {
                object.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
            return object;
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String error(String code, String message) {
        return json("code", code, "message", message).toString();
    }
}
