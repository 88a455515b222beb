package com.nornezo.cs.module;

import android.content.Context;

import basic.app.TvApp;

import com.nornezo.module.log.WLog;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Disk cache of page data (JSON strings and serializable models) in the app's cache folder, one
 * file per key. An entry may carry a life time in seconds; an expired entry reads as null and is
 * deleted.
 */
public class WasuCacheModule {
    private static final String TAG = "WasuCacheModule";
    private static final long NO_EXPIRY = -1;
    private static WasuCacheModule instance;

    private final File cacheDir;

    private WasuCacheModule(Context context) {
        cacheDir = new File(context.getCacheDir(), "WasuCache");
        cacheDir.mkdirs();
    }

    public static WasuCacheModule getInstance() {
        if (instance == null) {
            synchronized (WasuCacheModule.class) {
                if (instance == null) {
                    instance = new WasuCacheModule(TvApp.getContext());
                }
            }
        }
        return instance;
    }

    private File fileOf(String key) {
        return new File(cacheDir, String.valueOf(key.hashCode()));
    }

    private static long expiryOf(int saveTime) {
        return System.currentTimeMillis() + saveTime * 1000L;
    }

    public void put(String key, String value) {
        write(key, value, NO_EXPIRY);
    }

    public void put(String key, String value, int saveTime) {
        write(key, value, expiryOf(saveTime));
    }

    public void put(String key, Serializable value) {
        write(key, value, NO_EXPIRY);
    }

    public void put(String key, Serializable value, int saveTime) {
        write(key, value, expiryOf(saveTime));
    }

    private synchronized void write(String key, Object value, long expiry) {
        File file = fileOf(key);
        try (FileOutputStream out = new FileOutputStream(file)) {
            DataOutputStream data = new DataOutputStream(out);
            data.writeLong(expiry);
            if (value instanceof String) {
                data.writeBoolean(true);
                data.write(((String) value).getBytes("UTF-8"));
                data.flush();
            } else {
                data.writeBoolean(false);
                data.flush();
                ObjectOutputStream objectOut = new ObjectOutputStream(out);
                objectOut.writeObject(value);
                objectOut.flush();
            }
        } catch (Exception e) {
            WLog.e(TAG, "put " + key + " failed: " + e);
            file.delete();
        }
    }

    public String getAsString(String key) {
        Object value = read(key);
        return value instanceof String ? (String) value : null;
    }

    public Object getAsObject(String key) {
        Object value = read(key);
        return value instanceof String ? null : value;
    }

    private synchronized Object read(String key) {
        File file = key == null ? null : fileOf(key);
        if (file == null || !file.exists()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            DataInputStream data = new DataInputStream(in);
            long expiry = data.readLong();
            if (expiry != NO_EXPIRY && System.currentTimeMillis() > expiry) {
                file.delete();
                return null;
            }
            if (data.readBoolean()) {
                byte[] bytes = new byte[(int) file.length() - 9];
                data.readFully(bytes);
                return new String(bytes, "UTF-8");
            }
            return new ObjectInputStream(in).readObject();
        } catch (Exception e) {
            WLog.e(TAG, "read " + key + " failed: " + e);
            return null;
        }
    }

    public synchronized boolean remove(String key) {
        return fileOf(key).delete();
    }

    public synchronized void clear() {
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
