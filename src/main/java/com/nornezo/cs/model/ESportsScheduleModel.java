/*
 * Represents one match row in an esports schedule. It stores the raw start and finish strings from
 * the feed and derives display text from them: a time such as "19:30", a weekday-and-day label,
 * and a three-way state of not started, running or ended. The three static formats are shared by
 * every instance. The parsed start Date and the formatted strings are cached in fields on first
 * use, so repeated list rendering does not reparse. Guess data arrives as a raw JSON string and is
 * turned into a GuessData object on each request.
 */
package com.nornezo.cs.model;

import android.text.TextUtils;

import com.nornezo.cs.utils.JsonUtil;
import com.nornezo.module.log.WLog;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 电竞赛程表中的item
 *
 */
public class ESportsScheduleModel implements Serializable {
    //数据时间日期精确到秒
    static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    //时间小时 精确到分和小时
    static DateFormat timeFormat = new SimpleDateFormat("HH:mm");
    //数据时间格式 星期 日期
    static DateFormat dayformat = new SimpleDateFormat("E MM-dd");
    //赛事活动主场队
    String homeTeam;
    //赛事活动客场队
    String guessTeam;
    String homeImgUrl;
    String guessImgUrl;
    String gameName;//赛事活动名称
    //赛事活动比分
    String score;
    int type;
    //赛事活动id
    int matchId;

    String startTime;  //赛事活动开始时间
    /**
     * Lazily parsed from startTime and shared by getTime, getDate and getState. setStartTime does
     * not clear it, nor the cached mDate and mTime.
     */
    Date mStartData; //赛事活动开始时间
    Date mFinishDate;
    String mDate;
    String mTime;
    String finishTime;//赛事活动结束时间
    String mState;
    int number;
    //赛事图片地址
    String gameImgUrl;
    String raceTitle;
    //赛事活动回看layout
    String reviewLayout;
    //赛事活动回看json地址
    String reviewJsonUrl;
    //专题的详情页layout
    String collectionLayout;
    //专题的json地址
    String collectionJsonUrl;

    /**
     * linkChannelJsonUrl 合作频道地址
     */
    String linkChannelJsonUrl;
    //竞猜信息的json数据
    String jsonData;

    String channelFee;
    String channelPreviewTime;

    public String getCollectionJsonUrl() {
        return collectionJsonUrl;
    }

    public void setCollectionJsonUrl(String collectionJsonUrl) {
        this.collectionJsonUrl = collectionJsonUrl;
    }

    public String getCollectionLayout() {
        return collectionLayout;
    }

    public void setCollectionLayout(String collectionLayout) {
        this.collectionLayout = collectionLayout;
    }

    public String getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(String finishTime) {
        this.finishTime = finishTime;
    }

    public String getGameImgUrl() {
        return gameImgUrl;
    }

    public void setGameImgUrl(String gameImgUrl) {
        this.gameImgUrl = gameImgUrl;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getGuessImgUrl() {
        return guessImgUrl;
    }

    public void setGuessImgUrl(String guessImgUrl) {
        this.guessImgUrl = guessImgUrl;
    }

    public String getGuessTeam() {
        return guessTeam;
    }

    public void setGuessTeam(String guessTeam) {
        this.guessTeam = guessTeam;
    }

    public String getHomeImgUrl() {
        return homeImgUrl;
    }

    public void setHomeImgUrl(String homeImgUrl) {
        this.homeImgUrl = homeImgUrl;
    }

    public String getHomeTeam() {
        return homeTeam;
    }

    public void setHomeTeam(String homeTeam) {
        this.homeTeam = homeTeam;
    }

    public String getLinkChannelJsonUrl() {
        return linkChannelJsonUrl;
    }

    public void setLinkChannelJsonUrl(String linkChannelJsonUrl) {
        this.linkChannelJsonUrl = linkChannelJsonUrl;
    }

    public int getMatchId() {
        return matchId;
    }

    public void setMatchId(int matchId) {
        this.matchId = matchId;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getRaceTitle() {
        return raceTitle;
    }

    public void setRaceTitle(String raceTitle) {
        this.raceTitle = raceTitle;
    }

    public String getReviewJsonUrl() {
        return reviewJsonUrl;
    }

    public void setReviewJsonUrl(String reviewJsonUrl) {
        this.reviewJsonUrl = reviewJsonUrl;
    }

    public String getReviewLayout() {
        return reviewLayout;
    }

    public void setReviewLayout(String reviewLayout) {
        this.reviewLayout = reviewLayout;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getChannelFee() {
        return channelFee;
    }

    public void setChannelFee(String channelFee) {
        this.channelFee = channelFee;
    }

    public String getChannelPreviewTime() {
        return channelPreviewTime;
    }

    public void setChannelPreviewTime(String channelPreviewTime) {
        this.channelPreviewTime = channelPreviewTime;
    }

    //返回开始时间 时:分
    public String getTime() {
        // Returns the cached value when present. An empty startTime gives the placeholder "XX:XX"
        // without caching. Otherwise the start is parsed once and formatted as hours and minutes,
        // so a start of 19:30:00 gives "19:30". On a parse failure the error is logged and the
        // still-null mTime is returned.
        if (!TextUtils.isEmpty(mTime))
            return mTime;
        if (TextUtils.isEmpty(startTime)) {
            return "XX:XX";
        }
        try {
            if (null == mStartData)
                mStartData = dateFormat.parse(startTime);
            mTime = timeFormat.format(mStartData);

        } catch (Exception e) {
            e.printStackTrace();
            WLog.e("", e.getMessage());
        }
        return mTime;
    }

    /**
     * Works like getTime but formats with dayformat, and uses "XX-XX" as the placeholder for an
     * empty startTime. It also returns null after a parse failure.
     */
    public String getDate() {
        if (!TextUtils.isEmpty(mDate))
            return mDate;
        if (TextUtils.isEmpty(startTime)) {
            return "XX-XX";
        }
        try {
            if (null == mStartData)
                mStartData = dateFormat.parse(startTime);
            mDate = dayformat.format(mStartData);
        } catch (Exception e) {
            e.printStackTrace();
            WLog.e("", e.getMessage());
        }
        return mDate;
    }

    /**
     * Recomputed on every call because it depends on the current clock; only the parsed dates are
     * cached.
     */
    public String getState() {
        try {
            if (null == mStartData)
                mStartData = dateFormat.parse(startTime);
            if (null == mFinishDate)
                mFinishDate = dateFormat.parse(finishTime);
            // The start is compared with the clock minus 30 seconds, so a match that began 20
            // seconds ago still reads "未开始". A match whose finish has passed reads "已结束", and
            // anything in between is "进行中".
            if (mStartData.after(new Date(System.currentTimeMillis() - 1000 * 30)))
                mState = "未开始";
            else if (mFinishDate.before(new Date()))
                mState = "已结束";
            else {
                mState = "进行中";
            }
        } catch (Exception e) {
            // Any failure, including a null or unparseable startTime or finishTime, reports the
            // match as ended.
            e.printStackTrace();
            mState = "已结束";
        }
        return mState;
    }

    public Date getStartDay() {
        Date startDay;
        try {
            // DateFormat.parse(String) reads only the leading "yyyy-MM-dd" part and ignores the
            // trailing time, giving midnight of the start day.
            startDay = new SimpleDateFormat("yyyy-MM-dd").parse(startTime);
        } catch (ParseException | NullPointerException e) {
            e.printStackTrace();
            // A null or unparseable startTime falls back to the current moment, not to midnight of
            // today.
            startDay = new Date();
        }
        //赛事开始时间,只需要年月日
        return startDay;
    }

    public String getJsonData() {
        return jsonData;
    }

    /**
     * Parses jsonData again on every call. It returns null when the string is empty or when the
     * conversion throws.
     */
    public GuessData getGuessData() {
        GuessData guessData = null;
        if (TextUtils.isEmpty(jsonData))
            return null;
        try {
            guessData = JsonUtil.fromJson(jsonData, GuessData.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return guessData;
    }

    /**
     * Target type for the guess JSON held in jsonData.
     */
    public static class GuessData implements Serializable {
        String activeLink;
        int guessId;

        public String getActiveLink() {
            return activeLink;
        }

        public void setActiveLink(String activeLink) {
            this.activeLink = activeLink;
        }

        public int getGuessId() {
            return guessId;
        }

        public void setGuessId(int guessId) {
            this.guessId = guessId;
        }
    }

}
