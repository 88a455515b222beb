/*
 * Holds one match and up to three kinds of betting odds parsed from a JSON reply, and turns a bet
 * kind and choice into a displayed odds value and label. createFromResponse fills the match
 * strings from data.match and then builds SPFBean, RQSFBean and DXQBean only for the blocks
 * present under betKind. getOdds and getName share one numbering of bet kinds (1, 2, 3) and
 * choices (0 first, then 1, then anything else), and both read the beans, so they must be called
 * after parsing has created the bean for the chosen kind.
 */
package com.nornezo.cs.model;

import com.nornezo.module.datafetch.DataFetchException;
import com.nornezo.module.datafetch.ObjectBase;

import org.json.JSONObject;

public class GuessModel extends ObjectBase {

    private String matchId;
    private String matchTime;
    private String leagueName;
    private String hometeamId;
    private String hometeamName;
    private String hometeamPicUrl;
    private String guestteamId;
    private String guestteamName;
    private String guestteamPicUrl;
    private String matchState;
    private SPFBean SPF;
    private RQSFBean RQSF;
    private DXQBean DXQ;


    /**
     * Adds nothing to the superclass comparison; the fields declared in this class are not
     * compared by this method.
     */
    @Override
    public boolean equals(Object o) {
        return super.equals(o);
    }

    @Override
    public void createFromResponse(String response) throws DataFetchException {

        /*
         * 服务器错误码
		 */
        try {
            JSONObject root = new JSONObject(response);
            // A non-200 status becomes a DataFetchException with code 3 and the reply's message;
            // the catch below rethrows it unchanged.
            int code = root.optInt("code");
            if (code != 200) {
                throw new DataFetchException(3, root.optString("message"));
            }

            JSONObject data = root.optJSONObject("data");
            // A missing data or match object ends parsing quietly, leaving every field as it was.
            if (data == null) return;
            JSONObject json = data.optJSONObject("match");
            if (json == null)
                return;

            matchId = json.optString("matchId");
            matchTime = json.optString("matchTime");
            leagueName = json.optString("leagueName");
            hometeamId = json.optString("hometeamId");
            hometeamName = json.optString("hometeamName");
            hometeamPicUrl = json.optString("hometeamPicUrl");
            guestteamId = json.optString("guestteamId");
            guestteamName = json.optString("guestteamName");
            guestteamPicUrl = json.optString("guestteamPicUrl");
            matchState = json.optString("matchState");


            // Without a betKind block the match fields are set but no odds bean is created, so the
            // bean getters return null or an earlier value.
            JSONObject finsh = json.optJSONObject("betKind");
            if (finsh == null)
                return;


            // Each bean is built only when its own block exists, so any mix of the three may be
            // present.
            JSONObject json_spf = finsh.optJSONObject("SPF");
            if (json_spf != null) {
                SPF = new SPFBean();
                SPF.setGameHomeWin(json_spf.optString("gameHomeWin"));
                SPF.setGameGuestWin(json_spf.optString("gameGuestWin"));
                SPF.setGameStandoff(json_spf.optString("gameStandoff"));
            }

            JSONObject json_rqsf = finsh.optJSONObject("RQSF");
            if (json_rqsf != null) {
                RQSF = new RQSFBean();
                RQSF.setGameOdds(json_rqsf.optString("gameOdds"));
                RQSF.setGameAwayOdds(json_rqsf.optString("gameAwayOdds"));
                RQSF.setGameHomeOdds(json_rqsf.optString("gameHomeOdds"));
            }

            JSONObject json_dxq = finsh.optJSONObject("DXQ");
            if (json_dxq != null) {
                DXQ = new DXQBean();
                DXQ.setGameOdds(json_dxq.optString("gameOdds"));
                DXQ.setGameBigOdds(json_dxq.optString("gameBigOdds"));
                DXQ.setGameSmallOdds(json_dxq.optString("gameSmallOdds"));
            }

        } catch (DataFetchException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            throw new DataFetchException(3, null);
        }
    }

    public String getMatchId() {
        return matchId;
    }

    public void setMatchId(String matchId) {
        this.matchId = matchId;
    }

    public String getMatchTime() {
        return matchTime;
    }

    public void setMatchTime(String matchTime) {
        this.matchTime = matchTime;
    }

    public String getLeagueName() {
        return leagueName;
    }

    public void setLeagueName(String leagueName) {
        this.leagueName = leagueName;
    }

    public String getHometeamId() {
        return hometeamId;
    }

    public void setHometeamId(String hometeamId) {
        this.hometeamId = hometeamId;
    }

    public String getHometeamName() {
        return hometeamName;
    }

    public void setHometeamName(String hometeamName) {
        this.hometeamName = hometeamName;
    }

    public String getHometeamPicUrl() {
        return hometeamPicUrl;
    }

    public void setHometeamPicUrl(String hometeamPicUrl) {
        this.hometeamPicUrl = hometeamPicUrl;
    }

    public String getGuestteamId() {
        return guestteamId;
    }

    public void setGuestteamId(String guestteamId) {
        this.guestteamId = guestteamId;
    }

    public String getGuestteamName() {
        return guestteamName;
    }

    public void setGuestteamName(String guestteamName) {
        this.guestteamName = guestteamName;
    }

    public String getGuestteamPicUrl() {
        return guestteamPicUrl;
    }

    public void setGuestteamPicUrl(String guestteamPicUrl) {
        this.guestteamPicUrl = guestteamPicUrl;
    }

    public String getMatchState() {
        return matchState;
    }

    public void setMatchState(String matchState) {
        this.matchState = matchState;
    }


    /**
     * True for every state except the exact string "0", so a null or empty matchState also counts
     * as begun.
     */
    public boolean isBegin() {
        return !"0".equals(matchState);
    }

    public SPFBean getSPF() {
        return SPF;
    }

    public void setSPF(SPFBean SPF) {
        this.SPF = SPF;
    }

    public RQSFBean getRQSF() {
        return RQSF;
    }

    public void setRQSF(RQSFBean RQSF) {
        this.RQSF = RQSF;
    }

    public DXQBean getDXQ() {
        return DXQ;
    }

    public void setDXQ(DXQBean DXQ) {
        this.DXQ = DXQ;
    }

    /**
     * Empty marker shared by the three odds beans, letting them be referred to as one type.
     */
    public interface IGuessItem {

    }

    /**
     * Odds for the three outcomes of the win, draw, loss bet.
     */
    public static class SPFBean implements IGuessItem {
        private String gameHomeWin;
        private String gameStandoff;
        private String gameGuestWin;

        public String getGameHomeWin() {
            return gameHomeWin;
        }

        public void setGameHomeWin(String gameHomeWin) {
            this.gameHomeWin = gameHomeWin;
        }

        public String getGameStandoff() {
            return gameStandoff;
        }

        public void setGameStandoff(String gameStandoff) {
            this.gameStandoff = gameStandoff;
        }

        public String getGameGuestWin() {
            return gameGuestWin;
        }

        public void setGameGuestWin(String gameGuestWin) {
            this.gameGuestWin = gameGuestWin;
        }
    }

    public static class RQSFBean implements IGuessItem {
        private String gameOdds;
        private String gameHomeOdds;
        private String gameAwayOdds;

        public String getGameOdds() {
            return gameOdds;
        }

        public void setGameOdds(String gameOdds) {
            this.gameOdds = gameOdds;
        }

        public String getGameHomeOdds() {
            return gameHomeOdds;
        }

        public void setGameHomeOdds(String gameHomeOdds) {
            this.gameHomeOdds = gameHomeOdds;
        }

        public String getGameAwayOdds() {
            return gameAwayOdds;
        }

        public void setGameAwayOdds(String gameAwayOdds) {
            this.gameAwayOdds = gameAwayOdds;
        }
    }

    public static class DXQBean implements IGuessItem {
        private String gameOdds;
        private String gameBigOdds;
        private String gameSmallOdds;

        public String getGameOdds() {
            return gameOdds;
        }

        public void setGameOdds(String gameOdds) {
            this.gameOdds = gameOdds;
        }

        public String getGameBigOdds() {
            return gameBigOdds;
        }

        public void setGameBigOdds(String gameBigOdds) {
            this.gameBigOdds = gameBigOdds;
        }

        public String getGameSmallOdds() {
            return gameSmallOdds;
        }

        public void setGameSmallOdds(String gameSmallOdds) {
            this.gameSmallOdds = gameSmallOdds;
        }
    }


    /**
     * Picks one odds string: kind 1 gives home win for choice 0, draw for 1 and guest win for any
     * other choice; kind 2 gives home odds for 0 and away odds otherwise; kind 3 gives the
     * big-ball odds for 0 and the small-ball odds otherwise. An unknown kind returns null. The
     * bean for the chosen kind must be non-null, since its getter is dereferenced directly.
     */
    public String getOdds(int id, int choice) {
        String odds = null;
        switch (id) {
            //胜平负SPF
            case 1:
                if (choice == 0) {
                    odds = getSPF().getGameHomeWin();
                } else if (choice == 1) {
                    odds = getSPF().getGameStandoff();
                } else {
                    odds = getSPF().getGameGuestWin();
                }
                break;
            //让分胜负RQSF
            case 2:
                odds = choice == 0 ? getRQSF().getGameHomeOdds() : getRQSF().getGameAwayOdds();
                break;

            //大小球DXQ
            case 3:
                if (choice == 0) {
                    odds = getDXQ().getGameBigOdds();
                } else {
                    odds = getDXQ().getGameSmallOdds();
                }
                break;
            default:
                break;
        }

        return odds;
    }


    /**
     * Builds the label shown beside the odds, using the same kind and choice numbering as getOdds;
     * an unknown kind returns null.
     */
    public String getName(int id, int choice) {
        String name = null;
        switch (id) {
            //胜平负SPF
            case 1:
                if (choice == 0) {
                    // 胜 marks a win, so choice 0 reads as the home team's name followed by the win
                    // mark, and choice 1 is the draw mark 平 alone.
                    name = getHometeamName() + "  胜";
                } else if (choice == 1) {
                    name = "平";
                } else {
                    name = getGuestteamName() + "  胜";
                }
                break;
            //让分胜负RQSF
            case 2:
                if (choice == 0) {
                    // gameOdds is parsed as a double, so it must be numeric; an empty string
                    // throws NumberFormatException. With "1.5", home reads "Home  +1.5" and guest
                    // "Guest -1.5"; with "-1", home reads "Home -1" and guest "Guest  +1", the
                    // first minus flipped to plus. The number of spaces differs between branches.
                    name = Double.valueOf(getRQSF().getGameOdds()) >= 0 ? (getHometeamName() + "  " + "+" + getRQSF().getGameOdds()) : (getHometeamName() + " " + getRQSF().getGameOdds());
                } else {
                    name = Double.valueOf(getRQSF().getGameOdds()) >= 0 ? (getGuestteamName() + " " + "-" + getRQSF().getGameOdds()) : (getGuestteamName() + "  " + getRQSF().getGameOdds().replaceFirst("-", "+"));
                }
                break;

            //大小球DXQ
            case 3:
                if (choice == 0) {
                    // 大于 and 小于 mean greater than and less than, each followed by the same DXQ
                    // line, so "2.5" gives 大于2.5 for choice 0 and 小于2.5 otherwise.
                    name = "大于" + getDXQ().getGameOdds();
                } else {
                    name = "小于" + getDXQ().getGameOdds();
                }
                break;
            default:
                break;
        }
        return name;
    }

}
