/*
 * Blurs a bitmap with a box filter and returns it as a drawable. BoxBlurFilter copies the pixels
 * into an array and runs blur twice. Each pass averages along rows and writes the result
 * transposed, so the second pass blurs the original columns and transposes back.
 */
package com.jb.musiccd.android.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * 图片模糊
 */
public class ImageUtils {

	private static final int RADIUS = 4;

	// 横向、纵向各做一次均值模糊
	public static Drawable BoxBlurFilter(Bitmap bmp) {
		int w = bmp.getWidth(), h = bmp.getHeight();
		int[] in = new int[w * h];
		int[] out = new int[w * h];
		bmp.getPixels(in, 0, w, 0, 0, w, h);
		blur(in, out, w, h);
		// Width and height are swapped because the first pass left the data transposed (h rows of
		// w, stored as w rows of h).
		blur(out, in, h, w);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(in, 0, w, 0, 0, w, h);
		return new BitmapDrawable(bitmap);
	}

	// 对每行求均值，结果转置写入out
	private static void blur(int[] in, int[] out, int width, int height) {
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int a = 0, r = 0, g = 0, b = 0, n = 0;
				// The window is clamped at the edges, so n is 5 at x = 0 but 9 in the middle when
				// RADIUS is 4.
				for (int i = Math.max(0, x - RADIUS); i <= Math.min(width - 1, x + RADIUS); i++) {
					int c = in[y * width + i];
					a += c >>> 24;
					r += (c >> 16) & 0xff;
					g += (c >> 8) & 0xff;
					b += c & 0xff;
					n++;
				}
				out[x * height + y] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
			}
		}
	}
}
