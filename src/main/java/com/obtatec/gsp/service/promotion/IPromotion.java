package com.obtatec.gsp.service.promotion;

/**
 * 推广活动接口，统一收银台实现它
 */
public interface IPromotion {
}
