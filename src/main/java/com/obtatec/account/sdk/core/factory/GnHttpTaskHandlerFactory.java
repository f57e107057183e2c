/*
 * Builds a new request handler for a numeric task ID and wraps the given command in it, logging
 * the ID first. For IDs 21, 67 and 68 it also writes a command ID into the command's assist info
 * before building the handler. ID 21 is rewritten to 22, so it gets the same handler type and
 * command ID as task 22. Any ID not listed returns null, so callers must check the result.
 */
package com.obtatec.account.sdk.core.factory;

import com.obtatec.account.sdk.core.GnHttpTaskBaseHandler;
import com.obtatec.account.sdk.core.commond.HttpTaskCommand;
import com.obtatec.account.sdk.core.gnHttpTaskHandler.GetSmsIdentifyCodeGnHttpTaskHandler;
import com.obtatec.account.sdk.core.gnHttpTaskHandler.GetTokenGnHttpTaskHandler;
import com.obtatec.account.sdk.core.gnHttpTaskHandler.RefreshGVCGnHttpTaskHandler;
import com.obtatec.account.sdk.core.gnHttpTaskHandler.getRegisterResult.GetOneKeyRegisterResultGnHttpTaskHandler;
import com.obtatec.account.sdk.core.gnHttpTaskHandler.login.GSPAutoLoginGnHttpTaskHandler;
import com.obtatec.account.sdk.core.gnHttpTaskHandler.login.GSPLoginGnHttpTaskHandler;
import com.obtatec.account.sdk.core.gnHttpTaskHandler.potrait.GetPotraitGnHttpTaskHandler;
import com.obtatec.account.sdk.core.gnHttpTaskHandler.potrait.UploadPotraitGnHttpTaskHandler;
import com.obtatec.account.sdk.core.gnHttpTaskHandler.profile.GetUserProfileParTaskHandler;
import com.obtatec.account.sdk.core.gnHttpTaskHandler.profile.SetUserPropertiesTaskHandler;
import com.obtatec.account.sdk.itf.utils.LogUtil;

public class GnHttpTaskHandlerFactory {

    /**
     * taskCommond is only passed through for most IDs, but for 21, 67 and 68 it is dereferenced,
     * so a null command fails there.
     */
    public static GnHttpTaskBaseHandler getGnHttpTaskHandler(int taskID, HttpTaskCommand taskCommond) {
    	LogUtil.i("正在执行  taskID："+taskID);
        switch (taskID) {
        case 9:
            return new RefreshGVCGnHttpTaskHandler(taskCommond);
        case 21:
            // Example: task 21 arrives, its command ID becomes 22, and from then on it is handled
            // exactly like case 22.
            taskCommond.getHttpTaskCommondAssistInfo().setCommondID(22);
            return new GetOneKeyRegisterResultGnHttpTaskHandler(taskCommond);
        case 22:
            return new GetOneKeyRegisterResultGnHttpTaskHandler(taskCommond);
        case 23:
            return new GetSmsIdentifyCodeGnHttpTaskHandler(taskCommond);
        case 67:
            taskCommond.getHttpTaskCommondAssistInfo().setCommondID(67);
            return new UploadPotraitGnHttpTaskHandler(taskCommond);
        case 68:
            taskCommond.getHttpTaskCommondAssistInfo().setCommondID(68);
            return new GetPotraitGnHttpTaskHandler(taskCommond);
        case 69:
            return new GetUserProfileParTaskHandler(taskCommond);
        case 70:
            return new SetUserPropertiesTaskHandler(taskCommond);
        case 71:
            return new GetTokenGnHttpTaskHandler(taskCommond);
        case 72:
            return new GSPLoginGnHttpTaskHandler(taskCommond);
        case 73:
            return new GSPAutoLoginGnHttpTaskHandler(taskCommond);
        }
        
        // Unlisted IDs such as 0 or 74 reach here and yield no handler.
        return null;
    }

}
