/*
 * Prepares photos for display and upload. getRotateAngle reads the EXIF orientation and
 * setRotateAngle applies it. getSmallBitmap decodes a file downsampled by calculateInSampleSize.
 * compressImage chains these to write a rotated, downsampled JPEG copy and announce its path to
 * the media scanner. createCircleImage separately cuts a bitmap into a circle.
 */
package com.garsario.lib_comn.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {
	private static String PHOTO_FILE_NAME = "PMSManagerPhoto";


	/**
	 * Maps the EXIF orientation tag to clockwise degrees. An unreadable file, or any orientation
	 * other than the four listed, such as a mirrored one, yields 0.
	 */
	public static int getRotateAngle(String path){
		ExifInterface exifInterface = null;
		try {
			exifInterface = new ExifInterface(path);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (exifInterface == null) {
			return 0;
		}
		int result = 0;
		switch (exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				result = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				result = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				result = 270;
				break;
			case ExifInterface.ORIENTATION_NORMAL:
			case ExifInterface.ORIENTATION_UNDEFINED:
				result = 0;
				break;
		}
		return result;
	}

	/**
	 * Returns a new rotated bitmap, or null when given null; the input is not recycled. A 90
	 * degree turn swaps width and height.
	 */
	public static Bitmap setRotateAngle(int degree, Bitmap bitmap){
		if (bitmap!=null){
			Matrix m = new Matrix();
			m.postRotate(degree);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
		}
		return bitmap;
	}



	/**
	 * Uses the shorter side as the square size, e.g. a 300 by 500 source gives a 300 by 300
	 * result. The source is drawn from its top-left corner, so the part beyond that square is cut
	 * off rather than centred.
	 */
	public static Bitmap createCircleImage(Bitmap source) {
		int min;
		if(source.getWidth()<source.getHeight()){
			min = source.getWidth();
		}else{
			min = source.getHeight();
		}
		//创建画笔
		Paint paint = new Paint();
		//去锯齿
		paint.setAntiAlias(true);
		//创建一个空白的.bitmap对象
		Bitmap target = Bitmap.createBitmap(min, min, Bitmap.Config.ARGB_8888);
		//在空白bitmap上创建画布
		Canvas canvas = new Canvas(target);
		canvas.drawCircle(min/2,min/2,min/2,paint);
		// SRC_IN keeps source pixels only where the circle has already painted, so the circle must
		// be drawn before the bitmap.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(source, 0, 0, paint);
		return target;
	}

	/**
	 * Writes a JPEG copy next to the source with "1" appended before a 3-letter extension, e.g.
	 * /a/b/pic.jpg becomes /a/b/pic1.jpg, and put in front of any other name, e.g. /a/b/pic.jpeg
	 * becomes /a/b/1pic.jpeg; returns srcPath if writing fails.
	 */
	public static String compressImage(String srcPath, Activity mContext) {
		File file = new File(srcPath);

		String newfilePath = "";

		// An absolute path splits with an empty first element, e.g. "/a/b/pic.jpg" gives "", "a",
		// "b", "pic.jpg". Rejoining with "/" therefore restores the leading slash.
		String[] pathArray =file.getPath().split("/");
		for (int i = 0; i < pathArray.length; i++) {
			if (i == 0) {
				newfilePath = pathArray[i];
			} else {
				if (i == pathArray.length - 1) {

					String s = pathArray[i].substring(pathArray[i].length() - 3, pathArray[i].length());
					if (s.equals("bmp") || s.equals("gif") || s.equals("jpg") || s.equals("png")) {
						// Only these lowercase extensions get the suffix; any other name gets a "1" in
						// front, so the source file itself is never overwritten.
						newfilePath += "/" + pathArray[i].substring(0, pathArray[i].length() - 4) + "1." + pathArray[i].substring(pathArray[i].length() - 3, pathArray[i].length());
					} else {
						newfilePath += "/1" + pathArray[i];
					}

				} else {
					newfilePath += "/" + pathArray[i];
				}
			}
		}


		
		// Rotation is applied after downsampling, so it works on the smaller bitmap. A 90 or 270
		// degree correction gives a copy with width and height swapped.
		Bitmap bitmap = getSmallBitmap(srcPath);

		int r = getRotateAngle(srcPath);
		if(r!=0){
			bitmap = BitmapUtil.setRotateAngle(r,bitmap);
		}
		
		file = new File(newfilePath);
		
		try {
			
			if(!file.exists()){
				file.getParentFile().mkdirs();
				// Both branches send the same media-scan broadcast for the new path, before the
				// JPEG is written. mkdirs creates any missing parent folders.
				mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + newfilePath)));
			}else{
				mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + newfilePath)));
			}
			FileOutputStream fos = new FileOutputStream(file);
			
			// Always writes JPEG at quality 80, whatever the source format was.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
			fos.close();
			return file.getPath();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any failure lands here and hands back the original path so the caller can still use the
		// source. This includes a null bitmap from an undecodable file, which fails at compress.
		return srcPath;
		
	}
	
	/**
	 * 根据路径获得突破并压缩返回bitmap用于显示
	 * 
	 * @param filePath
	 * @return
	 */
	public static Bitmap getSmallBitmap(String filePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds set, the first decode only fills outWidth and outHeight and
		// allocates no pixels. The second decode uses the chosen sample size.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);

		int reqWidth = 960;
		int reqHeight = 1600;

		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}

	/**
	 * Example: a 3000 wide by 4000 high photo against 960 by 1600 gives a height ratio of
	 * round(2.5) = 3 and a width ratio of round(3.125) = 3, so 3. Images within both limits get 1.
	 * BitmapFactory then rounds the sample size down to a power of two.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// 源图片的高度和宽度
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			// 计算出实际宽高和目标宽高的比率
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			// 选择宽和高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽和高
			// 一定都会大于等于目标的宽和高。
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}

}
