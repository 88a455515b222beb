package com.nornezo.cs.module;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.nornezo.module.IModule;
import com.nornezo.module.log.WLog;
import com.nornezo.util.MD5Utils;
import com.nornezo.util.ShellUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class InstallOtherAppModule extends IModule {
    public static final String TAG = "InstallOtherAppModule";

    private static InstallOtherAppModule instance;

    private File apkDir;

    private InstallOtherAppModule() {
    }

    public static InstallOtherAppModule getInstance() {
        if (instance == null) {
            synchronized (InstallOtherAppModule.class) {
                if (instance == null) {
                    instance = new InstallOtherAppModule();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        if (this.isInited()) {
            return;
        }
        if (context == null) {
            return;
        }
        super.setContext(context);
        apkDir = getContext().getFilesDir();
        setInited(true);
    }

    public void dowanloadApk(String apkUrl) {
        if (!isInited()) {
            return;
        }
        String fileName = MD5Utils.encode(apkUrl);
        new DownloadApkTask(getContext(), apkDir).execute(apkUrl, fileName);
    }

    static class DownloadApkTask extends AsyncTask<String, Integer, Boolean> {
        private Context context;
        private File dir;
        private String url;
        private String fileName;

        public DownloadApkTask(Context context, File dir) {
            this.context = context;
            this.dir = dir;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            return download(params);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            handleResult(result);
        }

        protected Boolean download(String... params) {
            url = params[0];
            fileName = params[1];
            File tmpFile = new File(dir, fileName);
            HttpClient client = new DefaultHttpClient();
            HttpGet get = new HttpGet(url);
            HttpResponse response;
            try {
                response = client.execute(get);
                if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                    WLog.d("echo", "网络请求失败" + response.getStatusLine().getStatusCode());
                    return  false;
                }
                HttpEntity entity = response.getEntity();
                long length = entity.getContentLength();
                File tmpApk = new File(dir, fileName + ".apk");
                if(tmpApk.exists()){
                    if(length == tmpApk.length()){
                        return true;
                    }else{
                        tmpApk.delete();
                    }
                }
                InputStream is = entity.getContent();
                FileOutputStream fileOutputStream = null;
                if (is != null) {
                    fileOutputStream = new FileOutputStream(tmpFile);
                    byte[] buf = new byte[1024];
                    int ch;
                    while ((ch = is.read(buf)) != -1) {
                        fileOutputStream.write(buf, 0, ch);
                    }
                }
                if (fileOutputStream != null) {
                    fileOutputStream.flush();
                    fileOutputStream.close();
                }
                if (is != null) {
                    is.close();
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                WLog.d("echo", "下载异常" + e.toString());
            }
            return  false;
        }

        protected void handleResult(Boolean result) {
            if (!result) {
                WLog.e(TAG, "[下载失败]");
                Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(context, "下载成功", Toast.LENGTH_SHORT).show();
            File tmpApk = new File(dir, fileName);
            String cmd = "mv " + tmpApk.getAbsolutePath() + " " + tmpApk.getAbsolutePath() + ".apk";
            ShellUtils.execCommand(cmd, false, true);
            File newApk = new File(dir, fileName + ".apk");
            if (!newApk.exists()) {
                WLog.e(TAG, "[更名失败]");
                return;
            }
            cmd = "chmod 644 " + newApk.getAbsolutePath();
            int returnVal = ShellUtils.execCommand(cmd, false, true).result;
            if (returnVal == 0) {
                Uri uri = Uri.fromFile(newApk);
                Intent installIntent = new Intent(Intent.ACTION_VIEW);
                installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
                installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(installIntent);
            } else {
                WLog.e(TAG, "[chmod升级文件失败]");
            }
        }
    }
}
