package com.obtatec.gamesdk.business.core.common;

/**
 * A page shown in a tab: loaded when shown, released when its host goes.
 */
public interface TabPage {
    void load();

    void release();

    void freeMemory();
}
