/*
 * Base type for ad-backend responses, holding a result code that starts as
 * GnResultCode.UNKNOWN_ERROR until set and a description that starts empty.
 */
package com.obtatec.gsp.data;

import com.obtatec.gsp.result.GnResultCode;

import java.io.Serializable;

/**
 * 广告后台接口返回的基类
 */
public class GnBaseAd implements Serializable {
    
    private static final long serialVersionUID = 1L;

    /**
     * 返回值
     */
    public int resultCode = GnResultCode.UNKNOWN_ERROR;

    /**
     * 错误码说明
     */
    public String resultDesc = "";

    /**
     * toString
     */
    public String toString() {

        // Formats as resultCode=<code>,resultDesc=<desc>.
        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append("resultCode").append("=").append(resultCode)
                .append(",");
        stringBuilder.append("resultDesc").append("=").append(resultDesc);

        return stringBuilder.toString();
    }
}
