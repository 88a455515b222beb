package com.valsaro.base.logsystem.storage;

import com.valsaro.base.log.LogManager;
import com.valsaro.base.logsystem.bean.LogItem;
import com.valsaro.base.logsystem.bean.Logable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps log items that could not be sent: items are gathered in memory and, once cacheCount
 * are there, written to a file "&lt;timestamp&gt;&lt;suffix&gt;" in the base directory. The
 * newest timestamp is sent first by LogService.
 */
public abstract class Storage {

    private static final String TAG = "LogStorage";

    public interface OnLogSavedListener {
        void onSaved();
    }

    public interface OnFailLogSavedListener {
        void onFailLogSaved();
    }

    private static long sLastFileStamp;

    private final int mCacheCount;
    private final List<Logable> mCache = new ArrayList<Logable>();
    private String mBaseDir;
    private OnLogSavedListener mOnLogSavedListener;
    private OnFailLogSavedListener mOnFailLogSavedListener;

    protected Storage(int cacheCount) {
        mCacheCount = cacheCount;
    }

    public abstract String getFileSuffix();

    public void setBaseDir(String baseDir) {
        mBaseDir = baseDir;
    }

    public void setOnLogSavedListener(OnLogSavedListener l) {
        mOnLogSavedListener = l;
    }

    public void setOnFailLogSavedListener(OnFailLogSavedListener l) {
        mOnFailLogSavedListener = l;
    }

    public synchronized void store(Logable item) {
        mCache.add(item);
        if (mCache.size() < mCacheCount) {
            return;
        }
        try {
            File dir = new File(mBaseDir);
            if (!dir.exists() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            saveLogItemsToFile(mCache, new File(dir, nextFileStamp() + getFileSuffix()));
            if (mOnLogSavedListener != null) {
                mOnLogSavedListener.onSaved();
            }
        } catch (IOException e) {
            LogManager.e(TAG, "store: " + e);
            if (mOnFailLogSavedListener != null) {
                mOnFailLogSavedListener.onFailLogSaved();
            }
        }
        mCache.clear();
    }

    private static synchronized long nextFileStamp() {
        long stamp = Math.max(System.currentTimeMillis(), sLastFileStamp + 1);
        sLastFileStamp = stamp;
        return stamp;
    }

    @SuppressWarnings("unchecked")
    public List<LogItem> readLogItemsFromFile(File file) throws IOException, ClassNotFoundException {
        FileInputStream fileIn = new FileInputStream(file);
        try {
            ObjectInputStream in = new ObjectInputStream(fileIn);
            return (List<LogItem>) in.readObject();
        } finally {
            fileIn.close();
        }
    }

    public void saveLogItemsToFile(List<? extends Logable> items, File file) throws IOException {
        ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
        try {
            out.writeObject(new ArrayList<Logable>(items));
        } finally {
            out.close();
        }
    }
}
