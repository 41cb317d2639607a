package com.teltetec.sdk.vo;

/**
 * 交叉推广的一个游戏，字段名与配置json一致
 */
public class GameInfoItemVo {

	// 推广图片地址
	private String imgUrl;
	// 游戏包名
	private String packageName;
	// Google Play 地址
	private String googlePlayUrl;
	// 没有 Google Play 时的地址
	private String noGooglePlayUrl;

	/**
	 * Gson fills these from the config json, so any field is null when its key is absent.
	 */
	public String getImgUrl() {
		return imgUrl;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getGooglePlayUrl() {
		return googlePlayUrl;
	}

	public String getNoGooglePlayUrl() {
		return noGooglePlayUrl;
	}
}
