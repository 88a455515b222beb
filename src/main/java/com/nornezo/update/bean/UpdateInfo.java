/*
 * Carries the client details for an update request. The nested builder assembles it: each setter
 * stores a value and returns the builder for chaining, and build() copies those values into a new
 * instance. build() needs a non-null Context and a non-empty plat, otherwise it throws
 * IllegalArgumentException. For other missing values it falls back to details read from the
 * running app's package.
 */
package com.nornezo.update.bean;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class UpdateInfo {

    public String mPlat;//平台
    public String mVersion;//当前客户端版本号
    public String mTVID;//终端标识
    public String mPackageName;//应用包名
    public Object mExtra;//额外字段

    /**
     * Not set by build(); it stays 0 until setId is called.
     */
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public static class builder {
        String plat;
        String version;
        String tvid;
        String packageName;
        Object extra;
        Context context;

        public builder(Context context) {
            this.context = context;
        }

        public builder plat(String plat) {
            this.plat = plat;
            return this;
        }

        public builder version(String version) {
            this.version = version;
            return this;
        }

        public builder tvid(String tvid) {
            this.tvid = tvid;
            return this;
        }

        public builder packageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public builder extra(Object extra) {
            this.extra = extra;
            return this;
        }

        public UpdateInfo build() {
            if (context == null || TextUtils.isEmpty(plat)) {
                throw new IllegalArgumentException("升级信息必要参数为空！");
            }
            // A missing version is read from the installed package's versionName; if that package
            // lookup fails, a fixed fallback string is used instead.
            if (TextUtils.isEmpty(version)) {
                try {
                    PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    version = info.versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    version = "0.0.0.0";
                }
            }
            UpdateInfo updateInfo = new UpdateInfo();
            updateInfo.mPlat = plat;
            updateInfo.mTVID = tvid;
            updateInfo.mVersion = version;
            updateInfo.mExtra = extra;
            updateInfo.mPackageName = packageName;
            // A null or empty package name falls back to the context's own package name.
            if (TextUtils.isEmpty(updateInfo.mPackageName))
                updateInfo.mPackageName = "" + context.getPackageName();
            return updateInfo;
        }
    }

}
