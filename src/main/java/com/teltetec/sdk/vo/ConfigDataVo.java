/*
 * Plain value object for configuration: a splash switch and duration, an exit-ad switch and a
 * cross-promotion game list, held in fields with getters and setters and no checks on the values
 * set.
 */
package com.teltetec.sdk.vo;

/**
 * 用来存储该Data里面所保存的配置信息
 * 
 */
public class ConfigDataVo {

	// 启动广 告开关
	private boolean splashOn;
	// 启动广告时长（毫秒）
	private long splashTime;
	
	// 退出banner广 告开关
	private boolean exitadOn;
	
	// 交叉推广游戏列表
	private GameInfoItemVo[] gameInfoItemVoList;
	
	/**
	 * Defaults are both switches off, a splash time of 4000 ms and a null game list, so
	 * getGameInfoItemVoList returns null until a list is set.
	 */
	public ConfigDataVo() {
		this.splashOn = false;
		this.splashTime = 4000;
		this.exitadOn = false;
		this.gameInfoItemVoList = null;
	}

	public boolean isSplashOn() {
		return splashOn;
	}

	public void setSplashOn(boolean splashOn) {
		this.splashOn = splashOn;
	}

	public boolean isExitadOn() {
		return exitadOn;
	}

	public void setExitadOn(boolean exitadOn) {
		this.exitadOn = exitadOn;
	}

	public GameInfoItemVo[] getGameInfoItemVoList() {
		return gameInfoItemVoList;
	}

	public void setGameInfoItemVoList(GameInfoItemVo[] gameInfoItemVoList) {
		this.gameInfoItemVoList = gameInfoItemVoList;
	}

	public long getSplashTime() {
		return splashTime;
	}

	public void setSplashTime(long splashTime) {
		this.splashTime = splashTime;
	}
	
}
