/*
 * Holds a recommended-game array, and the getter returns that stored array itself, or null.
 */
package com.teltetec.sdk.vo;

/**
 * 推荐游戏数据
 */
public class RecommendDataVo {

	// 推荐游戏列表
	private GameInfoItemVo[] gameInfoItemVoList;

	public GameInfoItemVo[] getGameInfoItemVoList() {
		return gameInfoItemVoList;
	}
}
