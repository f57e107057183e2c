/*
 * Holds one start position, the default of GnCommonConfig.sOriginPositionModel.
 */
package com.obtatec.gsp;

/**
 * 悬浮框的初始位置
 */
public enum GnEFloatingBoxPositionModel {
	LEFT_TOP
}
