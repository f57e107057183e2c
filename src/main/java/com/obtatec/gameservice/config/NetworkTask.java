package com.obtatec.gameservice.config;

import com.obtatec.gameservice.utils.LogUtils;

/**
 * A server request: buildUrl performs it and returns the answer, onResponse takes that answer.
 * execute runs both on the calling thread.
 */
public abstract class NetworkTask {
    private final String name;

    public NetworkTask(String name) {
        this.name = name;
    }

    protected abstract String buildUrl();

    protected abstract void onResponse(String response);

    public void execute() {
        String response = buildUrl();
        LogUtils.debug("NetworkTask", name + " answered " + (null == response ? "nothing" : response.length() + " chars"));
        onResponse(response);
    }
}
