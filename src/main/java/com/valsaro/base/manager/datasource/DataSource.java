package com.valsaro.base.manager.datasource;

import android.os.Bundle;

import com.valsaro.base.manager.PlayInfo;
import com.valsaro.sdk.entity.SohuPlayitemBuilder;

import java.util.ArrayList;

/**
 * SOHU SDK data source definition, defining how player get uri(s) to play and
 * other infos.
 */
public interface DataSource {
	public static final String TAG = "SohuPlayerDataSource";
	/** invalid id */
	public static final int INVALID_ID = -1;

	/** default page size to request albumlist */
	public static final int PAGESIZE = 15;
	/** default page size to request relative albumlist */
	public static final int RELATIVE_PAGESIZE = 15;

	/** request type: get current video */
	public static final int REQUEST_TYPE_CURRENT = 0;
	/** request type: get next video */
	public static final int REQUEST_TYPE_NEXT = 1;
	/** request type: get previous video */
	public static final int REQUEST_TYPE_PREV = 2;
	/** request type: video index */
	public static final int REQUEST_TYPE_INDEX = 3;
	/** request type: video list */
	public static final int REQUEST_TYPE_VIDEOLIST = 4;
	/** request type: relative video list */
	public static final int REQUEST_TYPE_RELATIVE = 6;

	/** request extra data title */
	public static final String REQUEST_EXTRA_TITLE = "title";
	/** request extra data start position */
	public static final String REQUEST_EXTRA_STARTPOSITION = "startposition";
	/** request extra data uri string */
	public static final String REQUEST_EXTRA_URISTRING = "uri";
	/** request extra data local list */
	public static final String REQUEST_EXTRA_LOCALLIST = "locallist";
	/** request extra data directory */
	public static final String REQUEST_EXTRA_DIRECTORY = "directory";
	
	 /** request extra data proto video list */
    public static final String REQUEST_EXTRA_VIDEO_LIST = "video_list";
    /** request extra data proto video index */
    public static final String REQUEST_EXTRA_PROTO_VIDEO_INDEX = "proto_video_index";
	/** request extra data sid */
	public static final String REQUEST_EXTRA_SID = "sid";
	/** request extra data vid */
	public static final String REQUEST_EXTRA_VID = "vid";
	/** request extra data tvid */
	public static final String REQUEST_EXTRA_TVID = "tvid";
	/** request extra data page number */
	public static final String REQUEST_EXTRA_PAGE = "page";
	/** request extra data pagesize */
	public static final String REQUEST_EXTRA_PAGESIZE = "pagesize";
	/** request extra data passport */
	public static final String REQUEST_EXTRA_PASSPORT = "passport";
	/** request extra data keword */
	public static final String REQUEST_EXTRA_KEYWORD = "keyword";
	/** request extra data refresh */
	public static final String REQUEST_EXTRA_REFRESH = "refresh";
	/** request extra data current position */
	public static final String REQUEST_EXTRA_CURRENTPOSITION = "currentposition";
	/** request extra data cid */
	public static final String REQUEST_EXTRA_CID = "cid";
	/** request extra data listtype */
	public static final String REQUEST_EXTRA_LISTTYPE = "listtype";
	/** request extra data definition */
	public static final String REQUEST_EXTRA_DEFINITION = "definition";

	public interface LoadingStateListener {

		public static final int ERROR_UNKNOWN = 4000;
		public static final int ERROR_APP_PERMISSION = 4001;
		public static final int ERROR_SERVER_FAIL = 4002;
		public static final int ERROR_NETWORK = 4003;
		public static final int ERROR_IPLIMIT = 4004;
		public static final int ERROR_MOBILELIMIT = 4005;
		public static final int ERROR_PLAYINFO_EMPTY = 4006;
		public static final int ERROR_NEXT_NOT_EXIST = 4007;
		public static final int ERROR_VIDEOINFO_ERROR = 4008;
		public static final int ERROR_ALBUMINFO_EMPTY = 4009;
		public static final int ERROR_TOO_FAST = 4010;
		public static final int ERROR_NOTSUPPORT = 4011;
		
		public static final int ERROR_PREVIOUSE_NOT_EXIST = 4012;
		
		public enum BizzType {
			PLAYINFO, NEXTPREVIOUS, ALBUMVIDEOLIST, VIDEOAT, PADVERT, RELATIVEVIDEOLIST, RECOMMANDVIDEOLIST;
			public static BizzType valueOf(int type) {
				for (BizzType bizzType : BizzType.values()) {
					if (type == bizzType.ordinal()) {
						return bizzType;
					}
				}
				return null;
			}
		}

		/**
		 * called when the operation of data source starts loading a business,
		 * such as video url ...
		 * 
		 * @param bizzType
		 *            the remote loading business
		 */
		public void onStartLoading(BizzType bizzType);

		/**
		 * called when the operation of data source has done, a new value is
		 * parsed or loaded
		 * @param bizzType
		 * @param result
		 */
		public void onLoadingComplete(BizzType bizzType, Object result);

		/**
		 * called when error occurs
		 * 
		 * @param bizzType
		 *            the error part
		 * @param errorCode
		 * @param errorMessage
		 */
		public void onLoadingFailed(final BizzType bizzType,
				final int errorCode, final String errorMessage, final Object extra);
		public void notifyNextPreviousState(boolean hasNext,boolean hasPre);
	}

	public interface CallBack {

		/**
		 * a new play item is started
		 * 
		 * @param item
		 */
		public void onStart(PlayItem item, int definition);

		/**
		 * a new play info is got and is ready to play.
		 * 
		 * @param info
		 */
		public void onPlayInfo(PlayInfo info);

	}

	/**
	 * set data source to play a single video or to play a list of videos, which
	 * depends on builder data.
	 */
	public abstract void setDataSource(SohuPlayitemBuilder builder);

	/**
	 * append data source to current play list.
	 */
	public abstract void appendDataSource(SohuPlayitemBuilder builder);

	public abstract ArrayList<PlayItem> getVideoList(int playId);

	/**
	 * set data source to play a single video or to play a list of videos, which
	 * depends on builder data.
	 */
	public abstract void setDataSource(
			ArrayList<SohuPlayitemBuilder> currentPlayList, int playId);

	/**
	 * append data source to current play list.
	 */
	public abstract void appendDataSource(
			ArrayList<SohuPlayitemBuilder> builderList);
	
	public abstract void setPlaylistListener(PlaylistListener listener);

	public abstract void setPlayItemlistener(PlayItemListener listener);

	public abstract void setCurrent(Bundle params)
			throws IllegalArgumentException;
	
	public abstract void request(int requestType,Bundle bundle);

	public abstract void requestVideoList(final int playVideoId);

	public abstract void setPlayerCallback(DataSource.CallBack dataSourceCallback);

	public abstract void setOnLoadingstateListener(
			DataSource.LoadingStateListener loadingstateListener);

	public abstract void pause();

	public abstract void setKeyword(String keyword);
	
	public abstract boolean isExpired(int requestType);
	
	public abstract PlayItem getCurrentItem();
	
	public abstract void release();
	
	public abstract boolean isNextExist();
	public abstract boolean isPreviousExist();
	
	public static class DataSourceUtil {

		public static Bundle getLocalParams(String uriString, String title,
				int startPosition) {
			return getLocalParams(uriString, title, startPosition, null);
		}

		public static Bundle getLocalParams(String uriString, String title,
				int startPosition, Bundle[] localList) {
			return getLocalParams(uriString, title, startPosition, localList,
					null);
		}

		public static Bundle getLocalParams(String uriString, String title,
				int startPosition, Bundle[] localList, String directory) {
			Bundle params = new Bundle();
			params.putString(REQUEST_EXTRA_URISTRING, uriString);
			params.putString(REQUEST_EXTRA_TITLE, title);
			params.putInt(REQUEST_EXTRA_STARTPOSITION, startPosition);
			params.putString(REQUEST_EXTRA_DIRECTORY, directory);

			if (localList != null) {
				params.putParcelableArray(REQUEST_EXTRA_LOCALLIST, localList);
			}

			return params;
		}
		
		public static Bundle createProtoParams(String uriString, String title,
                int startPosition,Bundle[] videoList) {
            Bundle params = new Bundle();
            params.putString(REQUEST_EXTRA_URISTRING, uriString);
            params.putString(REQUEST_EXTRA_TITLE, title);
            params.putInt(REQUEST_EXTRA_STARTPOSITION, startPosition);
            if(videoList != null && videoList.length != 0){
                params.putParcelableArray(REQUEST_EXTRA_VIDEO_LIST, videoList);
            }
            return params;
        }

		public static Bundle createProtoParams(int index, int startPosition,Bundle[] videoList) {
		    Bundle params = new Bundle();
            params.putInt(REQUEST_EXTRA_PROTO_VIDEO_INDEX, index);
            params.putInt(REQUEST_EXTRA_STARTPOSITION, startPosition);
            if(videoList != null && videoList.length != 0){
                params.putParcelableArray(REQUEST_EXTRA_VIDEO_LIST, videoList);
            }
            return params;
        }
		
		public static Bundle getLiveParams(int tvid) {
			Bundle params = new Bundle();
			params.putInt(REQUEST_EXTRA_TVID, tvid);
			return params;
		}
		
		public static Bundle getOnlineParams(long sid, long vid) {
			return getOnlineParams(sid, vid, 0);
		}
		
		public static Bundle getOnlineParams(long sid, long vid, int startPosition) {
			Bundle params = new Bundle();
			params.putLong(REQUEST_EXTRA_SID, sid);
			params.putLong(REQUEST_EXTRA_VID, vid);
			params.putInt(REQUEST_EXTRA_STARTPOSITION, startPosition);
			return params;
		}

		public static Bundle getAlbumListParams(int page, int pagesize) {
			Bundle params = new Bundle();
			params.putInt(REQUEST_EXTRA_PAGE, page);
			params.putInt(REQUEST_EXTRA_PAGESIZE, pagesize);
			return params;
		}
		
		public static Bundle getVideoAtParams(int index) {
			Bundle params = new Bundle();
			params.putInt("index", index);
			return params;
		}
		
		public static long getSID(Bundle params) {
			if (params != null) {
				return params.getLong(REQUEST_EXTRA_SID, INVALID_ID);
			}
			return INVALID_ID;
		}

		public static long getVID(Bundle params) {
			if (params != null) {
				return params.getLong(REQUEST_EXTRA_VID, INVALID_ID);
			}
			return INVALID_ID;
		}
		
		public static int getTVID(Bundle params) {
			if (params != null) {
				return params.getInt(REQUEST_EXTRA_TVID, INVALID_ID);
			}
			return INVALID_ID;
		}

		public static int getStartPosition(Bundle params) {
			return (params != null) ? params.getInt(REQUEST_EXTRA_STARTPOSITION, 0) : 0;
		}

		public static int getPage(Bundle params) {
			if (params != null) {
				return params.getInt(REQUEST_EXTRA_PAGE, 1);
			}
			return 1;
		}
		public static int getPageSize(Bundle params) {
			if (params != null) {
				return params.getInt(REQUEST_EXTRA_PAGESIZE, PAGESIZE);
			}
			return PAGESIZE;
		}
		public static int getVideoAtIndex(Bundle params) {
			if (params != null) {
				return params.getInt("index", 1);
			}
			return 1;
		}

		public static String getUriString(Bundle params) {
			return (params != null) ? params.getString(REQUEST_EXTRA_URISTRING)
					: null;
		}

		public static String getTitle(Bundle params) {
			return (params != null) ? params.getString(REQUEST_EXTRA_TITLE)
					: null;
		}

		public static Bundle[] getLocalList(Bundle params) {
			return (params != null) ? (Bundle[]) params
					.getParcelableArray(REQUEST_EXTRA_LOCALLIST) : null;
		}

		public static String getDirectory(Bundle params) {
			return (params != null) ? params
					.getString(REQUEST_EXTRA_DIRECTORY) : null;
		}
		
		public static Bundle[] getProtoVideos(Bundle params){
            return params == null ? null : (Bundle[])params.getParcelableArray(REQUEST_EXTRA_VIDEO_LIST);
        }
        
		/**
		 * returns -1 when no index is present
		 */
        public static int getProtoVideoIndex(Bundle params){
            if(params != null){
                if(params.containsKey(REQUEST_EXTRA_PROTO_VIDEO_INDEX)){
                    return params.getInt(REQUEST_EXTRA_PROTO_VIDEO_INDEX);
                }
            }
            return -1;
        }

		public static String getKeyword(Bundle params) {
			return (params == null) ? "" : params.getString(REQUEST_EXTRA_KEYWORD);
		}

		public static int getListType(Bundle params) {
			return (params == null) ? -1 : params.getInt(REQUEST_EXTRA_LISTTYPE);
		}
	}
}
