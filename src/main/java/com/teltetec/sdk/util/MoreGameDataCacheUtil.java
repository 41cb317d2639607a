/*
 * Stores the more-games JSON string unparsed in its own SharedPreferences file and parses it into
 * a RecommendDataVo with Gson when read. Because the text is stored as-is, malformed JSON only
 * shows up on read, where any Throwable is logged and null is returned.
 */
package com.teltetec.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.millennialmedia.google.gson.Gson;
import com.teltetec.sdk.vo.RecommendDataVo;

/**
 * 持久保存更多游戏数据的缓存，全局统一
 * 采用SharedPreferences直接存储整个json
 *
 */
public class MoreGameDataCacheUtil {

	/**
	 * The key string matches RecommendDataCacheUtil's, but this different file name keeps the two
	 * values apart.
	 */
	private static final String PERSISTENSE_DB="persistense_moregamedatacache_db";
	private static final String RECOMMEND_DATA_KEY="recommend_data_key";
	
	/**
	 * 保存更多游戏信息的json数据
	 * @param context
	 * @param recommendData
	 */
	public static final void saveMoreGameData(Context context, String recommendData){
		// Null is ignored, so the previous data stays.
		if(null == recommendData){
			return;
		}
		try{
			SharedPreferences sp = context.getSharedPreferences(PERSISTENSE_DB,Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(RECOMMEND_DATA_KEY, recommendData);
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
			// When nothing was saved, Gson receives null and returns null.
			recommendData = gson.fromJson(recommendDataStr, RecommendDataVo.class);
		}catch(Throwable e){
			LogUtil.e(e.toString());
		}
		return recommendData;
	}
}
