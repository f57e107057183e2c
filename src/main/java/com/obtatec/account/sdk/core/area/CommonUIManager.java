/*
 * Opens the province picker and stores the caller's listener in a static map under CHOICECITY. The
 * picker activities read the listener back to report the chosen city. A later call replaces the
 * earlier listener.
 */
package com.obtatec.account.sdk.core.area;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;

public class CommonUIManager {
    public final static int CHOICECITY=1001;
    public static final HashMap<Integer,CommonListener> mGioneeAccountBaseListenerMap = new HashMap<Integer,CommonListener>();
    public static   void ChoiceCity(Activity activity,CommonListener listener){
        Intent intent = new Intent(activity, SDKProviceActivity.class);
        activity.startActivity(intent);
        mGioneeAccountBaseListenerMap.put(CHOICECITY, listener);
    }
}
