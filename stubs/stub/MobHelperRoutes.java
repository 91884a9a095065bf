/*
 * Stand-in for the mobhelper server (one-tap phone sign-in support) and the gamesdk float-icon red-dot
 * route: phone history per device, the one-tap switch per Mob app key, phone numbers from one-tap tokens,
 * and the unread count of the user-centre panel. State lives in the instance installed on the last server.
 */
package stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class MobHelperRoutes {

    /** The routes' state of the most recently started server. */
    public static volatile MobHelperRoutes current;

    /** Mob app keys for which one-tap sign-in is switched on. */
    public final Set<String> oneTapApps = ConcurrentHashMap.newKeySet();
    /** Numbers known per device code, newest first. */
    public final Map<String, List<String>> phonesByDevice = new ConcurrentHashMap<>();
    /** Unread messages per access token, for the float icon's red dot. */
    public final Map<String, Integer> unreadByToken = new ConcurrentHashMap<>();
    private final Map<String, String> phoneByToken = new ConcurrentHashMap<>();
    private final Map<String, String> opTokenByToken = new ConcurrentHashMap<>();

    public static void install(BackendServer server) {
        MobHelperRoutes routes = new MobHelperRoutes();
        current = routes;
        server.route("/mob/phone/list", routes::phoneList);
        server.route("/mob/can_use", routes::canUse);
        server.route("/mob/phone/number", routes::phoneNumber);
        server.route("/mob/upload", routes::upload);
        server.route("/floating/red", routes::floatingRed);
    }

    /** What the carrier's one-tap service hands out for a SIM: a token pair that names the number. */
    public synchronized String[] issueTokens(String phone) {
        String token = "tk" + (phoneByToken.size() + 1) + "_" + Integer.toHexString(phone.hashCode());
        String opToken = "op" + token;
        phoneByToken.put(token, phone);
        opTokenByToken.put(token, opToken);
        return new String[]{token, opToken};
    }

    private String phoneList(BackendServer.Request request) {
        List<String> phones = phonesByDevice.get(request.get("device_code"));
        JSONObject data = new JSONObject();
        put(data, "list", new JSONArray(phones == null ? new ArrayList<String>() : phones));
        return ok(data);
    }

    private String canUse(BackendServer.Request request) {
        JSONObject data = new JSONObject();
        put(data, "mob_sec_verify", oneTapApps.contains(request.get("pb_app_id")) ? 1 : 0);
        return ok(data);
    }

    private String phoneNumber(BackendServer.Request request) {
        String token = request.get("mob_token");
        String phone = phoneByToken.get(token);
        if (phone == null || !request.get("mob_op_token").equals(opTokenByToken.get(token))) {
            return error(4001, "token invalid");
        }
        remember(request.get("device_code"), phone);
        JSONObject data = new JSONObject();
        put(data, "phone", phone);
        return ok(data);
    }

    private String upload(BackendServer.Request request) {
        String mobile = request.get("mobile");
        if (mobile.isEmpty()) {
            return error(4002, "mobile missing");
        }
        remember(request.get("device_code"), mobile);
        return ok(new JSONObject());
    }

    private String floatingRed(BackendServer.Request request) {
        Integer count = unreadByToken.get(request.headers.getOrDefault("token", ""));
        JSONObject data = new JSONObject();
        put(data, "count", count == null ? 0 : count);
        return ok(data);
    }

    private void remember(String deviceCode, String phone) {
        List<String> phones = phonesByDevice.computeIfAbsent(deviceCode, k -> new ArrayList<>());
        synchronized (phones) {
            phones.remove(phone);
            phones.add(0, phone);
        }
    }

    private static void put(JSONObject object, String key, Object value) {
        try {
            object.put(key, value);
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String ok(JSONObject data) {
        JSONObject reply = new JSONObject();
        put(reply, "code", 0);
        put(reply, "message", "ok");
        put(reply, "data", data);
        return reply.toString();
    }

    private static String error(int code, String message) {
        JSONObject reply = new JSONObject();
        put(reply, "code", code);
        put(reply, "message", message);
        return reply.toString();
    }
}
