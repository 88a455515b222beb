/*
 * Runs an image-based product search: a picture file is compressed and uploaded through the
 * uploader manager, and the file name at the end of the returned URL is sent as the key of a
 * search request via AlibcMtop. Results reach the caller in one of two ways: the
 * OnInterceptListener gets an ItemBean first and may stop the default path, or else the
 * InnerDirectAction shows the goods list itself. A caller that intercepts can later pass that
 * ItemBean to showItemList to display the stored results. Only the most recently started upload is
 * acted on, and callbacks from older tasks are ignored or cancel those tasks. Failures at each
 * step reach the listener as SearchError codes through onSearchFail.
 */
package com.yunos.tvbuyview;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.baichuan.android.trade.adapter.mtop.AlibcMtop;
import com.alibaba.baichuan.android.trade.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.android.trade.adapter.mtop.NetworkResponse;
import com.zalriria.common.util.TvBuyLog;
import com.uploader.export.ITaskListener;
import com.uploader.export.ITaskResult;
import com.uploader.export.IUploaderManager;
import com.uploader.export.IUploaderTask;
import com.uploader.export.TaskError;
import com.yunos.tvbuyview.fragments.InnerDirectAction;
import com.yunos.tvbuyview.model.GoodItem;
import com.yunos.tvbuyview.model.ItemBean;
import com.yunos.tvbuyview.model.SearchError;
import com.yunos.tvbuyview.request.RequestTvTaoSearch;
import com.yunos.tvbuyview.util.BitmapUtil;
import com.yunos.tvbuyview.util.JsonResolver;
import com.yunos.tvbuyview.util.PictureType;
import com.yunos.tvbuyview.util.TvBuyInit;
import com.yunos.tvbuyview.util.UTAnalyUtils;
import com.yunos.tvbuyview.util.UTDetailAnalyUtil;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

class OperationImageSearchImp implements OperationImageSearch
{
    private final String TAG = "OperationImageSearch";
    private OnInterceptListener onItemsResult;

    private IUploaderManager mManager;

    /**
     * Newest task started by uploadImage; every listener callback compares its task against this
     * field, so starting a second search before the first finishes makes the first one's success,
     * failure and cancel callbacks return early.
     */
    private IUploaderTask mLastUploadTask;

    private InnerDirectAction mAction;

    /**
     * Count sent to the search request as a string, so the service is asked for up to 20 items.
     */
    private int mNumber = 20;

    private int enableOpenCV=0;
    OperationImageSearchImp(InnerDirectAction action){
        mAction = action;
    }

    @Override
    public void enableOpenCv(int value)
    {
        enableOpenCV=value;
    }

    /**
     *  返回商品的个数
     */
    private int returnNumber = 10;

    @Override
    public void setOnInterceptListener(OnInterceptListener onListShowListener)
    {
        this.onItemsResult = onListShowListener;
    }

    @Override
    public void showItemListByImageSearch(final String filePath, final PictureType pictureType, final String programName, final String episodeID, final String programId)
    {

        // Entry point of the whole chain: upload, then pictureSearch on upload success, then the
        // listener or the list view; nothing is returned here because every result arrives
        // asynchronously.
        uploadImage(filePath,pictureType,programName,episodeID,programId);

    }

    /**
     * 图片拍摄搜索商品
     *
     * @param filePath    文件路径
     * @param pictureType 图片的类型 （jpg？png ?）
     * @param programName 节目名字 必须
     * @param episodeID   剧集名字 可为null
     * @param programId   节目的Id  可为null
     */
    @Override
    public void showItemListByImageSearch(String filePath, PictureType pictureType, String programName, String episodeID, String programId,boolean isHorizontalLayout) {
        // Orientation is set before the search starts because the search callback later reads
        // mAction.isHorizontalLayout() when parsing the response.
        mAction.setOrientation(isHorizontalLayout);
        showItemListByImageSearch(filePath,pictureType,programName,episodeID,programId);
    }

    /**
     * 点击某个商品 显示商品详情
     *
     * @param itemBean 商品的实体bean
     */
    @Override
    public void showItemDetail(GoodItem itemBean) {
        mAction.showGoodDetail(itemBean);

    }


    private void uploadImage(String filePath,final PictureType pictureType,final String programName,final String episodeID,final String programId){
        // filePath, pictureType and programName are required; if any is missing the call only logs
        // and the listener gets no onSearchFail, while episodeID and programId may be null.
        if (TextUtils.isEmpty(filePath) || pictureType == null || TextUtils.isEmpty(programName) ) {
            Log.e(TAG, "showItemListByImageSearch errorMsg= filepath or pictureType or appKey or programName is null");
        } else {
            // Compression runs on the calling thread before the upload is queued; if it throws,
            // the original file is uploaded instead.
            final String compressPicPath = compressPic(filePath);
            String type = "";
            // Only JPG and PNG map to an extension; any other value leaves type empty, and
            // getFileType then falls back to .jpg.
            switch (pictureType)
            {
                case JPG:
                    type = ".jpg";
                    break;
                case PNG:
                    type = ".png";
                    break;
            }
            final String finalType = type;
            mManager = TvBuyInit.getUploaderManager();
            // Assigned before uploadAsync so that callbacks arriving for this task already see it
            // as the latest one.
            mLastUploadTask = new IUploaderTask() {
                @Override
                public String getFilePath() {
                    return compressPicPath;
                }

                @Override
                public String getFileType() {
                    if (!TextUtils.isEmpty(finalType)) {
                        return finalType;
                    }
                    return ".jpg";

                }

                @Override
                public String getBizType() {
                    return "zalriria";
                }

                @Override
                public Map<String, String> getMetaInfo() {
                    return null;
                }
            };
            ITaskListener o = new ITaskListener() {
                @Override
                public void onWait(IUploaderTask task) {
                    cancelAsync("IUploaderTask.onWait", task);
                }

                @Override
                public void onStart(IUploaderTask task) {
                    cancelAsync("IUploaderTask.onStart", task);
                }

                @Override
                public void onResume(IUploaderTask task) {
                    cancelAsync("IUploaderTask.onResume", task);
                }

                @Override
                public void onPause(IUploaderTask task) {
                    cancelAsync("IUploaderTask.onPause", task);
                }

                @Override
                public void onSuccess(IUploaderTask task, @Nullable ITaskResult taskResult) {
                    // Results of superseded uploads are dropped so they cannot start a search
                    // after a newer image was submitted.
                    if (mLastUploadTask != task) {
                        return;
                    }
                    TvBuyLog.d(TAG, "IUploaderTask.onSuccess...");
                    // The key is the text after the last slash of the file URL, so a URL ending in
                    // /dir/name.jpg gives name.jpg, and a URL without a slash gives the whole URL
                    // since lastIndexOf returns -1. If the result has no URL the key stays empty
                    // and the search is still sent.
                    String key = "";
                    if (taskResult != null && !TextUtils.isEmpty(taskResult.getFileUrl())) {
                        TvBuyLog.i(TAG, "  FileUrl = " + taskResult.getFileUrl());
                        String url = taskResult.getFileUrl();
                        key = url.substring(url.lastIndexOf("/")+1);
                        TvBuyLog.i(TAG, "图片上传成功！url = " + url + " tfskey = " + key);
                    }
                    pictureSearch(key,programName, episodeID, programId);

                }

                @Override
                public void onFailure(IUploaderTask task, TaskError err) {
                    if (mLastUploadTask != task) {
                        return;
                    }
                    if (onItemsResult != null) {
                        SearchError error = new SearchError();
                        error.code = "PICTURE_UPLOAD_FAIL";
                        // The uploader's error info is passed on unchanged under a fixed code, so
                        // callers can tell upload failures from search failures.
                        error.info = err.info;
                        onItemsResult.onSearchFail(error);
                    }

                }

                @Override
                public void onCancel(IUploaderTask task) {
                    if (mLastUploadTask != task) {
                        return;
                    }
                    if (onItemsResult != null) {
                        SearchError error = new SearchError();
                        error.code = "PICTURE_UPLOAD_CANCEL";
                        error.info = "图片取消上传";
                        onItemsResult.onSearchFail(error);
                    }

                }

                @Override
                public void onProgress(IUploaderTask task, int i) {
                    cancelAsync("IUploaderTask.onPause progress = " + i, task);

                }

                // Shared by the wait, start, resume, pause and progress events: a task that is no
                // longer mLastUploadTask is cancelled through the manager, while the current task
                // is only logged.
                private void cancelAsync(String msg, IUploaderTask task) {
                    if (mLastUploadTask != task) {
                        TvBuyLog.i(TAG, msg + " , mLastUploadTask!=task  mLastUploadTask = "
                                + mLastUploadTask.toString() + " ,task = " + task.toString());
                        mManager.cancelAsync(task);
                    }
                    TvBuyLog.i(TAG, msg + ".....");
                }
            };

            mManager.uploadAsync(mLastUploadTask, o, null);
        }
    }

    private String compressPic(String filePath) {
        try {
            // Output goes to one fixed file in the app cache dir, so each search overwrites the
            // previous compressed image.
            String outPath = mAction.getContext().getCacheDir().getAbsolutePath() + File.separator + "compressPic.jpg";

            BitmapUtil.compressBitmapToFile(filePath, new File(outPath));
            return outPath;
        } catch (Exception e) {
            e.printStackTrace();
            // Falling back to the source path lets the upload go ahead uncompressed instead of
            // failing the search.
            return filePath;
        }

    }

    /**
     * Maps each ItemBean handed to onInterceptProcess to the full parsed list; as a WeakHashMap,
     * an entry disappears once nothing else holds that ItemBean, so the caller must keep the bean
     * until it calls showItemList.
     */
    private Map<ItemBean, List<GoodItem>> itemBeanMap = new WeakHashMap<ItemBean, List<GoodItem>>();


    /**
     * 根据自定义ItemBean 对象 获取图片搜索到的商品数据 展示在自定义界面上
     * 必须通过接口里 onInterceptProcess回调得到ItemBean对象
     *
     * @param itemBean 自定义ItemBean 对象
     */
    @Override
    public void showItemList(ItemBean itemBean) {
        if (itemBean == null) {
            // Null is rejected with an exception rather than reported through onSearchFail.
            throw new RuntimeException("itemBean cannot be null");
        }
        if (itemBeanMap!=null) {
            TvBuyLog.i(TAG, "showItemList key tfskey :" + itemBean.getFtskey());
            // The lookup uses ItemBean's equals and hashCode, so the bean received from
            // onInterceptProcess is the dependable key.
            List<GoodItem> modelList = itemBeanMap.get(itemBean);

            // A missing entry (never stored, or already reclaimed) and an empty list are both
            // reported as no items found.
            if (modelList == null || modelList.isEmpty()) {
                SearchError error = new SearchError();
                error.code = "PICTURE_RECOGNITION_ITEMS_FAIL";
                error.info = "没有搜索到商品";
                if (onItemsResult != null) {
                    onItemsResult.onSearchFail(error);
                }

            } else {
                mAction.showGoodList(modelList);
                TvBuyLog.i(TAG, "showItemList value tfskey :" + itemBean.getFtskey());
            }
        } else {
            SearchError error = new SearchError();
            error.code = "PICTURE_RECOGNITION_ITEMS_FAIL";
            error.info = "没有搜索到商品";
            onItemsResult.onSearchFail(error);
        }
    }


    /**
     * @param key 上传图片成功后返回的图片地址中的文件名 (tfskey)
     */
    private void pictureSearch(final String key, final String programName, String episodeID, String programId) {

        // Analytics for the search page and the picture search are recorded before the request is
        // sent, whatever its outcome.
        UTAnalyUtils.utUpdatePage(mAction.getContext(), "tvsearch",programName,programId);
        UTDetailAnalyUtil.utPictureSearch();
        AlibcMtop client = AlibcMtop.getInstance();
        // Arguments are a fixed API name, the upload key, the caller's app key from mAction, and
        // mNumber as text.
        RequestTvTaoSearch requset = new RequestTvTaoSearch("api4etao", key ,mAction.getAppKey(),String.valueOf(mNumber) );
        // Created before the request so the callback can fill it; it carries the key even when no
        // items come back.
        final ItemBean itemBean = new ItemBean();
        itemBean.setFtskey(key);
        TvBuyLog.v(TAG, "search request : " + requset.toString());
        client.sendRequest(new NetworkClient.NetworkRequestListener() {
            @Override
            public void onSuccess(int i, NetworkResponse networkResponse) {
                 // Parsing depends on the layout orientation set by the overload that takes
                 // isHorizontalLayout.
                 List<GoodItem> list = JsonResolver.resolveHuDong(networkResponse.jsonData , mAction.isHorizontalLayout());
                 TvBuyLog.v(TAG, "list size  = " + (list == null ? " 0 " : list.size()));
                if (list != null && list.size() > 0) {
                    List<GoodItem> newList = list;
                    // The bean gets at most returnNumber items: with 20 parsed items it holds the
                    // first 10 as a subList view, and with 7 it holds all 7; the map keeps the
                    // full list.
                    if (list.size() >= returnNumber) {
                         newList = list.subList(0, returnNumber);
                    }

                    itemBean.setItemList(newList);
                    itemBeanMap.put(itemBean, list);
                } else {
                    Log.e(TAG, "tlt picSearch  : fail has no list  why ");
                    if (onItemsResult != null) {
                        SearchError error = new SearchError();
                        error.code = "PICTURE_RECOGNITION_ITEMS_FAIL";
                        error.info = "没有搜索到商品";
                        onItemsResult.onSearchFail(error);
                    } else {
                        TvBuyLog.e(TAG, " OnInterceptListener is null");
                    }

                }

                // Runs after both branches above, so the listener is asked with the same itemBean
                // even when no items were found; returning true leaves display to the caller,
                // while false lets mAction show the full list.
                if (onItemsResult != null) {
                    boolean isStop = onItemsResult.onInterceptProcess(itemBean);
                    if (isStop) {
                        TvBuyLog.v(TAG, "tlt picSearch  :interceptProcess  yes ");
                    } else {
                        TvBuyLog.v(TAG, "tlt picSearch  : interceptProcess no  ");
                        mAction.showGoodList(list);
                    }
                } else {
                    TvBuyLog.v(TAG, "tlt picSearch  : interceptProcess no  ");
                    mAction.showGoodList(list);
                }

            }

            @Override
            public void onError(int i, NetworkResponse networkResponse) {
                Log.e(TAG, "tlt picSearch  : fail has no list . why : " + networkResponse.errorMsg + " , code " + networkResponse.errorCode);
                if (onItemsResult != null) {
                    SearchError error = new SearchError();
                    // The network error code and message are forwarded as they are, unlike the
                    // fixed codes used for upload and empty results.
                    error.code = networkResponse.errorCode;
                    error.info = networkResponse.errorMsg;
                    onItemsResult.onSearchFail(error);
                } else {
                    Log.e(TAG, " OnInterceptListener is null");

                }
            }
        }, requset);

    }

}
