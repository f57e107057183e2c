package com.obtatec.gameservice.event;

import android.util.SparseArray;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's event bus: listeners register for event ids and dispatch calls each listener of the
 * id on the calling thread. Ids in use: 1 logged in, 2 logged out, 3 game info synced, 4 balance
 * changed, 6 account updated, 7 avatar changed, 11 no network or server time, 15 billboard changed, 18 ticket grab
 * result, 30 float icons changed, 32/33 lottery, 35 float window enabled.
 */
public class DataManager {
    private static final SparseArray<List<DataListener>> listeners = new SparseArray<List<DataListener>>();

    public static void register(DataListener listener, int eventId) {
        synchronized (listeners) {
            List<DataListener> list = listeners.get(eventId);
            if (null == list) {
                list = new CopyOnWriteArrayList<DataListener>();
                listeners.put(eventId, list);
            }
            if (!list.contains(listener)) {
                list.add(listener);
            }
        }
    }

    public static void register(DataListener listener, int[] eventIds) {
        for (int eventId : eventIds) {
            register(listener, eventId);
        }
    }

    public static void unregister(DataListener listener) {
        synchronized (listeners) {
            for (int i = 0; i < listeners.size(); i++) {
                listeners.valueAt(i).remove(listener);
            }
        }
    }

    public static void dispatch(int eventId, Object... params) {
        List<DataListener> list;
        synchronized (listeners) {
            list = listeners.get(eventId);
        }
        if (null == list) {
            return;
        }
        for (DataListener listener : list) {
            listener.onEvent(eventId, params);
        }
    }
}
