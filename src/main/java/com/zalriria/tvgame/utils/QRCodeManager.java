package com.zalriria.tvgame.utils;

import android.graphics.Bitmap;

import com.google.zxing.WriterException;

/** QR codes of the game's login pages; made the same way as the shopping overlay's. */
public class QRCodeManager {
    public static Bitmap create2DCode(String content, int width, int height, Bitmap logo) throws WriterException {
        return com.yunos.tvbuyview.util.QRCodeManager.create2DCode(content, width, height, logo);
    }
}
