package com.obtatec.account.aidl;

// The account interface that AccountImpl binds by this name; it calls no method on it.
interface GSPAccountInterface {
}
