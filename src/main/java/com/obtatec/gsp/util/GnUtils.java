package com.obtatec.gsp.util;

/**
 * 与GnCommonUtil相同的工具方法
 */
public class GnUtils extends GnCommonUtil {
}
