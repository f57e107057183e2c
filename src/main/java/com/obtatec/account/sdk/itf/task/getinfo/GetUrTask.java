/*
 * Supplies BaseGetUrTask with its JSON payload, choosing the service call by whether
 * isSupportGetUr reports support.
 */
package com.obtatec.account.sdk.itf.task.getinfo;

import android.content.Context;

import com.obtatec.account.sdk.itf.GioneeAccount;
import com.obtatec.account.sdk.itf.listener.AmiAccResultListener;

public class GetUrTask extends BaseGetUrTask {

    public GetUrTask(AmiAccResultListener listener, Context context) {
        super(listener, context);
    }
    
    @Override
    protected String requestUrInfo() throws Exception {
        String result = "";
        // Either call must return JSON with a ur key for BaseGetUrTask to report success;
        // exceptions propagate to its catch.
        if (GioneeAccount.getInstance(mContext).isSupportGetUr(mContext)) {
            result = mGNAccountInterface
                    .request(GET_UR, "", null);
        } else {
            result = mGNAccountInterface
                    .getAccountStatusV2();
        }
        return result;
    }
}
