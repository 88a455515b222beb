/*
 * Computes MD5 digests as hex text, either for a string or for a file's contents. Both methods
 * return null instead of throwing when hashing fails. encode returns uppercase hex, while
 * getFileMD5 returns lowercase hex via bytesToHexString, so compare case-insensitively when mixing
 * the two.
 */
package com.nornezo.update.util;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 文件校验工具类
 */

public class MD5Utils {
    public static String encode(String str) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the same text can hash differently
            // where that charset differs.
            byte[] re_md5 = md5.digest(str.getBytes());
            StringBuffer buf = new StringBuffer();
            for (byte b : re_md5) {
                // Masking with 0xff turns a signed byte into 0..255: byte -1 becomes 255 and
                // prints as ff, while 10 prints as a and is padded to 0a.
                String hex = Integer.toHexString(b & 0xff);
                if (hex.length() == 1)
                    buf.append(0);
                buf.append(hex);
            }
            return buf.toString().toUpperCase();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getFileMD5(File file) {
        // Directories and missing paths return null before any stream is opened.
        if (!file.isFile()) return null;
        MessageDigest digest;
        byte buffer[] = new byte[1024];
        int len;
        FileInputStream fis = null;
        try {
            digest = MessageDigest.getInstance("MD5");
            fis = new FileInputStream(file);
            // Reads in 1024-byte chunks and feeds only the len bytes actually read, so a short
            // final read is hashed correctly.
            while ((len = fis.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            fis.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception ignored) {
                }
            }
            return null;
        }
        return bytesToHexString(digest.digest());
    }

    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        // Null or empty input returns null rather than an empty string.
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }
}
