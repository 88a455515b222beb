/*
 * Downloads the update file with OkHttp into a fixed directory and reports progress and result
 * through a DownloadListener. When the response carries an MD5, the file is checked against it.
 * prepareDoanloadFile picks the target file and short-circuits when a matching file already
 * exists; finishDoanloadFile verifies or renames the file afterwards. Callbacks from the enqueued
 * call arrive on OkHttp's background threads.
 */
package com.nornezo.update.action;

import android.text.TextUtils;

import com.nornezo.update.SimpleLog;
import com.nornezo.update.bean.UpdateInfo;
import com.nornezo.update.bean.UpdateResponse;
import com.nornezo.update.callback.DownloadListener;
import com.nornezo.update.exception.AlreadyDownloadExceptipn;
import com.nornezo.update.util.MD5Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DefaultDownloadAction implements DownloadAction {

    private String mDir;
    private String mExtension;
    private OkHttpClient mHttpClient;
    /**
     * Kept per instance across doDownload calls; reset to 0 on success or final failure.
     */
    private int retryCount=0;

    public DefaultDownloadAction(String dir, String extensinos) {
        this.mDir = dir;
        this.mExtension = extensinos;
        if (TextUtils.isEmpty(mDir) || TextUtils.isEmpty(mExtension)) {
            throw new IllegalArgumentException("无效的目录或者后缀！");
        }
        // An existing directory is fine; the result of mkdirs is not checked.
        new File(mDir).mkdirs();
        mHttpClient= new OkHttpClient();
    }

    private File prepareDoanloadFile(UpdateInfo updateInfo, UpdateResponse response) throws AlreadyDownloadExceptipn {
        // With an MD5, the name is a stable one derived from mPlat, so an earlier verified
        // download can be reused and a mismatching one is deleted first.
        if (!TextUtils.isEmpty(response.mMd5)) {
            String fileName = MD5Utils.encode(updateInfo.mPlat) + mExtension;
            File result = new File(mDir, fileName);
            if (result.exists()) {
                // check md5
                String md5 = MD5Utils.getFileMD5(result);
                if (response.mMd5.equalsIgnoreCase(md5)) {
                    //if valid
                    throw new AlreadyDownloadExceptipn(result.getAbsolutePath());
                }else{
                    result.delete();
                }
            }
            return result;
        } else {
            // Without an MD5, the timestamp gives each download a fresh file; finishDoanloadFile
            // later moves it to the stable name.
            String fileName = MD5Utils.encode(updateInfo.mPlat + System.currentTimeMillis()) + mExtension;
            return new File(mDir,fileName);
        }
    }

    private File finishDoanloadFile(UpdateInfo updateInfo, UpdateResponse response, File file) {
        if (!TextUtils.isEmpty(response.mMd5)) {
            String md5 = MD5Utils.getFileMD5(file);
            if (response.mMd5.equalsIgnoreCase(md5)) {
                //if valid
                return file;
            } else {
                SimpleLog.d("文件md5校验不一致");
                file.delete();
                return null;
            }
        } else {
            String fileName = MD5Utils.encode(updateInfo.mPlat) + mExtension;
            File result = new File(mDir, fileName);
            if (result.exists()) {
                result.delete();
            }
            if (file.renameTo(result)) {
                return result;
            } else {
                // If the rename fails, the downloaded file is still returned so the install step
                // has a usable path.
                return file;
            }
        }
    }

    @Override
    public void doDownload(final UpdateInfo updateInfo, final UpdateResponse updateResponse, final DownloadListener<String> listener) {
        // An empty URL fails with -5 before any file is touched.
        if (TextUtils.isEmpty(updateResponse.mUpdateUrl)) {
            listener.onFailed(-5, "升级地址为空！");
            return;
        }

        final File apkFile;
        try {
            apkFile = prepareDoanloadFile(updateInfo, updateResponse);
        } catch (AlreadyDownloadExceptipn exceptipn) {
            listener.onFinish(exceptipn.getApkPath());
            return;
        }
        Request request = new Request.Builder().url(updateResponse.mUpdateUrl).build();

        mHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFailed(-5, "网络错误");

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                long total = 0;
                if (response.code() >= 400) {
                    response.body().close();
                    listener.onFailed(-4, "服务器返回HTTP错误码：" + response.code());
                    return;
                }

                // Codes 301 to 399 are reported as unsupported; exactly 300 passes both checks and
                // is read as a body.
                if (response.code() > 300) {
                    response.body().close();
                    listener.onFailed(-4, "暂不支持302跳转：" + response.code());
                    return;
                }
                try {
                    is = response.body().byteStream();
                    // OkHttp gives -1 when the length is unknown; the loop then reads until end of
                    // stream.
                    long contentLength = response.body().contentLength();
                    fos = new FileOutputStream(apkFile);

                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        total += len;

                        // false means the job was canceled; the method returns without calling any
                        // listener method and leaves a partial file.
                        if (!listener.onProgress(total, contentLength)) {
                            is.close();
                            fos.close();
                            return;// cancel
                        }

                        // stop once the known content length has been read
                        if (contentLength > 0 && total >= contentLength) {
                            break;
                        }
                    }
                    fos.flush();
                    // 发起校验
                    File apk = finishDoanloadFile(updateInfo, updateResponse, apkFile);
                    if (apk == null) {
                        // check fail;
                        if (retryCount++ < 3) {
                            // support retry maximum 3 times
                            listener.notifyRetry(5000 * retryCount);
                            return ;
                        } else {
                            retryCount = 0;
                            listener.onFailed(-5, "文件md5不一致！");
                            return ;
                        }
                    }
                    retryCount = 0;
                    listener.onFinish(apk.getAbsolutePath());
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception while reading, writing or verifying is reported as -5.
                    listener.onFailed(-5, "下载过程中发生异常！");
                } finally {
                    try {
                        if (is != null)
                            is.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        });
    }
}
