/*
 * Part of the backend stand-in (see BackendStandIn): the guessing game under /activity/gapi/ (itf.example and
 * test.api.example). Leagues, matches and odds come from data.json "guessing"; bets are kept while the stand-in runs,
 * so the bet counts and the order list are counted from them; a bet's coins come off the user's balance (UserRoutes).
 * The coins are not real money: no payment is made.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

final class GuessApi {

    static final String BASE = "http://itf.example/activity/gapi/";

    private static final List<BackendStandIn.Request> BETS = new ArrayList<>();
    /** When each bet of BETS was placed (same index). */
    private static final List<Long> BET_TIMES = new ArrayList<>();

    private GuessApi() {
    }

    static void install(BackendStandIn b) {
        for (String host : new String[]{"itf.example", "test.api.example"}) {
            b.route(host, "/activity/gapi/", (r, data) -> {
                JsonObject guessing = data.getAsJsonObject("guessing");
                switch (r.path.substring("/activity/gapi/".length())) {
                    case "leagues.do":
                        return BackendStandIn.Reply.json(leagues(guessing));
                    case "matches.do":
                        return BackendStandIn.Reply.json(matches(guessing, r.q("league", "")));
                    case "match.do":
                        return BackendStandIn.Reply.json(match(guessing, r.q("matchId", "")));
                    case "bet.do":
                        return BackendStandIn.Reply.json(bet(guessing, r));
                    case "matchBetNum.do":
                        return BackendStandIn.Reply.json(betNum(r.q("matchId", "")));
                    case "findOrders.do":
                        return BackendStandIn.Reply.json(orders(r.q("userKey", r.q("userkey", ""))));
                    default:
                        return null;
                }
            });
        }
    }

    static JsonObject leagues(JsonObject guessing) {
        JsonArray leagues = new JsonArray();
        for (JsonElement e : guessing.getAsJsonArray("leagues")) {
            JsonObject league = new JsonObject();
            league.addProperty("leagueName", e.getAsJsonObject().get("name").getAsString());
            league.addProperty("jsonUrl", BASE + "matches.do?app=MOMP");
            leagues.add(league);
        }
        JsonObject d = new JsonObject();
        d.add("leagues", leagues);
        return ContentApi.ok(d);
    }

    static String time(JsonObject match) {
        long hour = System.currentTimeMillis() / 3600000L * 3600000L;
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(hour + match.get("inHours").getAsLong() * 3600000L));
    }

    /** The matches of a league (the first league when none is named). */
    static JsonObject matches(JsonObject guessing, String leagueName) {
        JsonArray list = new JsonArray();
        JsonArray leagues = guessing.getAsJsonArray("leagues");
        for (JsonElement e : leagues) {
            JsonObject league = e.getAsJsonObject();
            String name = league.get("name").getAsString();
            if (leagueName.isEmpty() ? e == leagues.get(0) : name.equals(leagueName)) {
                for (JsonElement m : league.getAsJsonArray("matches")) {
                    JsonObject match = m.getAsJsonObject();
                    JsonObject item = new JsonObject();
                    item.addProperty("matchId", match.get("matchId").getAsInt());
                    item.addProperty("leagueName", name);
                    item.addProperty("hometeamName", match.get("home").getAsString());
                    item.addProperty("guestteamName", match.get("guest").getAsString());
                    item.addProperty("hometeamPicUrl", Media.image("team-" + match.get("home").getAsString()));
                    item.addProperty("guestteamPicUrl", Media.image("team-" + match.get("guest").getAsString()));
                    item.addProperty("matchTime", time(match));
                    item.addProperty("jsonUrl", BASE + "match.do?matchId=" + match.get("matchId").getAsInt());
                    list.add(item);
                }
            }
        }
        JsonObject d = new JsonObject();
        d.add("matchs", list);
        return ContentApi.ok(d);
    }

    static JsonObject[] find(JsonObject guessing, String matchId) {
        for (JsonElement e : guessing.getAsJsonArray("leagues")) {
            for (JsonElement m : e.getAsJsonObject().getAsJsonArray("matches")) {
                if (m.getAsJsonObject().get("matchId").getAsString().equals(matchId)) {
                    return new JsonObject[]{e.getAsJsonObject(), m.getAsJsonObject()};
                }
            }
        }
        return null;
    }

    /** A match with its odds: SPF (home win, draw, guest win), RQSF (handicap), DXQ (total over/under). */
    static JsonObject match(JsonObject guessing, String matchId) {
        JsonObject reply = new JsonObject();
        JsonObject[] found = find(guessing, matchId);
        if (found == null) {
            reply.addProperty("code", 404);
            reply.addProperty("message", "no match " + matchId);
            return reply;
        }
        JsonObject m = found[1];
        JsonArray odds = m.getAsJsonArray("odds");
        JsonObject spf = new JsonObject();
        spf.add("gameHomeWin", odds.get(0));
        spf.add("gameStandoff", odds.get(1));
        spf.add("gameGuestWin", odds.get(2));
        JsonObject rqsf = new JsonObject();
        rqsf.add("gameOdds", m.get("handicap"));
        rqsf.add("gameHomeOdds", odds.get(3));
        rqsf.add("gameAwayOdds", odds.get(4));
        JsonObject dxq = new JsonObject();
        dxq.add("gameOdds", m.get("total"));
        dxq.add("gameBigOdds", odds.get(5));
        dxq.add("gameSmallOdds", odds.get(6));
        JsonObject kinds = new JsonObject();
        kinds.add("SPF", spf);
        kinds.add("RQSF", rqsf);
        kinds.add("DXQ", dxq);
        JsonObject match = new JsonObject();
        match.addProperty("matchId", matchId);
        match.addProperty("matchTime", time(m));
        match.addProperty("leagueName", found[0].get("name").getAsString());
        match.addProperty("hometeamId", m.get("home").getAsString());
        match.addProperty("hometeamName", m.get("home").getAsString());
        match.addProperty("hometeamPicUrl", Media.image("team-" + m.get("home").getAsString()));
        match.addProperty("guestteamId", m.get("guest").getAsString());
        match.addProperty("guestteamName", m.get("guest").getAsString());
        match.addProperty("guestteamPicUrl", Media.image("team-" + m.get("guest").getAsString()));
        match.addProperty("matchState", m.get("inHours").getAsLong() > 0 ? "0" : "1");
        match.add("betKind", kinds);
        JsonObject d = new JsonObject();
        d.add("match", match);
        reply.addProperty("code", 200);
        reply.add("data", d);
        return reply;
    }

    /**
     * A bet on a match that has not begun is kept and paid from the user's coins; one on an unknown or begun match, or
     * beyond the balance, is refused.
     */
    static JsonObject bet(JsonObject guessing, BackendStandIn.Request r) {
        JsonObject reply = new JsonObject();
        JsonObject[] found = find(guessing, r.q("betmatch_id", ""));
        if (found == null || found[1].get("inHours").getAsLong() <= 0 || r.qi("fee", 0) <= 0) {
            reply.addProperty("resultCode", 9008); // the code the app takes for a match that has begun
            reply.addProperty("description", "竞猜已截止");
            return reply;
        }
        if (!UserRoutes.take(r.q("userkey", ""), r.qi("fee", 0))) {
            reply.addProperty("resultCode", 2);
            reply.addProperty("description", "金币不足");
            return reply;
        }
        synchronized (BETS) {
            BETS.add(r);
            BET_TIMES.add(System.currentTimeMillis());
        }
        reply.addProperty("resultCode", 0);
        reply.addProperty("description", "竞猜成功");
        return reply;
    }

    static JsonObject betNum(String matchId) {
        int orders = 0;
        int gold = 0;
        synchronized (BETS) {
            for (BackendStandIn.Request bet : BETS) {
                if (bet.q("betmatch_id", "").equals(matchId)) {
                    orders++;
                    gold += bet.qi("fee", 0);
                }
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 0);
        reply.addProperty("orderNum", orders);
        reply.addProperty("goldNum", gold);
        return reply;
    }

    /** The option a bet names (as the app sends it: SPF 0/1/3 home win/draw/guest win, RQSF and DXQ 1/2) in words. */
    static String betName(BackendStandIn.Request bet) {
        String option = bet.q("bet", "");
        String home = bet.q("hometeam_name", "");
        String guest = bet.q("awayteam_name", "");
        switch (bet.q("kind", "")) {
            case "SPF":
                return option.equals("0") ? home + " 胜" : option.equals("1") ? "平" : guest + " 胜";
            case "RQSF":
                return option.equals("1") ? home : guest;
            default:
                return option.equals("1") ? "大" : "小";
        }
    }

    /** The user's bets, oldest first (the record page turns them round), none settled yet. */
    static JsonObject orders(String userKey) {
        JsonArray list = new JsonArray();
        synchronized (BETS) {
            for (int i = 0; i < BETS.size(); i++) {
                BackendStandIn.Request bet = BETS.get(i);
                if (!bet.q("userkey", "").equals(userKey)) {
                    continue;
                }
                JsonObject o = new JsonObject();
                o.addProperty("id", i + 1);
                o.addProperty("orderno", "G" + (i + 1));
                o.addProperty("betmatch_id", bet.q("betmatch_id", ""));
                o.addProperty("leaguename", bet.q("leaguename", ""));
                o.addProperty("hometeam_name", bet.q("hometeam_name", ""));
                o.addProperty("awayteam_name", bet.q("awayteam_name", ""));
                o.addProperty("kind", bet.q("kind", ""));
                o.addProperty("bet_name", betName(bet));
                o.addProperty("bet_fee", bet.qi("fee", 0));
                o.addProperty("betodds", Double.parseDouble(bet.q("betodds", "0")));
                o.addProperty("match_time", Long.parseLong(bet.q("match_time_long", "0")));
                o.addProperty("bet_time", BET_TIMES.get(i));
                o.addProperty("prize_status", 0);
                o.addProperty("userkey", userKey);
                list.add(o);
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("errno", 0);
        reply.addProperty("errmsg", "");
        reply.add("data", list);
        return reply;
    }
}
