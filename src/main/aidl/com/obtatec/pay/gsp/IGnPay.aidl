package com.obtatec.pay.gsp;

import com.obtatec.pay.gsp.IGnPayCallback;

// The pay app's service: a payment of the given protocol type starts when the SDK registers its callback.
interface IGnPay {
    void registerCallback(IGnPayCallback callback, int type);
}
