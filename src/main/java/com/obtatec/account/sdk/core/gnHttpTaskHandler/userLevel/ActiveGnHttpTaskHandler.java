package com.obtatec.account.sdk.core.gnHttpTaskHandler.userLevel;

import com.obtatec.account.sdk.core.GnHttpTaskBaseHandler;
import com.obtatec.account.sdk.core.commond.HttpTaskCommand;

/**
 * Activates the account; run by UserLevelManager, with no screen to tell.
 */
public class ActiveGnHttpTaskHandler extends GnHttpTaskBaseHandler {

    public ActiveGnHttpTaskHandler(HttpTaskCommand commond) {
        super(commond);
    }
}
