/*
 * Writes a Bitmap as a JPEG at quality 100 into DCIM/Camera. On Android 10 and later the image
 * goes through a MediaStore insert, which also indexes it for the gallery. On older versions it is
 * written as a plain file, followed by a media-scanner broadcast.
 */
package com.garsario.lib_comn.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 保存图片到相册
 */
public class ImageTools {

    /**
     * 以 JPEG 存入 DCIM/Camera 并通知相册, 返回文件路径; 失败返回 null
     */
    public static String saveBitmap2Camera(Activity activity, Bitmap bitmap, String fileName) {
        String name = fileName + ".jpg";
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        File file = new File(dir, name);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Android 10 起公共目录只能经 MediaStore 写入
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                // RELATIVE_PATH places the entry under DCIM/Camera of the primary external
                // storage.
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/Camera");
                Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                // insert returns null when the provider refuses the row, and the method then
                // reports failure with null.
                if (uri == null)
                    return null;
                try (OutputStream out = activity.getContentResolver().openOutputStream(uri)) {
                    // Try-with-resources closes the stream, finishing the write, before the method
                    // returns.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                }
            } else {
                // mkdirs creates DCIM/Camera if it is absent; on these versions writing there
                // needs the storage write permission.
                dir.mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                }
                // The scan broadcast makes the gallery index the new file; without it the picture
                // may not appear until a later scan.
                activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Only IOException is caught; any I/O failure while opening or writing either stream
            // returns null.
            return null;
        }
        return file.getAbsolutePath();
    }
}
