/*
 * Turns a bitmap into JPEG bytes kept under a size limit where the quality floor allows, and
 * decodes bytes back into a bitmap.
 */
package com.telnevan.frame.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * 图片压缩
 */
public class ImageUtil {

    /**
     * 压缩为 JPEG, 逐步降低质量直到不超过 maxKb
     */
    public static byte[] zoom(Bitmap bitmap, int maxKb) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Tries quality 100, 90, … down to 10 at most; if quality 10 is still over maxKb, that
        // output is returned anyway.
        while (out.size() > maxKb * 1024 && quality > 10) {
            quality -= 10;
            // Reset so each attempt replaces the last one instead of being appended to it.
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return out.toByteArray();
    }

    public static Bitmap Bytes2Bimap(byte[] bytes) {
        if (bytes == null || bytes.length == 0)
            return null;
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
