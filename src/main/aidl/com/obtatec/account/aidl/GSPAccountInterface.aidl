package com.obtatec.account.aidl;

// The platform app's account service, bound by AccountImpl; the SDK calls none of its methods yet.
interface GSPAccountInterface {
}
