/*
 * Parses a JSON response with a "playInfo" array into a flat list of PlayInfo records as soon as
 * it is constructed, and answers the ILiveAssets channel lookups from that list. Channels are
 * identified by their resourceId text. Whether a channel is HTTP or P2P comes from its cdnType.
 */
package com.nornezo.cs.model;

import android.text.TextUtils;

import com.nornezo.module.datafetch.DataFetchException;
import com.nornezo.module.datafetch.ObjectBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LivePlayInfo extends ObjectBase implements ILiveAssets {

    public static final String PLAY_TYPE_WASU_LIVE = "1";
    public static final String PLAY_TYPE_TV_BUG = "2";

    public static final String CDN_TYPE_HTTP = "0";
    public static final String CDN_TYPE_P2P = "1";

    /**
     * Holds only the entries that had a playUrl object, in array order; the list indexes used for
     * navigation follow that order.
     */
    private List<PlayInfo> channels = new ArrayList<LivePlayInfo.PlayInfo>();

    /**
     * Parsing happens inside the constructor, so JSON errors reach the caller as a
     * DataFetchException thrown by new.
     */
    public LivePlayInfo(String content) throws DataFetchException {
        createFromResponse(content);
    }

    public List<PlayInfo> getChannels() {
        return channels;
    }

    /**
     * A missing playInfo array leaves the list empty. Entries without a playUrl object are dropped
     * entirely. Content that is not JSON throws DataFetchException.
     */
    @Override
    public void createFromResponse(String content) throws DataFetchException {
        try {
            JSONObject rootObject = new JSONObject(content);
            JSONArray array = rootObject.optJSONArray("playInfo");
            if (array == null)
                return;

            int length = array.length();
            for (int i = 0; i < length; i++) {
                JSONObject o = array.optJSONObject(i);
                if (o != null) {
                    PlayInfo info = new PlayInfo();
                    info.setPlayType(o.optString("playType"));
                    info.setResourceName(o.optString("resourceName"));
                    info.setResourceId(o.optString("resourceId"));
                    info.setCdnType(o.optString("cdnType"));
                    JSONObject playUrlObject = o.optJSONObject("playUrl");
                    if (playUrlObject != null) {
                        info.setHttpUrl(playUrlObject.optString("httpUrl"));
                        info.setChannelID(playUrlObject.optString("channelID"));
                        info.setFccs(playUrlObject.optString("fccs"));

                        channels.add(info);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Error code 3 is reported for content that is not valid JSON.
            throw new DataFetchException(3, "json解析出错");
        }
    }

    @Override
    public int getChannelSize() {
        return channels.size();
    }

    @Override
    public String getChannelId(int index) {
        PlayInfo info = channels.get(index);
        if (info != null)
            return info.getResourceId();
        else
            return null;
    }

    @Override
    public int getIndexByChanenlId(String channelId) {
        // Uses an exact string match on resourceId, and the first match wins. An empty id or no
        // match gives 0, so for example with ids "a", "b", "c", the id "x" resolves to index 0.
        int index = 0;
        if (TextUtils.isEmpty(channelId))
            return 0;

        int size = channels.size();
        for (int i = 0; i < size; i++) {
            if (channelId.equals(channels.get(i).getResourceId())) {
                index = i;
                break;
            }
        }
        return index;
    }

    @Override
    public String getNextChannelId(String channelId) {
        int currentIndex = getIndexByChanenlId(channelId);
        // Wraps from the last channel to the first: with four channels, index 3 becomes 0. An
        // empty list makes the modulo throw ArithmeticException.
        currentIndex = (currentIndex + 1) % channels.size();
        return channels.get(currentIndex).getResourceId();
    }

    @Override
    public String getPreviousChannelId(String channelId) {
        int currentIndex = getIndexByChanenlId(channelId);
        // Adding the size first keeps the value non-negative: with four channels, index 0 becomes
        // 3.
        currentIndex = (currentIndex + channels.size() - 1) % channels.size();
        return channels.get(currentIndex).getResourceId();
    }

    @Override
    public String getChannelName(String channelId) {
        // The id must not be null here, since there is no empty check and a null id throws
        // NullPointerException. The first match wins, and null means no match.
        for (PlayInfo item : channels) {
            if (channelId.equals(item.getResourceId())) {
                return item.getResourceName();
            }
        }
        return null;
    }

    @Override
    public Type getType(String channelId) {
        for (PlayInfo item : channels) {
            if (channelId.equals(item.getResourceId())) {
                // Only cdnType is used here: "0" gives HTTP, "1" gives P2P, and any other value
                // keeps searching and then gives null.
                if (CDN_TYPE_HTTP.equals(item.getCdnType())) {
                    return Type.HTTP;
                } else if (CDN_TYPE_P2P.equals(item.getCdnType())) {
                    return Type.P2P;
                }
            }
        }
        return null;
    }

    @Override
    public String getHttpUrl(String channelId) {
        for (PlayInfo item : channels) {
            if (channelId.equals(item.getResourceId())) {
                return item.getHttpUrl();
            }
        }
        return null;
    }

    @Override
    public String getP2pChannelId(String channelId) {
        for (PlayInfo item : channels) {
            if (channelId.equals(item.getResourceId())) {
                // Returns the channelID read from the playUrl object, which is a separate value
                // from the resourceId used as the lookup key.
                return item.getChannelID();
            }
        }
        return null;
    }

    @Override
    public String getP2pFccs(String channelId) {
        for (PlayInfo item : channels) {
            if (channelId.equals(item.getResourceId())) {
                return item.getFccs();
            }
        }
        return null;
    }

    /**
     * A flat record that joins one entry's own fields with the fields of its nested playUrl
     * object.
     */
    class PlayInfo {

        private String playType;
        private String resourceName;
        private String resourceId;
        private String cdnType;
        private String httpUrl;
        private String fccs;
        private String channelID;

        public String getPlayType() {
            return playType;
        }

        public void setPlayType(String playType) {
            this.playType = playType;
        }

        public String getResourceName() {
            return resourceName;
        }

        public void setResourceName(String resourceName) {
            this.resourceName = resourceName;
        }

        public String getResourceId() {
            return resourceId;
        }

        public void setResourceId(String resourceId) {
            this.resourceId = resourceId;
        }

        public String getCdnType() {
            return cdnType;
        }

        public void setCdnType(String cdnType) {
            this.cdnType = cdnType;
        }

        public String getHttpUrl() {
            return httpUrl;
        }

        public void setHttpUrl(String httpUrl) {
            this.httpUrl = httpUrl;
        }

        public String getChannelID() {
            return channelID;
        }

        public void setChannelID(String channelID) {
            this.channelID = channelID;
        }

        public String getFccs() {
            return fccs;
        }

        public void setFccs(String fccs) {
            this.fccs = fccs;
        }
    }

}
