/*
 * Stores the home-page recommendation JSON string unparsed in its own SharedPreferences file and
 * parses it into a RecommendDataVo with Gson when read. A save replaces the earlier string, and
 * any Throwable in either method is logged and swallowed, so a failed read returns null.
 */
package com.teltetec.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.millennialmedia.google.gson.Gson;
import com.teltetec.sdk.vo.RecommendDataVo;

/**
 * 持久保存首页推荐的数据的缓存，全局统一
 * 采用SharedPreferences直接存储整个json
 *
 */
public class RecommendDataCacheUtil {

	private static final String PERSISTENSE_DB="persistense_recommenddatacache_db";
	/**
	 * Same key string as in MoreGameDataCacheUtil, kept separate by PERSISTENSE_DB.
	 */
	private static final String RECOMMEND_DATA_KEY="recommend_data_key";
	
	/**
	 * 保存推荐游戏信息的json数据
	 * @param context
	 * @param recommendData
	 */
	public static final void saveRecommendData(Context context, String recommendData){
		// Null is ignored, so the stored data stays.
		if(null == recommendData){
			return;
		}
		try{
			SharedPreferences sp = context.getSharedPreferences(PERSISTENSE_DB,Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(RECOMMEND_DATA_KEY, recommendData);
			// commit writes before returning, so a following read sees this string.
			editor.commit();
		}catch(Throwable e){
			LogUtil.e(e.toString());
		}
	}
	
	/**
	 * 获取推荐游戏信息的数据对象
	 * @param context
	 * @return
	 */
	public static final RecommendDataVo getRecommendData(Context context){
		RecommendDataVo recommendData = null;
		try{
			SharedPreferences sp = context.getSharedPreferences(PERSISTENSE_DB,Context.MODE_PRIVATE);
			String recommendDataStr = sp.getString(RECOMMEND_DATA_KEY, null);
			Gson gson = new Gson();
			// A missing entry reaches Gson as null and comes back null; malformed JSON throws and
			// is logged, which also returns null.
			recommendData = gson.fromJson(recommendDataStr, RecommendDataVo.class);
		}catch(Throwable e){
			LogUtil.e(e.toString());
		}
		return recommendData;
	}
}
