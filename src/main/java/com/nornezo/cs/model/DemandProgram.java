/*
 * Holds one on-demand program's details, its playback sources keyed by rate, and the episode being
 * played. createFromResponse fills the fields from data.detail. It builds one DemandPlayinfo per
 * entry of data.tags into an insertion-ordered map and reads URLs, catProp and pushDetail from
 * data. It also resets the price info to -1, so the pricing checks report free until setPriceInfo
 * replaces it. Episode helpers scan that map or the separately set DetailSeriesSet.
 * addPlaySeriesInfo and copyProperties merge or copy another instance's data into this one.
 */
package com.nornezo.cs.model;

import android.text.TextUtils;

import com.nornezo.authsdk.entity.PriceInfo;
import com.nornezo.module.datafetch.DataFetchException;
import com.nornezo.module.datafetch.ObjectBase;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DemandProgram extends ObjectBase {

    // 点播节目的类型
    // 点播节目，电影
    public final static int SHOWTYPE_MOVIE = 1;
    // 点播节目，非电影非电视剧
    public final static int SHOWTYPE_NEITHER_MOVIE_NOR_TV = 0;
    // 点播节目，电视剧
    public final static int SHOWTYPE_TV_SERIES = 3;
    // 未知类型
    public final static int SHOWTYPE_UNKNOWN = -1;
    //轻轻办
    public final static int SHOWTYPE_QQB = 4;
    //教育
    public final static int SHOWTYPE_EDUCATION = 5;
    //综艺
    public final static int SHOWTYPE_VARIETY = 6;

    public static final String VIDEO_TYPE_4K = "4K";
    public static final String VIDEO_TYPE_3D = "3D";
    public static final String VIDEO_TYPE_DOLBY = "DOLBY";
    /**
     * Values for catProp, which createFromResponse reads from data.catProp and sets to
     * CAT_PROP_NORMAL when the key is absent.
     */
    public final static int CAT_PROP_NORMAL = 0,//普通点播
            CAT_PROP_BD = 1,//蓝光
            CAT_PROP_3D = 2,//3D
            CAT_PROP_4K = 3,//超清
            CAT_PROP_DOLBY = 4;//杜比

    private static final long serialVersionUID = -9017393007083105656L;

    // Asset的id
    private String id;
    // Asset的分类ID
    private String catId;
    // Asset的分类名称
    private String catName;
    //分类英文
    private String catEngName;
    //逻辑类型
    private int catClass;
    // Asset的名称
    private String title;
    // Asset的图片
    private String picUrl;
    // Asset的类型(点播类型: 电影, 电视剧等)
    private String assetType;
    /**
     * Parsed from detail.contentChannel; copyProperties copies it through getContentChannel.
     */
    private String contentChannel;
    // Asset的描述
    private String description;
    // 国家地区
    private String area;
    // 导演
    private String director;
    // 演员
    private String actor;
    // 语言
    private String language;
    // 上映年份
    private String year;
    // 剧情
    private String summary;
    // 剧集小节数：集数或期数
    private int itemNum;
    // 最新集数
    private int nowItem;
    //ppv标识
    private String pgId;
    //ppv
    private String ppv;

    /**
     * Kept as text so getPoints can hide a zero score in either of its written forms.
     */
    private String points;

    private String cmark;
    private int isDolby;
    private int isFree;
    private int module;
    private int total;
    private int page;
    private String relationUrl;
    private String weiboUrl;
    private int assetFrom;
    private String ottIsFree;
    private String ottEarly;
    private String ottAssetId;
    private String ottCatId;
    private String ottCatCode;
    private String assetFromLabel;
    private String keywords;
    private String fee;
    private String bgPicUrl;
    public int[] updateIndex;
    /**
     * Separate from mPriceInfo.mPrice: only setPrice and copyProperties change it, and the pricing
     * checks at the end of the class do not read it.
     */
    private double mPrice;

    private String onlineEpisodesUrl;
    private String assetTagsUrl;
    private String checkAssetDot;
    private DetailSeriesSet mDetailSeriesSet;

    public String getWeiboUrl() {
        return weiboUrl;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getRelationUrl() {
        return relationUrl;
    }

    public String getKeywords() {
        return keywords;
    }

    public PushBean getPushDetail() {
        return pushDetail;
    }

    /**
     * Fields come from the pushDetail object of a detail response.
     */
    public static class PushBean implements Serializable{
        private String jsonUrl;
        private String layout;
        private String picUrl;

        public String getJsonUrl() {
            return jsonUrl;
        }

        public void setJsonUrl(String jsonUrl) {
            this.jsonUrl = jsonUrl;
        }

        public String getLayout() {
            return layout;
        }

        public void setLayout(String layout) {
            this.layout = layout;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public PushBean (JSONObject jsonObject){
            createFrom(jsonObject);
        }

        public void createFrom (JSONObject jsonObject){
            // optString returns an empty string for a missing key, so no field is left null;
            // jsonObject itself must be non-null.
            jsonUrl = jsonObject.optString("jsonUrl");
            picUrl = jsonObject.optString("picUrl");
            layout = jsonObject.optString("layout");
        }
    }

    /**
     * Null until a createFromResponse call reaches its last step; copyProperties does not copy it.
     */
    private PushBean pushDetail;

    /**
     * 异步获取详情集数
     */
    public DetailSeriesSet getDetailSeriesSet() {
        // An empty set is reported as null too, so callers need only one null check before using
        // it.
        if (mDetailSeriesSet == null || mDetailSeriesSet.getSize() == 0)
            return null;
        return mDetailSeriesSet;
    }

    /**
     * 异步获取详情集数
     *
     * @param set
     */
    public void setDetailSeriesSet(DetailSeriesSet set) {
        mDetailSeriesSet = set;
    }

    /**
     * 获取当前影片播放集数大小
     */
    public int getSeriesCount() {
        // Without a series set, a TV series counts as 0 and every other type, including unknown,
        // counts as 1.
        if (mDetailSeriesSet == null) {
            if (getAssetType() == DemandProgram.SHOWTYPE_TV_SERIES)
                return 0;
            else
                return 1;
        } else {
            return mDetailSeriesSet.getSize();
        }

    }

    /**
     * 获取当前播放集的下一集，已是最后一集时返回最后一集
     */
    public int getNextSeries() {

        // Same fallback as getSeriesCount when no series set exists, and again below when the
        // set's list is empty.
        if (mDetailSeriesSet == null) {
            if (getAssetType() == DemandProgram.SHOWTYPE_TV_SERIES)
                return 0;
            else
                return 1;
        }

        List<Integer> seriesList = mDetailSeriesSet.getSerieslist();
        int count = seriesList.size();
        if (count == 0) {
            if (getAssetType() == DemandProgram.SHOWTYPE_TV_SERIES)
                return 0;
            else
                return 1;
        }
        // Finds the position of curPlayIndex in the episode list; if no entry matches, the index
        // stays 0 and the second entry, or the only one, is returned.
        int iindex = 0;
        for (int i = 0; i < count; i++) {
            if (curPlayIndex == seriesList.get(i)) {
                iindex = i;
                break;
            }
        }
        // Steps to the next position and clamps at the end: with episodes [1,2,3] and curPlayIndex
        // 3, index 2 becomes 3, equals count, and is set back to 2, so 3 is returned again.
        iindex++;
        if (iindex == count) {
            iindex = count - 1;
        }
        return seriesList.get(iindex);
    }

    /**
     * 获取最后一集
     */
    public int getLastSeries() {

        // Same fallbacks as getNextSeries for a missing set or an empty list.
        if (mDetailSeriesSet == null) {
            if (getAssetType() == DemandProgram.SHOWTYPE_TV_SERIES)
                return 0;
            else
                return 1;
        }

        List<Integer> seriesList = mDetailSeriesSet.getSerieslist();
        int count = seriesList.size();
        if (count == 0) {
            if (getAssetType() == DemandProgram.SHOWTYPE_TV_SERIES)
                return 0;
            else
                return 1;
        }
        // Takes the last element of the list in its stored order.
        return seriesList.get(count - 1);
    }

    public String getOnlineEpisodesUrl() {
        // Never returns null, even before any response has been parsed.
        return onlineEpisodesUrl != null ? onlineEpisodesUrl : "";
    }

    /**
     * Starts as a fresh PriceInfo; createFromResponse sets both of its prices to -1, and
     * setPriceInfo may replace the whole object.
     */
    private PriceInfo mPriceInfo = new PriceInfo();

    public PriceInfo getPriceInfo() {
        return mPriceInfo;
    }

    public void setPriceInfo(PriceInfo info) {
        mPriceInfo = info;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    /**
     * Not filled from the response; only setDetailUrl or copyProperties set it.
     */
    private String detailUrl;

    /**
     * 获得Asset的id
     */
    public String getId() {
        return id;
    }

    /**
     * 获得Asset的分类id
     */
    public String getCatId() {
        return catId;
    }

    /**
     * 设置CatId
     */
    public void setCatId(String catId) {
        this.catId = catId;
    }

    /**
     * 获得Asset的名称
     */
    public String getTitle() {
        return title;
    }

    /**
     * Asset的图片地址
     */
    public String getPicUrl() {
        return picUrl;
    }

    /**
     * 获取Asset的类型
     */
    public String getAssetTypeText() {
        return assetType;
    }


    /**
     * 获取Asset的类型
     */
    public int getAssetType() {
        // Maps the text case-insensitively: "series" gives SHOWTYPE_TV_SERIES, "News" and "Column"
        // both give SHOWTYPE_NEITHER_MOVIE_NOR_TV, and empty, null or any other text gives
        // SHOWTYPE_UNKNOWN. The QQB, education and variety constants are never returned here.
        if (TextUtils.isEmpty(assetType)) {
            return SHOWTYPE_UNKNOWN;
        } else if (assetType.equalsIgnoreCase("Movie")) {
            return SHOWTYPE_MOVIE;
        } else if (assetType.equalsIgnoreCase("Series")) {
            return SHOWTYPE_TV_SERIES;
        } else if (assetType.equalsIgnoreCase("News")) {
            return SHOWTYPE_NEITHER_MOVIE_NOR_TV;
        } else if (assetType.equalsIgnoreCase("Column")) {
            return SHOWTYPE_NEITHER_MOVIE_NOR_TV;
        }
        return SHOWTYPE_UNKNOWN;
    }

    /**
     * 获取描述
     */
    public String getDescription() {
        return description;
    }

    /**
     * 获取地区
     */
    public String getArea() {
        return area;
    }

    /**
     * 获取导演
     */
    public String getDirector() {
        return director;
    }

    /**
     * 获得演员
     */
    public String getActor() {
        return actor;
    }

    /**
     * 获得语言
     */
    public String picLanguage() {
        return language;
    }

    /**
     * 获得上映年份
     */
    public String getYear() {
        return year;
    }

    /**
     * 获得剧情简介
     */
    public String getSummary() {
        return summary;
    }

    /**
     * 获得Asset的总集数
     */
    public int getItemNum() {
        return itemNum;
    }

    /**
     * 获得Asset的最新集数
     */
    public int getNowItem() {
        return nowItem;
    }

    /**
     * ppv标识
     */
    public String getPgId() {
        return pgId;
    }

    /**
     * ppv标识
     */
    public String getPpv() {
        return ppv;
    }

    public String getPoints() {
        // A zero score written as "0" or "0.0" is shown as empty; other texts such as "0.00", and
        // null, pass through unchanged.
        if ("0".equals(points) || "0.0".equals(points)) {
            return "";
        } else {
            return points;
        }
    }

    public String getCmark() {
        return cmark;
    }

    public String getCatName() {
        return catName;
    }

    public String getCatEngName() {
        return catEngName;
    }

    public int getIsFree() {
        return isFree;
    }

    public int getIsDolby() {
        return isDolby;
    }

    public int getModule() {
        return module;
    }

    public int getTotal() {
        return total;
    }

    public int getPage() {
        return page;
    }

    public String getAssetTagsUrl() {
        return assetTagsUrl;
    }

    public String getCheckAssetDot() {
        return checkAssetDot;
    }

    private String recommendUrl;

    public String getRecommendUrl() {
        return recommendUrl;
    }

    public int getCatClass() {
        return catClass;
    }




    public int getAssetFrom() {
        return assetFrom;
    }

    public String getOttAssetId() {
        return ottAssetId;
    }

    public String getOttCatCode() {
        return ottCatCode;
    }

    public String getOttCatId() {
        return ottCatId;
    }

    public String getAssetFromLabel() {
        return assetFromLabel;
    }

    public String getOttEarly() {
        return ottEarly;
    }

    public String getOttIsFree() {
        return ottIsFree;
    }



    public DemandPlayinfo getMaxPlayinfo() {
        // Walks every entry in insertion order and keeps overwriting faceInfo, so the result is
        // the last DemandPlayinfo with a non-empty series list, or null if none has episodes.
        if (mPlayinfoList.size() > 0) {
            Iterator<Long> it = mPlayinfoList.keySet().iterator();
            DemandPlayinfo faceInfo = null;
            while (it.hasNext()) {
                DemandPlayinfo info = mPlayinfoList.get(it.next());
                if (info.getSeriesList().size() > 0)
                    faceInfo = info;
            }
            return faceInfo;
        } else
            return null;
    }

    public DemandPlayinfo getFirstPlayinfo() {
        if (mPlayinfoList.size() > 0) {
            Iterator<Long> it = mPlayinfoList.keySet().iterator();
            while (it.hasNext()) {
                // Returns on the first pass, so this is the first entry in insertion order.
                return mPlayinfoList.get(it.next());
            }
            return null;
        }
        return null;
    }

    public DemandPlayinfo getPlayInfo(long ki_bps) {
        // The key is the rate each DemandPlayinfo reported when it was parsed; an unknown rate
        // gives null.
        return mPlayinfoList.get(ki_bps);
    }

    public Map<Long, DemandPlayinfo> getmPlayinfoList() {
        return mPlayinfoList;
    }

    public void setmPlayinfoList(Map<Long, DemandPlayinfo> mPlayinfoList) {
        // Replaces the map every other method here reads, and later parsing puts into whatever map
        // is set.
        this.mPlayinfoList = mPlayinfoList;
    }

    public int getCurPlayIndex() {
        return curPlayIndex;
    }

    public void setCurPlayIndex(int curPlayIndex) {
        this.curPlayIndex = curPlayIndex;
    }

    // 获得播放信息列表
    public Map<Long, DemandPlayinfo> getPlayinfoList() {
        return mPlayinfoList;
    }

    /**
     * 获得节目详情对象
     *
     * @param data 详情接口返回的数据
     * @throws com.nornezo.module.datafetch.DataFetchException
     */
    @Override
    public void createFromResponse(String data) throws DataFetchException {
        try {

            JSONObject aAssetJSONObject = new JSONObject(data);
            // getInt throws JSONException for a missing code, which the catch turns into the
            // generic parse error.
            int code = aAssetJSONObject.getInt("code");
            if ((code == 200)) {
                // data and data.detail are required; a missing one ends in the same parse error.
                JSONObject mData = aAssetJSONObject.getJSONObject("data");
                //解析详情
                JSONObject mDetail = mData.getJSONObject("detail");
                // optString and optInt fill absent keys with an empty string or 0.
                id = mDetail.optString("id");
                catId = mDetail.optString("catId");
                title = mDetail.optString("title");
                picUrl = mDetail.optString("picUrl");
                assetType = mDetail.optString("assetType");
                contentChannel = mDetail.optString("contentChannel");
                description = mDetail.optString("description");
                area = mDetail.optString("area");
                director = mDetail.optString("director");
                actor = mDetail.optString("actor");
                language = mDetail.optString("language");
                year = mDetail.optString("year");
                summary = mDetail.optString("summary");
                itemNum = mDetail.optInt("itemNum");
                nowItem = mDetail.optInt("nowItem");
                pgId = mDetail.optString("pgId");
                ppv = mDetail.optString("ppv");
                isDolby = mDetail.optInt("isDolby");
                module = mDetail.optInt("module");
                total = mDetail.optInt("total");
                page = mDetail.optInt("page");
                points = mDetail.optString("points");
                catName = mDetail.optString("catName");
                catEngName = mDetail.optString("catEngName");
                cmark = mDetail.optString("cmark");
                isFree = mDetail.optInt("isFree");
                fee = mDetail.optString("fee");
                bgPicUrl = mDetail.optString("bgPicUrl");
                catClass = mDetail.optInt("catClass");
                assetFrom = mDetail.optInt("assetFrom");
                ottAssetId = mDetail.optString("ottAssetId");
                ottCatCode = mDetail.optString("ottCatCode");
                ottCatId = mDetail.optString("ottCatId");
                ottEarly = mDetail.optString("ottEarly");
                ottIsFree = mDetail.optString("ottIsFree");
                assetFromLabel = mDetail.optString("assetFromLabel");
                keywords = mDetail.optString("keywords", "");


                //解析播放地址
                JSONArray mTags = mData.optJSONArray("tags");
                // A response without a tags array is rejected with its own message, while the
                // detail fields above stay assigned.
                if (mTags == null) {
                    throw new DataFetchException(3, "播放地址不存在");
                }
                // Entries are added to the existing map without clearing it. When two tags have
                // the same rate, the later DemandPlayinfo is kept in the position of the first.
                for (int index = 0; index < mTags.length(); index++) {
                    DemandPlayinfo info = new DemandPlayinfo(mTags.optJSONObject(index));
                    long key = info.getRate();
                    mPlayinfoList.put(key, info);
                }

                //解析url
                recommendUrl = mData.optString("recommendUrl", "");
                // These URL fields come from data, not data.detail, and default to empty strings.
                weiboUrl = mData.optString("weiboUrl", "");
                relationUrl = mData.optString("relationUrl", "");
                onlineEpisodesUrl = mData.optString("onlineEpisodesUrl", "");
                assetTagsUrl = mData.optString("assetTagsUrl", "");
                checkAssetDot = mData.optString("checkAssetDot", "");
                catProp = mData.optInt("catProp", DemandProgram.CAT_PROP_NORMAL);
                // Prices start at -1 for every parsed program, so isFree answers true until
                // setPriceInfo supplies real values.
                mPriceInfo.mOriginalPrice = -1.0;
                mPriceInfo.mPrice = -1.0;
                //推荐详情
                pushDetail = new PushBean(mData.getJSONObject("pushDetail"));

            } else {
                // Any code other than 200 throws with the server's message; a missing message key
                // raises JSONException and the generic error instead.
                throw new DataFetchException(3,
                        aAssetJSONObject.getString("message"));
            }

        } catch (JSONException aE) {
            // Every JSON failure is reported with the same error code 3 used for the other
            // failures.
            aE.printStackTrace();
            throw new DataFetchException(3, "详情页数据错误");
        }

    }

    // 当前点播影片所对应的播放地址信息列表
    private Map<Long, DemandPlayinfo> mPlayinfoList = new LinkedHashMap<Long, DemandPlayinfo>();

    public double getPrice() {
        return mPrice;
    }

    public void setPrice(double price) {
        this.mPrice = price;
    }

    // 当前正在播放的集
    private int curPlayIndex = 1;

    public String getBgPicUrl() {
        return bgPicUrl;
    }

    /*
     * 把另一个节目中相同码率下本地尚未包含的剧集信息合并到当前信息里面
     */
    public void addPlaySeriesInfo(DemandProgram aPg) {
        // 1.判断只有在pg的码率不为空，并且old_pg中有该码率的情况下
        for (Long key : mPlayinfoList.keySet().toArray(new Long[mPlayinfoList.keySet().size()])) {
            // The loop runs over a copied key array. Only rates present in both programs are
            // merged; rates that exist only in aPg are ignored.
            DemandPlayinfo adp = aPg.getPlayInfo(key);
            if (adp != null) {
                // New episodes are gathered in a scratch DemandPlayinfo and appended after the
                // scan, so the own list is not modified while the inner for-each iterates it.
                DemandPlayinfo adpO = new DemandPlayinfo();
                // 2.判断需要添加剧集信息
                for (int i = 0; i < adp.getmSeriesList().size(); i++) {
                    boolean isAdd = true;
                    for (DemandSeries olds : mPlayinfoList.get(key).getSeriesList()) {
                        // Episodes match by itemId: if this list holds A and B and aPg holds B and
                        // C, only C is appended. Entries within aPg's list are not compared with
                        // each other.
                        if (olds.getItemId().equals(adp.getmSeriesList().get(i).getItemId())) {
                            isAdd = false;
                            break;
                        }
                    }
                    if (isAdd) {
                        adpO.getSeriesList().add(adp.getmSeriesList().get(i));
                    }
                }
                mPlayinfoList.get(key).getSeriesList().addAll(adpO.getSeriesList());
            }

        }
    }

    // 判断指定剧集是否已存在于播放信息中
    public boolean requestSeriesInfo(int index) {
        // True as soon as any rate has a series whose episode equals index; an empty map gives
        // false.
        for (Long key : mPlayinfoList.keySet()) {
            DemandPlayinfo adp = mPlayinfoList.get(key);
            if (adp != null) {
                if (!mPlayinfoList.get(key).getmSeriesList().isEmpty()) {
                    for (DemandSeries info : mPlayinfoList.get(key).getmSeriesList()) {
                        if (info.getEpisode() == index) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    public boolean isNewUpdate(int index) {
        for (Long key : mPlayinfoList.keySet()) {
            // 1.判断剧集信息
            for (DemandSeries info : mPlayinfoList.get(key).getSeriesList()) {
                // The first matching episode in map order decides, even if another rate lists the
                // same episode with a different flag.
                if (info.getEpisode() == index) {
                    return info.getIsTodayUpdate() == 1?true:false;
                }
            }
        }
        return false;
    }
    public boolean isOttItemFee(int index) {
        for (Long key : mPlayinfoList.keySet()) {
            // 1.判断剧集信息
            for (DemandSeries info : mPlayinfoList.get(key).getSeriesList()) {
                if (info.getEpisode() == index) {
                    // Only the exact text "1" counts; null or any other value gives false for the
                    // first matching episode.
                    return "1".equals(info.getOttItemFee());
                }
            }
        }
        return false;
    }

    public boolean isEarly(int index) {
        // Calls equals on ottEarly, which createFromResponse always sets to a string. When it is
        // "1", the answer is the same per-episode fee check as isOttItemFee; otherwise the result
        // is false.
        if (getOttEarly().equals("1")) {
            for (Long key : mPlayinfoList.keySet()) {
                // 1.判断剧集信息
                for (DemandSeries info : mPlayinfoList.get(key).getSeriesList()) {
                    if (info.getEpisode() == index) {
                        return "1".equals(info.getOttItemFee());
                    }
                }
            }
        }
        return false;
    }

    /**
     * 获取屏幕类型
     *
     * @return CAT_PROP_4K=3;视频规格 超清
     * CAT_PROP_DOLBY=4;视频规格 杜比
     * CAT_PROP_3D=2;视频规格 3D
     * CAT_PROP_BD=1;视频规格 蓝光
     * CAT_PROP_NORMAL=0;视频规格 标清
     */
    public int getCatProp() {
        return catProp;
    }

    /**
     * 设置视频类型
     *
     * @param prop
     */
    public void setCatProp(int prop) {
        catProp = prop;
    }

    private int catProp;

    /**
     * Copies the listed fields from aPg. Fields not listed, such as the ott fields, fee,
     * onlineEpisodesUrl, pushDetail, mPriceInfo and the series set, keep this object's values. A
     * null aPg leaves everything unchanged.
     */
    public void copyProperties(DemandProgram aPg) {
        if (aPg == null) {
            return;
        }
        this.id = aPg.id;
        this.catId = aPg.catId;
        this.catName = aPg.catName;
        this.catEngName = aPg.catEngName;
        this.title = aPg.title;
        this.picUrl = aPg.picUrl;
        this.assetType = aPg.assetType;
        this.contentChannel = aPg.getContentChannel();
        this.description = aPg.description;
        this.area = aPg.area;
        this.director = aPg.director;
        this.actor = aPg.actor;
        this.language = aPg.language;
        this.year = aPg.year;
        this.summary = aPg.summary;
        this.itemNum = aPg.itemNum;
        this.nowItem = aPg.nowItem;
        this.pgId = aPg.pgId;
        this.ppv = aPg.ppv;
        this.points = aPg.points;
        this.cmark = aPg.cmark;
        this.isDolby = aPg.isDolby;
        this.isFree = aPg.isFree;
        this.module = aPg.module;
        this.total = aPg.total;
        this.page = aPg.page;
        this.catClass = aPg.catClass;
        this.recommendUrl = aPg.recommendUrl;
        this.assetTagsUrl = aPg.assetTagsUrl;
        this.checkAssetDot = aPg.checkAssetDot;
        this.catProp = aPg.catProp;
        this.curPlayIndex = aPg.curPlayIndex;
        this.mPrice = aPg.mPrice;
        this.detailUrl = aPg.detailUrl;
        this.bgPicUrl = aPg.bgPicUrl;


        this.weiboUrl = aPg.weiboUrl;
        this.relationUrl = aPg.relationUrl;
        this.keywords = aPg.keywords;
        this.assetFrom = aPg.assetFrom;


        // The map is refilled in place in aPg's order, but its DemandPlayinfo values are the same
        // objects as in aPg, not copies.
        this.mPlayinfoList.clear();
        this.mPlayinfoList.putAll(aPg.mPlayinfoList);
    }

    public int getMinEpisode() {
        // Starts at Integer.MAX_VALUE, which is also the result when no rate has any series;
        // episodes 3, 5 and 8 give 3.
        int rs = Integer.MAX_VALUE;
        for (Map.Entry<Long, DemandPlayinfo> info : mPlayinfoList.entrySet()) {
            DemandPlayinfo set = info.getValue();
            if (set == null) {
                continue;
            }
            List<DemandSeries> slist = set.getSeriesList();
            for (DemandSeries s : slist) {
                if (s.getEpisode() < rs) {
                    rs = s.getEpisode();
                }
            }
        }
        return rs;
    }

    public int getMaxEpisode() {
        // Starts at 0, so no series, or only episodes at or below 0, give 0; episodes 3, 5 and 8
        // give 8.
        int rs = 0;
        for (Map.Entry<Long, DemandPlayinfo> info : mPlayinfoList.entrySet()) {
            DemandPlayinfo set = info.getValue();
            if (set == null) {
                continue;
            }
            List<DemandSeries> slist = set.getSeriesList();
            for (DemandSeries s : slist) {
                if (s.getEpisode() > rs) {
                    rs = s.getEpisode();
                }
            }
        }
        return rs;
    }

    public boolean isFree() {
        // Free when either price is zero or below, which includes the -1 defaults set by
        // createFromResponse.
        return mPriceInfo.mPrice <= 0 || mPriceInfo.mOriginalPrice <= 0;
    }

    public boolean isSinglePay() {
        // Example: an original price of 30 with a price of 5 gives true; an original of exactly
        // 99999 goes to isMonthPay instead.
        return mPriceInfo.mOriginalPrice > 0 && mPriceInfo.mOriginalPrice != 99999 && mPriceInfo.mPrice > 0;

    }

    // 是否是纯单片收费
    public boolean isOriginalSinglePay() {
        // Like isSinglePay but with no positive current price, for example an original of 30 with
        // a price of -1.
        return mPriceInfo.mOriginalPrice > 0 && mPriceInfo.mOriginalPrice != 99999 && mPriceInfo.mPrice <= 0;
    }

    public boolean isMonthPay() {
        // Needs an original of exactly 99999 and a positive price. An original of 99999 with a
        // price of 0 matches none of the pay checks, and isFree returns true.
        return mPriceInfo.mOriginalPrice == 99999 && mPriceInfo.mPrice > 0;

    }

    public String getContentChannel() {
        return contentChannel;
    }

    public void setContentChannel(String contentChannel) {
        this.contentChannel = contentChannel;
    }
}
