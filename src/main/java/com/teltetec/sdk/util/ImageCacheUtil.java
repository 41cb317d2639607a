/*
 * Caches downloaded image bytes keyed by URL, using the 32-character MD5 hex of the URL as the
 * file name. When external storage is mounted, entries live in the fixed cache directory on the SD
 * card; otherwise they go to the app's private files directory through openFileOutput and
 * openFileInput. The SD-card methods check the mount state on every call and fall back to the
 * private-storage methods, so an entry saved while unmounted is only found again while storage is
 * still unmounted. I/O failures are logged or printed and show up as null, false or no effect.
 */
package com.teltetec.sdk.util;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class ImageCacheUtil {
	/**
	 * Parent of IMG_CACHE_DIR, created first by saveCacheToSD.
	 */
	private final static String TELTETEC_CACHE_DIR = "/sdcard/superapkcache/";
	/**
	 * The image directory is nested inside TELTETEC_CACHE_DIR, so the parent has to be created
	 * first.
	 */
	private final static String IMG_CACHE_DIR = "/sdcard/superapkcache/76811a6bc7bc5ed5/";

	/**
	 * 保存图片缓存到sdcard中，sdcard不可用时保存到应用文件目录
	 * 
	 * @param context
	 * @param httpUrl
	 * @param fileDatas
	 */
	public static void saveCacheToSD(Context context, String httpUrl,
			byte[] fileDatas) {
		// Null URL or null data writes nothing.
		if (httpUrl == null || fileDatas == null)
			return;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			try {
				String fileName = getMd5FileName(httpUrl);
				if (fileName == null || fileName.equals(""))
					return;
				File rootFile = new File(TELTETEC_CACHE_DIR);
				if (!rootFile.exists()) {
					rootFile.mkdir();
				}

				File imageRootFile = new File(IMG_CACHE_DIR);
				if (!imageRootFile.exists()) {
					imageRootFile.mkdir();
				}

				File file = new File(IMG_CACHE_DIR, fileName);
				// An earlier entry for the same URL is deleted and recreated, so the file holds
				// only the new bytes.
				if (file.exists()) {
					file.delete();
				}
				file.createNewFile();

				try (FileOutputStream fos = new FileOutputStream(file)) {
					fos.write(fileDatas);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			saveImageCacheFile(context, httpUrl, fileDatas);
		}

	}

	/**
	 * Returns the cached bytes for httpUrl, or null when there is no entry or it cannot be read.
	 * While storage is mounted it never looks in private storage.
	 */
	public static byte[] getFileDataByNameFromSD(Context context,
			String httpUrl) {
		byte[] fileDatas = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			try {
				String fileName = getMd5FileName(httpUrl);
				if (fileName == null || fileName.equals(""))
					return null;
				File file = new File(IMG_CACHE_DIR, fileName);
				if (file.exists()) {
					try (FileInputStream fis = new FileInputStream(file)) {
						ByteArrayOutputStream bos = new ByteArrayOutputStream();
						int len = 0;
						byte[] buff = new byte[512];
						// Reads in 512-byte chunks until read returns -1; for example, a 1200-byte
						// file arrives as 512, 512 and 176 bytes, then -1.
						do {
							len = fis.read(buff);
							if (len > 0) {
								bos.write(buff, 0, len);
							}
						} while (len != -1);
						fileDatas = bos.toByteArray();
						bos.close();
					}
				}
			} catch (Exception e) {
				LogUtil.e(e.toString());
			}
		} else {
			fileDatas = getImageDataFromCacheFile(context, httpUrl);
		}

		return fileDatas;
	}

	/**
	 * 判断SD卡缓存是否存在
	 * 
	 * @param context
	 * @param imageUrl
	 * @return
	 */
	public static boolean existsCacheFileInSDCard(Context context,
			String imageUrl) {
		// A null or empty URL never has an entry.
		if (imageUrl == null || imageUrl.equals(""))
			return false;
		try {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				String fileName = getMd5FileName(imageUrl);
				File file = new File(IMG_CACHE_DIR, fileName);
				return file.exists();
			} else {
				// When unmounted, the private-storage check also requires a non-empty file.
				return existsCacheFile(context, imageUrl);
			}
		} catch (Exception e) {
			LogUtil.e(e.toString());
		}
		return false;
	}

	/**
	 * 删除缓存文件
	 * 
	 * @param context
	 * @param imageUrl
	 */
	public static final void deleteCacheFile(Context context,
			String imageUrl) {
		if (imageUrl == null || imageUrl.equals(""))
			return;
		try {
			// Only the SD-card copy is removed. When unmounted the method does nothing, so a
			// private-storage entry remains.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				String fileName = getMd5FileName(imageUrl);
				File file = new File(IMG_CACHE_DIR, fileName);
				if(file.exists()){
					file.delete();
				}
			}
		} catch (Exception e) {
			LogUtil.e(e.toString());
		}
	}

	/**
	 * 文件缓存图片url
	 * 
	 * @param context
	 * @param imageUrl
	 * @param imageData
	 */
	public static final void saveImageCacheFile(Context context,
			String imageUrl, byte[] imageData) {
		if (imageUrl == null || imageData == null)
			return;
		try {
			String imageUrlKey = MD5Util.getMD5Encoding(imageUrl);
			// MODE_PRIVATE replaces any existing file with the same name, so a save overwrites the
			// earlier entry.
			try (FileOutputStream outStream = context.openFileOutput(imageUrlKey,
					Context.MODE_PRIVATE)) {
				outStream.write(imageData);// 把读取到的内容写到输出流中
			}
		} catch (Exception e) {
			LogUtil.e(e.toString());
		}
	}

	/**
	 * 根据url获取缓存文件，判断文件是否存在
	 * 
	 * @param context
	 * @param imageUrl
	 * @return
	 */
	public static final boolean existsCacheFile(Context context, String imageUrl) {
		if (imageUrl == null || imageUrl.equals(""))
			return false;
		try {

			String imageUrlKey = MD5Util.getMD5Encoding(imageUrl);
			File baseFileDir = context.getFilesDir();
			File tmpFile = new File(baseFileDir, imageUrlKey);
			// A zero-length file counts as no entry here.
			if (tmpFile.exists() && tmpFile.length() > 0){
				return true;
			}
		} catch (Exception e) {
			LogUtil.e(e.toString());
		}
		return false;
	}

	/**
	 * 从缓存文件获取照片
	 * 
	 * @param context
	 * @param imageUrl
	 * @return
	 */
	public static final byte[] getImageDataFromCacheFile(Context context, String imageUrl) {
		if (imageUrl == null)
			return null;
		byte[] imageData = null;
		try {
			String imageUrlKey = MD5Util.getMD5Encoding(imageUrl);
			File baseFileDir = context.getFilesDir();
			File tmpFile = new File(baseFileDir, imageUrlKey);
			// Checking existence first turns a missing entry into a log line and a null result,
			// without going through the catch.
			if(tmpFile.exists()){
				try (final FileInputStream inStream = context.openFileInput(imageUrlKey)) {
					final ByteArrayOutputStream stream = new ByteArrayOutputStream();
					byte[] buffer = new byte[1024];
					int length = -1;
					// Reads in 1024-byte chunks and appends only the bytes actually read.
					while ((length = inStream.read(buffer)) != -1) {
						stream.write(buffer, 0, length);
					}
					imageData = stream.toByteArray();
					stream.close();
				}
			}else{
				LogUtil.d(tmpFile.toString()+" not exists!");
			}
		} catch (Exception e) {
			LogUtil.e(e.toString());
		}
		return imageData;
	}

	/**
	 * 用URL的MD5值作为缓存文件名
	 * 
	 * @param httpUrl
	 * @return MD5文件名，httpUrl为null时返回null
	 */
	private static String getMd5FileName(String httpUrl) {
		// The digest always has 32 characters, so every URL maps to a fixed-length file name.
		if (httpUrl != null) {
			return MD5Util.getMD5Encoding(httpUrl);
		}
		return null;
	}
}
