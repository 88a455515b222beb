/*
 * Routes a layout code to the activity it opens. The constructor fills a table from code to
 * activity class, and startIntent hands every request to one shared instance. dispatchIntent first
 * handles the "OpenApp" code by reading package details from jsonUrl. For any other code it looks
 * up the trimmed code, stores that code and the trimmed jsonUrl as extras, and launches the mapped
 * class or else the caller's default. The return value tells whether anything was started or
 * handled.
 */
package cn.com.nornezo.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import basic.app.TvApp;

import cn.com.nornezo.esports.R;

import com.nornezo.cs.module.InstallOtherAppModule;
import com.nornezo.cs.ui.AcitivityLeboPlayer;
import com.nornezo.cs.ui.ActivityChannel;
import com.nornezo.cs.ui.ActivityColumnDetail;
import com.nornezo.cs.ui.ActivityFavAndHistory;
import com.nornezo.cs.ui.ActivityFeiHuCs;
import com.nornezo.cs.ui.ActivityFilter;
import com.nornezo.cs.ui.ActivityLiveDetail;
import com.nornezo.cs.ui.ActivityMain;
import com.nornezo.cs.ui.ActivityNewDetail;
import com.nornezo.cs.ui.ActivityOpenApp;
import com.nornezo.cs.ui.ActivityPlayer;
import com.nornezo.cs.ui.ActivitySchedule;
import com.nornezo.cs.ui.ActivitySearch;
import com.nornezo.cs.ui.ActivityShortVideo;
import com.nornezo.cs.ui.ActivityShortVideoSpecial;
import com.nornezo.cs.ui.ActivityUserCenter;
import com.nornezo.cs.ui.ActivityWeb;
import com.nornezo.module.log.WLog;
import com.nornezo.util.ApkUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * App内基本页面跳转。<br>
 * 如果在这里找到class则按给出的class跳转，否则使用传入的默认class。
 *
 *
 */
public class IntentMap {

    /**
     * Keys are matched exactly and case-sensitively. Several codes share one activity, and the
     * code itself travels along in the LAYOUT_CODE extra.
     */
    private Map<String, Class<?>> intentTargets;

    /**
     * Created when the class loads; startIntent always routes through this instance.
     */
    private static IntentMap sharedInstance = new IntentMap();

    public IntentMap() {
        intentTargets = new HashMap<String, Class<?>>();

        intentTargets.put("Home", ActivityMain.class);
        intentTargets
                .put("Detail_Subject", ActivityWeb.class);
        intentTargets.put("Link", ActivityWeb.class);
        intentTargets.put("Detail_Series",
                ActivityNewDetail.class);
        intentTargets.put("Detail_Movie",
                ActivityNewDetail.class);
        intentTargets.put("Detail_News",
                ActivityPlayer.class);

        // 播放
        intentTargets.put("Player_Wasu",
                ActivityPlayer.class);
        intentTargets.put("Player_live",
                ActivityPlayer.class);
        intentTargets.put("Esports_live",
                ActivityPlayer.class);

        intentTargets.put("Wasu_Favorite",
                ActivityFavAndHistory.class);
        intentTargets.put("Wasu_History",
                ActivityFavAndHistory.class);
        intentTargets.put("Wasu_UserCenter",
                ActivityUserCenter.class);
        intentTargets.put("Wasu_Search",
                ActivitySearch.class);
        intentTargets.put("Wasu_Filter",
                ActivityFilter.class);
        intentTargets.put("OpenToApp", ActivityOpenApp.class);

        intentTargets.put("News_Subject_TP1", ActivityShortVideoSpecial.class);


        // 精编频道
        intentTargets.put("Category_Movie", ActivityChannel.class);//电影首页
        intentTargets.put("Movie_List", ActivityChannel.class);

        intentTargets.put("Category_Series", ActivityChannel.class);//剧集首页
        intentTargets.put("Category_News", ActivityChannel.class);


        intentTargets.put("Column_Detail_List", ActivityColumnDetail.class);
        intentTargets.put("Column_Detail_List1", ActivityShortVideo.class);
        intentTargets.put("Education_Detail", ActivityShortVideo.class);
        intentTargets.put("Detail_ShortVideo", ActivityShortVideo.class);//视频详情


        intentTargets.put("Fei_Hu", ActivityFeiHuCs.class);//飞狐页面

        intentTargets.put("Detail_Lebo", AcitivityLeboPlayer.class);//乐播

        //赛程
        intentTargets.put("Fixture_List", ActivitySchedule.class);

        intentTargets.put("Esports_live_detail", ActivityLiveDetail.class);

    }

    /**
     * Returns true when an activity was started or an OpenApp request was handled. Returns false
     * when the JSON is malformed or no class could be resolved.
     */
    public static boolean startIntent(Context context, Intent intent,
                                      String layCode, String jsonUrl, Class<?> defaultTarget) {
        return sharedInstance.dispatchIntent(context, intent, layCode, jsonUrl,
                defaultTarget);
    }

    private boolean dispatchIntent(Context context, Intent intent,
                                   String layCode, String jsonUrl, Class<?> defaultTarget) {

        // A null intent is replaced so that extras can still be attached.
        if (intent == null)
            intent = new Intent();
        WLog.d("IntentMap","start intent, laycode=" + layCode + ";jsonUrl="+jsonUrl );

        JSONObject jsonObject = null;


        // OpenApp is matched ignoring case, unlike the table lookup below. With an empty jsonUrl
        // the request falls through to the normal path, where OpenApp has no table entry, so only
        // defaultTarget can open anything.
        if (!TextUtils.isEmpty(layCode) && "OpenApp".equalsIgnoreCase(layCode)) {
            if (!TextUtils.isEmpty(jsonUrl)) {
                // Malformed JSON ends the request with false before anything is shown.
                try {
                    jsonObject = new JSONObject(jsonUrl);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return false;
                }
                // optString yields an empty string for a missing key, so absent fields appear as
                // empty rather than null.
                String actionName = jsonObject.optString("actionName");
                String packageName = jsonObject.optString("packageName");
                String download = jsonObject.optString("download");

                WLog.d("IntentMap", "actionName  " + actionName);
                WLog.d("IntentMap", "packageName  " + packageName);
                WLog.d("IntentMap", "download  " + download);

                // When the package is missing, a non-empty download value starts a download.
                // Either way no activity is launched here and the method still returns true.
                if (!ApkUtils.checkApkExist(context, packageName)) {
                    if (!TextUtils.isEmpty(download)) {
                        Toast.makeText(context, "正在下载，请稍候", Toast.LENGTH_SHORT).show();
                        InstallOtherAppModule.getInstance().init(context);
                        InstallOtherAppModule.getInstance().dowanloadApk(download);
                    } else {
                        Toast.makeText(context, "无下载信息", Toast.LENGTH_SHORT).show();
                    }

                } else {

                    // An installed package is re-dispatched as OpenToApp with NEW_TASK, so the
                    // activity for that code receives the same jsonUrl in its DATAURI extra. The
                    // caller's intent is not used on this path.
                    Intent intent1 = new Intent();
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startIntent(context, intent1, "OpenToApp", jsonUrl, null);
                    // This runs after the nested dispatch, which has already set a transition for
                    // an Activity context.
                    if (context instanceof Activity) {
                        ((Activity) context).overridePendingTransition(R.anim.activity_down_in, R.anim.activity_down_out);
                    }
                }

                return true;
            }
        }

        Class<?> target = null;
        if (!TextUtils.isEmpty(layCode)) {
            // Example: " Home " is trimmed to "Home", mapped to ActivityMain and stored in the
            // LAYOUT_CODE extra. An unknown code is still stored but leaves target null.
            String string = layCode.trim();
            if (!TextUtils.isEmpty(string)) {
                target = intentTargets.get(string);
                intent.putExtra(IntentConstant.LAYOUT_CODE.value(), string);
            }
        }
        if (!TextUtils.isEmpty(jsonUrl)) {
            String string = jsonUrl.trim();
            // The trimmed text is passed through as is; it is not parsed on this path.
            intent.putExtra(IntentConstant.DATAURI.value(), string);
        }
        Class<?> cls = null;
        // A table hit beats defaultTarget. defaultTarget serves only codes missing from the table,
        // or an empty code.
        if (target != null) {
            cls = target;
        } else if (defaultTarget != null) {
            cls = defaultTarget;
        }
        if (cls != null) {
            intent.setClass(context, cls);
            // 如果用Appcontext去启动activity需要添加该 flag
            if (context instanceof TvApp) {
                // setFlags replaces, rather than adds to, any flags already on the intent.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            // 界面切换动画
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
            }
            return true;
        }

        // Nothing was launched because there was neither a table entry nor a default.
        return false;
    }

}
