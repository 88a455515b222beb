/*
 * Turns a JSON response into a nested model and exposes its asset list by position through
 * IAssetList. The top-level object holds a code, a message and a data object; the data object
 * holds a required assets array, optional display fields and an optional "more" object. The outer
 * createFromResponse rejects any code other than 200, then passes the text of "data" to Datum,
 * which passes each array element to Asset and the "more" object to More. Each class writes its
 * fields to an Android Parcel and reads them back in one fixed order, so every write sequence must
 * match its constructor. Later pages are merged by appending another instance's assets to this
 * one's list.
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

/**
 * JSON串 DemandList
 */
public class DemandList extends ObjectBase implements Parcelable, IAssetList {

	private static final long		serialVersionUID	= 1L;

	/**
	 * Keys of the top-level JSON object; createFromResponse reads all three with the throwing
	 * getters, so each one is required.
	 */
	private static final String		FIELD_CODE			= "code";
	private static final String		FIELD_MESSAGE		= "message";
	private static final String		FIELD_DATA			= "data";

	/**
	 * Rebuilds an instance through the Parcel constructor, which reads fields in exactly the order
	 * writeToParcel writes them.
	 */
	public static final Creator<DemandList>	CREATOR				= new Creator<DemandList>() {
																	@Override
																	public DemandList createFromParcel(Parcel source) {
																		return new DemandList(source);
																	}

																	@Override
																	public DemandList[] newArray(int size) {
																		return new DemandList[size];
																	}
																};
	
	/**
	 * 响应码,正常情况返回值为200
	 */
	private int					mCode;

	/**
	 * 消息
	 */
	private String				mMessage;

	/**
	 * Stays null until createFromResponse succeeds or setDatum is called; every IAssetList method
	 * checks for null and then returns null, 0 or nothing.
	 */
	private Datum				mDatum;

	/**
	 * 默认构造函数
	 */
	public DemandList() {
	}

	public void setCode(int code) {
		mCode = code;
	}

	public int getCode() {
		return mCode;
	}

	public void setMessage(String message) {
		mMessage = message;
	}

	public String getMessage() {
		return mMessage;
	}

	public void setDatum(Datum datum) {
		mDatum = datum;
	}

	public Datum getDatum() {
		return mDatum;
	}

	/**
	 * Reads code, message and datum in the same order as writeToParcel. Adding, removing or
	 * reordering a field in one method without the other shifts every later read. The datum is
	 * loaded with Datum's class loader so its CREATOR can be found.
	 */
	public DemandList(Parcel source) {
		mCode = source.readInt();
		mMessage = source.readString();
		mDatum = source.readParcelable(Datum.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * writeParcelable records the Datum's class before its fields, and a null datum comes back as
	 * null.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mCode);
		dest.writeString(mMessage);
		dest.writeParcelable(mDatum, flags);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("code = ").append(mCode).append(", ");
		sb.append("message = ").append(mMessage).append(", ");
		sb.append("datum = ").append(mDatum);
		return sb.toString();
	}

	/**
	 * The code is checked first, so a response such as {"code":500} throws before any field is
	 * set. A missing code, message or data key makes the throwing getters raise JSONException.
	 * Every JSONException is reported as DataFetchException(3, null). If a later step fails, code
	 * and message keep the values already set.
	 */
	@Override
	public void createFromResponse(String response) throws DataFetchException {
		try {
			JSONObject jsonObject = new JSONObject(response);

			int code = jsonObject.getInt(FIELD_CODE);
			// Throwing an empty JSONException sends a non-200 code to the same catch as malformed
			// JSON, so callers see a single kind of failure.
			if (code != 200) {
				// 响应码异常
				throw new JSONException("");
			}
            setCode(code);

            String message = jsonObject.getString(FIELD_MESSAGE);
            setMessage(message);

			// Datum parses from the re-serialized text of this object because createFromResponse
			// takes a string.
			JSONObject datumJSON = jsonObject.getJSONObject(FIELD_DATA);
			Datum datum = new Datum();
			datum.createFromResponse(datumJSON.toString());
		    // The datum is stored only after its parse returns, so a failed Datum parse leaves any
		    // earlier datum in place.
		    setDatum(datum);

		} catch (JSONException e) {
			e.printStackTrace();
			throw new DataFetchException(3, null);
		}
	}

    /**
     * 得到子列表对应的数据
     * @param position
     * @return
     */
    @Override
    public String getJsonUrl(int position) {
        // Follows datum, then assets, then the asset at position, and returns null at the first
        // missing link. For example, with 3 assets loaded, position 3 gives null instead of
        // throwing. getTitle and getPicUrl use the same lookup.
        Datum datum = getDatum();
        if (datum == null) {
            return null;
        }
        List<Asset> assets = datum.getAssets();
        if (assets == null) {
            return null;
        }
        if (position >= assets.size()) {
            return null;
        }
        Asset asset = assets.get(position);
        if (asset == null) {
            return null;
        }
        return asset.getJsonUrl();
    }

    /**
     * 得到列表长度
     * @return
     */
    @Override
    public int getSize() {
        // Returns the server's declared total rather than the number of loaded assets. With total
        // 50 and 20 assets loaded, this gives 50 while getRealSize gives 20, which tells the
        // caller more pages exist. If "total" was missing, optInt made it 0.
        Datum datum = getDatum();
        if (datum == null) {
            return 0;
        } else {
            return datum.getTotal();
        }
    }

    /**
     * 得到真实列表长度
     * @return
     */
    @Override
    public int getRealSize() {
        // Counts only the assets actually held, so the result grows each time append adds a page.
        Datum datum = getDatum();
        if (datum == null) {
            return 0;
        }
        List<Asset> assets = datum.getAssets();
        if (assets == null) {
            return 0;
        } else {
            return assets.size();
        }
    }

    /**
     * 追加新的IAssetList对象中的资源
     * @param list
     */
    @Override
    public void append(IAssetList list) {
        // Does nothing for a null list, for a list without a datum or assets, or when this object
        // has no asset list to extend.
        if (list == null) {
            return;
        }
        // The cast expects another DemandList; any other IAssetList implementation raises
        // ClassCastException here.
        DemandList demandList = (DemandList) list;
        if (demandList.getDatum() == null || demandList.getDatum().getAssets() == null) {
            // 不做任何操作
            return;
        }
        if (getDatum() == null || getDatum().getAssets() == null) {
            // 由于原始对象信息不足，无法合并
            return;
        }
        // Adds the other list's assets to the end in their order, so 20 held plus 20 appended
        // gives 40. addAll does not use Asset.equals, so an id that appears on both pages is kept
        // twice. Only assets are merged; total, page and the other Datum fields keep this object's
        // values. The Asset objects themselves are shared by both lists.
        getDatum().getAssets().addAll(demandList.getDatum().getAssets());
    }

    /**
     * 得到子列表主标题
     * @param position
     * @return
     */
    @Override
    public String getTitle(int position) {
        // Same null and bounds handling as getJsonUrl, returning the asset's title.
        Datum datum = getDatum();
        if (datum == null) {
            return null;
        }
        List<Asset> assets = datum.getAssets();
        if (assets == null) {
            return null;
        }
        if (position >= assets.size()) {
            return null;
        }
        Asset asset = assets.get(position);
        if (asset == null) {
            return null;
        }
        return asset.getTitle();
    }

    /**
     * 得到子列表图片
     * @param position
     * @return
     */
    @Override
    public String getPicUrl(int position) {
        // Same null and bounds handling as getJsonUrl, returning the asset's picture URL.
        Datum datum = getDatum();
        if (datum == null) {
            return null;
        }
        List<Asset> assets = datum.getAssets();
        if (assets == null) {
            return null;
        }
        if (position >= assets.size()) {
            return null;
        }
        Asset asset = assets.get(position);
        if (asset == null) {
            return null;
        }
        return asset.getPicUrl();
    }

    /**
     * 得到子列表观看时间
     * @param position
     * @return
     */
    @Override
    public String getPoint(int position) {
        // 此项固定为空
        return "";
    }

	/**
	 * Holds the contents of the "data" object: the asset list that the outer class indexes into
	 * and the total that getSize reports.
	 */
	public static class Datum extends ObjectBase implements Parcelable {

		private static final long		serialVersionUID	= 1L;

		private static final String		FIELD_BG_COLOR		= "bgColor";
		private static final String		FIELD_BG_IMAGE		= "bgImage";
		private static final String		FIELD_NAME_COLOR	= "nameColor";
		private static final String		FIELD_ASSETS		= "assets";
		private static final String		FIELD_MORE			= "more";
		private static final String		FIELD_CAT_NAME		= "catName";
		private static final String		FIELD_CAT_ID		= "catId";
		private static final String		FIELD_PAGE			= "page";
		private static final String		FIELD_SCENE			= "scene";
		private static final String		FIELD_TOTAL			= "total";
		
	    /**
	     * Rebuilds a Datum through its Parcel constructor; Datum is read this way when it is a
	     * field of DemandList.
	     */
	    public static final Creator<Datum>   CREATOR             = new Creator<Datum>() {
	                                                                @Override
	                                                                public Datum createFromParcel(
	                                                                        Parcel source) {
	                                                                    return new Datum(source);
	                                                                }

	                                                                @Override
	                                                                public Datum[] newArray(
	                                                                        int size) {
	                                                                    return new Datum[size];
	                                                                }
	                                                            };

		/**
		 * 背景色RGB颜色
		 */
		private String				mBgColor;

		/**
		 * 背景图URL地址
		 */
		private String				mBgImage;

		/**
		 * 文字RGB颜色
		 */
		private String				mNameColor;

		/**
		 * 资源推荐列表
		 */
		private List<Asset>			mAssets;

		/**
		 * 跳转链接
		 */
		private More				mMore;

		/**
		 * 栏目分类名
		 */
		private String				mCatName;

		/**
		 * 栏目分类ID
		 */
		private int					mCatId;

		/**
		 * 此JSON为栏目下的第几页数据
		 */
		private int					mPage;

		/**
		 * 场景
		 */
		private int					mScene;

		/**
		 * 此资源下共有多少子资源
		 */
		private int					mTotal;

		/**
		 * 默认构造函数
		 */
		public Datum() {
		}

		public void setBgColor(String bgColor) {
			mBgColor = bgColor;
		}

		public String getBgColor() {
			return mBgColor;
		}

		public void setBgImage(String bgImage) {
			mBgImage = bgImage;
		}

		public String getBgImage() {
			return mBgImage;
		}

		public void setNameColor(String nameColor) {
			mNameColor = nameColor;
		}

		public String getNameColor() {
			return mNameColor;
		}

		public void setAssets(List<Asset> assets) {
			mAssets = assets;
		}

		public List<Asset> getAssets() {
			return mAssets;
		}

		public void setMore(More more) {
			mMore = more;
		}

		public More getMore() {
			return mMore;
		}

		public void setCatName(String catName) {
			mCatName = catName;
		}

		public String getCatName() {
			return mCatName;
		}

		public void setCatId(int catId) {
			mCatId = catId;
		}

		public int getCatId() {
			return mCatId;
		}

		public void setPage(int page) {
			mPage = page;
		}

		public int getPage() {
			return mPage;
		}

		public void setScene(int scene) {
			mScene = scene;
		}

		public int getScene() {
			return mScene;
		}

		public void setTotal(int total) {
			mTotal = total;
		}

		public int getTotal() {
			return mTotal;
		}

		/**
		 * Must mirror writeToParcel: three strings, the asset list, More, catName, then catId,
		 * page, scene and total.
		 */
		public Datum(Parcel source) {
			mBgColor = source.readString();
			mBgImage = source.readString();
			mNameColor = source.readString();
			// readTypedList fills this new list in place, so mAssets is never null after
			// unparceling, even if the writer's list was null.
			mAssets = new ArrayList<Asset>();
			source.readTypedList(mAssets, Asset.CREATOR);
			mMore = source.readParcelable(More.class.getClassLoader());
			mCatName = source.readString();
			mCatId = source.readInt();
			mPage = source.readInt();
			mScene = source.readInt();
			mTotal = source.readInt();
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(mBgColor);
			dest.writeString(mBgImage);
			dest.writeString(mNameColor);
			// writeTypedList writes the count and then each asset through Asset.writeToParcel,
			// which Asset.CREATOR reverses on read.
			dest.writeTypedList(mAssets);
			dest.writeParcelable(mMore, flags);
			dest.writeString(mCatName);
			dest.writeInt(mCatId);
			dest.writeInt(mPage);
			dest.writeInt(mScene);
			dest.writeInt(mTotal);
		}

		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			sb.append("bgColor = ").append(mBgColor).append(", ");
			sb.append("bgImage = ").append(mBgImage).append(", ");
			sb.append("nameColor = ").append(mNameColor).append(", ");
			sb.append("assets = ").append(mAssets).append(", ");
			sb.append("more = ").append(mMore).append(", ");
			sb.append("catName = ").append(mCatName).append(", ");
			sb.append("catId = ").append(mCatId).append(", ");
			sb.append("page = ").append(mPage).append(", ");
			sb.append("scene = ").append(mScene).append(", ");
			sb.append("total = ").append(mTotal);
			return sb.toString();
		}

		/**
		 * "assets" is required, and each element goes through Asset, so one element missing a
		 * required key fails the whole Datum. An empty array gives an empty list, not null. The
		 * remaining keys use opt getters, which give an empty string or 0 when a key is missing.
		 * For example, no "total" key means getSize later reports 0 even though assets are loaded.
		 */
		@Override
		public void createFromResponse(String response) throws DataFetchException {
			try {
				JSONObject datumJSON = new JSONObject(response);

				JSONArray assetsJSON = datumJSON.getJSONArray(FIELD_ASSETS);
				List<Asset> assets = new ArrayList<Asset>();
				for (int i = 0; i < assetsJSON.length(); i++) {
					JSONObject assetJSON = assetsJSON.getJSONObject(i);
					Asset asset = new Asset();
					asset.createFromResponse(assetJSON.toString());
					assets.add(asset);
				}
				setAssets(assets);

				// 下面的字段均允许缺失
				setBgColor(datumJSON.optString(FIELD_BG_COLOR));
				setBgImage(datumJSON.optString(FIELD_BG_IMAGE));
				setCatId(datumJSON.optInt(FIELD_CAT_ID));
				setCatName(datumJSON.optString(FIELD_CAT_NAME));
				// getJSONObject throws when "more" is absent or is not an object. This inner catch
				// logs the exception and leaves mMore unchanged, so nameColor, page, scene and
				// total are still read.
				try {
					JSONObject moreJSON = datumJSON.getJSONObject(FIELD_MORE);
					More more = new More();
					more.createFromResponse(moreJSON.toString());
					setMore(more);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				setNameColor(datumJSON.optString(FIELD_NAME_COLOR));
				setPage(datumJSON.optInt(FIELD_PAGE));
				setScene(datumJSON.optInt(FIELD_SCENE));
				setTotal(datumJSON.optInt(FIELD_TOTAL));

			} catch (JSONException e) {
				e.printStackTrace();
				throw new DataFetchException(3, null);
			}
		}

	}

	/**
	 * One entry of the assets array; createFromResponse reads all eight keys with throwing
	 * getters, so every key is required.
	 */
	public static class Asset extends ObjectBase implements Parcelable {

		private static final long	serialVersionUID	= 1L;

		private static final String	FIELD_ID			= "id";
		private static final String	FIELD_JSON_URL		= "jsonUrl";
		private static final String	FIELD_DATETIME		= "datetime";
		private static final String	FIELD_SUMMARY		= "summary";
		private static final String	FIELD_TITLE			= "title";
		private static final String	FIELD_PIC_URL		= "picUrl";
		private static final String	FIELD_CAT_ID		= "catId";
		private static final String	FIELD_LAYOUT		= "layout";
		
	    /**
	     * Used by Datum's readTypedList to rebuild each asset in the list.
	     */
	    public static final Creator<Asset>   CREATOR             = new Creator<Asset>() {
	                                                                @Override
	                                                                public Asset createFromParcel(
	                                                                        Parcel source) {
	                                                                    return new Asset(source);
	                                                                }

	                                                                @Override
	                                                                public Asset[] newArray(
	                                                                        int size) {
	                                                                    return new Asset[size];
	                                                                }
	                                                            };

		/**
		 * 栏目分类唯一ID
		 */
		private long				mId;

		/**
		 * 此栏目对应的JSON地址
		 */
		private String				mJsonUrl;

		/**
		 * 上架时间
		 */
		private String				mDatetime;

		/**
		 * 摘要描述
		 */
		private String				mSummary;

		/**
		 * 推荐的影片标题
		 */
		private String				mTitle;

		/**
		 * 推荐的影片海报
		 */
		private String				mPicUrl;

		/**
		 * 栏目分类ID
		 */
		private int					mCatId;

		/**
		 * 资源展示模块类型
		 */
		private String				mLayout;

		/**
		 * 默认构造函数
		 */
		public Asset() {
		}

		public void setId(long id) {
			mId = id;
		}

		public long getId() {
			return mId;
		}

		public void setJsonUrl(String jsonUrl) {
			mJsonUrl = jsonUrl;
		}

		public String getJsonUrl() {
			return mJsonUrl;
		}

		public void setDatetime(String datetime) {
			mDatetime = datetime;
		}

		public String getDatetime() {
			return mDatetime;
		}

		public void setSummary(String summary) {
			mSummary = summary;
		}

		public String getSummary() {
			return mSummary;
		}

		public void setTitle(String title) {
			mTitle = title;
		}

		public String getTitle() {
			return mTitle;
		}

		public void setPicUrl(String picUrl) {
			mPicUrl = picUrl;
		}

		public String getPicUrl() {
			return mPicUrl;
		}

		public void setCatId(int catId) {
			mCatId = catId;
		}

		public int getCatId() {
			return mCatId;
		}

		public void setLayout(String layout) {
			mLayout = layout;
		}

		public String getLayout() {
			return mLayout;
		}
		
		/**
		 * Two assets are equal when their ids match, whatever their other fields. An asset with id
		 * 7 equals any other asset with id 7, even one with a different title.
		 */
		@Override
        public boolean equals(Object o) {
            if (o instanceof Asset) {
                return ((Asset)o).getId() == mId;
            } else {
                return false;
            }
        }
		
		/**
		 * Hashes only the id, matching equals, so assets with equal ids fall into the same hash
		 * bucket.
		 */
		@Override
        public int hashCode() {
            return Long.valueOf(mId).hashCode();
        }

		/**
		 * Reads fields in the exact order writeToParcel writes them: id as a long, five strings,
		 * catId, then layout.
		 */
		public Asset(Parcel source) {
			mId = source.readLong();
			mJsonUrl = source.readString();
			mDatetime = source.readString();
			mSummary = source.readString();
			mTitle = source.readString();
			mPicUrl = source.readString();
			mCatId = source.readInt();
			mLayout = source.readString();
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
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
			StringBuilder sb = new StringBuilder();
			sb.append("id = ").append(mId).append(", ");
			sb.append("jsonUrl = ").append(mJsonUrl).append(", ");
			sb.append("datetime = ").append(mDatetime).append(", ");
			sb.append("summary = ").append(mSummary).append(", ");
			sb.append("title = ").append(mTitle).append(", ");
			sb.append("picUrl = ").append(mPicUrl).append(", ");
			sb.append("catId = ").append(mCatId).append(", ");
			sb.append("layout = ").append(mLayout);
			return sb.toString();
		}

		/**
		 * Any missing key, or an id or catId that cannot be read as a number, raises
		 * JSONException, which is reported as DataFetchException(3, null). Fields set before the
		 * failing key keep their new values.
		 */
		@Override
		public void createFromResponse(String response) throws DataFetchException {
			try {
				JSONObject assetJSON = new JSONObject(response);

				setCatId(assetJSON.getInt(FIELD_CAT_ID));
				setDatetime(assetJSON.getString(FIELD_DATETIME));
				setId(assetJSON.getLong(FIELD_ID));
				setJsonUrl(assetJSON.getString(FIELD_JSON_URL));
				setLayout(assetJSON.getString(FIELD_LAYOUT));
				setPicUrl(assetJSON.getString(FIELD_PIC_URL));
				setSummary(assetJSON.getString(FIELD_SUMMARY));
				setTitle(assetJSON.getString(FIELD_TITLE));

			} catch (JSONException e) {
				e.printStackTrace();
				throw new DataFetchException(3, null);
			}
		}

	}

	/**
	 * Target of the optional "more" object inside data. All three keys are required when the
	 * object is present.
	 */
	public static class More extends ObjectBase implements Parcelable {

		private static final long		serialVersionUID	= 1L;

		private static final String		FIELD_JSON_URL		= "jsonUrl";
		private static final String		FIELD_PIC_URL		= "picUrl";
		private static final String		FIELD_LAYOUT		= "layout";
		
	    public static final Creator<More>   CREATOR             = new Creator<More>() {
	                                                                @Override
	                                                                public More createFromParcel(
	                                                                        Parcel source) {
	                                                                    return new More(source);
	                                                                }

	                                                                @Override
	                                                                public More[] newArray(
	                                                                        int size) {
	                                                                    return new More[size];
	                                                                }
	                                                            };

		/**
		 * 跳转链接JSON地址
		 */
		private String				mJsonUrl;

		/**
		 * 跳转链接图片地址
		 */
		private String				mPicUrl;

		/**
		 * 布局类型
		 */
		private String				mLayout;

		/**
		 * 默认构造函数
		 */
		public More() {
		}

		public void setJsonUrl(String jsonUrl) {
			mJsonUrl = jsonUrl;
		}

		public String getJsonUrl() {
			return mJsonUrl;
		}

		public void setPicUrl(String picUrl) {
			mPicUrl = picUrl;
		}

		public String getPicUrl() {
			return mPicUrl;
		}

		public void setLayout(String layout) {
			mLayout = layout;
		}

		public String getLayout() {
			return mLayout;
		}

		/**
		 * Reads the three strings in the same order that writeToParcel writes them.
		 */
		public More(Parcel source) {
			mJsonUrl = source.readString();
			mPicUrl = source.readString();
			mLayout = source.readString();
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(mJsonUrl);
			dest.writeString(mPicUrl);
			dest.writeString(mLayout);
		}

		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			sb.append("jsonUrl = ").append(mJsonUrl).append(", ");
			sb.append("picUrl = ").append(mPicUrl).append(", ");
			sb.append("layout = ").append(mLayout);
			return sb.toString();
		}

		/**
		 * The keys are read in a different order from the fields, which matters only for which
		 * values are already set when a missing key aborts the parse.
		 */
		@Override
		public void createFromResponse(String response) throws DataFetchException {
			try {
				JSONObject moreJSON = new JSONObject(response);

				setJsonUrl(moreJSON.getString(FIELD_JSON_URL));
				setLayout(moreJSON.getString(FIELD_LAYOUT));
				setPicUrl(moreJSON.getString(FIELD_PIC_URL));

			} catch (JSONException e) {
				e.printStackTrace();
				throw new DataFetchException(3, null);
			}
		}

	}

}
