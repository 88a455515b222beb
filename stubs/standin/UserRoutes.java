/*
 * Part of the backend stand-in (see BackendStandIn): the user's guessing coins on scmd.example (/wyx/user/info, the
 * balance; /wyx/user/coinHandle, the free-coin gift, given once per user) and the real-time questions on
 * growth.example (/act/guess/getLastQuestion, from data.json "realTimeGuessing"; /act/guess/answer charges a question's
 * cost and pays its prize for the right option; /act/guess/myRecord, the user's answers; /act/guess/page, the questions
 * of a guess as the schedule's link shows them). Coins are kept in memory while the stand-in runs (GuessApi's bets and
 * the answers take them off); they are not money, and nothing here is paid. The coin top-up page on
 * pay.example (gold_pay_type_cs.jsp) is a billing stand-in: it shows the offer for the coins asked (price from data.json
 * "guessing" coinsPerYuan) and its pay button answers unpaid (callback_pay false); no coins are ever added. The pay page
 * of an asset (itf.example pay_type_cs.jsp, the players' and detail pages' pay dialog) shows the resource's title and
 * price as UpmApi prices it (an asset, or c<catId> a category), or a plan's of data.json "plans" (planBizId, the month
 * package), and its pay button answers unpaid. The VIP plan page
 * (ugs.example toPlanBiz) lists data.json "plans" and its buy buttons answer unpaid (callback_alipay false); the feedback
 * page (vip.example clientServer.jsp) takes a text and says it was received. Both close through WR_Term.closePage.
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

    /** Shows the device the page is opened on, as the page asks the app's bridge for it. */
    private static final String DEVICE = "<script>document.getElementById('device').innerText = '设备：' + JSON.parse(WR_UserCenter.getDeviceInfo()).tvId;</script>";

    /** The VIP plan page: each plan of data.json "plans" with its price; buying answers unpaid (no payment is made). */
    static String plans(JsonObject data) {
        StringBuilder html = new StringBuilder("<html><body><h1>电竞会员</h1><ul>");
        for (JsonElement e : data.getAsJsonArray("plans")) {
            JsonObject plan = e.getAsJsonObject();
            html.append("<li>").append(plan.get("name").getAsString()).append(String.format(java.util.Locale.ROOT, " %.2f 元 / %d 天 ",
                    plan.get("price").getAsDouble(), plan.get("days").getAsInt()))
                    .append("<button onclick=\"WR_Term.callback_alipay(false); this.innerText = '未支付'\">购买</button></li>");
        }
        return html.append("</ul><p id=\"device\"></p><button onclick=\"WR_Term.closePage()\">返回</button>").append(DEVICE)
                .append("</body></html>").toString();
    }

    static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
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
        b.route("itf.example", "/wpay-interface/pay/pay_type_cs.jsp", (r, data) -> {
            JsonObject priced = r.query.containsKey("planBizId") ? ContentApi.find(data, "plans", "planBizId", r.q("planBizId", ""))
                    : UpmApi.priced(data, r.q("resourceId", ""));
            return priced == null ? null : BackendStandIn.Reply.text("text/html; charset=utf-8", "<html><body><h1>"
                    + html(priced.has("title") ? priced.get("title").getAsString() : priced.get("name").getAsString())
                    + "</h1><p>应付 " + String.format(java.util.Locale.ROOT, "%.2f", priced.get("price").getAsDouble())
                    + " 元</p><button onclick=\"WR_Term.callback_pay('false')\">确认支付</button></body></html>");
        });
        b.route("ugs.example", "/ottUser/toPlanBiz", (r, data) -> BackendStandIn.Reply.text("text/html; charset=utf-8", plans(data)));
        b.route("vip.example", "/business/2002/jsp/business/clientServer.jsp", (r, data) -> BackendStandIn.Reply.text("text/html; charset=utf-8",
                "<html><body><h1>意见反馈</h1>" + ("POST".equals(r.method) ? "<p>已收到您的反馈：" + html(r.q("text", "")) + "</p>"
                : "<form method=\"post\"><textarea name=\"text\"></textarea><button type=\"submit\">提交</button></form>")
                + "<p id=\"device\"></p><button onclick=\"WR_Term.closePage()\">返回</button>" + DEVICE + "</body></html>"));
        b.route("growth.example", "/act/guess/getLastQuestion", (r, data) -> {
            int guessId = new JsonParser().parse(r.body).getAsJsonObject().get("guessId").getAsInt();
            JsonObject guessing = data.getAsJsonObject("realTimeGuessing");
            JsonArray questions = new JsonArray();
            for (JsonElement q : guessing.getAsJsonArray("questions")) {
                if (q.getAsJsonObject().get("guessId").getAsInt() == guessId) {
                    JsonObject question = q.getAsJsonObject().deepCopy();
                    question.remove("answer"); // the right option stays on the server
                    questions.add(question);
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
        b.route("growth.example", "/act/guess/answer", (r, data) -> BackendStandIn.Reply.json(answer(data.getAsJsonObject("realTimeGuessing"),
                new JsonParser().parse(r.body).getAsJsonObject())));
        b.route("growth.example", "/act/guess/myRecord", (r, data) -> {
            String userKey = new JsonParser().parse(r.body).getAsJsonObject().get("userKey").getAsString();
            JsonArray records = new JsonArray();
            synchronized (ANSWERS) {
                for (JsonObject a : ANSWERS) {
                    if (a.get("userKey").getAsString().equals(userKey)) {
                        records.add(a.getAsJsonObject("record"));
                    }
                }
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("code", 0);
            reply.add("data", records);
            return BackendStandIn.Reply.json(reply);
        });
        b.route("growth.example", "/act/guess/page", (r, data) -> {
            StringBuilder html = new StringBuilder("<html><body><h1>实时竞猜</h1><p>每题消耗 ")
                    .append(data.getAsJsonObject("realTimeGuessing").get("costCoin").getAsInt()).append(" 金币，猜中得 ")
                    .append(data.getAsJsonObject("realTimeGuessing").get("earnCoin").getAsInt()).append(" 金币，观看直播时作答。</p><ul>");
            for (JsonElement q : data.getAsJsonObject("realTimeGuessing").getAsJsonArray("questions")) {
                if (q.getAsJsonObject().get("guessId").getAsString().equals(r.q("guessId", ""))) {
                    html.append("<li>").append(q.getAsJsonObject().get("title").getAsString()).append("</li>");
                }
            }
            return BackendStandIn.Reply.text("text/html; charset=utf-8", html.append("</ul></body></html>").toString());
        });
    }

    /** The answers given so far: the user, the question, and the record the user's record list shows. */
    private static final java.util.List<JsonObject> ANSWERS = new java.util.ArrayList<>();

    /**
     * An answer to a real-time question: its cost comes off the user's coins (refused, code 1, when short or already
     * answered); the right option (the question's "answer") pays earnCoin back at once (result 1), a wrong one nothing.
     */
    static JsonObject answer(JsonObject guessing, JsonObject request) {
        String userKey = request.get("userKey").getAsString();
        JsonObject question = null;
        for (JsonElement q : guessing.getAsJsonArray("questions")) {
            if (q.getAsJsonObject().get("id").getAsString().equals(request.get("questionId").getAsString())) {
                question = q.getAsJsonObject();
            }
        }
        JsonObject reply = new JsonObject();
        synchronized (ANSWERS) {
            for (JsonObject a : ANSWERS) {
                if (question != null && a.get("userKey").getAsString().equals(userKey) && a.get("questionId").equals(question.get("id"))) {
                    question = null;
                }
            }
            if (question == null || !take(userKey, guessing.get("costCoin").getAsInt())) {
                reply.addProperty("code", 1);
                reply.addProperty("msg", question == null ? "本题已竞猜或已结束" : "金币不足");
                return reply;
            }
            int option = request.get("option").getAsInt();
            boolean right = option == question.get("answer").getAsInt();
            int earn = right ? guessing.get("earnCoin").getAsInt() : 0;
            synchronized (COINS) {
                COINS.put(userKey, COINS.getOrDefault(userKey, 0) + earn);
            }
            JsonObject record = new JsonObject();
            record.add("title", question.get("title"));
            record.addProperty("status", right ? 1 : 2);
            record.addProperty("earn_coin", earn);
            record.add("option", question.get("option" + option));
            record.addProperty("ymd", new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.ROOT).format(new java.util.Date()));
            JsonObject given = new JsonObject();
            given.addProperty("userKey", userKey);
            given.add("questionId", question.get("id"));
            given.add("record", record);
            ANSWERS.add(given);
            JsonObject d = new JsonObject();
            d.addProperty("result", right ? 1 : 0);
            d.addProperty("earnCoin", earn);
            reply.addProperty("code", 0);
            reply.add("data", d);
        }
        return reply;
    }
}
