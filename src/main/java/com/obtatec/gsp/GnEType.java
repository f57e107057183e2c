/*
 * The type GnCommplatform.init takes; GnCommonConfig.sGnEType holds one.
 */
package com.obtatec.gsp;

/**
 * 接入方的类型：游戏或普通应用
 */
public enum GnEType {
	GAME, COMMON
}
