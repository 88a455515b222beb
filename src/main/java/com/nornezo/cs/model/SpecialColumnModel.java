/*
 * Parses a column-detail JSON object into a tree of model objects and carries parts of that tree
 * through Android Parcels. The top-level from reads the scalar fields first. It then builds
 * picUrlList from "picUrls", assetList from "assets" (assets nest TagModel, which nests
 * VideoModel), videoSourceList from the top-level "tags", and channel from "channel" (which nests
 * ChannelModel, which nests LivePlayUrlModel). Every from fills its fields only after the base
 * Model.from returns true, returns that same result, and keeps a nested element only when that
 * element's own from returns true. Each Parcelable nested class writes and reads its fields in one
 * fixed order, so both halves must change together.
 */
package com.nornezo.cs.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.nornezo.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description：专栏详情bean
 */
public class SpecialColumnModel extends Model {

    /**
     * eid, selected, elementType, ctype and linkType default to Integer.MAX_VALUE rather than 0,
     * so a key absent from the JSON leaves 2147483647 here; compare against that value to detect
     * absence.
     */
    private int eid;
    private int selected;
    private String points;
    private String position;
    private int elementType;
    private String jsonUrl;
    private String content;
    private String title;
    private String summary;
    private String description;
    private int ctype;
    private int linkType;
    /**
     * Starts empty and from only appends to it, so parsing into the same instance twice
     * accumulates entries rather than replacing them.
     */
    private List<PicUrl> picUrlList = new ArrayList<>();
    private String layout;
    private String nameColor;
    private String summaryColor;
    private String name;
    private String descColor;
    private String tbgColor;
    private String cmark;
    /**
     * Filled from "assets"; getAssetList hands out this same list object, so a caller's changes to
     * it show up in this model.
     */
    private ArrayList<AssetModel> assetList = new ArrayList<>();
    private String traceid;
    private String csJsonUrl; //样式2 跳转到其他的接口
    private String csLayout; //样式2 跳转到其他的layout
    /**
     * Stays null until from parses a "channel" object that ChannelListModel.from accepts.
     */
    private ChannelListModel channel; // 栏目中的直播模块

    public String getCsJsonUrl() {
        return csJsonUrl;
    }

    public void setCsJsonUrl(String csJsonUrl) {
        this.csJsonUrl = csJsonUrl;
    }

    public String getCsLayout() {
        return csLayout;
    }

    public void setCsLayout(String csLayout) {
        this.csLayout = csLayout;
    }

    public ChannelListModel getChannel() {
        return channel;
    }

    public void setChannel(ChannelListModel channel) {
        this.channel = channel;
    }

    public String getTbgColor() {
        return tbgColor;
    }

    public String getNameColor() {
        return nameColor;
    }

    public String getSummaryColor() {
        return summaryColor;
    }

    public String getDescColor() {
        return descColor;
    }

    public String getLayout() {
        return layout;
    }

    public int getEid() {
        return eid;
    }

    public String getJsonUrl() {
        return jsonUrl;
    }

    public int getSelected() {
        return selected;
    }

    public String getPosition() {
        return position;
    }

    public int getElementType() {
        return elementType;
    }

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getDescription() {
        return description;
    }

    public int getLinkType() {
        return linkType;
    }


    /**
     * Built from the top-level "tags" array, with each entry parsed as a VideoModel rather than a
     * TagModel; setVideoSourceList replaces the list object itself.
     */
    private ArrayList<VideoModel> videoSourceList = new ArrayList<>(); // 视频播放相关

    public String getName() {
        return name;
    }

    public int getCtype() {
        return ctype;
    }

    public List<PicUrl> getPicUrlList() {
        return picUrlList;
    }

    public String getCmark() {
        return cmark;
    }

    public String getPoints() {
        return points;
    }

    public ArrayList<AssetModel> getAssetList() {
        return assetList;
    }

    public String getTraceid() {
        return traceid;
    }

    /**
     * Pair of top and bottom image URLs parsed from one element of "picUrls"; unlike the other
     * nested models it is not Parcelable.
     */
    public static class PicUrl extends Model {
        private String topPic;
        private String bottomPic;

        @Override
        public boolean from(JSONObject obj) {
            // Fields are set only when the base parse succeeds, and absent keys become empty
            // strings.
            boolean is = super.from(obj);
            if (is) {
                topPic = obj.optString("topPic", "");
                bottomPic = obj.optString("bottomPic", "");
            }
            return is;
        }

        public String getTopPic() {
            return topPic;
        }

        public void setTopPic(String topPic) {
            this.topPic = topPic;
        }

        public String getBottomPic() {
            return bottomPic;
        }

        public void setBottomPic(String bottomPic) {
            this.bottomPic = bottomPic;
        }
    }

    @Override
    public boolean from(JSONObject obj) {
        // Everything below depends on the base class accepting obj; when it returns false, no
        // field or list is touched and false is passed back.
        boolean is = super.from(obj);
        if (is) {
            // Ints default to Integer.MAX_VALUE while strings default to "": for example {"eid":7}
            // leaves eid 7, ctype 2147483647 and title "".
            eid = obj.optInt("eid", Integer.MAX_VALUE);
            ctype = obj.optInt("ctype", Integer.MAX_VALUE);
            elementType = obj.optInt("elementType", Integer.MAX_VALUE);
            jsonUrl = obj.optString("jsonUrl", "");
            layout = obj.optString("layout", "");
            position = obj.optString("position", "");
            selected = obj.optInt("selected", Integer.MAX_VALUE);
            linkType = obj.optInt("linkType", Integer.MAX_VALUE);
            summary = obj.optString("summary", "");
            summaryColor = obj.optString("summaryColor", "");
            name = obj.optString("name", "");
            nameColor = obj.optString("nameColor", "");
            description = obj.optString("description", "");
            descColor = obj.optString("descColor", "");
            title = obj.optString("title", "");
            content = obj.optString("content", "");
            tbgColor = obj.optString("tbgColor", "");
            cmark = obj.optString("cmark", "");
            points = obj.optString("points", "");
            csJsonUrl = obj.optString("csJsonUrl", "");
            csLayout = obj.optString("csLayout", "");
            // 处理picUrlList
            JSONArray picUrlArray = obj.optJSONArray("picUrls");
            // optJSONArray gives null for a missing or non-array "picUrls" value, and the null
            // check covers that case; an empty array simply skips the loop.
            if (picUrlArray != null && picUrlArray.length() > 0) {
                for (int i = 0, l = picUrlArray.length(); i < l; i++) {
                    PicUrl picUrl = new PicUrl();
                    // optJSONObject gives null for an entry that is not an object, and that null
                    // is handed to PicUrl.from; an element is added only if from returns true, so
                    // rejected entries are dropped silently and the list can be shorter than the
                    // array.
                    JSONObject jPicUrl = picUrlArray.optJSONObject(i);
                    if (picUrl.from(jPicUrl)) {
                        picUrlList.add(picUrl);
                    }
                }
            }

            // 处理 assets
            JSONArray assets = obj.optJSONArray("assets");
            if (assets != null && assets.length() > 0) {
                for (int i = 0, l = assets.length(); i < l; i++) {
                    // Same pattern as picUrls, appending accepted assets in array order;
                    // AssetModel.from in turn parses its own nested "tags" into TagModel objects.
                    AssetModel asset = new AssetModel();
                    JSONObject jAsset = assets.optJSONObject(i);
                    if (asset.from(jAsset)) {
                        assetList.add(asset);
                    }
                }
            }

            // 处理tags
            JSONArray tags = obj.optJSONArray("tags");
            if (tags != null && tags.length() > 0) {
                for (int i = 0, l = tags.length(); i < l; i++) {
                    // Here "tags" entries become VideoModel objects, whereas inside an asset the
                    // same key is parsed as TagModel, so the type depends on nesting depth.
                    VideoModel videoModel = new VideoModel();
                    JSONObject jVideoModel = tags.optJSONObject(i);
                    if (videoModel.from(jVideoModel)) {
                        videoSourceList.add(videoModel);
                    }
                }
            }

            // 处理channel
            JSONObject jsonChannel = obj.optJSONObject("channel");
            // A fresh ChannelListModel is built each time and is assigned only when its parse
            // succeeds, so a rejected or absent "channel" leaves any earlier value in place.
            ChannelListModel channelListModel = new ChannelListModel();
            if (channelListModel.from(jsonChannel)) {
                channel = channelListModel;
            }

        }
        // Returns the base-class result, not whether any nested element was accepted.
        return is;
    }

    public ArrayList<VideoModel> getVideoSourceList() {
        return videoSourceList;
    }

    public void setVideoSourceList(ArrayList<VideoModel> videoSourceList) {
        this.videoSourceList = videoSourceList;
    }

    /* 视频数据源 */
    public static class TagModel extends Model implements Parcelable {
        /**
         * A tag group whose videos come from "items"; rate defaults to 0 when absent, unlike the
         * MAX_VALUE defaults of the outer model.
         */
        private int rate;
        private String tag;
        /**
         * Filled either by from or by createFromParcel through readTypedList, in both cases into
         * the list created here.
         */
        private List<VideoModel> videoList = new ArrayList<>();

        public int getRate() {
            return rate;
        }

        public String getTag() {
            return tag;
        }

        public List<VideoModel> getVideoList() {
            return videoList;
        }

        @Override
        public boolean from(JSONObject obj) {
            boolean is = super.from(obj);
            if (is) {
                rate = obj.optInt("rate", 0);
                tag = obj.optString("tag", "");
                // 处理itemList
                JSONArray items = obj.optJSONArray("items");
                // Items that are not objects, or that VideoModel.from rejects, are skipped, so
                // videoList keeps only accepted entries in array order.
                if (items != null && items.length() > 0) {
                    for (int i = 0, l = items.length(); i < l; i++) {
                        VideoModel videoModel = new VideoModel();
                        JSONObject jVideoModel = items.optJSONObject(i);
                        if (videoModel.from(jVideoModel)) {
                            videoList.add(videoModel);
                        }
                    }
                }
            }
            return is;
        }

        /**
         * Reads rate, tag and then the video list in exactly the order writeToParcel writes them;
         * a new field must go at the same position on both sides, or every later value is read
         * into the wrong place.
         */
        public static final Creator<TagModel> CREATOR = new Creator<TagModel>() {
            @Override
            public TagModel createFromParcel(Parcel source) {
                TagModel tagModel = new TagModel();
                tagModel.rate = source.readInt();
                tagModel.tag = source.readString();
                // Each video is rebuilt through VideoModel.CREATOR into the list created by the
                // field initializer.
                source.readTypedList(tagModel.videoList, VideoModel.CREATOR);
                return tagModel;
            }

            @Override
            public TagModel[] newArray(int size) {
                return new TagModel[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // This order (int, string, typed list) is the contract with createFromParcel.
            dest.writeInt(rate);
            dest.writeString(tag);
            dest.writeTypedList(videoList);
        }
    }

    /**
     * One playable video entry, parsed from JSON or restored from a Parcel; its numeric fields
     * default to 0 when absent.
     */
    public static class VideoModel extends Model implements Parcelable {
        private String datetime;
        private int episode;
        private int itemId;
        private String title;
        private String tag;
        private int rate;
        /**
         * Holds only entries that StringUtils.isBlank does not flag, so its size can be smaller
         * than the JSON array.
         */
        private List<String> playUrls = new ArrayList<>();


        @Override
        public boolean from(JSONObject obj) {
            boolean is = super.from(obj);
            if (is) {
                datetime = obj.optString("datetime", "");
                episode = obj.optInt("episode", 0);
                itemId = obj.optInt("itemId", 0);
                title = obj.optString("title", "");
                tag = obj.optString("tag", "");
                rate = obj.optInt("rate", 0);

                // 处理 playUrls
                JSONArray playUrlsArray = obj.optJSONArray("playUrls");
                // A missing or non-array "playUrls" leaves the list empty.
                if (playUrlsArray != null && playUrlsArray.length() > 0) {
                    for (int i = 0, l = playUrlsArray.length(); i < l; i++) {
                        // Each entry is taken as a string and kept only if it is not blank,
                        // preserving the array order of the kept entries.
                        String playUrl = playUrlsArray.optString(i);
                        if (!StringUtils.isBlank(playUrl)) {
                            playUrls.add(playUrl);
                        }
                    }
                }
            }
            return is;
        }

        public String getDatetime() {
            return datetime;
        }

        public int getEpisode() {
            return episode;
        }

        public int getItemId() {
            return itemId;
        }

        public String getTitle() {
            return title;
        }

        public String getTag() {
            return tag;
        }

        public int getRate() {
            return rate;
        }

        public List<String> getPlayUrls() {
            return playUrls;
        }

        /**
         * Reads datetime, episode, itemId, title, tag, rate and playUrls, the same sequence
         * writeToParcel writes; changing one side alone shifts every later value.
         */
        public static final Creator<VideoModel> CREATOR = new Creator<VideoModel>() {
            @Override
            public VideoModel createFromParcel(Parcel source) {
                VideoModel videoModel = new VideoModel();
                videoModel.datetime = source.readString();
                videoModel.episode = source.readInt();
                videoModel.itemId = source.readInt();
                videoModel.title = source.readString();
                videoModel.tag = source.readString();
                videoModel.rate = source.readInt();
                // Fills the list created by the field initializer.
                source.readStringList(videoModel.playUrls);

                return videoModel;
            }

            @Override
            public VideoModel[] newArray(int size) {
                return new VideoModel[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(datetime);
            dest.writeInt(episode);
            dest.writeInt(itemId);
            dest.writeString(title);
            dest.writeString(tag);
            dest.writeInt(rate);
            dest.writeStringList(playUrls);
        }
    }

    /**
     * A media asset with nested tag groups, usable both as a Parcelable and as a Serializable; the
     * JSON "tags" here become TagModel objects.
     */
    public static class AssetModel extends Model implements Parcelable, Serializable {
        private int id;
        private String summary;
        private String title;
        private List<TagModel> tagList = new ArrayList<>();
        /**
         * Never read from JSON: it starts at 0 and changes only through setCurrentPosition or
         * createFromParcel, so it carries a value set in the app across a Parcel.
         */
        private double mCurrentPosition = 0;
        private static final long serialVersionUID = 2L;

        public int getId() {
            return id;
        }

        public String getSummary() {
            return summary;
        }

        public String getTitle() {
            return title;
        }

        public List<TagModel> getTagList() {
            return tagList;
        }

        public double getCurrentPosition() {
            return mCurrentPosition;
        }

        public void setCurrentPosition(double pCurrentPosition) {
            this.mCurrentPosition = pCurrentPosition;
        }

        @Override
        public boolean from(JSONObject obj) {
            boolean is = super.from(obj);
            if (is) {
                // id defaults to 0 when absent.
                id = obj.optInt("id", 0);
                summary = obj.optString("summary", "");
                title = obj.optString("title", "");
                // 处理tags
                JSONArray tags = obj.optJSONArray("tags");
                // Each accepted "tags" element becomes a TagModel, whose own from parses its
                // "items" into VideoModel objects, giving an asset, tag, video nesting.
                if (tags != null && tags.length() > 0) {
                    for (int i = 0, l = tags.length(); i < l; i++) {
                        TagModel tag = new TagModel();
                        JSONObject jTag = tags.optJSONObject(i);
                        if (tag.from(jTag)) {
                            tagList.add(tag);
                        }
                    }
                }

            }
            return is;
        }

        /**
         * Reads id, summary, title, the tag list and finally the position double, mirroring
         * writeToParcel.
         */
        public static final Creator<AssetModel> CREATOR = new Creator<AssetModel>() {
            @Override
            public AssetModel createFromParcel(Parcel source) {
                AssetModel assetModel = new AssetModel();
                assetModel.id = source.readInt();
                assetModel.summary = source.readString();
                assetModel.title = source.readString();
                // Each TagModel is rebuilt through TagModel.CREATOR, which in turn rebuilds its
                // videos through VideoModel.CREATOR.
                source.readTypedList(assetModel.tagList, TagModel.CREATOR);
                assetModel.mCurrentPosition = source.readDouble();

                return assetModel;
            }

            @Override
            public AssetModel[] newArray(int size) {
                return new AssetModel[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(summary);
            dest.writeString(title);
            dest.writeTypedList(tagList);
            // Written last, after the typed list, so createFromParcel must also read it last.
            dest.writeDouble(mCurrentPosition);
        }
    }

    /**
     * Live-channel block holding a name, a type string and the channels parsed from "channelList";
     * name and type default to "".
     */
    public static class ChannelListModel extends Model implements Parcelable {
        private String name;
        private String type;
        private List<ChannelModel> channelList = new ArrayList<>();

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public List<ChannelModel> getChannelList() {
            return channelList;
        }

        /**
         * Replaces the list object itself, and writeToParcel then writes whatever list was set
         * here.
         */
        public void setChannelList(List<ChannelModel> channelList) {
            this.channelList = channelList;
        }

        @Override
        public boolean from(JSONObject obj) {
            boolean is = super.from(obj);
            if (is) {
                name = obj.optString("name", "");
                type = obj.optString("type", "");
                // 处理channelList
                JSONArray channels = obj.optJSONArray("channelList");
                // Channels that are not objects or that ChannelModel.from rejects are left out,
                // keeping array order for the rest.
                if (channels != null && channels.length() > 0) {
                    for (int i = 0, l = channels.length(); i < l; i++) {
                        ChannelModel channel = new ChannelModel();
                        JSONObject jChannel = channels.optJSONObject(i);
                        if (channel.from(jChannel)) {
                            channelList.add(channel);
                        }
                    }
                }
            }
            return is;
        }

        /**
         * Reads name, type, then the typed channel list, matching writeToParcel.
         */
        public static final Creator<ChannelListModel> CREATOR = new Creator<ChannelListModel>() {
            @Override
            public ChannelListModel createFromParcel(Parcel source) {
                ChannelListModel channelListModel = new ChannelListModel();
                channelListModel.name = source.readString();
                channelListModel.type = source.readString();
                source.readTypedList(channelListModel.channelList, ChannelModel.CREATOR);
                return channelListModel;
            }

            @Override
            public ChannelListModel[] newArray(int size) {
                return new ChannelListModel[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(type);
            dest.writeTypedList(channelList);
        }
    }

    /**
     * One live channel with playback fields, and its live play sources parsed from the JSON key
     * "playUrl".
     */
    public static class ChannelModel extends Model implements Parcelable {

        private int channelId;
        private String channelKey;
        private String channelName;
        private String picUrl;
        private String playBackBill;
        private String playBackUrl;
        private String playType;
        private List<LivePlayUrlModel> livePlayUrlList = new ArrayList<>();

        public int getChannelId() {
            return channelId;
        }

        public void setChannelId(int channelId) {
            this.channelId = channelId;
        }

        public String getChannelKey() {
            return channelKey;
        }

        public void setChannelKey(String channelKey) {
            this.channelKey = channelKey;
        }

        public String getChannelName() {
            return channelName;
        }

        public void setChannelName(String channelName) {
            this.channelName = channelName;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public String getPlayBackBill() {
            return playBackBill;
        }

        public void setPlayBackBill(String playBackBill) {
            this.playBackBill = playBackBill;
        }

        public String getPlayBackUrl() {
            return playBackUrl;
        }

        public void setPlayBackUrl(String playBackUrl) {
            this.playBackUrl = playBackUrl;
        }

        public String getPlayType() {
            return playType;
        }

        public void setPlayType(String playType) {
            this.playType = playType;
        }

        public List<LivePlayUrlModel> getLivePlayUrlList() {
            return livePlayUrlList;
        }

        public void setLivePlayUrlList(List<LivePlayUrlModel> livePlayUrlList) {
            this.livePlayUrlList = livePlayUrlList;
        }

        @Override
        public boolean from(JSONObject jsonObject) {
            boolean is = super.from(jsonObject);
            if (is) {
                // channelId defaults to 0 and every string field to "" when its key is absent.
                channelId = jsonObject.optInt("channelId", 0);
                channelKey = jsonObject.optString("channelKey", "");
                channelName = jsonObject.optString("channelName", "");
                picUrl = jsonObject.optString("picUrl", "");
                playBackBill = jsonObject.optString("playBackBill", "");
                playBackUrl = jsonObject.optString("playBackUrl", "");
                playType = jsonObject.optString("playType", "");
                // 处理livePlayUrlList
                JSONArray playUrl = jsonObject.optJSONArray("playUrl");
                // The array key is "playUrl" even though the field is livePlayUrlList; each
                // accepted element becomes a LivePlayUrlModel.
                if (playUrl != null && playUrl.length() > 0) {
                    for (int i = 0, l = playUrl.length(); i < l; i++) {
                        LivePlayUrlModel livePlayUrlModel = new LivePlayUrlModel();
                        JSONObject jLivePlayUrlModel = playUrl.optJSONObject(i);
                        if (livePlayUrlModel.from(jLivePlayUrlModel)) {
                            livePlayUrlList.add(livePlayUrlModel);
                        }
                    }
                }
            }
            return is;
        }

        /**
         * Reads seven scalar fields, then the typed list, in the same order as writeToParcel;
         * reordering only one side would shift every later value.
         */
        public static final Creator<ChannelModel> CREATOR = new Creator<ChannelModel>() {
            @Override
            public ChannelModel createFromParcel(Parcel source) {
                ChannelModel channel = new ChannelModel();
                channel.channelId = source.readInt();
                channel.channelKey = source.readString();
                channel.channelName = source.readString();
                channel.picUrl = source.readString();
                channel.playBackBill = source.readString();
                channel.playBackUrl = source.readString();
                channel.playType = source.readString();
                source.readTypedList(channel.livePlayUrlList, LivePlayUrlModel.CREATOR);
                return channel;
            }

            @Override
            public ChannelModel[] newArray(int size) {
                return new ChannelModel[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Must stay in step with createFromParcel: the int first, then six strings, then the
            // list.
            dest.writeInt(channelId);
            dest.writeString(channelKey);
            dest.writeString(channelName);
            dest.writeString(picUrl);
            dest.writeString(playBackBill);
            dest.writeString(playBackUrl);
            dest.writeString(playType);
            dest.writeTypedList(livePlayUrlList);
        }
    }

    /**
     * One live play source made of three strings, each defaulting to "" when absent from the JSON.
     */
    public static class LivePlayUrlModel extends Model implements Parcelable {

        private String httpUrl;
        private String p2pid;
        private String p2pserver;

        @Override
        public boolean from(JSONObject obj) {
            boolean is = super.from(obj);
            if (is) {
                httpUrl = obj.optString("httpUrl", "");
                p2pid = obj.optString("p2pid", "");
                p2pserver = obj.optString("p2pserver", "");
            }
            return is;
        }

        /**
         * Reads httpUrl, p2pid and p2pserver in the order writeToParcel writes them.
         */
        public static final Creator<LivePlayUrlModel> CREATOR = new Creator<LivePlayUrlModel>() {
            @Override
            public LivePlayUrlModel createFromParcel(Parcel source) {
                LivePlayUrlModel livePlayUrlModel = new LivePlayUrlModel();
                livePlayUrlModel.httpUrl = source.readString();
                livePlayUrlModel.p2pid = source.readString();
                livePlayUrlModel.p2pserver = source.readString();
                return livePlayUrlModel;
            }

            @Override
            public LivePlayUrlModel[] newArray(int size) {
                return new LivePlayUrlModel[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(httpUrl);
            dest.writeString(p2pid);
            dest.writeString(p2pserver);
        }
    }
}
