/*
 * Part of the backend stand-in (see BackendStandIn): the update check (update.example, android-update.example:
 * allinone/action.do; update-new.example: LauncherZhilinkServiceV2/action.do). The client's version, sent as
 * <client-version> in the XML request, is compared with data.json "update"."version": a newer one there is offered
 * as "update"."needupdate" says (1 optional, 2 forced: the update can't be skipped), with the address and MD5 of its
 * package, update.example/apk/<"update"."apk">.apk (a small file).
 */
package standin;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class UpdateApi {

    private static final Pattern CLIENT_VERSION = Pattern.compile("<client-version>([^<]*)</client-version>");

    private UpdateApi() {
    }

    static void install(BackendStandIn b) {
        b.route("update.example", "/apk/", (r, data) -> r.path.equals("/apk/" + data.getAsJsonObject("update").get("apk").getAsString() + ".apk")
                ? new BackendStandIn.Reply(200, "application/vnd.android.package-archive", apk(data.getAsJsonObject("update"))) : null);
        for (String host : new String[]{"update.example", "android-update.example", "update-new.example"}) {
            b.route(host, "/", (r, data) -> {
                if (!r.path.endsWith("/action.do")) {
                    return null;
                }
                Matcher m = CLIENT_VERSION.matcher(r.body);
                JsonObject info = clientInfo(data.getAsJsonObject("update"), m.find() ? m.group(1) : "");
                if (!r.path.startsWith("/LauncherZhilinkServiceV2/")) {
                    JsonObject reply = new JsonObject();
                    reply.add("clientinfo", info);
                    return BackendStandIn.Reply.json(reply);
                }
                JsonObject result = new JsonObject();
                result.addProperty("code", 0);
                JsonObject header = new JsonObject();
                header.add("result", result);
                JsonObject body = new JsonObject();
                body.add("clientinfo", info);
                JsonObject response = new JsonObject();
                response.add("header", header);
                response.add("body", body);
                JsonObject reply = new JsonObject();
                reply.add("response", response);
                return BackendStandIn.Reply.json(reply);
            });
        }
    }

    /** The update package: a small file that names the package and its version, not one that installs. */
    static byte[] apk(JsonObject update) {
        return ("stand-in update package " + update.get("apk").getAsString() + ", version " + update.get("version").getAsString() + "\n")
                .getBytes(StandardCharsets.UTF_8);
    }

    static JsonObject clientInfo(JsonObject update, String clientVersion) throws Exception {
        String version = update.get("version").getAsString();
        boolean newer = compare(version, clientVersion) > 0;
        JsonObject info = new JsonObject();
        info.addProperty("needupdate", newer ? update.get("needupdate").getAsInt() : 0); // 1 offered, 2 forced
        info.addProperty("updateversion", version);
        info.addProperty("updateinfo", newer ? update.get("description").getAsString() : "");
        info.addProperty("updateurl", newer ? "http://update.example/apk/" + update.get("apk").getAsString() + ".apk" : "");
        info.addProperty("md5", newer ? md5(apk(update)) : ""); // the download's check
        return info;
    }

    static String md5(byte[] bytes) throws Exception {
        return String.format("%032x", new java.math.BigInteger(1, java.security.MessageDigest.getInstance("MD5").digest(bytes)));
    }

    /** Compares dotted versions part by part as numbers (1.10 is after 1.9); a missing part counts as 0. */
    static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(part(x, i), part(y, i));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].replaceAll("\\D.*", "")) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
