/*
 * Parses a JSON program response whose data object holds three channel groups, "data1" to "data3",
 * into Data objects kept in a map by those keys, then answers the ILiveAssets channel lookups from
 * them. After parsing, integrateData appends the channels of data1 and data2 to the live list and
 * those of data3 to the round list. Every lookup works on the live list, or on the round list when
 * the live list is empty. createFromResponse must run before any lookup. Calling it again replaces
 * the map entries but appends to both lists again.
 */
package com.nornezo.cs.model;

import android.text.TextUtils;

import com.nornezo.module.datafetch.DataFetchException;
import com.nornezo.module.datafetch.ObjectBase;
import com.nornezo.module.log.WLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveDemandProgram extends ObjectBase implements ILiveAssets {

    private static final long serialVersionUID = 1L;

    private static final String TAG = "LiveDemandProgram";

    /**
     * getType maps a channel's playType "1" to Type.HTTP and "2" to Type.P2P; any other value
     * gives null.
     */
    public static final String PLAY_TYPE_HTTP = "1";
    public static final String PLAY_TYPE_P2P = "2";

    private int code;
    private String message;
    /**
     * Values are null for a group that was absent from the response, so readers of this map must
     * check each entry.
     */
    private Map<String, LiveDemandProgram.Data> data = new HashMap<String, LiveDemandProgram.Data>();
    /**
     * Filled from data1 first and then data2, in response order; this order sets the channel
     * indexes used for next and previous navigation.
     */
    private List<LiveDemandProgram.Data.Channel> liveChannels = new ArrayList<LiveDemandProgram.Data.Channel>();
    /**
     * Filled from data3 and used only while liveChannels is empty.
     */
    private List<LiveDemandProgram.Data.Channel> roundChannels = new ArrayList<LiveDemandProgram.Data.Channel>();

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Map<String, LiveDemandProgram.Data> getData() {
        return data;
    }

    public void setData(Map<String, LiveDemandProgram.Data> data) {
        this.data = data;
    }

    @Override
    public void createFromResponse(String content) throws DataFetchException {
        try {
            JSONObject resultObject = new JSONObject(content);
            code = resultObject.optInt("code");
            message = resultObject.optString("message");
            // optInt gives 0 for a missing code, so a response without one is rejected here as
            // well.
            if (code != 200) {
                WLog.e(TAG, "解析出错," + message);
                return;
            }

            JSONObject dataObject = resultObject.optJSONObject("data");
            if (null == dataObject) {
                WLog.e(TAG, "解析出错");
                return;
            }

            JSONObject array1 = dataObject.optJSONObject("data1");
            JSONObject array2 = dataObject.optJSONObject("data2");
            JSONObject array3 = dataObject.optJSONObject("data3");

            // parseData returns null for an absent group, and that null is stored as a value; the
            // key still counts in the map's size.
            data.put("data1", parseData(array1));
            data.put("data2", parseData(array2));
            data.put("data3", parseData(array3));

            // 整合直播和轮播数据
            integrateData();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one Data group. A null group gives null, a missing channelList gives an empty list,
     * and array entries that are not objects are skipped. A channel without a playUrl object keeps
     * a null PlayUrl, and a missing channelId becomes 0 through optInt.
     */
    private LiveDemandProgram.Data parseData(JSONObject dataObject) {
        if (null == dataObject)
            return null;
        LiveDemandProgram.Data o = new LiveDemandProgram.Data();
        o.setType(dataObject.optString("type"));
        o.setName(dataObject.optString("name"));
        List<LiveDemandProgram.Data.Channel> channelList = new ArrayList<LiveDemandProgram.Data.Channel>();
        JSONArray channelArray = dataObject.optJSONArray("channelList");
        int length = channelArray == null ? 0 : channelArray.length();
        for (int j = 0; j < length; j++) {
            JSONObject itemObject = channelArray.optJSONObject(j);
            if (itemObject != null) {
                // Channel is a non-static inner class of Data, so each instance has to be created
                // through its owning Data object.
                LiveDemandProgram.Data.Channel channel = o.new Channel();
                channel.setChannelId(itemObject.optInt("channelId"));
                channel.setChannelKey(itemObject.optString("channelKey"));
                channel.setChannelName(itemObject.optString("channelName"));
                channel.setPicUrl(itemObject.optString("picUrl"));
                channel.setPlayType(itemObject.optString("playType"));
                JSONObject plObject = itemObject.optJSONObject("playUrl");
                if (plObject != null) {
                    // PlayUrl is likewise inner to Channel and is created through the channel it
                    // belongs to.
                    LiveDemandProgram.Data.Channel.PlayUrl pl = channel.new PlayUrl();
                    pl.setHttpUrl(plObject.optString("httpUrl"));
                    pl.setP2pid(plObject.optString("p2pid"));
                    pl.setP2pserver(plObject.optString("p2pserver"));
                    channel.setPlayUrl(pl);
                }
                channel.setPlayBackUrl(itemObject.optString("playBackUrl"));
                channel.setPlayBackBill(itemObject.optString("playBackBill"));
                channelList.add(channel);
            }
        }
        o.setChannelList(channelList);
        return o;
    }

    /**
     * 设置直播和轮播数据
     */
    private void integrateData() {
        // After the three puts in createFromResponse the map holds three keys even when their
        // values are null, so the null checks below decide which groups get merged.
        if (this.data.size() == 0)
            return;

        LiveDemandProgram.Data d1 = this.data.get("data1");
        LiveDemandProgram.Data d2 = this.data.get("data2");
        LiveDemandProgram.Data d3 = this.data.get("data3");

        // Lists from parseData are never null, so addAll is given a list whenever the group itself
        // exists.
        if (d1 != null)
            liveChannels.addAll(d1.getChannelList());

        if (d2 != null)
            liveChannels.addAll(d2.getChannelList());

        if (d3 != null)
            roundChannels.addAll(d3.getChannelList());
    }

    /**
     * Chooses the live list when it has any channels, otherwise the round list, which may also be
     * empty.
     */
    private List<LiveDemandProgram.Data.Channel> getChannelList() {
        if (liveChannels.isEmpty())
            return roundChannels;
        else
            return liveChannels;
    }

    @Override
    public int getChannelSize() {
        return getChannelList().size();
    }

    @Override
    public int getIndexByChanenlId(String channelId) {
        // Compares the text form of each int channelId with the argument, and the first match
        // wins. An empty id or no match gives 0. For example, with ids 5, 7 and 9, "7" gives 1 and
        // "8" gives 0, so an unknown id resolves to the first channel.
        int index = 0;
        if (TextUtils.isEmpty(channelId))
            return 0;
        List<LiveDemandProgram.Data.Channel> channels = getChannelList();
        for (int i = 0; i < channels.size(); i++) {
            if (channelId.equals(String.valueOf(channels.get(i).getChannelId()))) {
                index = i;
                break;
            }
        }
        return index;
    }

    @Override
    public String getChannelId(int index) {
        // An index outside the list throws IndexOutOfBoundsException. Parsed lists hold only
        // non-null channels, so the null branch is not reached with parsed data.
        LiveDemandProgram.Data.Channel channel = getChannelList().get(index);
        if (channel != null)
            return String.valueOf(channel.getChannelId());
        else
            return null;
    }

    @Override
    public String getNextChannelId(String channelId) {
        int currentIndex = getIndexByChanenlId(channelId);
        // Wraps past the end: with three channels, index 2 becomes (2 + 1) % 3 = 0. The list must
        // not be empty, because a size of zero makes the modulo throw ArithmeticException.
        currentIndex = (currentIndex + 1) % getChannelList().size();
        return String.valueOf(getChannelList().get(currentIndex).getChannelId());
    }

    @Override
    public String getPreviousChannelId(String channelId) {
        int currentIndex = getIndexByChanenlId(channelId);
        // The size is added before subtracting so the value stays non-negative: with three
        // channels, index 0 becomes (0 + 3 - 1) % 3 = 2. An empty list throws here as well.
        currentIndex = (currentIndex + getChannelList().size() - 1) % getChannelList().size();
        return String.valueOf(getChannelList().get(currentIndex).getChannelId());
    }

    @Override
    public String getChannelName(String channelId) {
        // Returns the name of the first channel whose id text matches, or null when the id is
        // empty or not found.
        if (TextUtils.isEmpty(channelId))
            return null;

        for (LiveDemandProgram.Data.Channel item : getChannelList()) {
            if (channelId.equals(String.valueOf(item.getChannelId()))) {
                return item.getChannelName();
            }
        }
        return null;
    }

    @Override
    public Type getType(String channelId) {
        if (TextUtils.isEmpty(channelId))
            return null;

        for (LiveDemandProgram.Data.Channel item : getChannelList()) {
            if (channelId.equals(String.valueOf(item.getChannelId()))) {
                // A matching channel whose playType is neither constant does not end the loop, so
                // a later channel with the same id can still supply a type.
                if (PLAY_TYPE_HTTP.equals(item.getPlayType())) {
                    return Type.HTTP;
                } else if (PLAY_TYPE_P2P.equals(item.getPlayType())) {
                    return Type.P2P;
                }
            }
        }

        return null;
    }

    @Override
    public String getHttpUrl(String channelId) {
        if (TextUtils.isEmpty(channelId))
            return null;

        for (LiveDemandProgram.Data.Channel item : getChannelList()) {
            if (channelId.equals(String.valueOf(item.getChannelId()))) {
                // The first matching channel decides the result; it is null when that channel had
                // no playUrl object in the response.
                if (item.getPlayUrl() != null)
                    return item.getPlayUrl().getHttpUrl();
                else
                    return null;
            }
        }
        return null;
    }

    @Override
    public String getP2pChannelId(String channelId) {
        if (TextUtils.isEmpty(channelId))
            return null;

        for (LiveDemandProgram.Data.Channel item : getChannelList()) {
            if (channelId.equals(String.valueOf(item.getChannelId()))) {
                if (item.getPlayUrl() != null)
                    return item.getPlayUrl().getP2pid();
                else
                    return null;
            }
        }
        return null;
    }

    @Override
    public String getP2pFccs(String channelId) {
        if (TextUtils.isEmpty(channelId))
            return null;

        for (LiveDemandProgram.Data.Channel item : getChannelList()) {
            if (channelId.equals(String.valueOf(item.getChannelId()))) {
                if (item.getPlayUrl() != null)
                    return item.getPlayUrl().getP2pserver();
                else
                    return null;
            }
        }
        return null;
    }

    /**
     * One channel group from the response: its type and name text plus the channels parsed in
     * array order.
     */
    public class Data {

        private String type;
        private String name;
        private List<Channel> channelList;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<Channel> getChannelList() {
            return channelList;
        }

        public void setChannelList(List<Channel> channelList) {
            this.channelList = channelList;
        }

        /**
         * One channel entry; channelId is numeric here, and lookups compare it as text.
         */
        public class Channel {
            private int channelId;
            private String channelKey;
            private String channelName;
            private String picUrl;
            private String playType;
            private PlayUrl playUrl;
            private String playBackUrl;
            private String playBackBill;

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

            public String getPlayType() {
                return playType;
            }

            public void setPlayType(String playType) {
                this.playType = playType;
            }

            public PlayUrl getPlayUrl() {
                return playUrl;
            }

            public void setPlayUrl(PlayUrl playUrl) {
                this.playUrl = playUrl;
            }

            public String getPlayBackUrl() {
                return playBackUrl;
            }

            public void setPlayBackUrl(String playBackUrl) {
                this.playBackUrl = playBackUrl;
            }

            public String getPlayBackBill() {
                return playBackBill;
            }

            public void setPlayBackBill(String playBackBill) {
                this.playBackBill = playBackBill;
            }

            /**
             * The playUrl object of a channel: an HTTP address plus the p2pid and p2pserver values
             * read by the P2P lookups.
             */
            public class PlayUrl {
                private String httpUrl;
                private String p2pid;
                private String p2pserver;

                public String getHttpUrl() {
                    return httpUrl;
                }

                public void setHttpUrl(String httpUrl) {
                    this.httpUrl = httpUrl;
                }

                public String getP2pid() {
                    return p2pid;
                }

                public void setP2pid(String p2pid) {
                    this.p2pid = p2pid;
                }

                public String getP2pserver() {
                    return p2pserver;
                }

                public void setP2pserver(String p2pserver) {
                    this.p2pserver = p2pserver;
                }
            }
        }
    }
}
