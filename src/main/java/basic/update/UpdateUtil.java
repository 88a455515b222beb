/*
 * Helpers for the app's update check and the prompts that follow it. composeRequestBody builds the
 * XML request naming the platform and installed version, and parseResponse extracts the update
 * fields from the reply. The show methods open either ActivityUpdateDialog or a system-level
 * dialog that installs the package named in ApkPathManager. Two SharedPreferences entries in the
 * deviceData file keep state across runs: the time the user last postponed an update, which limits
 * notify prompts to one per three days, and the last version code recorded as run.
 */
package basic.update;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Process;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import basic.app.TvApp;

import cn.com.nornezo.esports.R;

import com.nornezo.cs.widget.WAlertDialog;
import com.nornezo.module.log.WLog;
import com.nornezo.util.ShellUtils;
import com.nornezo.util.VersionUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class UpdateUtil {

    /**
     * Built once and reused across calls, so its buttons reflect the isSkip of the first call
     * only; later calls change only whether it is cancelable.
     */
    private static WAlertDialog updateDialog;

    /**
     * 更新请求xml数据
     */
    public static String composeRequestBody(Context context, String plat) {
        // Stays empty if the package lookup fails, so callers get an empty body rather than an
        // exception.
        String retString = "";
        PackageInfo packInfo;
        try {
            packInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String version = packInfo.versionName;
            retString = "<?xml version='1.0' encoding='utf-8'?><request key='CheckUpdate'>"
                    + "<header><plat>"
                    + plat
                    + "</plat>"
                    + "<format>xml</format>"
                    + "<useragent></useragent>"
                    + "<client-version>"
                    + version
                    + "</client-version></header>"
                    + "<body /></request>";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return retString;

    }

    /**
     * 解析检查更新xml中数据
     */
    public static Map<String, String> parseResponse(String respString) {
        ByteArrayInputStream bis;
        XmlPullParserFactory xmlPullParserFactory;
        XmlPullParser xpp;
        // Only needupdate, updateversion, updateinfo and updateurl are kept, matched
        // case-insensitively by element name at any depth; a repeated element overwrites the
        // earlier value.
        Map<String, String> results = new HashMap<String, String>();
        try {
            bis = new ByteArrayInputStream(respString.getBytes("UTF-8"));
            xmlPullParserFactory = XmlPullParserFactory.newInstance();
            xmlPullParserFactory.setNamespaceAware(true);
            xpp = xmlPullParserFactory.newPullParser();
            xpp.setInput(bis, "UTF-8");
            int eventType = xpp.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String name = xpp.getName();
                        if (name.equalsIgnoreCase("needupdate")) {
                            // nextText reads the element's text and leaves the parser on its end
                            // tag, which the following next call then steps past.
                            results.put("needupdate", xpp.nextText());
                        } else if (name.equalsIgnoreCase("updateversion")) {
                            results.put("updateversion", xpp.nextText());
                        } else if (name.equalsIgnoreCase("updateinfo")) {
                            results.put("updateinfo", xpp.nextText());
                        } else if (name.equalsIgnoreCase("updateurl")) {
                            results.put("updateurl", xpp.nextText());
                        }

                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                eventType = xpp.next(); //进入下一个节点
            }
            bis.close();
        } catch (Exception e) {
            // Any parse or encoding error is printed and the entries read so far are still
            // returned, so a malformed reply yields a partial or empty map.
            e.printStackTrace();
        }

        return results;

    }

    public static void wasuShowForceUpdateUI() {
        launchUpdateActivity();
    }

    public static void wasuShowNotifyUpdateUI() {
        showUpdateDialog(true);
    }

    public static boolean shouldDoNotifyUpdate() {
        Context context = TvApp.getContext();
        long currentTime = System.currentTimeMillis();
        // The current time doubles as the default, so equality means nothing has been stored yet
        // and the prompt is allowed.
        long lastUpdateTime = getLastUpdateTime(context, currentTime);
        if (currentTime == lastUpdateTime) {//如果没有存储, 先更新
            return true;
        }
        long delta = currentTime - lastUpdateTime;
        // 3 × 24 × 60 × 60 × 1000 = 259,200,000 ms, which is three days; the long literal keeps
        // the product in long arithmetic.
        return (delta > 3 * 24L * 60 * 60 * 1000);
    }

    public static void wasuShowApkUpdatSuccessUI() {
        int duration = Toast.LENGTH_LONG;
        Toast.makeText(TvApp.getContext(), "升级完成", duration).show();
    }

    public static void wasuShowApkUpdateFailedUI() {
        int duration = Toast.LENGTH_LONG;
        Toast.makeText(TvApp.getContext(), "此次升级失败，请稍后再尝试", duration).show();
    }

    private static void launchUpdateActivity() {
        Intent intent = new Intent(TvApp.getContext(), ActivityUpdateDialog.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        TvApp.getContext().startActivity(intent);
    }

    /**
     * isSkip true adds a postpone button that records the time checked by shouldDoNotifyUpdate and
     * makes the dialog cancelable; false leaves only the install button.
     */
    private static void showUpdateDialog(boolean isSkip) {
        WLog.i("UpdateUtil", "showUpdateDialog");
        if (updateDialog == null) {
            final Context context = TvApp.getContext();
            updateDialog = new WAlertDialog(context, R.style.update_dialog);
            updateDialog.setTitle("发现新版本,是否升级?");
            updateDialog.setMessage(ApkPathManager.getsInstance().getServerMsg());
            updateDialog.setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    File file = new File(ApkPathManager.getsInstance().getSavePath(), ApkPathManager.getsInstance().getSaveName());
                    // Same rename, existence check and chmod as ActivityUpdateDialog.installApk,
                    // so the installer gets a readable file ending in .apk.
                    ShellUtils.execCommand("mv " + file.getAbsolutePath() + " " + file.getAbsolutePath() + ".apk", false, true);
                    file = new File(ApkPathManager.getsInstance().getSavePath(), ApkPathManager.getsInstance().getSaveName() + ".apk");
                    if (!file.exists())
                        return;
                    ShellUtils.execCommand("chmod 644 " + file.getAbsolutePath(), false, true);

                    Uri uri = Uri.fromFile(file);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    PackageManager pm = TvApp.getContext().getPackageManager();
                    pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    TvApp.getContext().startActivity(intent);
                    // The app's own process is killed right after starting the installer, so none
                    // of the app keeps running past this point.
                    Process.killProcess(Process.myPid());
                }
            });
            if (isSkip) {
                updateDialog.setNegativeButton("下次吧", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        updateDialog.dismiss();
                        saveLastUpdateTime(context);
                    }
                });
            }
            // The system alert window type lets the dialog appear from the application context
            // without an activity.
            updateDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }

        // Reapplied on every call, even when the cached dialog is reused.
        updateDialog.setCancelable(isSkip);

        // A dialog already on screen is not shown twice.
        if (!updateDialog.isShowing()) {
            updateDialog.show();
        }
    }

    private static Long getLastUpdateTime(Context context, long defValue) {
        SharedPreferences preferences = context.getSharedPreferences("deviceData", Context.MODE_PRIVATE);
        if (preferences != null) {
            Long value = preferences.getLong("LAST_UPDATE_TIME", defValue);
            return (value);
        }

        // A value of 1 makes the elapsed time in shouldDoNotifyUpdate far exceed three days, so
        // the prompt is allowed.
        return (1L);
    }

    private static void saveLastUpdateTime(Context context) {
        long currentTime = System.currentTimeMillis();
        SharedPreferences preferences = context.getSharedPreferences("deviceData", Context.MODE_PRIVATE);
        if (preferences == null) {
            return;
        }

        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("LAST_UPDATE_TIME", currentTime);
        // apply writes asynchronously, but the in-memory value is visible to getLastUpdateTime at
        // once.
        editor.apply();
    }

    /**
     * 判断当前APK是否第一次运行, 每次安装一个新的版本, 只会在第一次判断当前版本为true
     * @param context
     * @return
     */
    public static boolean isCurrentVersionFirstRun(Context context) {
        int currentVersionCode = VersionUtils.getVersionCode(context);
        // A version code of -1 from VersionUtils is treated as unknown and reported as not first
        // run.
        if (-1 == currentVersionCode) {
            return false;
        }
        Context appContext = context.getApplicationContext();
        SharedPreferences preferences = appContext.getSharedPreferences("deviceData", Context.MODE_PRIVATE);
        if (null == preferences) {
            return false;
        }
        int lastVersionCode = preferences.getInt("LAST_STORED_VERSONCODE", -1);
        WLog.i("UpdateUtil", "isCurrentVersionFirstRun currentVersionCode = " + currentVersionCode + "  /  lastVersionCode = " + lastVersionCode);
        // The stored default of -1 means no version has been recorded, so a fresh install counts
        // as first run; it stays true until updateLastStoredVersion stores the current code.
        if (currentVersionCode != lastVersionCode) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 第一次运行后, 将当前版本号存储起来
     * @param context
     * @return
     */
    public static boolean updateLastStoredVersion(Context context) {
        int currentVersionCode = VersionUtils.getVersionCode(context);
        if (-1 == currentVersionCode) {
            return false;
        }
        Context appContext = context.getApplicationContext();
        SharedPreferences preferences = appContext.getSharedPreferences("deviceData", Context.MODE_PRIVATE);
        if (null == preferences) {
            return false;
        }
        SharedPreferences.Editor spEditor = preferences.edit();
        spEditor.putInt("LAST_STORED_VERSONCODE", currentVersionCode);
        // commit writes synchronously, so the new code is on disk before this returns true.
        spEditor.commit();
        WLog.i("UpdateUtil", " updateLastStoredVersion currentVersionCode = " + currentVersionCode);
        return true;
    }
}
