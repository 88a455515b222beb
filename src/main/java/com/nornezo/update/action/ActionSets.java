/*
 * Holds the query, download and install actions that a job calls. They are assembled by the nested
 * builder, which fills any unset action with a default. The default download action writes .apk
 * files into StorageUtil's default dir, and DefaultInstallAction is the default installer.
 */
package com.nornezo.update.action;

import android.content.Context;

import com.nornezo.update.util.StorageUtil;

/**
 * 3 actions provide the implementation to process the operation
 */
public class ActionSets {
    public QueryAction mQueryAction;
    public DownloadAction mDownloadAction;
    public InstallAction mInstallAction;
    private Context mContext;

    private ActionSets() {

    }

    private ActionSets(Context context) {
        // Only the application context is kept, so a passed Activity is not held.
        mContext = context.getApplicationContext();
    }

    public Context getContext() {
        return mContext;
    }

    public static class builder {
        QueryAction queryAction;
        DownloadAction downloadAction;
        InstallAction installAction;
        Context context;

        public builder(Context context) {
            this.context = context;
        }

        public builder downloadAction(DownloadAction action) {
            downloadAction = action;
            return this;
        }

        public builder queryAction(QueryAction action) {
            queryAction = action;
            return this;
        }

        public builder installAction(InstallAction action) {
            installAction = action;
            return this;
        }

        public ActionSets build() {
            // Defaults are written back into the builder's fields, so a second build reuses the
            // same action instances, including DefaultDownloadAction's retry counter.
            ActionSets result = new ActionSets(context);
            if (queryAction == null) {
                queryAction = new ZlinkCombineQueryAction();
            }
            if (downloadAction == null) {
                downloadAction = new DefaultDownloadAction(StorageUtil.getDefaultDir(context), ".apk");
            }

            if (installAction == null) {
                installAction = new DefaultInstallAction(context);
            }
            result.mDownloadAction = downloadAction;
            result.mInstallAction = installAction;
            result.mQueryAction = queryAction;
            return result;
        }
    }
}
