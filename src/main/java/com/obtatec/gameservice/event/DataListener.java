package com.obtatec.gameservice.event;

/**
 * Receives the events of DataManager it registered for, and the result codes of a task that takes
 * it as a callback.
 */
public interface DataListener {
    void onEvent(int eventId, Object... params);
}
