/*
 * Part of the backend stand-in (see BackendServer): the dyid server's routes, with the ids it gave and the binds it
 * took as its state.
 */
package stub;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DyIdRoutes {
    /** dyid by utdid, as handed out. */
    public final Map<String, String> dyIds = new ConcurrentHashMap<>();
    /** Bound game uid by dyid (or utdid when the device has no dyid yet). */
    public final Map<String, String> binds = new ConcurrentHashMap<>();

    public static DyIdRoutes install(BackendServer server) {
        DyIdRoutes routes = new DyIdRoutes();
        server.route("/api/active", request -> "{\"code\":0,\"message\":\"ok\"}");
        server.route("/api/dyid", request -> {
            String utdid = request.get("utdid");
            if (utdid.isEmpty()) {
                return "{\"code\":400,\"message\":\"utdid is empty\"}";
            }
            String dyId = routes.dyIds.computeIfAbsent(utdid,
                    u -> "dy" + Integer.toHexString((request.get("package_name") + "|" + u).hashCode()));
            return "{\"code\":0,\"dyid\":\"" + dyId + "\"}";
        });
        server.route("/api/bind", request -> {
            String uid = request.get("uid");
            if (uid.isEmpty()) {
                return "{\"code\":1001,\"message\":\"uid is empty\"}";
            }
            String device = request.get("dyid").isEmpty() ? request.get("utdid") : request.get("dyid");
            routes.binds.put(device, uid);
            return "{\"code\":0,\"message\":\"bound " + uid + "\"}";
        });
        server.route("/api/risk_control", request -> {
            String token = request.get("deviceToken");
            if (token.isEmpty()) {
                return "{\"code\":400,\"message\":\"deviceToken is empty\"}";
            }
            return "{\"code\":0,\"risk_status\":" + riskStatus(token) + "}";
        });
        return routes;
    }

    /** The risk status the stand-in gives a device token: its first hex digit modulo 3. */
    public static int riskStatus(String token) {
        return Character.digit(token.charAt(0), 16) % 3;
    }
}
