/*
 * Keeps at most one prepared next-ad GameInfoItemVo. Saving turns it into JSON with Gson and
 * overwrites the single key, reading parses it back, and clearing empties the whole preferences
 * file. All three methods log and swallow any Throwable, so on failure callers get null or see no
 * change.
 */
package com.teltetec.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.millennialmedia.google.gson.Gson;
import com.teltetec.sdk.vo.GameInfoItemVo;

/**
 * 持久保存预备的下一个广告数据的缓存，全局统一
 * 采用SharedPreferences直接存储整个json
 *
 */
public class PrepareNextAdCache {

	private static final String PERSISTENSE_DB="persistense_PrepareNextAd_db";
	private static final String DATA_KEY="PrepareNextAd_key";
	
	/**
	 * 保存下一个广告游戏信息的json数据
	 * @param context
	 * @param gameInfoItemVo
	 */
	public static void savePrepareNextAd(Context context, GameInfoItemVo gameInfoItemVo){
		// Null does not clear the stored ad; clearPrepareNextAd does that.
		if(null == gameInfoItemVo){
			return;
		}
		try{
			Gson gson = new Gson();
			String gsonData = gson.toJson(gameInfoItemVo);
			SharedPreferences sp = context.getSharedPreferences(PERSISTENSE_DB,Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(DATA_KEY, gsonData);
			// commit is synchronous, so getPrepareNextAd right after this returns the new ad.
			editor.commit();
		}catch(Throwable e){
			LogUtil.e(e.toString());
		}
	}
	
	/**
	 * 获取下一个广告游戏信息的数据对象
	 * @param context
	 * @return
	 */
	public static GameInfoItemVo getPrepareNextAd(Context context){
		GameInfoItemVo prepareNextAd = null;
		try{
			SharedPreferences sp = context.getSharedPreferences(PERSISTENSE_DB,Context.MODE_PRIVATE);
			String gsonData= sp.getString(DATA_KEY, null);
			// Skips Gson when nothing is stored and returns null.
			if(gsonData!=null){
				Gson gson = new Gson();
				prepareNextAd = gson.fromJson(gsonData, GameInfoItemVo.class);
			}
		}catch(Throwable e){
			LogUtil.e(e.toString());
		}
		return prepareNextAd;
	}
	
	/**
	 * 清除保存的下一个广告数据
	 * @param context
	 */
	public static void clearPrepareNextAd(Context context){
		try{
			SharedPreferences sp = context.getSharedPreferences(PERSISTENSE_DB,Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			// Removes every key in this file; this class writes only DATA_KEY there.
			editor.clear();
			editor.commit();
		}catch(Throwable e){
			LogUtil.e(e.toString());
		}
	}
}
