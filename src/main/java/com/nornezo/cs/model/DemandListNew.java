/*
 * Parses a paged JSON list response into a three-level model and exposes it through the IAssetList
 * accessors, which look items up by position. createFromResponse checks the top-level code and
 * then hands the "data" object to Datum. Datum builds one Asset per element of "assets" and an
 * optional More, and each level parses a string copy of its own JSON object. The IAssetList
 * methods read assets by index, report the server's total apart from the number loaded, and append
 * grows the loaded list in place with another page's assets. Each class also writes its fields to
 * a Parcel and reads them back in one fixed order.
 */
package com.nornezo.cs.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.nornezo.module.datafetch.DataFetchException;
import com.nornezo.module.datafetch.ObjectBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DemandListNew extends ObjectBase implements Parcelable, IAssetList {

    private static final long serialVersionUID = 1L;
    private static final String FIELD_CODE = "code";
    private static final String FIELD_MESSAGE = "message";
    private static final String FIELD_DATA = "data";

    private int mCode;

    private String mMessage;

    /**
     * Every IAssetList accessor below treats a null datum as an empty list. It is set by
     * createFromResponse only after the code check passes and the data object parses; setDatum and
     * the Parcel constructor also set it.
     */
    private Datum mDatum;

    public DemandListNew() {
    }

    public void setCode(int code) {
        this.mCode = code;
    }

    public int getCode() {
        return this.mCode;
    }

    public void setMessage(String message) {
        this.mMessage = message;
    }

    public String getMessage() {
        return this.mMessage;
    }

    public void setDatum(Datum datum) {
        this.mDatum = datum;
    }

    public Datum getDatum() {
        return this.mDatum;
    }

    /**
     * Lets Android rebuild a DemandListNew from a Parcel through the Parcel constructor, which
     * readParcelable and Intent extras rely on.
     */
    public static final Creator<DemandListNew> CREATOR = new Creator<DemandListNew>() {
        public DemandListNew createFromParcel(Parcel source) {
            return new DemandListNew(source);
        }

        public DemandListNew[] newArray(int size) {
            return new DemandListNew[size];
        }
    };

    /**
     * Reads the fields in the same order writeToParcel writes them; changing one order without the
     * other shifts every later value.
     */
    public DemandListNew(Parcel in) {
        mCode = in.readInt();
        mMessage = in.readString();
        mDatum = in.readParcelable(Datum.class.getClassLoader());
    }

    public int describeContents() {
        return 0;
    }

    /**
     * writeParcelable records the datum's class name, so a null datum is written as null and read
     * back as null.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mCode);
        dest.writeString(mMessage);
        dest.writeParcelable(mDatum, flags);
    }

    public String toString() {
        return "code = " + mCode + ", message = " + mMessage + ", datum = " + mDatum;
    }

    @Override
    public void createFromResponse(String response) throws DataFetchException {
        try {
            JSONObject jsonObject = new JSONObject(response);
            int code = jsonObject.getInt(FIELD_CODE);
            // Any code other than 200 is treated as a malformed response
            if (code != 200) {
                // Throwing here routes the bad code into the catch below, so callers get the same
                // DataFetchException as for unparsable text, and no field of this object changes.
                throw new JSONException("");
            }
            mCode = code;
            mMessage = jsonObject.getString(FIELD_MESSAGE);
            JSONObject datum = jsonObject.getJSONObject(FIELD_DATA);
            Datum datum_ = new Datum();
            // A DataFetchException thrown by Datum is not a JSONException, so it skips the catch
            // below and reaches the caller unchanged.
            datum_.createFromResponse(datum.toString());
            mDatum = datum_;
        } catch (JSONException e) {
            e.printStackTrace();
            throw new DataFetchException(3, null);
        }
    }

    @Override
    public String getJsonUrl(int index) {
        Datum datum = getDatum();
        if (datum == null) {
            return null;
        }
        List<Asset> assets = datum.getAssets();
        if (assets == null) {
            return null;
        }
        if (index >= assets.size()) {
            return null;
        }
        Asset asset = assets.get(index);
        if (asset == null) {
            return null;
        }
        return asset.getJsonUrl();
    }

    @Override
    public int getSize() {
        Datum datum = getDatum();
        if (datum == null) {
            return 0;
        }
        return datum.getTotal();
    }

    @Override
    public int getRealSize() {
        Datum datum = getDatum();
        if (datum == null) {
            return 0;
        }
        List<Asset> assets = datum.getAssets();
        if (assets == null) {
            return 0;
        }
        return assets.size();
    }

    @Override
    public void append(IAssetList list) {
        if (list == null) {
            return;
        }
        DemandListNew demandListNew = (DemandListNew) list;
        if (demandListNew.getDatum() == null || demandListNew.getDatum().getAssets() == null) {
            return;
        }
        if (getDatum() == null || getDatum().getAssets() == null) {
            return;
        }
        // Adds to the list object this datum holds, so any reference to it taken earlier through
        // getAssets sees the new entries; addAll keeps duplicates.
        getDatum().getAssets().addAll(demandListNew.getDatum().getAssets());
    }

    @Override
    public String getTitle(int index) {
        Datum datum = getDatum();
        if (datum == null) {
            return null;
        }
        List<Asset> assets = datum.getAssets();
        if (assets == null) {
            return null;
        }
        if (index >= assets.size()) {
            return null;
        }
        Asset asset = assets.get(index);
        if (asset == null) {
            return null;
        }
        return asset.getTitle();
    }

    @Override
    public String getPicUrl(int index) {
        Datum datum = getDatum();
        if (datum == null) {
            return null;
        }
        List<Asset> assets = datum.getAssets();
        if (assets == null) {
            return null;
        }
        if (index >= assets.size()) {
            return null;
        }
        Asset asset = assets.get(index);
        if (asset == null) {
            return null;
        }
        return asset.getPicUrl();
    }

    @Override
    public String getPoint(int index) {
        return "";
    }

    /**
     * Holds the assets array of the data object together with its other keys, including the
     * server's total count that getSize reports.
     */
    public static class Datum extends ObjectBase implements Parcelable {

        private static final long serialVersionUID = 1L;
        private static final String FIELD_BG_COLOR = "bgColor";
        private static final String FIELD_BG_IMAGE = "bgImage";
        private static final String FIELD_NAME_COLOR = "nameColor";
        private static final String FIELD_ASSETS = "assets";
        private static final String FIELD_MORE = "more";
        private static final String FIELD_CAT_NAME = "catName";
        private static final String FIELD_CAT_ID = "catId";
        private static final String FIELD_PAGE = "page";
        private static final String FIELD_SCENE = "scene";
        private static final String FIELD_TOTAL = "total";

        private String mBgColor;

        private String mBgImage;

        private String mNameColor;

        private List<Asset> mAssets;

        private More mMore;

        private String mCatName;

        private int mCatId;

        private int mPage;

        private int mScene;

        private int mTotal;

        public Datum() {
        }

        public void setBgColor(String bgColor) {
            this.mBgColor = bgColor;
        }

        public String getBgColor() {
            return this.mBgColor;
        }

        public void setBgImage(String bgImage) {
            this.mBgImage = bgImage;
        }

        public String getBgImage() {
            return this.mBgImage;
        }

        public void setNameColor(String nameColor) {
            this.mNameColor = nameColor;
        }

        public String getNameColor() {
            return this.mNameColor;
        }

        public void setAssets(List<Asset> assets) {
            this.mAssets = assets;
        }

        public List<Asset> getAssets() {
            return this.mAssets;
        }

        public void setMore(More more) {
            this.mMore = more;
        }

        public More getMore() {
            return this.mMore;
        }

        public void setCatName(String catName) {
            this.mCatName = catName;
        }

        public String getCatName() {
            return this.mCatName;
        }

        public void setCatId(int catId) {
            this.mCatId = catId;
        }

        public int getCatId() {
            return this.mCatId;
        }

        public void setPage(int page) {
            this.mPage = page;
        }

        public int getPage() {
            return this.mPage;
        }

        public void setScene(int scene) {
            this.mScene = scene;
        }

        public int getScene() {
            return this.mScene;
        }

        public void setTotal(int total) {
            this.mTotal = total;
        }

        public int getTotal() {
            return this.mTotal;
        }

        public static final Creator<Datum> CREATOR = new Creator<Datum>() {
            public Datum createFromParcel(Parcel source) {
                return new Datum(source);
            }

            public Datum[] newArray(int size) {
                return new Datum[size];
            }
        };

        /**
         * Creates a new ArrayList before readTypedList fills it, so a parceled Datum owns a
         * growable list that append can extend.
         */
        public Datum(Parcel in) {
            mBgColor = in.readString();
            mBgImage = in.readString();
            mNameColor = in.readString();
            mAssets = new ArrayList<Asset>();
            in.readTypedList(mAssets, Asset.CREATOR);
            mMore = in.readParcelable(More.class.getClassLoader());
            mCatName = in.readString();
            mCatId = in.readInt();
            mPage = in.readInt();
            mScene = in.readInt();
            mTotal = in.readInt();
        }

        public int describeContents() {
            return 0;
        }

        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mBgColor);
            dest.writeString(mBgImage);
            dest.writeString(mNameColor);
            dest.writeTypedList(mAssets);
            dest.writeParcelable(mMore, flags);
            dest.writeString(mCatName);
            dest.writeInt(mCatId);
            dest.writeInt(mPage);
            dest.writeInt(mScene);
            dest.writeInt(mTotal);
        }

        public String toString() {
            return "bgColor = " + mBgColor + ", bgImage = " + mBgImage + ", nameColor = " + mNameColor + ", assets = "
                    + mAssets + ", more = " + mMore + ", catName = " + mCatName + ", catId = " + mCatId + ", page = "
                    + mPage + ", scene = " + mScene + ", total = " + mTotal;
        }

        @Override
        public void createFromResponse(String response) throws DataFetchException {
            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONArray assetsArray = jsonObject.getJSONArray(FIELD_ASSETS);
                List<Asset> assets = new ArrayList<DemandListNew.Asset>();
                for (int i = 0; i < assetsArray.length(); ++i) {
                    JSONObject assetJsonObject = assetsArray.getJSONObject(i);
                    Asset asset = new Asset();
                    asset.createFromResponse(assetJsonObject.toString());
                    assets.add(asset);
                }
                mAssets = assets;
                mBgColor = jsonObject.optString(FIELD_BG_COLOR);
                mBgImage = jsonObject.optString(FIELD_BG_IMAGE);
                mCatId = jsonObject.optInt(FIELD_CAT_ID);
                mCatName = jsonObject.optString(FIELD_CAT_NAME);
                // A missing or non-object more key is logged and leaves mMore as it was, null on a
                // new Datum. A more object lacking any of its three keys makes More throw
                // DataFetchException instead, which this catch does not handle, so the whole Datum
                // parse fails after mAssets and the earlier fields are already set.
                try {
                    JSONObject moreJsonObject = jsonObject.getJSONObject(FIELD_MORE);
                    More more = new More();
                    more.createFromResponse(moreJsonObject.toString());
                    mMore = more;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mNameColor = jsonObject.optString(FIELD_NAME_COLOR);
                mPage = jsonObject.optInt(FIELD_PAGE);
                mScene = jsonObject.optInt(FIELD_SCENE);
                mTotal = jsonObject.optInt(FIELD_TOTAL);
            } catch (JSONException e) {
                e.printStackTrace();
                throw new DataFetchException(3, null);
            }
        }

    }

    /**
     * One list item, parsed from one element of the assets array.
     */
    public static class Asset extends ObjectBase implements Parcelable {

        private static final long serialVersionUID = 1L;
        private static final String FIELD_ID = "id";
        private static final String FIELD_JSON_URL = "jsonUrl";
        private static final String FIELD_DATETIME = "datetime";
        private static final String FIELD_SUMMARY = "summary";
        private static final String FIELD_TITLE = "title";
        private static final String FIELD_PIC_URL = "picUrl";
        private static final String FIELD_CAT_ID = "catId";
        private static final String FIELD_LAYOUT = "layout";
        private static final String FIELD_NOW_ITEM = "nowItem";
        private static final String FIELD_NOW_ITEM_URL = "nowItemUrl";
        private static final String FIELD_POINTS = "points";
        private static final String FIELD_CMARK = "cmark";

        private long mId;

        private String mJsonUrl;

        private String mDatetime;

        private String mSummary;

        private String mTitle;

        private String mPicUrl;

        private int mCatId;

        private String mLayout;

        private int mNowItem;

        private String mNowItemUrl;

        private String mPoints;

        private String mCmark;

        public Asset() {
        }

        public void setId(long id) {
            this.mId = id;
        }

        public long getId() {
            return this.mId;
        }

        public void setJsonUrl(String jsonUrl) {
            this.mJsonUrl = jsonUrl;
        }

        public String getJsonUrl() {
            return this.mJsonUrl;
        }

        public void setDatetime(String datetime) {
            this.mDatetime = datetime;
        }

        public String getDatetime() {
            return this.mDatetime;
        }

        public void setSummary(String summary) {
            this.mSummary = summary;
        }

        public String getSummary() {
            return this.mSummary;
        }

        public void setTitle(String title) {
            this.mTitle = title;
        }

        public String getTitle() {
            return this.mTitle;
        }

        public void setPicUrl(String picUrl) {
            this.mPicUrl = picUrl;
        }

        public String getPicUrl() {
            return this.mPicUrl;
        }

        public void setCatId(int catId) {
            this.mCatId = catId;
        }

        public int getCatId() {
            return this.mCatId;
        }

        public void setLayout(String layout) {
            this.mLayout = layout;
        }

        public String getLayout() {
            return this.mLayout;
        }

        public int getNowItem() {
            return mNowItem;
        }

        public void setNowItem(int nowItem) {
            this.mNowItem = nowItem;
        }

        public String getNowItemUrl() {
            return mNowItemUrl;
        }

        public void setNowItemUrl(String nowItemUrl) {
            this.mNowItemUrl = nowItemUrl;
        }

        /**
         * Zero scores are shown as blank: exactly "0" or "0.0" become "", while other text such as
         * "0.00" or "4.5", and null, come back unchanged.
         */
        public String getPoints() {
            if ("0".equals(mPoints) || "0.0".equals(mPoints)) {
                return "";
            }
            return mPoints;
        }

        public void setPoints(String points) {
            this.mPoints = points;
        }

        public String getCmark() {
            return mCmark;
        }

        public void setCmark(String cmark) {
            this.mCmark = cmark;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Asset)) {
                return false;
            }
            return ((Asset) o).getId() == mId ? true : false;
        }

        @Override
        public int hashCode() {
            return Long.valueOf(mId).hashCode();
        }

        public static final Creator<Asset> CREATOR = new Creator<Asset>() {
            public Asset createFromParcel(Parcel source) {
                return new Asset(source);
            }

            public Asset[] newArray(int size) {
                return new Asset[size];
            }
        };

        /**
         * Must read in the same order writeToParcel writes, one read per write.
         */
        public Asset(Parcel in) {
            mId = in.readLong();
            mJsonUrl = in.readString();
            mDatetime = in.readString();
            mSummary = in.readString();
            mTitle = in.readString();
            mPicUrl = in.readString();
            mCatId = in.readInt();
            mLayout = in.readString();
        }

        public int describeContents() {
            return 0;
        }

        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(mId);
            dest.writeString(mJsonUrl);
            dest.writeString(mDatetime);
            dest.writeString(mSummary);
            dest.writeString(mTitle);
            dest.writeString(mPicUrl);
            dest.writeInt(mCatId);
            dest.writeString(mLayout);
        }

        @Override
        public String toString() {
            return "Asset{" +
                    "mId=" + mId +
                    ", mJsonUrl='" + mJsonUrl + '\'' +
                    ", mDatetime='" + mDatetime + '\'' +
                    ", mSummary='" + mSummary + '\'' +
                    ", mTitle='" + mTitle + '\'' +
                    ", mPicUrl='" + mPicUrl + '\'' +
                    ", mCatId=" + mCatId +
                    ", mLayout='" + mLayout + '\'' +
                    ", mNowItem=" + mNowItem +
                    ", mNowItemUrl='" + mNowItemUrl + '\'' +
                    ", mPoints='" + mPoints + '\'' +
                    ", mCmark='" + mCmark + '\'' +
                    '}';
        }

        @Override
        public void createFromResponse(String response) throws DataFetchException {
            try {
                JSONObject jsonObject = new JSONObject(response);
                mCatId = jsonObject.getInt(FIELD_CAT_ID);
                mDatetime = jsonObject.getString(FIELD_DATETIME);
                mId = jsonObject.getLong(FIELD_ID);
                mJsonUrl = jsonObject.getString(FIELD_JSON_URL);
                mLayout = jsonObject.getString(FIELD_LAYOUT);
                mPicUrl = jsonObject.getString(FIELD_PIC_URL);
                mSummary = jsonObject.getString(FIELD_SUMMARY);
                mTitle = jsonObject.getString(FIELD_TITLE);
                mNowItem = jsonObject.getInt(FIELD_NOW_ITEM);
                mNowItemUrl = jsonObject.getString(FIELD_NOW_ITEM_URL);
                mPoints = jsonObject.getString(FIELD_POINTS);
                mCmark = jsonObject.getString(FIELD_CMARK);
            } catch (JSONException e) {
                e.printStackTrace();
                throw new DataFetchException(3, null);
            }
        }

    }

    /**
     * Holds the three values of the optional more object inside the data object.
     */
    public static class More extends ObjectBase implements Parcelable {

        private static final long serialVersionUID = 1L;
        private static final String FIELD_JSON_URL = "jsonUrl";
        private static final String FIELD_PIC_URL = "picUrl";
        private static final String FIELD_LAYOUT = "layout";

        private String mJsonUrl;

        private String mPicUrl;

        private String mLayout;

        public More() {
        }

        public void setJsonUrl(String jsonUrl) {
            this.mJsonUrl = jsonUrl;
        }

        public String getJsonUrl() {
            return this.mJsonUrl;
        }

        public void setPicUrl(String picUrl) {
            this.mPicUrl = picUrl;
        }

        public String getPicUrl() {
            return this.mPicUrl;
        }

        public void setLayout(String layout) {
            this.mLayout = layout;
        }

        public String getLayout() {
            return this.mLayout;
        }

        public static final Creator<More> CREATOR = new Creator<More>() {
            public More createFromParcel(Parcel source) {
                return new More(source);
            }

            public More[] newArray(int size) {
                return new More[size];
            }
        };

        public More(Parcel in) {
            mJsonUrl = in.readString();
            mPicUrl = in.readString();
            mLayout = in.readString();
        }

        public int describeContents() {
            return 0;
        }

        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mJsonUrl);
            dest.writeString(mPicUrl);
            dest.writeString(mLayout);
        }

        @Override
        public String toString() {
            return "jsonUrl = " + mJsonUrl + ", picUrl = " + mPicUrl + ", layout = " + mLayout;
        }

        @Override
        public void createFromResponse(String response) throws DataFetchException {
            try {
                JSONObject jsonObject = new JSONObject(response);
                mJsonUrl = jsonObject.getString(FIELD_JSON_URL);
                mLayout = jsonObject.getString(FIELD_LAYOUT);
                mPicUrl = jsonObject.getString(FIELD_PIC_URL);
            } catch (JSONException e) {
                e.printStackTrace();
                throw new DataFetchException(3, null);
            }
        }

    }

}
