package com.sohu.ott.ads.sdk.cache;

import android.content.Context;
import android.text.TextUtils;

import com.sohu.ott.ads.sdk.log.AdLogger;
import com.sohu.ott.ads.sdk.net.AdStreamLoader;
import com.sohu.ott.ads.sdk.utils.AdUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Advert videos kept on disk, so that a pre-roll can play from a local file next time. Files are
 * named by the MD5 of their address.
 */
public class MediaCache {

    private static final MediaCache sInstance = new MediaCache();

    private final ConcurrentHashMap<String, String> mFiles = new ConcurrentHashMap<String, String>();
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private File mDir;

    public static MediaCache getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        mDir = AdUtils.getOadCacheDirectory();
    }

    /**
     * Takes in the files already downloaded earlier.
     */
    public void loadCache() {
        File[] files = mDir == null ? null : mDir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            mFiles.put(f.getName(), f.getAbsolutePath());
        }
    }

    /**
     * Downloads url into dir in the background unless it is there already.
     */
    public void cacheMedia(final String url, final String dir) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(dir) || mFiles.containsKey(AdUtils.md5(url))) {
            return;
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                File target = new File(dir, AdUtils.md5(url));
                File part = new File(dir, target.getName() + ".part");
                InputStream in = AdStreamLoader.getInstance().fetchStream(url, null);
                if (in == null) {
                    return;
                }
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(part);
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                    }
                    out.close();
                    if (part.renameTo(target)) {
                        mFiles.put(target.getName(), target.getAbsolutePath());
                    }
                } catch (Exception e) {
                    AdLogger.log(e);
                    part.delete();
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (Exception ignored) {
                        }
                    }
                    try {
                        in.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        });
    }

    /**
     * Local path of the advert video at url, or null when it is not cached.
     */
    public String getMediaFile(String url) {
        return TextUtils.isEmpty(url) ? null : mFiles.get(AdUtils.md5(url));
    }
}
