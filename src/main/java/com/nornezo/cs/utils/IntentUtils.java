/*
 * Turns a received multi-screen request into an activity launch. For a live request, startIntent
 * first asks getTopActivity whether AcitivityLeboPlayer is in front; if so, it posts a
 * FinishActivityEvent, then launches ActivityLivePlayer through IntentMap. Any other request
 * launches through IntentMap as "Detail_Lebo", using either the param's URL or a catalog URL built
 * by parseJsonUrl. Every launch tags the intent with the "lebo" source and the request token, and
 * adds FLAG_ACTIVITY_NEW_TASK, which Android requires when starting an activity from a
 * non-activity context.
 */
package com.nornezo.cs.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import basic.BuilderTypeManager.BuilderTypeManager;

import cn.com.nornezo.main.IntentConstant;
import cn.com.nornezo.main.IntentMap;

import com.nornezo.cs.evenbus.FinishActivityEvent;
import com.nornezo.cs.model.MultiScreenReceivedModel;
import com.nornezo.cs.ui.AcitivityLeboPlayer;
import com.nornezo.cs.ui.ActivityLivePlayer;
import com.nornezo.cs.ui.ActivityPlayer;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class IntentUtils {

    public static void startIntent(Context mContext, MultiScreenReceivedModel multiScreen) {
        if (multiScreen.getParam().isLive()) {
            // The finish event is posted only when the Lebo player is the foreground activity; a
            // Lebo player lower in the stack gets no event.
            if (getTopActivity(mContext, AcitivityLeboPlayer.class.getName())){
                EventBus.getDefault().post(new FinishActivityEvent());
            }
            String url = multiScreen.getParam().getURL();
            Intent intent = new Intent();
            intent.putExtra(IntentConstant.THIRD_PLAY.value(), "lebo");
            intent.putExtra(IntentConstant.SOCKET_TOKEN.value(), multiScreen.getToken());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            IntentMap.startIntent(mContext, intent, "Live", url, ActivityLivePlayer.class);
        } else {
            Intent intent = new Intent();
            String url;
            // A non-null catId selects catalog playback (type 1), resuming from the given episode
            // and time; otherwise the param's URL is played directly (type 0). An empty but
            // non-null catId makes parseJsonUrl return null, so url is null.
            if (multiScreen.getParam().getCatId() != null) {
                url = parseJsonUrl(multiScreen.getParam().getCatId(), multiScreen.getParam().getAssertId());
                intent.putExtra(ActivityPlayer.PLAY_TYPE, 1);
                // An empty episode or play time falls back to 0; a non-numeric value makes
                // parseInt or parseLong throw NumberFormatException out of startIntent.
                intent.putExtra(IntentConstant.LAST_SERIES.value(), TextUtils.isEmpty(multiScreen.getParam().getCurrentDrama()) ? 0 : Integer.parseInt(multiScreen.getParam().getCurrentDrama()));
                intent.putExtra(IntentConstant.LAST_PLAY_TIME.value(), TextUtils.isEmpty(multiScreen.getParam().getPlayTime()) ? 0 : Long.parseLong(multiScreen.getParam().getPlayTime()));
                intent.putExtra(IntentConstant.Full_Play.value(), true);
            } else {
                url = multiScreen.getParam().getURL();
                intent.putExtra(ActivityPlayer.PLAY_TYPE, 0);
            }
            intent.putExtra(IntentConstant.THIRD_PLAY.value(), "lebo");
            intent.putExtra(IntentConstant.SOCKET_TOKEN.value(), multiScreen.getToken());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            IntentMap.startIntent(mContext, intent, "Detail_Lebo", url, null);
        }
    }

    /**
     * Builds a query URL on the configured HTTP domain, or returns null for an empty catId. For
     * example, catId c9 and assetId a1 give
     * <domain>?s=<site>&p=sntAssetDetail&k=<key>&v=<version>&catId=c9&assetId=a1, while an empty
     * assetId gives p=sntCat and no assetId parameter. Values are appended exactly as given.
     */
    private static String parseJsonUrl(String catId, String assertId) {
        if (!TextUtils.isEmpty(catId)) {
            StringBuilder builder = new StringBuilder(BuilderTypeManager.getInstance().getHTTP_DOMAIN());
            builder.append("?s=");
            builder.append(BuilderTypeManager.getInstance().getSiteId());
            builder.append("&p=");
            builder.append(TextUtils.isEmpty(assertId) ? "sntCat" : "sntAssetDetail");
            builder.append("&k=" + BuilderTypeManager.getInstance().getUrlKey());
            builder.append("&v=" + BuilderTypeManager.getInstance().getVersionNumber());
            builder.append("&catId=");
            builder.append(catId);
            if (!TextUtils.isEmpty(assertId)) {
                builder.append("&assetId=");
                builder.append(assertId);
            }
            return builder.toString();
        }
        return null;
    }

    /**
     * Returns true only when the class name of the top activity in the most recent running task
     * equals claName; a missing ActivityManager, task list or task info gives false.
     */
    public static boolean getTopActivity(Context cx, String claName) {
        ActivityManager am = (ActivityManager) cx.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = null;
        if (am != null) {
            runningTaskInfos = am.getRunningTasks(1);
        }
        ActivityManager.RunningTaskInfo cinfo = null;
        if (runningTaskInfos != null) {
            cinfo = runningTaskInfos.get(0);
        }
        String topActivity = null;
        if (cinfo != null) {
            topActivity = cinfo.topActivity.getClassName();
        }
        if (null == topActivity) {
            return false;
        } else if (topActivity.equals(claName)) {
            return true;
        } else {
            return false;
        }
    }
}
