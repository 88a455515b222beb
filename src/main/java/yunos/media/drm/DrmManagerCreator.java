/*
 * Chooses a DrmManager implementation for one video URL and hands it that URL. The constructor
 * stores the path and context and applies the log level from a system property. createDrmManager
 * tests the path with DrmManagerUtils. The static init and terminate methods forward to
 * InterTrustDrmManager's shared runtime setup.
 */
package yunos.media.drm;

import android.content.Context;
import android.os.SystemProperties;

import yunos.media.drm.interfc.DrmManager;
import yunos.media.drm.utils.DrmManagerUtils;
import yunos.media.drm.utils.DrmUtils;

/**
 * 
 * Drm处理类创建对象，根据输入的URL链接，创建对应的Drm处理对象
 */
public class DrmManagerCreator {

    private DrmManager drmManager;
    private static final String TAG = DrmManagerCreator.class.getSimpleName();
    private Context context;
    private String videoPath;

    /**
     * 构造函数
     * @param videoPath 视频URl 链接
     * @param context Android 上下文信息，创建相关对象
     */
    public DrmManagerCreator(String videoPath, Context context) {
        String logLevel = SystemProperties.get("debug.adoplayer.log.level");
        DrmUtils.setLogcatLevel(logLevel);
        DrmLog.d(TAG, "Intertrust Production SDK "+",2015-1-16");
        this.videoPath = videoPath;
        this.context = context;
    }
    
    public static void initializeDRMRuntime(Context context) {
        InterTrustDrmManager.initializeWasabi(context);
    }
    
    public static void terminateDRMRuntime() {
        InterTrustDrmManager.shutDownWasabi();
    }

    /**
     * 创建相应的DRM管理类对象
     * @return 返回DRM管理类对象，如果视频URL为空，返回NULL
     */
    public DrmManager createDrmManager() {
        if (videoPath == null) {
            DrmLog.e(TAG, "Video path == null,creat drm manager fail!");
            // A null path yields null, and no manager is built.
            return null;
        }
        // Both checks here and the final else build an InterTrustDrmManager, so only isVCDrmUrl
        // changes the choice. Each call builds a new manager and replaces drmManager.
        if (DrmManagerUtils.isInterTrustDrmUrl(videoPath) || DrmManagerUtils.isALIShuyuDrmUrl(videoPath)) {
            drmManager = new InterTrustDrmManager(context);
        }
        else if (DrmManagerUtils.isVCDrmUrl(videoPath)) {
            drmManager = new WapperVCDrmManager(context);
        }
        else {
            drmManager = new InterTrustDrmManager(context);
        }
        drmManager.setVideoPath(videoPath);
        return drmManager;
    }

}
