/*
 * Hosts a login dialog over a blank activity. The dialog collects username, password and an
 * optional image captcha, sends login, auto-login, one-key SMS registration and captcha-refresh
 * requests through CommandManager, and turns the numbered replies delivered to LoginHandler into
 * UI changes and an activity result. onCreate must bind the dialog widgets in showLoginDialog
 * before anything touches them, and then tries an auto-login from stored LoginInfo. A successful
 * login takes two replies: the first loads the stored player and account rows and asks for a
 * token, and the second puts a JSON string into the "accountStatus" extra and cancels the dialog,
 * whose cancel listener calls dismissActivityDialog. Registration first counts ready SIM cards in
 * checkSimState, then register either sends for the single card or lets the user pick one of two,
 * while setWaitingState and removeWaitingState lock and unlock the controls around each request.
 */
package com.obtatec.account.sdk.core.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obtatec.account.sdk.core.AccountService;
import com.obtatec.account.sdk.core.AccountStatus;
import com.obtatec.account.sdk.core.DataStatisticsUtils;
import com.obtatec.account.sdk.core.GNAccountSDKApplication;
import com.obtatec.account.sdk.core.Utils;
import com.obtatec.account.sdk.core.adapter.SelectSimAdapter;
import com.obtatec.account.sdk.core.db.DaoFactory;
import com.obtatec.account.sdk.core.db.accountinfo.vo.PlayerInfoRowEntity;
import com.obtatec.account.sdk.core.dialog.CustomDialog;
import com.obtatec.account.sdk.core.emun.CurrentLoginAccount;
import com.obtatec.account.sdk.core.inferface.CheckGvCodeInterface;
import com.obtatec.account.sdk.core.inferface.impl.CommonCheckGvCode;
import com.obtatec.account.sdk.core.manager.CommandManager;
import com.obtatec.account.sdk.core.manager.HandlerManager;
import com.obtatec.account.sdk.core.manager.NotificationMgr;
import com.obtatec.account.sdk.core.manager.StatisticsManager;
import com.obtatec.account.sdk.core.statics.SdkStaticsAssistant;
import com.obtatec.account.sdk.core.utils.AccountUtil;
import com.obtatec.account.sdk.core.utils.GnSDKCommonUtils;
import com.obtatec.account.sdk.core.utils.PassKeyUtil;
import com.obtatec.account.sdk.core.utils.ResourceUtil;
import com.obtatec.account.sdk.core.utils.ToastEnumUtil;
import com.obtatec.account.sdk.core.utils.ToastUtil;
import com.obtatec.account.sdk.core.vo.httpParVo.GetOneKeyRegisterResultHttpParVo;
import com.obtatec.account.sdk.core.vo.httpParVo.RefreshGVCHttpParVo;
import com.obtatec.account.sdk.core.vo.httpParVo.base64Verify.GSPLoginHttpParVo;
import com.obtatec.account.sdk.core.vo.httpParVo.macVerify.GSPAutoLoginHttpParVo;
import com.obtatec.account.sdk.core.vo.httpParVo.macVerify.GetTokenHttpParVo;
import com.obtatec.account.sdk.itf.GioneeAccount;
import com.obtatec.account.sdk.itf.utils.LogUtil;
import com.obtatec.account.sdk.itf.vo.AccountInfoMainRowEntity;
import com.obtatec.account.sdk.itf.vo.LoginInfo;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 登录界面
 */
public class SDKLoginActivity extends BaseActivity implements
        android.view.View.OnClickListener {

    /**
     * Passed to the token request as its minimum stay time in the reply handler's 110 case, with
     * mCreatTime as the start time.
     */
    private static final long ACTIVITY_MIN_SHOW_TIME = 1500;
    /**
     * Colour of the smaller second line of the register button text while pressed;
     * buildRegisterButtionText applies it only below Lollipop.
     */
    private static final String RIGISTER_BUTTON_ASSIST_PRESSED_COLOR = "#FFFFFF";
    /**
     * Colour of that second line while the button is not pressed; see buildRegisterButtionText.
     */
    private static final String RIGISTER_BUTTON_ASSIST_DEFAULT_COLOR = "#FFFFFF";
    /**
     * Size in sp of the register text after its first line break; sp2px converts it to pixels.
     */
    private static final int RIGISTER_BUTTON_ASSIST_SIZE = 9;
    /**
     * Size in sp of the register text before its first line break.
     */
    private static final int RIGISTER_BUTTON_MAIN_SIZE = 15;
    /**
     * Also used as the request key for CommandManager calls; onCreate copies it into
     * mActivityName, so calls keyed by TAG and calls keyed by mActivityName use the same string.
     */
    private static final String TAG = "LoginActivity";
    /**
     * These three values are compared both with the result of GnSDKCommonUtils.getSimCount and
     * with mReadySimcardCount in register.
     */
    private static final int ONE_SIMCARD = 1;
    private static final int DOUBLE_SIMCARD = 2;// 双卡
    private static final int NO_SIMCARD = 0;
    /**
     * Map keys for one row of the SIM picker list that register builds for SelectSimAdapter; the
     * row also holds a "simIcon" entry.
     */
    private static final String SIM_NAME = "simName";
    private static final String SIM_ID = "simId";

    private EditText mPasswordEt;
    private EditText mUsernameEt;
    private EditText mAuthCodeInputEt;

    private ImageView mSinaLogin;
    private ImageView mAuthCodeIv;
    private TextView mForgetPasswordBt;
    private TextView mRefreshGVCTv;
    private ProgressBar mLoginWaitingPb;
    private ProgressBar mFillWidthLoginWaitingPb;
    private ProgressBar mRegWaitingPb;
    private ProgressBar mAuthCodePb;
    private Button mLoginBtn;
    private Button mRegisterBtn;
    private Button mFillWidthLoginBtn;
    private RelativeLayout mFillWidthLoginBtnFl;
    private RelativeLayout mRegisterLl;
    private ImageView mTencentLoginLl;
    private RelativeLayout mAuthCodeLayout;
    private LinearLayout mBottomLinearlayout;
    /**
     * Checks the captcha input before onLogin sends a login; it receives both the captcha layout
     * and its input field.
     */
    private CheckGvCodeInterface mCheckGvCodeInterface = new CommonCheckGvCode();
    private Button mLogin_more_image;
    /**
     * One progress dialog shared by both social-login paths; showSnsLoginingDialog creates it on
     * first use and reuses it afterwards.
     */
    private ProgressDialog snsLoginingDialog;
    /**
     * Register-result dialog built in showRegisterResultDialog; its button handlers dismiss it
     * through this field, which is assigned before the dialog is shown.
     */
    private CustomDialog mDialog;
    private CustomDialog mManualRegisterDialog;
    private CustomDialog selectSimDialog;
    /**
     * The main login dialog; it is null until showLoginDialog runs, so every use checks it for
     * null first.
     */
    private CustomDialog loginDialog;
    /**
     * Preferences under the SDK's shared name; they hold the saved username and the statistic
     * counters written by DataStatisticsUtils.
     */
    private SharedPreferences mSharedPreferences;
    /**
     * Captcha id from the last 180 reply; login sends it, and onLogin clears it right after
     * sending, so one captcha id is used for one attempt.
     */
    private String mVid;
    /**
     * Captcha type from a 10 reply; login and the refresh in the 10 case fall back to "vtext"
     * while it is null.
     */
    private String mVty;
    /**
     * Number of SIM cards that are both READY and radio-on, computed by checkSimState; register
     * branches on it, so checkSimState must run first.
     */
    private int mReadySimcardCount;
    private String mAppid;
    /**
     * Username passed in the starting intent; when non-empty it replaces the username saved in
     * preferences.
     */
    private String mIntentTn;
    /**
     * False locks the username field and moves focus to the password field.
     */
    private boolean mEditerAble;
    /**
     * SIM entries from GnSDKCommonUtils.getSimList; checkSimState refreshes them for dual SIM,
     * register fetches them again, and the picker maps a clicked row back to its entry by index.
     */
    private List<Object> mSimList;
    /**
     * Set when the token reply arrives, so the login dialog's cancel listener skips
     * setSdkErrorCodeResult.
     */
    private boolean mBussinessSuceess = false;
    /**
     * Player row for mAppid and its host account row, loaded in the 110 case and read in the 120
     * case; the token reply therefore depends on 110 having run first.
     */
    private PlayerInfoRowEntity mPlayerInfoRowEntity;
    private AccountInfoMainRowEntity mAccountInfoMainRowEntity;
    /**
     * Picks the progress bar that login shows, depending on whether the register area is visible;
     * it is assigned in initeLoginDialogView, so login must not run before the dialog is built.
     */
    private BaseLoginButtonStrategy mLoginButtonStrategy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before any content view is set, and setTheme before
        // super.onCreate creates views, or the no-title window and floating theme are not applied.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTheme(ResourceUtil.getStyleId("gn_account_sdk_Theme_FloatActivity"));
        super.onCreate(savedInstanceState);
        // The handler is created before any request is sent, so replies to the auto-login below
        // have a handler to reach.
        mHandler = new LoginHandler();
        mActivityName = TAG;
        mSharedPreferences = getSharedPreferences(GNAccountSDKApplication.getSpName(), 0);
        // app_id and tn come from the caller; tn_editerable defaults to true, which leaves the
        // username editable.
        mAppid = getIntent().getStringExtra("app_id");
        mIntentTn = getIntent().getStringExtra("tn");
        mEditerAble = getIntent().getBooleanExtra("tn_editerable", true);
        // Order matters: showLoginDialog binds every widget field, and handleAutoLogin writes into
        // mUsernameEt and calls setWaitingState, which would throw on null fields if it ran any
        // earlier.
        initView();
        showLoginDialog();
        handleAutoLogin();
        StatisticsManager.getInstance().addStatisticsByopenLoginPage(mAppid);
    }

    /**
     * Does nothing without stored LoginInfo; otherwise the stored name fills the field and an
     * auto-login is sent with the stored uid and passkey, which autoLogin decodes before sending.
     */
    private void handleAutoLogin() {
        LoginInfo loginInfo = AccountUtil.getLoginInfo(this);
        if (loginInfo == null)
            return;
        String username = loginInfo.getName();
        mUsernameEt.setText(username);
        String usid = loginInfo.getUid();
        String passkey = loginInfo.getPk();
        autoLogin(usid, passkey);
    }

    private void initView() {
        // The activity shows only an empty layout; every visible control lives in loginDialog.
        setContentView(ResourceUtil.getLayoutId("gn_account_sdk_null_layout"));
    }

    /**
     * 
     * 当Activity收到Handler发出的消息时执行
     */
    class LoginHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            try {
                // The SDK error code is updated from the message before dispatch, whichever case
                // follows.
                mSdkErrorCode = SdkStaticsAssistant.getLoginErrorCode(msg, mSdkErrorCode);
                LogUtil.i(TAG, "handleMessage() msg.what=" + msg.what);
                int errorCode = msg.what;
                Bundle data = msg.getData();
                boolean isContainVmt = data.containsKey("vmt");
                boolean containsVda = data.containsKey("vda");
                // When the reply has no "info" string, a generic localized message is shown
                // instead.
                boolean containsInfo = null == data.getString("info") ? false : true;
                String errorMessage = containsInfo ? data.getString("info") : getResources()
                        .getString(ResourceUtil.getStringId("gn_account_unusual"));
                switch (errorCode) {
                // Failure with a message: the form is unlocked, the message shown and the login
                // button label restored.
                case 20:
                    removeWaitingState();
                    mApp.showToast(errorMessage);
                    mLoginBtn.setText(ResourceUtil.getStringId("gn_account_login_button"));
                    break;
                case 10:
                    removeWaitingState();
                    mLoginBtn.setText(ResourceUtil.getStringId("gn_account_login_button"));
                    // The kind of error is found by comparing the message text with localized
                    // strings, so these branches run only when the text matches a resource
                    // exactly.
                    if (getResources().getString(ResourceUtil.getStringId("gn_account_error_account_or_pwd"))
                            .equals(errorMessage)) {
                        // A wrong account or password clears the password field so the user types
                        // it again.
                        mPasswordEt.setText("");
                        setPasswordEtText("");
                        mApp.showToast(errorMessage);
                    } else if (getResources().getString(ResourceUtil.getStringId("gn_account_error_auth_code"))
                            .equals(errorMessage)) {
                        // A captcha error while no captcha field is visible is shown with the
                        // risk-account message instead.
                        if (View.VISIBLE == getAuthCodeLayoutVisibility()) {
                            mApp.showToast(errorMessage);
                        } else {
                            mApp.showToast(getString(ResourceUtil.getStringId("gn_account_risk_account")));
                        }
                    } else {
                        mApp.showToast(errorMessage);
                    }
                    // A "vmt" key asks for a captcha: the type is saved, the image area switches
                    // to its spinner and a refresh is requested; the return keeps the captcha row
                    // from being hidden below.
                    if (isContainVmt) {
                        if (data.containsKey("vty")) {
                            setVty(data.getString("vty"));
                        }
                        // Example: a reply with "vmt" but no "vty", and no type saved before,
                        // requests a "vtext" captcha.
                        String vty = (null == getVty()) ? "vtext" : getVty();
                        gettingAuthPic();
                        CommandManager.refreshGVC(mActivityName, new RefreshGVCHttpParVo(vty));
                        return;
                    }
                    // Without a captcha request the captcha row is hidden again.
                    setAuthCodeLayoutGone();
                    break;
                case 180:
                    removeWaitingState();
                    // Captcha image reply: the row is shown, the old input cleared, the captcha id
                    // kept for the next login, and the Base64 image decoded.
                    if (containsVda) {
                        setAuthCodeLayoutVisibility(View.VISIBLE);
                        getAuthPicSucess();
                        setAuthCodeInputEtText("");
                        String base64Gvc = data.getString("vda");
                        String vid = data.getString("vid");
                        setVid(vid);
                        // If the bytes are not an image, decodeByteArray returns null and the image
                        // view is cleared.
                        byte[] vh = Base64.decode(base64Gvc, Base64.DEFAULT);
                        Bitmap authCodeBitmap = BitmapFactory.decodeByteArray(vh, 0, vh.length);//生成位图
                        setAuthCodeIv(authCodeBitmap);
                    }
                    break;
                // Registration result with the dialog code given in "notificationMessage" and the
                // password taken from the reply.
                case 100:
                    LogUtil.i(TAG, "REGISTER_SUCCESS");
                    registerButtonSetDefaultText();
                    int notificationMessage = data.getInt("notificationMessage");
                    String password = data.getString("password");
                    removeWaitingState();
                    showRegisterResultDialog(notificationMessage, password, null, null);
                    break;
                case 0:
                    registerButtonSetDefaultText();
                    int message;
                    // The dialog code comes from "notificationMessage" when present, else from "r"
                    // through getNotificationMessageByR; for example r = 1100 gives 3, the
                    // account-exists dialog.
                    if (data.containsKey("notificationMessage")) {
                        message = data.getInt("notificationMessage");
                    } else {
                        int r = data.getInt("r");
                        message = getNotificationMessageByR(r);
                    }
                    removeWaitingState();
                    String u = data.getString("u");
                    String pk = data.getString("pk");
                    // The password shown is the one held by mApp; u and pk allow an auto-login
                    // from the account-exists dialog.
                    showRegisterResultDialog(message, mApp.getPassword(), u, pk);
                    break;
                case 80:
                    removeWaitingState();
                    String info = data.getString("info");
                    Toast.makeText(getApplication(), info, Toast.LENGTH_SHORT).show();
                    break;
                case 101:
                    removeWaitingState();
                    ToastEnumUtil.builder
                            .displayLong(ResourceUtil.getStringId("gn_account_sms_send_ok_please_wait"));
                    break;
                case 110:
                    // Login succeeded. Without an app id no token is fetched: the result is set
                    // right away and the dialog cancelled, which ends the flow.
                    if (null == mAppid) {
                        removeWaitingState();
                        setResult(Activity.RESULT_OK, getResultIntent(null, null));
                        cancelLoginDialog();
                        mLoginBtn.setText(ResourceUtil.getStringId("gn_account_login_button"));
                        return;
                    }
                    // With an app id the latest player row for it is loaded; if there is none, the
                    // form is unlocked and the flow stops without setting a result.
                    mPlayerInfoRowEntity = DaoFactory.getAccountInfoMainDao().getLastPlayerInfo(
                            mAppid);
                    if (null == mPlayerInfoRowEntity) {
                        removeWaitingState();
                        mLoginBtn.setText(ResourceUtil.getStringId("gn_account_login_button"));
                        return;
                    }
                    mAccountInfoMainRowEntity = DaoFactory.getAccountInfoMainDao()
                            .getAccountHostInfo(mPlayerInfoRowEntity.getU());

                    // A player row without its account row is handled as a data error: the user is
                    // logged out and the activity finishes.
                    if (null == mAccountInfoMainRowEntity) {
                        // 如果数据库异常数据，从数据库拿空
                        ToastUtil.showLongToast(ResourceUtil.getStringId("gn_account_data_error"));
                        AccountUtil.logout();
                        finish();
                        return;
                    }

                    GioneeAccount.getInstance(getApplicationContext()).callPhoneAutoLoginTask(
                            getApplicationContext(), GNAccountSDKApplication.getInstance().getUser_id(),
                            GNAccountSDKApplication.getInstance().getPass_key());

                    // Token request: the user comes from the player row, the passkey is decoded
                    // from the stored account row, and the start time and ACTIVITY_MIN_SHOW_TIME
                    // are added; the waiting state stays on until the 120 reply.
                    GetTokenHttpParVo getTokenHttpParVo = new GetTokenHttpParVo(mAppid, null);
                    getTokenHttpParVo.setU(mPlayerInfoRowEntity.getU());
                    getTokenHttpParVo.setPk(PassKeyUtil.decodePasskey(mAccountInfoMainRowEntity
                            .getPk()));
                    getTokenHttpParVo.setStartTime(mCreatTime);
                    getTokenHttpParVo.setMinStayTime(ACTIVITY_MIN_SHOW_TIME);
                    CommandManager.getToken(mActivityName, getTokenHttpParVo);

                    break;
                case 120:
                    removeWaitingState();
                    // Token reply: success is marked before the dialog is cancelled, so the cancel
                    // listener does not apply the error code, and the result is built from the
                    // rows loaded in the 110 case.
                    String tokenValue = msg.getData().getString("token");
                    mBussinessSuceess = true;
                    setResult(Activity.RESULT_OK, getResultIntent(mAccountInfoMainRowEntity,
                            mPlayerInfoRowEntity, tokenValue));
                    // cancel, unlike dismiss, fires the dialog's OnCancelListener, which calls
                    // dismissActivityDialog.
                    cancelLoginDialog();
                    mLoginBtn.setText(ResourceUtil.getStringId("gn_account_login_button"));
                    break;

                // weibo login
                case 330:
                    LogUtil.e("LOGIN_SINA_WEIBO_FAIL");
                    // Social-login failure: the controls are re-enabled, the shared progress
                    // dialog closed, the reply text or a fixed fallback shown, and the login
                    // dialog brought back.
                    switchAction(true);// 失败可操作
                    switchWaitWeibo(false);
                    Bundle b = msg.getData();
                    if (b.containsKey("info")) {
                        Toast.makeText(getApplicationContext(), b.getString("info"),
                                Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "weibo login fail",
                                Toast.LENGTH_LONG).show();
                    }
                    showLoginDialogAgain();
                    break;

                // qq login
                case 430:
                    LogUtil.e("LOGIN_SINA_Tencent_FAIL");
                    // Same steps as the 330 case, for the other social-login path.
                    switchAction(true);
                    switchWaitTencent(false);
                    b = msg.getData();
                    if (b.containsKey("info")) {
                        Toast.makeText(getApplicationContext(), b.getString("info"),
                                Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "Tencent login fail",
                                Toast.LENGTH_LONG).show();
                    }
                    showLoginDialogAgain();
                    break;

                default:
                    // Unknown codes are only logged, and the form keeps whatever waiting state it
                    // had.
                    LogUtil.e(TAG, "handleMessage() error");
                    break;
                }
            } catch (Exception e) {
                // The recovery is wrapped in its own try, so an exception while resetting the
                // widgets is only logged.
                try {
                    removeWaitingState();
                    registerButtonSetDefaultText();
                    mLoginBtn.setText(ResourceUtil.getStringId("gn_account_login_button"));
                    LogUtil.e(e);
                } catch (Exception ex) {
                    LogUtil.e(ex);
                }
            }
        }
    }

    /**
     * 
     * 生成结果intent
     * 
     * @param appId
     * @param token
     */
    protected Intent getResultIntent(String appId, String token) {
        LogUtil.i("getResultIntent()");

        AccountStatus status = mApp.getStatus();
        String user_id = mApp.getUser_id();
        String tel_no = mApp.getUsername();

        String account_type = null;
        String nick_name = null;
        // account_type and nick_name stay null when no current account is set or the type matches
        // none of the three cases; a null account_type is written as the text null between quotes.
        if (null != mApp.getmCurrentLoginAccount()) {
            switch (mApp.getmCurrentLoginAccount()) {
            case GIONEE:
                account_type = "gionee";
                break;
            case QQ:
                account_type = "qq";
                nick_name = mApp.getTencentNickName();
                break;
            case WEIBO:
                account_type = "weibo";
                nick_name = mApp.getmWeiboNickName();
                break;
            default:
                LogUtil.e(mApp.getmCurrentLoginAccount());
                break;

            }
        }

        PlayerInfoRowEntity playerInfo = null;
        // pid is added only when appId is non-empty and a player row exists for this user and app.
        if (!TextUtils.isEmpty(appId)) {
            playerInfo = DaoFactory.getAccountInfoMainDao().getPlayerInfo(user_id, appId);
        }

        String accountStatus = null;
        if (AccountStatus.LOGIN == status) {
            accountStatus = "{" + "\"status\":" + "\"login\"" + "," + "\"user_id\":" + "\""
                    + user_id + "\"" + "," + "\"account_type\":" + "\"" + account_type + "\"";

            if (null != tel_no) {
                accountStatus = accountStatus + "," + "\"tel_no\":" + JSONObject.quote(tel_no);
            }

            // Every current account other than the type compared here gets a nick_name, including
            // when no account is set, and String.valueOf turns a null name into "null".
            if (CurrentLoginAccount.GIONEE != mApp.getmCurrentLoginAccount()) {
                accountStatus = accountStatus + "," + "\"nick_name\":" + JSONObject.quote(String.valueOf(nick_name));
            }

            if (null != playerInfo) {
                accountStatus = accountStatus + "," + "\"pid\":" + "\"" + playerInfo.getPid() + "\"";
            }
            if (null != token) {
                accountStatus = accountStatus + "," + "\"token\":" + token;
            }
            // Example: user id 7, no current account, tel_no null, no appId and no token give
            // {"status":"login","user_id":"7","account_type":"null","nick_name":"null"}.
            accountStatus = accountStatus + "}";
            Intent intent = new Intent();
            intent.putExtra("accountStatus", accountStatus);
            LogUtil.i("accountStatus created, has token: " + (null != token));

            return intent;
        }
        return null;

    }

    /**
     * Shows the existing login dialog again if it is hidden, or builds a new one when none exists
     * yet.
     */
    private void showLoginDialogAgain() {

        if (null != loginDialog) {

            if (loginDialog.isShowing() == false) {
                loginDialog.show();
            }
        } else {
            showLoginDialog();
        }
    }

    /**
     * Maps the registration reply field r to a dialog code for showRegisterResultDialog: 1103
     * gives 2, 1100 gives 3, and every other value gives 4; codes 2 and 4 both lead to the
     * manual-register dialog.
     */
    public int getNotificationMessageByR(int r) {
        switch (r) {
        case 1103:
            return 2;
        case 1100:
            return 3;
        default:
            return 4;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Asks HandlerManager to drop the handler entry kept under this activity's name.
        HandlerManager.removeHandler(mActivityName);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each dialog still showing is dismissed here, so none remains attached to the destroyed
        // activity's window.
        if (null != selectSimDialog && selectSimDialog.isShowing()) {
            selectSimDialog.dismiss();
        }
        if (null != loginDialog && loginDialog.isShowing()) {
            dismissLoginDialog();
        }

        if (null != snsLoginingDialog && snsLoginingDialog.isShowing()) {
            snsLoginingDialog.dismiss();
        }

        if (null != mDialog && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A missing or empty app id blocks the flow; the alert's only button finishes the
        // activity, and the check repeats on every resume.
        if (TextUtils.isEmpty(mAppid)) {
            GnSDKCommonUtils.showAlertDlg(SDKLoginActivity.this, -1, "", "APPID缺失，请关闭界面重试",
                    "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }, null, null);
        }

    }

    // 点击空白隐藏键盘
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Lifting a finger on the activity area outside the dialog calls closeKeyboard; the event
        // still goes on to the default handler.
        switch (event.getAction()) {
        case MotionEvent.ACTION_UP:
            closeKeyboard();
            break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onBackPressed() {
        // onBack only logs, so super.onBackPressed is never called from here.
        onBack();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        LogUtil.i(TAG, "resultCode=" + resultCode);

        // Reset-password result with code 101: logs in at once with the returned phone number and
        // password and fills both fields; data must be non-null on this path.
        if (requestCode == REQUEST_CODE_RESET_PASSWORD && resultCode == 101) {
            String account = data.getStringExtra("tel_no");
            String passWord = data.getStringExtra("password");
            login(account, passWord, null);
            setTn(account);
            setPassword(passWord);
            return;
        }

        // Any other RESULT_OK while mApp reports LOGIN returns a shorter JSON with status, user_id
        // and tel_no and finishes; String.valueOf turns a null tel_no into "null".
        if (RESULT_OK == resultCode) {
            AccountStatus status = mApp.getStatus();
            String user_id = mApp.getUser_id();
            String tel_no = mApp.getUsername();

            String accountStatus = null;
            if (AccountStatus.LOGIN == status) {
                accountStatus = "{" + "\"status\":" + "\"login\"" + "," + "\"user_id\":" + "\""
                        + user_id + "\"" + "," + "\"tel_no\":" + JSONObject.quote(String.valueOf(tel_no)) + "}";
                LogUtil.i(TAG, accountStatus);
                Intent intent = new Intent();
                intent.putExtra("accountStatus", accountStatus);

                setResult(Activity.RESULT_OK, intent);
                finish();
            }

        }

        // Checked on its own, after the branches above: for request 101, result 1004 opens the
        // registration-success dialog (code 0) with mApp's password, and any other result shows
        // the login dialog again.
        if (101 == requestCode) {
            if (1004 == resultCode) {
                showRegisterResultDialog(0, mApp.getPassword(), null, null);
            } else {
                showLoginDialogAgain();
            }
        }
    }

    public String getmActivityName() {
        return mActivityName;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onBack() {
        try {
            LogUtil.i(TAG, "onBack");
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    /**
     * Undoes setWaitingState: each control it disabled is enabled again, all three progress bars
     * are hidden, and the login dialog becomes cancelable. Most reply cases call it first.
     */
    public void removeWaitingState() {
        mUsernameEt.setEnabled(true);
        mPasswordEt.setEnabled(true);
        mAuthCodeInputEt.setEnabled(true);
        mLoginBtn.setEnabled(true);
        mFillWidthLoginBtn.setEnabled(true);
        mRegisterBtn.setEnabled(true);
        mForgetPasswordBt.setEnabled(true);
        mLoginWaitingPb.setVisibility(View.GONE);
        mFillWidthLoginWaitingPb.setVisibility(View.GONE);
        mRegWaitingPb.setVisibility(View.GONE);


        mSinaLogin.setEnabled(true);
        mLogin_more_image.setEnabled(true);
        mTencentLoginLl.setEnabled(true);
        if (null != loginDialog) {
            loginDialog.setCancelable(true);
        }

        // The title progress indicator is turned off inside a try, and any exception is only
        // printed.
        try {
            this.setProgressBarIndeterminateVisibility(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPasswordEtText(String str) {
        mPasswordEt.setText(str);
    }

    /**
     * Locks the form through the current strategy, then sends a host login with the current
     * captcha id and type (type defaults to "vtext") and shows the logging-in label; authCode is
     * the text of the captcha field and may be empty.
     */
    public void login(String usename, String password, String authCode) {
        mLoginButtonStrategy.setWaitState();

        if (mAppid != null) {
            LogUtil.i("appid is not null");
        }

        GSPLoginHttpParVo httpParVo = new GSPLoginHttpParVo(mAppid, mVid,
                (null == mVty) ? "vtext" : mVty, authCode, password, usename,
                mChannel);
        httpParVo.setHost(true);
        CommandManager.gspLogin(TAG, httpParVo);
        mLoginBtn.setText(ResourceUtil.getStringId("gn_account_logining_prompt"));
    }

    /**
     * 设置为登录状态
     */
    public void setWaitingState(ProgressBar waitingPb) {
        mUsernameEt.setEnabled(false);
        mPasswordEt.setEnabled(false);
        mAuthCodeInputEt.setEnabled(false);
        mLoginBtn.setEnabled(false);
        mFillWidthLoginBtn.setEnabled(false);
        mRegisterBtn.setEnabled(false);
        mForgetPasswordBt.setEnabled(false);
        mSinaLogin.setEnabled(false);
        mTencentLoginLl.setEnabled(false);
        mLogin_more_image.setEnabled(false);
        if (null != loginDialog) {
            loginDialog.setCancelable(false);
        }
        if (null != waitingPb) {
            waitingPb.setVisibility(View.VISIBLE);
        }
    }

    public void setTn(String str) {
        mUsernameEt.setText(str);
    }

    public void setPassword(String str) {
        mPasswordEt.setText(str);
    }

    public void setVty(String vty) {
        mVty = vty;
    }

    public int getAuthCodeLayoutVisibility() {
        return mAuthCodeLayout.getVisibility();
    }

    public String getVty() {
        return mVty;
    }

    /**
     * The captcha row and its input get the same visibility; if that throws, only the row is
     * hidden.
     */
    public void setAuthCodeLayoutVisibility(int visibility) {
        try {
            mAuthCodeLayout.setVisibility(visibility);
            mAuthCodeInputEt.setVisibility(visibility);
        } catch (Exception e) {
            mAuthCodeLayout.setVisibility(View.GONE);

        }

    }

    /**
     * The row collapses while the input becomes INVISIBLE, the state initeLoginDialogView starts
     * it in.
     */
    public void setAuthCodeLayoutGone() {
        mAuthCodeLayout.setVisibility(View.GONE);
        mAuthCodeInputEt.setVisibility(View.INVISIBLE);
    }

    public void setAuthCodeInputEtText(String str) {
        mAuthCodeInputEt.setText(str);
    }

    public void setVid(String vid) {
        mVid = vid;
    }

    public void setAuthCodeIv(Bitmap bm) {
        mAuthCodeIv.setImageBitmap(bm);
    }

    public void showErrorInfo(String errorInfo) {
    }

    /**
     * Offers manual registration by SMS: the button clears notifications, brings the login dialog
     * back and opens the SMS register view, and cancelling also brings the login dialog back.
     */
    private void showManualRegisterDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(ResourceUtil.getStringId("gn_account_yi_jian_zhu_ce"));
        builder.setMessage(ResourceUtil.getStringId("gn_account_manual_register_prompt"));
        builder.setPositiveButton(ResourceUtil.getStringId("gn_account_register_once"),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        NotificationMgr.cancelAll();
                        dialog.dismiss();
                        showLoginDialogAgain();
                        GnSDKCommonUtils.openSmsDownRegisterView(getApplicationContext());
                    }
                });
        mManualRegisterDialog = builder.create();
        mManualRegisterDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                showLoginDialogAgain();
            }
        });
        mManualRegisterDialog.show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Hides the keyboard and dismisses, rather than cancels, the login dialog, so its cancel
     * listener does not run and the activity stays open. Codes 2, 4, 5 and 7 open the
     * manual-register dialog, 0 shows the account and password with a confirm that logs in, 3
     * reports an existing account and can auto-login, and any other code shows a status error with
     * retry and cancel.
     */
    public void showRegisterResultDialog(int notificationMessage, final String password,
            final String u, final String passkey) {
        cancelSoftKeyboard();
        dismissLoginDialog();
        GnSDKCommonUtils.cancelAllNotification();
        if (notificationMessage == 2) {
            showManualRegisterDialog();
            return;
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(this);

        // These buttons remain only in the status-error case: retry restarts registration and
        // shows the login dialog again, cancel calls dismissActivityDialog. Cases 0 and 3 replace
        // the positive button and clear the negative one.
        builder.setPositiveButton(ResourceUtil.getStringId("gn_account_retry"),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        LogUtil.i(TAG, "positiveButton onclick");
                        registerButtonClicked();
                        showLoginDialogAgain();
                    }
                });
        builder.setNegativeButton(ResourceUtil.getStringId("gn_account_cancel"),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        LogUtil.i(TAG, "NegativeButton onclick");
                        mDialog.dismiss();
                        GnSDKCommonUtils.dismissActivityDialog(SDKLoginActivity.this);
                    }
                });
        switch (notificationMessage) {
        case 0:
            builder.setTitle(ResourceUtil.getStringId("gn_account_notification_register_success"));
            // Example: username user1 and password ab12 give two lines, the account label followed
            // by user1 and the password label followed by ab12.
            builder.setMessage(getString(ResourceUtil.getStringId("gn_account_account")) + mApp.getUsername()
                    + "\n" + getString(ResourceUtil.getStringId("gn_account_password")) + password);
            builder.setPositiveButton(ResourceUtil.getStringId("gn_account_confirm"),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            LogUtil.i(TAG, "positiveButton onclick");
                            mDialog.dismiss();
                            showLoginDialogAgain();
                            String username = mApp.getUsername();
                            // Logs in with the new credentials through the two-argument onLogin,
                            // which still checks the captcha field.
                            onLogin(username, password);
                        }
                    });
            builder.setNegativeButton(null, null);
            break;
        case 2:
        case 4:
        case 5:
        case 7:
            showManualRegisterDialog();
            return;
        case 3:
            builder.setTitle(ResourceUtil.getStringId("gn_account_register_fail"));
            builder.setMessage(ResourceUtil.getStringId("gn_account_register_fail_account_exist"));
            builder.setPositiveButton(ResourceUtil.getStringId("gn_account_confirm"),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            LogUtil.i(TAG, "positiveButton onclick");
                            mDialog.dismiss();
                            // Auto-login runs only when both the uid and the passkey were given;
                            // otherwise the dialog just closes and the login dialog stays hidden.
                            if (!TextUtils.isEmpty(passkey) && !TextUtils.isEmpty(u)) {
                                showLoginDialogAgain();
                                autoLogin(u, passkey);
                            }
                        }
                    });
            builder.setNegativeButton(null, null);
            break;
        default:
            builder.setTitle(ResourceUtil.getStringId("gn_account_register_fail"));
            builder.setMessage(ResourceUtil.getStringId("gn_account_register_fail_status_error"));
            break;
        }
        mDialog = builder.create();
        // Not cancelable, so the user has to press one of its buttons.
        mDialog.setCancelable(false);
        mDialog.show();
    }

    /**
     * dismiss does not fire the OnCancelListener, so hiding the dialog this way keeps the activity
     * open.
     */
    private void dismissLoginDialog() {

        if (null != loginDialog) {
            loginDialog.dismiss();
        }
    }

    /**
     * cancel fires the OnCancelListener set in showLoginDialog, which may apply the SDK error code
     * and then calls dismissActivityDialog.
     */
    private void cancelLoginDialog() {
        if (null != loginDialog) {
            loginDialog.cancel();
        }
    }

    /**
     * Used by the retry button: a network check that records a statistic on failure, then the SIM
     * check, then register; unlike the register button's own listener it does not check
     * canNotSendSms.
     */
    private void registerButtonClicked() {
        boolean hasNetwork = Utils.isNetworkConnected();
        LogUtil.e("hasNetwork = " + hasNetwork);
        if (!hasNetwork) {
            Utils.handleNoNetWork();

            DataStatisticsUtils.record(mSharedPreferences, "stat_register_fail_no_network");
            return;
        }

        boolean canSend = checkSimState();
        if (!canSend) {
            return;
        }

        register();
    }

    /**
     * 
     * @param u
     * @param passkey
     */
    public void autoLogin(String u, String passkey) {
        setWaitingState(mLoginWaitingPb);
        GSPAutoLoginHttpParVo httpParVo = new GSPAutoLoginHttpParVo(mAppid, u,
                PassKeyUtil.decodePasskey(passkey), mChannel);
        httpParVo.setHost(true);
        CommandManager.gspAutoLogin(TAG, httpParVo);
        mLoginBtn.setText(ResourceUtil.getStringId("gn_account_logining_prompt"));
    }

    /**
     * Enables or disables the controls as one set, including the captcha refresh link, and sets
     * whether the login dialog can be cancelled; the full-width login button is not in this set.
     */
    public void switchAction(boolean isAction) {
        // 变灰
        mRegisterBtn.setEnabled(isAction);
        mLoginBtn.setEnabled(isAction);
        mSinaLogin.setEnabled(isAction);
        mTencentLoginLl.setEnabled(isAction);
        mUsernameEt.setEnabled(isAction);
        mPasswordEt.setEnabled(isAction);
        mForgetPasswordBt.setEnabled(isAction);
        mRefreshGVCTv.setEnabled(isAction);
        mAuthCodeInputEt.setEnabled(isAction);
        mLogin_more_image.setEnabled(isAction);
        if (null != loginDialog) {
            loginDialog.setCancelable(isAction);
        }
    }

    /**
     * true shows the shared progress dialog and false dismisses it.
     */
    public void switchWaitWeibo(boolean isWAITTING) {
        // 转圈
        if (isWAITTING) {
            showWeiboLoginingDialog();
        } else {
            dismissWeiboLoginingDialog();
        }
    }

    public void switchWaitTencent(boolean isWAITTING) {
        // 转圈
        if (isWAITTING) {
            showQQLoginingDialog();
        } else {
            dismissQQLoginingDialog();
        }

    }

    private void showWeiboLoginingDialog() {
        showSnsLoginingDialog();
    }

    private void dismissWeiboLoginingDialog() {
        if (null != snsLoginingDialog) {
            snsLoginingDialog.dismiss();
        }
    }

    private void showQQLoginingDialog() {
        showSnsLoginingDialog();
    }

    private void dismissQQLoginingDialog() {
        if (null != snsLoginingDialog) {
            snsLoginingDialog.dismiss();
        }
    }

    /**
     * Reuses the single ProgressDialog; it is not cancelable, so its cancel listener runs only if
     * cancel is called in code.
     */
    private void showSnsLoginingDialog() {
        if (null == snsLoginingDialog) {
            snsLoginingDialog = new ProgressDialog(this);
        }
        snsLoginingDialog.setMessage(getString(ResourceUtil.getStringId("gn_account_logining")));
        snsLoginingDialog.setCancelable(false);
        snsLoginingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                dismissLoginDialog();
                GnSDKCommonUtils.dismissActivityDialog(SDKLoginActivity.this);
            }
        });
        snsLoginingDialog.show();
    }

    /**
     * An empty username puts an error on the field and focuses it; onLogin trims first, so a name
     * made of spaces also fails, while the two-argument overload passes the name untrimmed.
     */
    private boolean checkUsername(String username) {
        if (null == username || "".equals(username)) {
            mUsernameEt.requestFocus();
            mUsernameEt
                    .setError(getString(ResourceUtil.getStringId("gn_account_login_accounts_not_null")));
            return false;
        }
        return true;
    }

    /**
     * The password is not trimmed, so one made only of spaces passes this check.
     */
    private boolean checkPassword(String password) {
        if (TextUtils.isEmpty(password)) {
            mPasswordEt.requestFocus();
            mPasswordEt
                    .setError(getString(ResourceUtil.getStringId("gn_account_login_password_not_null")));
            return false;
        }
        return true;
    }

    // 普通登录
    private void onLogin() {
        // The three checks run in order and all must pass before the network check; when one
        // fails, the rest are skipped.
        String username = mUsernameEt.getText().toString().trim();
        String password = mPasswordEt.getText().toString();
        String authCode = mAuthCodeInputEt.getText().toString();
        if (checkUsername(username)
                && checkPassword(password)
                && mCheckGvCodeInterface.checkGvCode(mApp.getContext(), mAuthCodeLayout,
                        mAuthCodeInputEt)) {
            if (Utils.isNetworkConnected()) {
                login(username, password, authCode);
                mVid = null;
            } else {
                Utils.handleNoNetWork();
            }
        }
    }

    // for quick register
    private void onLogin(String username, String password) {
        String authCode = mAuthCodeInputEt.getText().toString();
        if (checkUsername(username)
                && checkPassword(password)
                && mCheckGvCodeInterface.checkGvCode(mApp.getContext(), mAuthCodeLayout,
                        mAuthCodeInputEt)) {
            if (Utils.isNetworkConnected()) {
                login(username, password, authCode);
                mVid = null;
            } else {
                Utils.handleNoNetWork();
            }
        }
    }

    // return true: 说明条件都满足 再后续操作
    private boolean checkSimState() {
        // 1 is TelephonyManager.SIM_STATE_ABSENT, so a slot never queried counts as absent; the
        // radio flags start false, so such a slot never counts as ready.
        int simState = 1;
        int simState2 = 1;
        boolean simStateIsRadioOn = false;
        boolean simStateIsRadioOn2 = false;
        TelephonyManager tm = (TelephonyManager) mApp.getContext().getSystemService(
                Context.TELEPHONY_SERVICE);

        /** 判断sim数量 **/
        // 获得手机状态
        int isDoubleSim = ONE_SIMCARD;
        // If getSimCount throws, the single-SIM branch is used.
        try {
            isDoubleSim = GnSDKCommonUtils.getSimCount(tm);
        } catch (Exception e1) {
            e1.printStackTrace();
        } catch (Error e1) {
            e1.printStackTrace();
        }
        LogUtil.e("isDoubleSim = " + isDoubleSim);

        if (DOUBLE_SIMCARD == isDoubleSim) {// 双卡

            mSimList = GnSDKCommonUtils.getSimList();
            // With an empty SIM list both slots are queried by index, but the radio flags stay
            // false, so neither slot can count as ready on this path.
            if (mSimList.size() == 0) {
                simState = GnSDKCommonUtils.getSimState(tm, 0);
                simState2 = GnSDKCommonUtils.getSimState(tm, 1);
            } else {
                // Only the first two list entries are read; any further entry is only logged.
                for (int i = 0; i < mSimList.size(); i++) {
                    if (i == 0) {
                        simState = GnSDKCommonUtils.getSimState(tm,
                                GnSDKCommonUtils.getSlotId(mSimList.get(0)));
                        simStateIsRadioOn = GnSDKCommonUtils.isRadioOnForSubscriber(Long
                                .parseLong(GnSDKCommonUtils.getSubId(mSimList.get(0)) + ""));
                    } else if (i == 1) {
                        simState2 = GnSDKCommonUtils.getSimState(tm,
                                GnSDKCommonUtils.getSlotId(mSimList.get(1)));
                        simStateIsRadioOn2 = GnSDKCommonUtils.isRadioOnForSubscriber(Long
                                .parseLong(GnSDKCommonUtils.getSubId(mSimList.get(1)) + ""));
                    } else {
                        LogUtil.e("卡数量异常");
                    }
                }
            }


        } else {// 单卡
            // Single SIM: the second slot is forced to ABSENT, so only the first one can count.
            simState = tm.getSimState();
            simStateIsRadioOn = GnSDKCommonUtils.isRadioOn(); // 单卡
            simState2 = TelephonyManager.SIM_STATE_ABSENT;
        }
        LogUtil.i("simState=" + simState + ";simState2=" + simState2 + ";simStateIsRadioOn="
                + simStateIsRadioOn + ";simStateIsRadioOn2=" + simStateIsRadioOn2);


        // 正常为5
        mReadySimcardCount = 0;
        // Example: dual SIM, card 1 READY with radio on, card 2 ABSENT; the count is 1, the method
        // returns true, and register then takes the one-card path.
        if (simStateIsRadioOn && TelephonyManager.SIM_STATE_READY == simState) {
            ++mReadySimcardCount;
        }
        if (simStateIsRadioOn2 && TelephonyManager.SIM_STATE_READY == simState2) {
            ++mReadySimcardCount;
        }

        if (mReadySimcardCount > 0) {
            LogUtil.i(TAG, "有sim卡");
            return true;
        } else if (Utils.isAirplaneMode(this)) {
            ToastEnumUtil.builder
                    .displayShort(ResourceUtil.getStringId("gn_account_airplaneMode_cannot_register"));
            LogUtil.i(TAG, "飞行模式");
            DataStatisticsUtils.record(mSharedPreferences, "stat_register_fail_simcard_airplane_mode");
            return false;
        } else if ((TelephonyManager.SIM_STATE_ABSENT == simState || TelephonyManager.SIM_STATE_UNKNOWN == simState)
                && (TelephonyManager.SIM_STATE_ABSENT == simState2 || TelephonyManager.SIM_STATE_UNKNOWN == simState2)) {
            // no sim card
            GnSDKCommonUtils.openSmsDownRegisterView(getApplicationContext());
            return false;
        } else if (simStateIsRadioOn || simStateIsRadioOn2) {
            showErrorInfo(getString(ResourceUtil.getStringId("gn_account_sim_state_unknown")));
            LogUtil.i(TAG, "有sim卡，但sim卡状态异常");
            DataStatisticsUtils.record(mSharedPreferences, "stat_register_fail_simcard_unknow");
            return false;
        } else {
            GnSDKCommonUtils.openSmsDownRegisterView(this);
            return false;
        }
    }

    // 刷新验证码
    private void refreshGvc() {
        CommandManager.refreshGVC(mActivityName, new RefreshGVCHttpParVo("vtext"));
    }

    /**
     * Does nothing but show a toast while AccountService reports a registration in progress. With
     * one ready card it registers on the slot of the last listed SIM whose radio is on, or slot 0
     * if none; with two it builds a picker from the SIM list, but only when isGNSupport holds.
     */
    private void register() {
        if (AccountService.isRegistering() == true) {
            ToastEnumUtil.builder
                    .displayShort(ResourceUtil.getStringId("gn_account_registering_please_wait"));
            return;
        }

        mSimList = GnSDKCommonUtils.getSimList();
        switch (mReadySimcardCount) {
        case NO_SIMCARD:
            showErrorInfo(getString(ResourceUtil.getStringId("gn_account_not_found_sim_card")));
            break;
        case ONE_SIMCARD:
            int selectedSimid = 0;
            for (int i = 0; i < mSimList.size(); i++) {
                Object si = mSimList.get(i);
                if (GnSDKCommonUtils
                        .isRadioOnForSubscriber(Long.parseLong(GnSDKCommonUtils
                                .getSubId(si) + ""))) {
                    selectedSimid = GnSDKCommonUtils.getSlotId(si);
                }
            }
            setWaitingState(mRegWaitingPb);
            mRegisterBtn.setText(ResourceUtil
                    .getStringId("gn_account_rigisting"));
            sendService(selectedSimid);
            break;
        case DOUBLE_SIMCARD:
            List<HashMap<String, Object>> simDataList = new ArrayList<HashMap<String, Object>>();
            // mReadySimcardCount is 2 here, which checkSimState reaches only when mSimList held at
            // least two entries, so indexes 0 and 1 are read.
            if (isGNSupport) {
                for (int i = 0; i < mReadySimcardCount; i++) {
                    Object simInfo = mSimList.get(i);
                    HashMap<String, Object> simItem = new HashMap<String, Object>();
                    simItem.put("simIcon",
                            GnSDKCommonUtils.getIconRes(simInfo, SDKLoginActivity.this));
                    simItem.put(SIM_ID, GnSDKCommonUtils.getSlotId(simInfo));
                    simItem.put(SIM_NAME,
                            GnSDKCommonUtils.getDisplayName(simInfo));
                    simDataList.add(simItem);
                }
                final SelectSimAdapter selectSimAdapter = new SelectSimAdapter(
                        mApp.getContext(),
                        simDataList);
                // The login dialog is dismissed first, and the picker is posted to the UI message
                // queue, so it opens after the current click handling returns.
                dismissLoginDialog();
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        showSelectSimDialog(selectSimAdapter, mSimList);
                    }
                });
            }
            break;
        default:
            LogUtil.i(TAG, "simCount=" + mReadySimcardCount);
            break;
        }

    }

    /**
     * Records a click statistic and starts one-key registration for the given slot, keyed by TAG.
     */
    private void sendService(int slotId) {
        DataStatisticsUtils.record(mSharedPreferences, "stat_click_register");

        CommandManager.oneKeyRegister(TAG, slotId, new GetOneKeyRegisterResultHttpParVo("", true));
    }

    /**
     * The adapter rows follow the order of simList, so a clicked position maps straight back to
     * simList to find the slot. Choosing a row locks the form with the register spinner, sends the
     * registration and shows the login dialog again; cancelling only shows the login dialog again.
     */
    private void showSelectSimDialog(SelectSimAdapter selectSimAdapter, final List<Object> simList) {
        // 自定义Gionee风格的提示框
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View simSelectDialog = layoutInflater.inflate(
                ResourceUtil.getLayoutId("gn_account_sdk_select_sim_dialog"), null, false);
        ListView listView = (ListView) simSelectDialog.findViewById(ResourceUtil
                .getId("select_sim_dilog_lv"));
        listView.setAdapter(selectSimAdapter);
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(ResourceUtil.getStringId("gn_account_select_sim"));
        builder.setCancelable(true);
        builder.setContentView(simSelectDialog);
        selectSimDialog = builder.create();
        selectSimDialog.setCanceledOnTouchOutside(false);

        selectSimDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                showLoginDialogAgain();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int selectedSimId = GnSDKCommonUtils.getSlotId(simList.get(position));
                LogUtil.d(
                        TAG,
                        "simInfo.mSelectedSimId=" + selectedSimId + ",mDisplayName="
                                + GnSDKCommonUtils.getDisplayName(simList.get(position)));

                selectSimDialog.dismiss();

                setWaitingState(mRegWaitingPb);
                mRegisterBtn.setText(ResourceUtil.getStringId("gn_account_registering"));
                sendService(selectedSimId);
                showLoginDialogAgain();
            }
        });

        selectSimDialog.show();
    }

    /**
     * Inflates the login layout, binds its widgets through initeLoginDialogView, and builds a
     * cancelable dialog that does not close on a touch outside it.
     */
    private void showLoginDialog() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(
                ResourceUtil.getLayoutId("gn_account_sdk_login_fragment_l"), null);

        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        initeLoginDialogView(contentView);
        builder.setTitle(ResourceUtil.getStringId("gn_account_login_amigo_account"));
        builder.setCancelable(true);
        builder.setContentView(contentView);
        loginDialog = builder.create();
        loginDialog.setCanceledOnTouchOutside(false);

        loginDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                // Without a successful token reply the stored SDK error code is applied before the
                // activity is closed.
                if(!mBussinessSuceess) {
                	setSdkErrorCodeResult();
                }
                GnSDKCommonUtils.dismissActivityDialog(SDKLoginActivity.this);
            }
        });

        loginDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // 注册过程中屏蔽返回键
                if (KeyEvent.KEYCODE_BACK == keyCode && event.getRepeatCount() == 0
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (AccountService.isRegistering()) {
                        mApp.showToast(ResourceUtil.getStringId("gn_account_registering_please_wait"));
                        return true;
                    }
                }
                return false;
            }
        });
        showDialog(loginDialog);
    }

    /**
     * Binds every widget field used by the rest of the activity and attaches the listeners; it
     * must run before any reply case or state method touches those fields.
     */
    private void initeLoginDialogView(View contentView) {
        mRegisterBtn = (Button) contentView.findViewById(ResourceUtil.getId("register_button"));
        registerButtonSetDefaultText();
        mRegisterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                StatisticsManager.getInstance().clickOneKeyRegister(mAppid);
                // Register button order: statistic, network, SMS capability (falling back to the
                // SMS register view), SIM check, then register.
                if (!Utils.isNetworkConnected()) {
                    Utils.handleNoNetWork();
                    return;
                }

                if (GnSDKCommonUtils.canNotSendSms(getApplicationContext())) {

                    GnSDKCommonUtils.openSmsDownRegisterView(getApplicationContext());
                    return;
                }

                // 检查SIM卡状态
                boolean canSendMessage = checkSimState();
                if (!canSendMessage) {
                    return;
                }
                register();
            }
        });
        mLoginBtn = (Button) contentView.findViewById(ResourceUtil.getId("login_button"));
        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsManager.getInstance().clickLoginButon(mAppid);
                onLogin();
            }
        });

        // 普通登录 按钮
        mFillWidthLoginBtn = (Button) contentView.findViewById(ResourceUtil
                .getId("fill_width_login_button"));
        // The full-width button is the one shown when the register area is hidden, and runs the
        // same login.
        mFillWidthLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLogin();
            }
        });

        mSinaLogin = (ImageView) contentView.findViewById(ResourceUtil.getId("sina_ll"));
        mSinaLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // 默认显示的是带注册的那个布局。
        mFillWidthLoginBtnFl = (RelativeLayout) contentView.findViewById(ResourceUtil
                .getId("fill_width_login_fl"));
        mUsernameEt = (EditText) contentView.findViewById(ResourceUtil.getId("username_edittext"));
        mPasswordEt = (EditText) contentView.findViewById(ResourceUtil.getId("password_edittext"));
        Utils.setPasswordEtRawInputType(mPasswordEt);
        mAuthCodeInputEt = (EditText) contentView.findViewById(ResourceUtil.getId("auth_code_input_et"));
        // The captcha input starts INVISIBLE and is shown only together with the captcha row.
        mAuthCodeInputEt.setVisibility(View.INVISIBLE);

        mForgetPasswordBt = (TextView) contentView
                .findViewById(ResourceUtil.getId("forget_password_textview"));
        mForgetPasswordBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GnSDKCommonUtils.openForgetPasswordWeb(SDKLoginActivity.this);
            }
        });

        mRefreshGVCTv = (TextView) contentView.findViewById(ResourceUtil.getId("auth_code_change_tv"));
        // The refresh link always asks for a "vtext" captcha, while the 10 reply uses the saved
        // type.
        mRefreshGVCTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gettingAuthPic();
                refreshGvc();
            }
        });
        mBottomLinearlayout = (LinearLayout) contentView.findViewById(ResourceUtil
                .getId("bottom_linearlayout"));

        mAuthCodePb = (ProgressBar) contentView.findViewById(ResourceUtil.getId("auth_code_pb"));
        mAuthCodeIv = (ImageView) contentView.findViewById(ResourceUtil.getId("auth_code_iv"));
        mAuthCodeLayout = (RelativeLayout) contentView.findViewById(ResourceUtil
                .getId("auth_code_layout"));
        mLoginWaitingPb = (ProgressBar) contentView.findViewById(ResourceUtil.getId("wait_pb"));
        mRegWaitingPb = (ProgressBar) contentView.findViewById(ResourceUtil.getId("register_wait_pb"));
        mFillWidthLoginWaitingPb = (ProgressBar) contentView.findViewById(ResourceUtil
                .getId("fill_width_wait_pb"));

        mLogin_more_image = (Button) contentView.findViewById(ResourceUtil.getId("login_more"));
        mLogin_more_image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mLogin_more_image.setVisibility(View.GONE);
                showMoreLoginAnimation();
            }
        });

        // init
        String tn = mSharedPreferences.getString("oldUsername", "");

        mUsernameEt.setText(tn);

        // When the username is locked, focus moves to the password. The check below may queue a
        // second focus request.
        if (!mEditerAble) {
            mUsernameEt.setEnabled(false);
            passwordEtRequestFocus();

        }

        if (!TextUtils.isEmpty(mIntentTn)) {
            mUsernameEt.setText(mIntentTn);
        }

        mTencentLoginLl = (ImageView) contentView.findViewById(ResourceUtil.getId("qq_ll"));
        mTencentLoginLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // The focus choice looks only at the saved username: if one exists, the password field
        // gets focus.
        if (!TextUtils.isEmpty(tn)) {
            passwordEtRequestFocus();
        } else {
            userNameEtRequestFocus();
        }

        mRegisterLl = (RelativeLayout) contentView.findViewById(ResourceUtil.getId("register_ll"));

        // isShowRegister defaults to true: the register area and the small login button are shown
        // and login uses mLoginWaitingPb; otherwise only the full-width login button is shown,
        // with its own spinner.
        boolean showRegister = getIntent().getBooleanExtra("isShowRegister", true);
        if (showRegister) {
            mRegisterLl.setVisibility(View.VISIBLE);
            mBottomLinearlayout.setVisibility(View.VISIBLE);
            // 将包含登录按钮的Framelayout隐藏
            mFillWidthLoginBtnFl.setVisibility(View.GONE);
            mLoginButtonStrategy = new ShowRegisterButtonLoginButtonStrategy();
        } else {
            mLoginButtonStrategy = new BaseLoginButtonStrategy();
            mFillWidthLoginBtnFl.setVisibility(View.VISIBLE);
            mFillWidthLoginBtn.setTextColor(Color.WHITE);
            mRegisterLl.setVisibility(View.INVISIBLE);
            mBottomLinearlayout.setVisibility(View.GONE);
        }

        showSoftKeyboard();

        mLogin_more_image.setVisibility(View.INVISIBLE);// 暂时隐藏
        // passwordRegister replaces the label with plain text, shrunk to size 11 when longer than
        // 10 characters; otherwise the styled two-line label is rebuilt on every touch.
        if (getIntent().getBooleanExtra("passwordRegister", false)) {
            String passwordStr = getString(ResourceUtil
                    .getStringId("gn_account_register_new_member2"));
            if (passwordStr.length() > 10) {
                mRegisterBtn.setTextSize(11);
            }
            mRegisterBtn.setText(passwordStr);
        } else {
            // 修改双卡注册的时候出现的字体样式
            mRegisterBtn.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    if (mRegisterBtn.isPressed()) {
                        registerButtonSetActionDownText();
                    } else {
                        registerButtonSetDefaultText();
                    }
                    // Returning false lets the button still handle the touch and fire its click
                    // listener.
                    return false;
                }
            });
        }
    }

    /**
     * The focus request is posted to the UI thread from a background thread after about 100 ms, so
     * it runs only after the UI thread has finished onCreate, including showing the login dialog.
     */
    private void passwordEtRequestFocus() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    LogUtil.e(e);
                }
                SDKLoginActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        mPasswordEt.requestFocus();
                    }
                });
            }
        }).start();
    }

    /**
     * Same delayed focus request, for the username field.
     */
    private void userNameEtRequestFocus() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    LogUtil.e(e);
                }
                SDKLoginActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        mUsernameEt.requestFocus();
                    }
                });
            }
        }).start();
    }

    private void registerButtonSetDefaultText() {
        buildRegisterButtionText(Color.parseColor(RIGISTER_BUTTON_ASSIST_DEFAULT_COLOR));
    }

    private void registerButtonSetActionDownText() {
        buildRegisterButtionText(Color.parseColor(RIGISTER_BUTTON_ASSIST_PRESSED_COLOR));
    }

    /**
     * Splits the label at its first line break: the first line gets 15 sp and the rest 9 sp.
     * Example: for "Register\nby SMS" the break is at index 8, so 0 to 8 is the main line and 9 to
     * 15 the assist line. Without a line break the end index is -1, setSpan throws, and the button
     * gets the unstyled text.
     */
    private void buildRegisterButtionText(int textColor) {
        
        String text = getResources().getString(
                ResourceUtil.getStringId("gn_account_one_key_register_send_sms"));
        int mainTextBeginLocat = 0;
        int mainTextLastLocat = text.indexOf("\n");
        int assistTextBeginLocat = text.indexOf("\n") + "\n".length();
        int assistTextLastLocat = text.length();
        SpannableString spStr = new SpannableString(text);
        try {
            spStr.setSpan(
                    new AbsoluteSizeSpan(GnSDKCommonUtils.sp2px(getApplicationContext(),
                            RIGISTER_BUTTON_MAIN_SIZE)), mainTextBeginLocat, mainTextLastLocat,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            spStr.setSpan(
                    new AbsoluteSizeSpan(GnSDKCommonUtils.sp2px(getApplicationContext(),
                            RIGISTER_BUTTON_ASSIST_SIZE)), assistTextBeginLocat,
                    assistTextLastLocat, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            // 按系统版本设置文字颜色
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                spStr.setSpan(new ForegroundColorSpan(textColor), assistTextBeginLocat,
                        assistTextLastLocat, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            } else {
                spStr.setSpan(new ForegroundColorSpan(getResources().getColor(
                        ResourceUtil.getColorId("gn_account_white"))), mainTextBeginLocat,
                        mainTextLastLocat, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spStr.setSpan(new ForegroundColorSpan(getResources().getColor(
                        ResourceUtil.getColorId("gn_account_white"))), assistTextBeginLocat,
                        assistTextLastLocat, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }

        } catch (Exception e) {
            LogUtil.e(e);
        }
        mRegisterBtn.setText(spStr);
    }

    private void showMoreLoginAnimation() {
    }

    /**
     * Spinner choice when the register area is hidden: the full-width login button's progress bar.
     */
    public class BaseLoginButtonStrategy {

        public void setWaitState() {
            SDKLoginActivity.this.setWaitingState(mFillWidthLoginWaitingPb);
        }
    }

    /**
     * With the register area visible, the small login button's progress bar is used.
     */
    public class ShowRegisterButtonLoginButtonStrategy extends BaseLoginButtonStrategy {

        @Override
        public void setWaitState() {
            SDKLoginActivity.this.setWaitingState(mLoginWaitingPb);
        }
    }

    /**
     * Tells BaseActivity that this activity is shown as a dialog.
     */
    @Override
    protected boolean isDialogActivity() {
        return true;
    }

    //显示验证码加载进度，隐藏验证码图片
    private void gettingAuthPic(){
        mAuthCodePb.setVisibility(View.VISIBLE);
        mAuthCodeIv.setVisibility(View.GONE);
    }
    //把验证码图片显示出来，转圈圈隐藏
    private void getAuthPicSucess(){
        mAuthCodePb.setVisibility(View.GONE);
        mAuthCodeIv.setVisibility(View.VISIBLE);
    }

}
