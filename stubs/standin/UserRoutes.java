/*
 * Part of the backend stand-in (see BackendStandIn): the user's guessing coins on scmd.example (/wyx/user/info, the
 * balance; /wyx/user/coinHandle, the free-coin gift, given once per user) and the real-time questions on
 * growth.example (/act/guess/getLastQuestion, from data.json "realTimeGuessing"). Coins are kept in memory while the
 * stand-in runs (GuessApi's bets take them off); they are not money, and nothing here is paid. The coin top-up page on
 * pay.example (gold_pay_type_cs.jsp) is a billing stand-in: it shows the offer for the coins asked (price from data.json
 * "guessing" coinsPerYuan) and its pay button answers unpaid (callback_pay false); no coins are ever added.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

final class UserRoutes {

    private static final Map<String, Integer> COINS = new HashMap<>();

    private UserRoutes() {
    }

    /** Takes a bet's coins off the user's balance; false (nothing taken) when the balance is short. */
    static boolean take(String userKey, int coins) {
        synchronized (COINS) {
            int balance = COINS.getOrDefault(userKey, 0);
            if (balance < coins) {
                return false;
            }
            COINS.put(userKey, balance - coins);
            return true;
        }
    }

    static void install(BackendStandIn b) {
        b.route("scmd.example", "/wyx/user/", (r, data) -> {
            JsonObject body = new JsonParser().parse(r.body).getAsJsonObject();
            String userKey = body.get("userKey").getAsString();
            JsonObject reply = new JsonObject();
            synchronized (COINS) {
                if (r.path.endsWith("/coinHandle")) {
                    boolean first = !COINS.containsKey(userKey);
                    if (first) {
                        COINS.put(userKey, body.get("coinValue").getAsInt());
                    }
                    reply.addProperty("code", first ? 0 : 1);
                    reply.addProperty("msg", first ? "ok" : "已领取");
                } else {
                    JsonObject d = new JsonObject();
                    d.addProperty("curPoint", COINS.getOrDefault(userKey, 0));
                    reply.addProperty("code", 0);
                    reply.add("data", d);
                }
            }
            return BackendStandIn.Reply.json(reply);
        });
        b.route("pay.example", "/wpay-interface/pay1/gold_pay_type_cs.jsp", (r, data) -> {
            int num = r.qi("num", 0);
            String price = String.format(java.util.Locale.ROOT, "%.2f",
                    num / data.getAsJsonObject("guessing").get("coinsPerYuan").getAsDouble());
            return BackendStandIn.Reply.text("text/html; charset=utf-8", "<html><body><h1>" + num + "金币</h1><p>应付 "
                    + price + " 元</p><button onclick=\"WR_Term.callback_pay('false','未支付')\">确认支付</button></body></html>");
        });
        b.route("growth.example", "/act/guess/getLastQuestion", (r, data) -> {
            int guessId = new JsonParser().parse(r.body).getAsJsonObject().get("guessId").getAsInt();
            JsonObject guessing = data.getAsJsonObject("realTimeGuessing");
            JsonArray questions = new JsonArray();
            for (JsonElement q : guessing.getAsJsonArray("questions")) {
                if (q.getAsJsonObject().get("guessId").getAsInt() == guessId) {
                    questions.add(q);
                }
            }
            JsonObject d = new JsonObject();
            d.add("costCoin", guessing.get("costCoin"));
            d.add("earnCoin", guessing.get("earnCoin"));
            d.add("questions", questions);
            JsonObject reply = new JsonObject();
            reply.addProperty("code", 0);
            reply.add("data", d);
            return BackendStandIn.Reply.json(reply);
        });
    }
}
