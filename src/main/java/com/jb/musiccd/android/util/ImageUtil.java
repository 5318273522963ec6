/*
 * Bitmap helpers. They render a Drawable or resource into a new ARGB bitmap, scale a bitmap into a
 * new one, and read or write PNG files under ROOTPATH/images by key.
 */
package com.jb.musiccd.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.jb.musiccd.android.controller.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具：资源转位图、缩放，以及ROOTPATH/images下的图片缓存
 */
public class ImageUtil {

	public static Bitmap drawableToBitmap(Context context, int resId) {
		return drawableToBitmap(context.getResources().getDrawable(resId));
	}

	public static Bitmap drawableToBitmap(Drawable drawable) {
		// Drawables without an intrinsic size report -1; clamping to 1 keeps createBitmap from
		// throwing, so a plain color drawable becomes a 1x1 bitmap.
		int w = Math.max(drawable.getIntrinsicWidth(), 1);
		int h = Math.max(drawable.getIntrinsicHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Bounds must be set before drawing, or the drawable draws into its default empty bounds.
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}

	// 总是返回新的位图，调用者会回收原图
	public static Bitmap zoomBitmap(Bitmap src, int w, int h) {
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		// A null source rect stretches the whole source to w by h; the filter flag smooths the
		// scaling.
		new Canvas(bitmap).drawBitmap(src, null, new Rect(0, 0, w, h), new Paint(Paint.FILTER_BITMAP_FLAG));
		return bitmap;
	}

	public static Bitmap getImageFromLocal(Context context, String path) {
		// decodeFile returns null for a missing or undecodable file.
		return BitmapFactory.decodeFile(path);
	}

	public static Bitmap getImage(String key) {
		return BitmapFactory.decodeFile(Constant.ROOTPATH + "/images/" + key);
	}

	public static void saveImage(String key, Bitmap bitmap) throws IOException {
		// saveImage and getImage build the same path from a key, so a saved key can be read back.
		File file = new File(Constant.ROOTPATH + "/images/" + key);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		// PNG is lossless and ignores the quality value; 100 is passed anyway.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
