package com.yunos.tvbuyview.util;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.WriterException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * Picture helpers of the pay page: a QR picture from the pay service is read back to its text so that it
 * can be drawn again at the view's size.
 */
public class ImageUtils {

    /** Copy of src with every pixel of oldColor set to newColor (e.g. a transparent background made white). */
    public static Bitmap replaceBitmapColor(Bitmap src, int oldColor, int newColor) {
        if (src == null) {
            return null;
        }
        int w = src.getWidth();
        int h = src.getHeight();
        int[] pixels = new int[w * h];
        src.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            if (pixels[i] == oldColor) {
                pixels[i] = newColor;
            }
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    /** The text of the QR code in the picture, or null when none can be read. */
    public static String handleBitmap(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))))
                    .getText();
        } catch (Exception e) {
            return null;
        }
    }

    public static Bitmap create2DCode(String content, int width, int height, Bitmap logo) throws WriterException {
        return QRCodeManager.create2DCode(content, width, height, logo);
    }
}
