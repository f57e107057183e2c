package com.obtatec.account.sdk.core.Assist;

import java.io.Serializable;

/**
 * What goes with a request besides its parameters: the command id that picks the handler, the
 * screen whose handler gets the result message, where the command came from and the SIM used for
 * registering. Setters return this so they can be chained.
 */
public class HttpTaskCommandAssistInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private int commondID;
    private String activityName;
    private String source;
    private int registerSimId;

    public int getCommondID() {
        return commondID;
    }

    public HttpTaskCommandAssistInfo setCommondID(int commondID) {
        this.commondID = commondID;
        return this;
    }

    public String getActivityName() {
        return activityName;
    }

    public HttpTaskCommandAssistInfo setActivityName(String activityName) {
        this.activityName = activityName;
        return this;
    }

    public String getSource() {
        return source;
    }

    public HttpTaskCommandAssistInfo setSource(String source) {
        this.source = source;
        return this;
    }

    public int getRegisterSimId() {
        return registerSimId;
    }

    public HttpTaskCommandAssistInfo setRegisterSimId(int registerSimId) {
        this.registerSimId = registerSimId;
        return this;
    }
}
