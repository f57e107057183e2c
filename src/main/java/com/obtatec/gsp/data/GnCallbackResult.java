/*
 * Carries a result code, which defaults to GnResultCode.UNKNOWN_ERROR, together with a value of
 * any type. addCallbackResult sets both and rewrites a String value into a message prefixed with
 * the code's text.
 */
package com.obtatec.gsp.data;

import com.obtatec.gsp.result.GnResultCode;

import java.io.Serializable;

/**
 * 请求返回的业务逻辑数据集.
 * <p>
 * 1.存放接口调用结果 <br>
 * 2.存放接口返回对象
 * 
 * @param <T>
 */
public class GnCallbackResult<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 请求业务逻辑数据
     */
    public T resultValue;
    
    /**
     * 请求业务逻辑返回码
     */
    public int resultCode = GnResultCode.UNKNOWN_ERROR;
    
    /**
     * 返回数据添加方法
     */
    public void addCallbackResult(int code, T value) {
        
        resultCode = code;
        
        // A null value fails instanceof and is stored as null. For code c and value x, the stored
        // text is getResult(c) followed by ;自定义信息:x.
        if (value instanceof String) {
            
            StringBuilder sb = new StringBuilder();
            sb.append(GnResultCode.getResult(code)).append(";");
            sb.append("自定义信息").append(":").append(value);
            
            // The unchecked cast cannot fail at runtime because of erasure, so readers of
            // resultValue get a String from this branch.
            resultValue = (T) sb.toString();
            
        } else {
            
            resultValue = value;
        }
    }
    
    /**
     * 返回字符串
     * 
     */
    public String toString() {

        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append("resultCode").append("=").append(resultCode)
                .append(",");
        stringBuilder.append("resultValue").append("=").append(resultValue);

        return stringBuilder.toString();
    }
}
