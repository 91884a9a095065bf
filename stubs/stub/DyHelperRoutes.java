/*
 * Stand-in for the dyhelper award backend (the AllApi/EventApi host): popup flag, helper config, rule list, award
 * claims, the play-scope text, game info with its APK download, media-user binding and events. Answers are computed
 * from the request's task parameters and a small state: per user (cp_user_uid, else scheme_uid) the bound role, the
 * progress the game's server reported per rule key, the rule values already paid (one per claim), and an account
 * state code.
 */
package stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class DyHelperRoutes {

    /** One task user as the award server knows them. */
    public static class Player {
        public String roleId = "";
        public String roleName = "";
        public String serverName = "";
        /** Rule key ("300" level, "301" power, ...) to the value the game's server reported. */
        public final Map<String, Long> progress = new ConcurrentHashMap<>();
        /** Non-zero: the claim answers with this code (522/525/526/528 risk, other 5xx service states). */
        public int accountCode;
        final Set<String> paid = new HashSet<>();
    }

    private static final Map<BackendServer, DyHelperRoutes> INSTALLED = new ConcurrentHashMap<>();

    public int forcePopup = 1;
    /** The helper config given to task users; users without a task get game_little_helper 0. */
    public JSONObject config;
    /** Rule groups: [{"rule_list":[{"key":300,"value":10,"award":1.5},...]}]. */
    public JSONArray rules;
    public final Map<String, Player> players = new ConcurrentHashMap<>();
    /** scheme_uid to scheme_media_id, from /helper/bind. */
    public final Map<String, String> bound = new ConcurrentHashMap<>();

    private final BackendServer server;

    private DyHelperRoutes(BackendServer server) {
        this.server = server;
        try {
            config = new JSONObject("{\"game_little_helper\":1,\"scan_interval\":0,\"scan_nums\":0,"
                    + "\"passive_nums\":0,\"passive_interval\":0,\"currency_unit\":\"金币\","
                    + "\"rule_types\":{\"302\":\"lv,level\"}}");
            rules = new JSONArray("[{\"rule_list\":[{\"key\":300,\"value\":10,\"award\":1},"
                    + "{\"key\":300,\"value\":2035,\"award\":5},{\"key\":301,\"value\":5000,\"award\":2},"
                    + "{\"key\":302,\"value\":3,\"award\":1}]}]");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void install(BackendServer server) {
        DyHelperRoutes routes = new DyHelperRoutes(server);
        INSTALLED.put(server, routes);
        server.route("/helper/popup", r -> ok(put(new JSONObject(), "game_force_popup", routes.forcePopup)));
        server.route("/helper/config", routes::config);
        server.route("/helper/rules", r -> ok(put(new JSONObject(), "rules", routes.rules)));
        server.route("/helper/award", routes::award);
        server.route("/helper/scope", routes::scope);
        server.route("/helper/game_info", routes::gameInfo);
        server.route("/helper/apk", routes::apk);
        server.route("/helper/bind", routes::bind);
        server.route("/helper/event", r -> ok(new JSONObject()));
    }

    /** The dyhelper routes of a running stand-in. */
    public static DyHelperRoutes of(BackendServer server) {
        return INSTALLED.get(server);
    }

    public Player player(String uid) {
        return players.computeIfAbsent(uid, k -> new Player());
    }

    private static String uid(BackendServer.Request r) {
        return r.get("cp_user_uid").isEmpty() ? r.get("scheme_uid") : r.get("cp_user_uid");
    }

    private static boolean hasTask(BackendServer.Request r) {
        return !r.get("task_id").isEmpty() || !r.get("scheme_media_id").isEmpty();
    }

    private String config(BackendServer.Request r) {
        try {
            JSONObject data = new JSONObject(config.toString());
            if (!hasTask(r)) {
                data.put("game_little_helper", 0);
            }
            return ok(data);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private synchronized String award(BackendServer.Request r) {
        if (!hasTask(r)) {
            return error(421, "未领取任务", "请先在任务页领取任务，再进入游戏领取奖励");
        }
        String uid = uid(r);
        if (uid.isEmpty()) {
            return error(435, "未绑定任务账号", "当前游戏账号未绑定任务，请从任务页重新进入");
        }
        Player player = player(uid);
        int code = player.accountCode;
        if (code == 522 || code == 525 || code == 526 || code == 528) {
            return error(code, "账号存在异常，奖励暂停发放", "");
        } else if (code != 0) {
            return error(code, "服务繁忙，请稍后再试", "");
        }
        // One claim pays the first reached rule value not paid yet, so each value counts once.
        int count = 0;
        double amount = 0;
        for (int i = 0; i < rules.length() && count == 0; i++) {
            JSONArray list = rules.optJSONObject(i).optJSONArray("rule_list");
            for (int j = 0; list != null && j < list.length() && count == 0; j++) {
                JSONObject rule = list.optJSONObject(j);
                String key = rule.optString("key");
                long value = rule.optLong("value");
                Long reached = player.progress.get(key);
                if (reached != null && reached >= value && player.paid.add(key + ":" + value)) {
                    count = 1;
                    amount = rule.optDouble("award");
                }
            }
        }
        JSONObject award = new JSONObject();
        put(award, "award_count", count);
        put(award, "award_amount", String.format("%.2f", amount));
        put(award, "award_amount_desc", String.format("%.2f", amount));
        JSONObject account = new JSONObject();
        put(account, "role_id", player.roleId);
        put(account, "role_name", player.roleName);
        put(account, "server_name", player.serverName);
        JSONObject data = new JSONObject();
        put(data, "description", "");
        put(data, "this_award", award);
        put(data, "account_info_raw", account);
        return ok(data);
    }

    private String scope(BackendServer.Request r) {
        Player player = players.get(uid(r));
        JSONObject answer = new JSONObject();
        if (player != null && !player.roleId.isEmpty()) {
            put(answer, "status_code", "500");
            put(answer, "message", "仅限任务角色「" + player.roleName + "」(" + player.serverName + ")领取奖励");
        } else {
            put(answer, "status_code", "200");
            put(answer, "message", "");
        }
        return answer.toString();
    }

    private String gameInfo(BackendServer.Request r) {
        String id = r.get("advert_id");
        if (!id.matches("\\d+")) {
            return error(1001, "游戏不存在", "");
        }
        JSONObject data = new JSONObject();
        put(data, "url", server.url() + "/helper/apk?advert_id=" + id);
        put(data, "introduction", "任务游戏" + id);
        put(data, "name", "游戏" + id);
        put(data, "size", "0.06");
        put(data, "icon", "");
        put(data, "package_name", "com.melvilia.game" + id);
        put(data, "price_desc", "10元");
        return ok(data);
    }

    /** An APK-sized body (64 KB) so a download reports progress. */
    private String apk(BackendServer.Request r) {
        StringBuilder body = new StringBuilder("PK");
        while (body.length() < 64 * 1024) {
            body.append(r.get("advert_id")).append(' ');
        }
        return body.toString();
    }

    private String bind(BackendServer.Request r) {
        if (r.get("scheme_uid").isEmpty()) {
            return error(1002, "用户为空", "");
        }
        bound.put(r.get("scheme_uid"), r.get("scheme_media_id"));
        return ok(new JSONObject());
    }

    private static String ok(JSONObject data) {
        JSONObject answer = new JSONObject();
        put(answer, "code", 0);
        put(answer, "message", "ok");
        put(answer, "data", data);
        return answer.toString();
    }

    private static String error(int code, String message, String description) {
        JSONObject answer = new JSONObject();
        put(answer, "code", code);
        put(answer, "message", message);
        put(answer, "data", put(new JSONObject(), "description", description));
        return answer.toString();
    }

    private static JSONObject put(JSONObject obj, String key, Object value) {
        try {
            return obj.put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
