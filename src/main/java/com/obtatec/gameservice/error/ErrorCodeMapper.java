package com.obtatec.gameservice.error;

import com.obtatec.gameservice.utils.CommonUtils;

/**
 * The text shown for an order status that is not a success.
 */
public class ErrorCodeMapper {

    public static String getMessage(String errorCode) {
        return CommonUtils.formatString(com.obtatec.sdk.R.string.gamesdk_order_failed, new Object[] {errorCode});
    }
}
