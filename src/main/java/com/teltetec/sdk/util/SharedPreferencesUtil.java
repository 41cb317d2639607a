/*
 * Reads and writes single settings, each in its own SharedPreferences file under one key: the push
 * cycle, the more-games URL, the push message index and the last push timestamp. Each getter falls
 * back to a default when nothing was saved: 48 for the cycle, null for the URL, and 0 for the
 * index and the timestamp. Writers use commit, so the value is on disk when they return. None of
 * these methods catch exceptions.
 */
package com.teltetec.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 功能：各种SharedPreferences的存取
 */
public class SharedPreferencesUtil {
	
	private static final String PUSH_TIME_DB="push_time_db"; // 推送时间文件 
	private static final String PUSH_TIME_KEY="push_time";//循环时间
	
	private static final String MORE_APP_URL_DB="more_app_url_db"; // 更多游戏更新url
	private static final String MORE_APP_URL="more_app_url";//URL地址
	
	private static final String PUSH_MESSAGE_DB="push_message_db"; // 推送角标索引文件 
	private static final String PUSH_MESSAGE_INDEX_KEY="push_message_index";//角标的索引，用于循环
	

	private static final String LAST_OPEN_APP_DB="last_open_app_db"; // 最后推送时间文件 
	private static final String TIME_STAMP_KEY="time_stamp";//最后推送

	
	/**
	 * 保存轮询时间
	 * @param context
	 * @param cycleH
	 */
	public static final void savePushTimeCycle(Context context,int cycleH){
		SharedPreferences sp = context.getSharedPreferences(PUSH_TIME_DB,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// Stored as given, with no range check or unit conversion.
		editor.putInt(PUSH_TIME_KEY, cycleH);
		editor.commit();
	}
	
	/**
	 * 获取轮询时间
	 * @param context
	 * @return
	 */
	public static final int getPushTimeCycle(Context context){
		SharedPreferences sp = context.getSharedPreferences(PUSH_TIME_DB,Context.MODE_PRIVATE);
		// Returns 48 until a cycle has been saved.
		int cycleH=sp.getInt(PUSH_TIME_KEY, 48);
		return cycleH;
	}
	
	/**
	 * 保存更多游戏url
	 * @param context
	 * @param moreAppUrl
	 */
	public static final void saveMoreAppUrl(Context context,String moreAppUrl){
		SharedPreferences sp = context.getSharedPreferences(MORE_APP_URL_DB,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// Passing null removes the key, so getMoreAppUrl returns null again.
		editor.putString(MORE_APP_URL, moreAppUrl);
		editor.commit();
	}
	
	/**
	 * 获取URL地址
	 * @param context
	 * @return
	 */
	public static final String getMoreAppUrl(Context context){
		SharedPreferences sp = context.getSharedPreferences(MORE_APP_URL_DB,Context.MODE_PRIVATE);
		return sp.getString(MORE_APP_URL, null);
	}
	
	/**
	 * 保存角标索引
	 * @param context
	 * @param index
	 */
	public static final void savePushMessageIndex(Context context,int index){
		SharedPreferences sp = context.getSharedPreferences(PUSH_MESSAGE_DB,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// Stored as given; this method does not wrap or bound the index.
		editor.putInt(PUSH_MESSAGE_INDEX_KEY, index);
		editor.commit();
	}
	/**
	 * 获取角标索引
	 * @param context
	 * @return
	 */
	public static final int getPushMessageIndex(Context context){
		SharedPreferences sp = context.getSharedPreferences(PUSH_MESSAGE_DB,Context.MODE_PRIVATE);
		// Returns 0 before any index is saved.
		return sp.getInt(PUSH_MESSAGE_INDEX_KEY, 0);
	}
	
	/**
	 * 保存时间戳
	 * @param context
	 */
	public static final void saveLastPushGameTimeStamp(Context context){
		SharedPreferences sp = context.getSharedPreferences(LAST_OPEN_APP_DB,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// Records the current wall-clock time in milliseconds at the moment of the call, not a
		// value from the caller.
		editor.putLong(TIME_STAMP_KEY, System.currentTimeMillis());
		editor.commit();
	}
	/**
	 * 获取时间戳
	 * @param context
	 * @return
	 */
	public static final long getLastPushTimeStamp(Context context){
		SharedPreferences sp = context.getSharedPreferences(LAST_OPEN_APP_DB,Context.MODE_PRIVATE);
		// Returns 0 when nothing was saved, which is earlier than any real timestamp.
		return sp.getLong(TIME_STAMP_KEY, 0);
	}
}
