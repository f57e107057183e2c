/*
 * Sends a request-parameter object as an HTTP POST. Its fields are serialized to a JSON body by
 * JackonUtil, its header map is prepared after that, and the response map from HttpRequest is
 * returned.
 */
package com.obtatec.account.sdk.core.utils;

import com.obtatec.account.sdk.core.HttpRequest;
import com.obtatec.account.sdk.core.vo.httpParVo.BaseHttpParVo;

import java.util.Map;

public class RequestUtil {

	public static Map<String, String> postRequest(BaseHttpParVo httpVo){
		httpVo.prepareBodyPar();
		// The body is serialized before prepareHeaderPar runs, so header preparation cannot change
		// the body. A headerParams field would be left out of the body by JackonUtil's exclusion
		// list.
		String body = JackonUtil.serialize(httpVo);
		httpVo.prepareHeaderPar();
		Map header = httpVo.getHeadPar();
		httpVo.prepareEnd();
		return (new HttpRequest()).sendPostRequeset(httpVo.getUrl(), "utf-8", 
				body, header, 
				new String[] {"Date", "Content-Type"},
				httpVo.getFileData());
	}
	
}
