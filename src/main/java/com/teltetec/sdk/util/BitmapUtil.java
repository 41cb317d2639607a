/*
 * Turns image sources into Bitmaps and back: getAssetsBitmap decodes a file from the app's assets,
 * decodeStreamBitmap decodes raw bytes and then changes the Bitmap's density tag by the screen
 * density, and bitmapToBytes encodes a Bitmap as PNG. Both decode methods catch every Exception,
 * print it and return null instead of throwing.
 */
package com.teltetec.sdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class BitmapUtil {

	/**
	 * 获取assets目录中的图片
	 * 
	 * @param context
	 * @param assetsName
	 * @return
	 */
	public static Bitmap getAssetsBitmap(Context context, String assetsName) {
		Bitmap icon = null;
		try {
			InputStream iconStream = context.getAssets().open(assetsName);
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Tags the decoded image as high density instead of the default density.
			options.inDensity = DisplayMetrics.DENSITY_HIGH;
			icon = BitmapFactory.decodeStream(iconStream, null, options);
			iconStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return icon;
	}

	/**
	 * 将图片数据解码为Bitmap，并按屏幕密度调整
	 * 
	 * @param context
	 * @param imageData
	 * @return
	 */
	public static Bitmap decodeStreamBitmap(Context context, byte[] imageData) {
		Bitmap icon = null;
		try {
			final float scale = context.getResources().getDisplayMetrics().density;
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inDensity = DisplayMetrics.DENSITY_HIGH;
			icon = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
			// Divides the bitmap's density tag by the screen scale and truncates to int; for
			// example, a bitmap tagged 320 on a screen with density 2.0 is retagged 160. A failed
			// decode gives a null icon, which throws here, so the method returns null.
			int reDensity = (int)(icon.getDensity()/scale);
			icon.setDensity(reDensity);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return icon;
	}

	/**
	 * bitmap转byte[]
	 * 
	 * @param bitmap
	 * @return
	 */
	public static byte[] bitmapToBytes(Bitmap bitmap) {
		// Null in gives null out, with nothing compressed.
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument of 100 does not change the output.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		return os.toByteArray();
	}
}
