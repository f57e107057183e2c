package com.obtatec.pay.gsp;

// The SDK's side of a payment: the pay app asks it to open the cashier and reports the end.
interface IGnPayCallback {
    void startActivity(int iCallingPid, String action);
    void payEnd(String stateCode);
}
