/*
 * Two request kinds, Login and upgrade, tell activity results apart.
 */
package com.obtatec.gsp.service.account.sdk;

/**
 * 等待onActivityResult结果的请求类型
 */
public enum RequestTpye {
	Login, upgrade
}
