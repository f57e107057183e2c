/*
 * Each public method builds a HttpTaskCommandAssistInfo with a fixed command id (9, 22, 71, 72,
 * 73, 67 or 68), wraps it with the caller's parameters in a HttpTaskCommand and starts
 * AccountService with it. The methods return nothing: the call only hands the command to the
 * service, and the result reaches the screen later, in another call.
 */
package com.obtatec.account.sdk.core.manager;

import android.content.Context;
import android.content.Intent;

import com.obtatec.account.sdk.core.AccountService;
import com.obtatec.account.sdk.core.Assist.HttpTaskCommandAssistInfo;
import com.obtatec.account.sdk.core.GNAccountSDKApplication;
import com.obtatec.account.sdk.core.commond.HttpTaskCommand;
import com.obtatec.account.sdk.core.vo.httpParVo.BaseHttpParVo;
import com.obtatec.account.sdk.core.vo.httpParVo.GetOneKeyRegisterResultHttpParVo;
import com.obtatec.account.sdk.core.vo.httpParVo.RefreshGVCHttpParVo;
import com.obtatec.account.sdk.core.vo.httpParVo.base64Verify.GSPLoginHttpParVo;
import com.obtatec.account.sdk.core.vo.httpParVo.macVerify.GSPAutoLoginHttpParVo;
import com.obtatec.account.sdk.core.vo.httpParVo.macVerify.GetTokenHttpParVo;
import com.obtatec.account.sdk.core.vo.httpParVo.potrait.GetPotraitHttpParVo;
import com.obtatec.account.sdk.core.vo.httpParVo.potrait.UploadPotraitHttpParVo;

/**
 * Sends the screens' requests to AccountService as commands (the intent extra "commondVo" with
 * the command id of GnHttpTaskHandlerFactory); the result comes back to the screen named
 * activityName through HandlerManager.
 */
public class CommandManager {

    /**
     * setActivityName's return value is the assist info that goes into the command, so the screen
     * name always travels with the request.
     */
    private static void send(String activityName, HttpTaskCommandAssistInfo assistInfo, BaseHttpParVo par) {
        // Uses the SDK application's context instead of the caller's, so the service is started
        // the same way from any screen.
        Context context = GNAccountSDKApplication.getInstance().getContext();
        Intent intent = new Intent(context, AccountService.class);
        // The command goes in as a Serializable extra, so its assist info and parameters are
        // carried inside the intent.
        intent.putExtra("commondVo", new HttpTaskCommand(assistInfo.setActivityName(activityName), par));
        context.startService(intent);
    }

    public static void refreshGVC(String activityName, RefreshGVCHttpParVo par) {
        send(activityName, new HttpTaskCommandAssistInfo().setCommondID(9), par);
    }

    public static void oneKeyRegister(String activityName, int simId, GetOneKeyRegisterResultHttpParVo par) {
        // This is the only request that sets a SIM id and a source;
        // OneKeyGetSMSInfoNotQueryRegisterResultGnHttpTaskHandler reads the SIM id to choose the
        // SmsManager that sends the register SMS.
        send(activityName, new HttpTaskCommandAssistInfo().setCommondID(22).setRegisterSimId(simId).setSource("sdk"),
                par);
    }

    public static void getToken(String activityName, GetTokenHttpParVo par) {
        send(activityName, new HttpTaskCommandAssistInfo().setCommondID(71), par);
    }

    public static void gspLogin(String activityName, GSPLoginHttpParVo par) {
        send(activityName, new HttpTaskCommandAssistInfo().setCommondID(72), par);
    }

    public static void gspAutoLogin(String activityName, GSPAutoLoginHttpParVo par) {
        send(activityName, new HttpTaskCommandAssistInfo().setCommondID(73), par);
    }

    public static void uploadPortrait(String activityName, UploadPotraitHttpParVo par) {
        send(activityName, new HttpTaskCommandAssistInfo().setCommondID(67), par);
    }

    public static void getPortrait(String activityName, GetPotraitHttpParVo par) {
        send(activityName, new HttpTaskCommandAssistInfo().setCommondID(68), par);
    }
}
