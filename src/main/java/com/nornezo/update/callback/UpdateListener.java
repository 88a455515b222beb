package com.nornezo.update.callback;

import com.nornezo.update.action.ConfirmAction;
import com.nornezo.update.bean.UpdateResponse;

/**
 * Host hooks for the update flow. Each confirm callback passes a ConfirmAction that must be
 * resolved with process or cancel. DefaultUpdateListener treats state 5 as the end of the update.
 */
public interface UpdateListener {

    /**
     * 确认升级
     * <p>必须在{@link ConfirmAction}接口的相应的方法中调用：
     * {@link ConfirmAction#process(Object)}或者{@link ConfirmAction#cancel()}</p>
     * <p>
     * {@linkplain ConfirmAction#cancel()}用户取消；
     * {@linkplain ConfirmAction#process(Object)}用户确认，传入null则执行默认更新。
     * </p>
     */
    void onConfirmUpdate(UpdateResponse info, ConfirmAction<UpdateResponse> decide);

    /**
     * 安装包已经下载好
     * <p>必须在{@link ConfirmAction}接口的相应的方法中调用：
     * {@link ConfirmAction#process(Object)}或者{@link ConfirmAction#cancel()}</p>
     *
     * @see UpdateListener#onConfirmUpdate(UpdateResponse, ConfirmAction)
     */
    void onDownloadFinish(UpdateResponse response, String localPath,
                                  ConfirmAction<UpdateResponse> work);

    /**
     * 下载进度回调
     */
    void onDownloadProgress(long currentSize, long totalSize);

    /**
     * 状态变化
     */
    void onStateChange(int state);

    /**
     * 其他失败
     *
     * @param msg 错误信息简述
     */
    void onFailed(int code, String msg);
}
