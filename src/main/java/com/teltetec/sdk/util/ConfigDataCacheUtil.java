/*
 * Keeps one configuration JSON string in a private SharedPreferences file and hands it back
 * unparsed. Each save replaces the previous string, and both methods log and swallow any
 * Throwable.
 */
package com.teltetec.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 持久保存配置数据的缓存，全局统一
 * 采用SharedPreferences直接存储整个json
 *
 */
public class ConfigDataCacheUtil {

	private static final String PERSISTENSE_DB="persistense_configdatacache_db";
	private static final String CONFIGAD_DATA_KEY="configad_data_key";
	
	/**
	 * 保存配置广告的json数据
	 * @param context
	 * @param exitJsonData
	 */
	public static final void saveConfigAdData(Context context, String exitJsonData){
		// A null string is ignored, so the last saved value survives.
		if(null == exitJsonData){
			return;
		}
		try{
			SharedPreferences sp = context.getSharedPreferences(PERSISTENSE_DB,Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(CONFIGAD_DATA_KEY, exitJsonData);
			// commit writes synchronously, so a following getConfigData already sees the new
			// value.
			editor.commit();
		}catch(Throwable e){
			LogUtil.e(e.toString());
		}
	}
	
	/**
	 * 获取配置文件的数据
	 * @param context
	 * @return
	 */
	public static final String getConfigData(Context context){
		String configData = null;
		try{
			SharedPreferences sp = context.getSharedPreferences(PERSISTENSE_DB,Context.MODE_PRIVATE);
			// Null when nothing was saved yet; a failed read also leaves null.
			configData = sp.getString(CONFIGAD_DATA_KEY, null);
		}catch(Throwable e){
			LogUtil.e(e.toString());
		}
		return configData;
	}
}
