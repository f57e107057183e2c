package com.obtatec.account.sdk.core.manager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

/**
 * Carries request results to the screens. A screen registers its Handler under its name while it
 * is in front; a result for a screen that has none registered is kept, the last one only, until
 * the screen asks for it on its return.
 */
public class HandlerManager {
    private static final Map<String, Handler> sHandlers = new HashMap<String, Handler>();
    private static final Map<String, Message> sLastMessages = new HashMap<String, Message>();

    public static synchronized void addHandler(String name, Handler handler) {
        sHandlers.put(name, handler);
    }

    public static synchronized void removeHandler(String name) {
        sHandlers.remove(name);
    }

    /**
     * The kept result for the screen, taken out so it is handled once; null if there is none.
     */
    public static synchronized Message getLastMessage(String name) {
        return sLastMessages.remove(name);
    }

    /**
     * Sends the result what with its data to the screen name; does nothing without a name.
     */
    public static synchronized void sendMessage(String name, int what, Bundle data) {
        if (name == null) {
            return;
        }
        Message msg = Message.obtain();
        msg.what = what;
        msg.setData(data);
        Handler handler = sHandlers.get(name);
        if (handler != null) {
            handler.sendMessage(msg);
        } else {
            sLastMessages.put(name, msg);
        }
    }
}
