/*
 * Runs an account-switch sign-in screen. It fills the number field's suggestions from locally
 * stored accounts, logs in with typed credentials and an optional image code, and starts SMS
 * one-key registration after checking which SIM cards are ready. Picking a stored number starts a
 * timed run of messages that fills the password field with stars and then auto-logs in with the
 * stored pass key. Every server reply and timer tick arrives as a Message in LoginHandler, which
 * updates the views. Once a token arrives, it sets the result intent and finishes. onCreate must
 * assign mHandler and run initView before any message arrives, because the handler cases use the
 * views without null checks.
 */
package com.obtatec.account.sdk.core.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.obtatec.account.sdk.core.constants.AccountConstants;
import com.obtatec.account.sdk.core.db.DaoFactory;
import com.obtatec.account.sdk.core.db.accountinfo.vo.PlayerInfoRowEntity;
import com.obtatec.account.sdk.core.dialog.CustomDialog;
import com.obtatec.account.sdk.core.emun.CurrentLoginAccount;
import com.obtatec.account.sdk.core.inferface.BackOnClickListener;
import com.obtatec.account.sdk.core.inferface.CheckGvCodeInterface;
import com.obtatec.account.sdk.core.inferface.impl.CommonCheckGvCode;
import com.obtatec.account.sdk.core.manager.CommandManager;
import com.obtatec.account.sdk.core.manager.HandlerManager;
import com.obtatec.account.sdk.core.manager.NotificationMgr;
import com.obtatec.account.sdk.core.manager.StatisticsManager;
import com.obtatec.account.sdk.core.statics.SdkStaticsAssistant;
import com.obtatec.account.sdk.core.utils.GnSDKCommonUtils;
import com.obtatec.account.sdk.core.utils.PassKeyUtil;
import com.obtatec.account.sdk.core.utils.ResourceUtil;
import com.obtatec.account.sdk.core.utils.ToastEnumUtil;
import com.obtatec.account.sdk.core.vo.httpParVo.GetOneKeyRegisterResultHttpParVo;
import com.obtatec.account.sdk.core.vo.httpParVo.RefreshGVCHttpParVo;
import com.obtatec.account.sdk.core.vo.httpParVo.base64Verify.GSPLoginHttpParVo;
import com.obtatec.account.sdk.core.vo.httpParVo.macVerify.GSPAutoLoginHttpParVo;
import com.obtatec.account.sdk.core.vo.httpParVo.macVerify.GetTokenHttpParVo;
import com.obtatec.account.sdk.core.widght.MyAutoCompleteTextView;
import com.obtatec.account.sdk.itf.GioneeAccount;
import com.obtatec.account.sdk.itf.utils.LogUtil;
import com.obtatec.account.sdk.itf.vo.AccountInfoMainRowEntity;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * View fields are null until initView runs from onCreate. The remaining fields carry login and
 * registration state between the click handlers and LoginHandler.
 */
public class SDKAccountChangeActivity extends BaseActivity {
    private static final String TAG = "AccountChangeActivity";

    private static final String ALLOW_NEW_ACCOUNT_LOGIN = "allow_new_account_login";

    /**
     * Read from the "app_id" extra in onCreate, so it is null when the caller sends none. It goes
     * into every login and auto-login request and every statistics call, and it picks which player
     * record is deleted on result code 1011.
     */
    private String mAppid;

    private CustomDialog mDialog;

    protected MyAutoCompleteTextView mUsernameActv;
    private EditText mPasswordEt;// 密码

    private Button mRegisterBtn;// 注册
    private Button mFillWidthLoginBtn;
    private RelativeLayout mAuthCodeLayout;
    private EditText mAuthCodeInputEt;
    private TextView mForgetPasswordBt;
    private TextView mRefreshGVCTv;
    private ProgressBar mAuthCodePb;
    private ImageView mAuthCodeIv;
    private ProgressBar mRegisterWaitingPb;
    private ProgressBar mFillWidthLoginWaitingPb;
    protected ImageView mChangAccountBt;
    private CustomDialog mManualRegisterDialog;

    private boolean mIsCilckChangeAccount;
    private SharedPreferences mSharedPreferences;
    /**
     * Consulted in both onLogin variants before any login request is sent. A false result stops
     * the login.
     */
    private CheckGvCodeInterface mCheckGvCodeInterface = new CommonCheckGvCode();

    /**
     * Built in showSelectSimDialog; onDestroy dismisses it if it is still showing.
     */
    private AlertDialog selectSimDialog;

    /**
     * Every use null-checks it before dismissing it or changing whether it can be cancelled.
     */
    private AlertDialog loginDialog;// 登陆得等待框

    private ProgressDialog snsLoginingDialog;// qq登录

    /**
     * Number used by the current login. Case 110 uses it to find the account row. When it is
     * empty, that case falls back to the last stored player record and looks up its account
     * instead.
     */
    private String mLoginTn;
    /**
     * Id of the image code currently shown. It is sent with the next login and then set to null,
     * so each image id goes with at most one request.
     */
    private String mVid;
    /**
     * Code type from the last failed-login reply. Both login and the failure path send "vtext"
     * while it is still null.
     */
    private String mVty;

    /**
     * SIM entries from GnSDKCommonUtils.getSimList. checkSimState refreshes it only on dual-SIM
     * devices, and register always reloads it before using it.
     */
    private List<Object> mSimList;

    /**
     * Numbers offered as suggestions. Only rows with a non-empty number and host value 0 are
     * added.
     */
    ArrayList<String> mSavedTns;

    private ArrayAdapter<String> arrayAdapter;

    /**
     * Account being logged in. Picking a suggestion or a login-success message sets it, and cases
     * 120 and IDENTIFIED_FINISH read its fields. One of those must have set it first, or the read
     * throws into the handler's catch block.
     */
    AccountInfoMainRowEntity mAccountInfoMainRowEntity;

    /**
     * Looks up the number field, loads the stored accounts, and wires the suggestion click that
     * starts the simulated password entry and the later auto-login.
     */
    private void initUsernameActv() {
        // The field sits inside the username_ll container, so it is found in two steps. initView
        // has already assigned it the same way before calling this method.
        mUsernameActv = (MyAutoCompleteTextView) findViewById(ResourceUtil.getId(this, "username_ll")).findViewById(ResourceUtil.getId(this, "tn_edittext_actv"));
        mSavedTns = new ArrayList<String>();
        final List<AccountInfoMainRowEntity> list = DaoFactory.getAccountInfoMainDao().getAccountHostInfos();

        for (AccountInfoMainRowEntity entity : list) {
            if (!TextUtils.isEmpty(entity.getTn())) {
                if (entity.getHost() == 0) {
                    mSavedTns.add(entity.getTn());
                }
            }
        }
        // With no stored numbers, no adapter is set and the drop-down has nothing to show.
        if (mSavedTns.size() != 0) {
            String[] savedTnArray = mSavedTns.toArray(new String[mSavedTns.size()]);
            arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, savedTnArray);
            mUsernameActv.setAdapter(arrayAdapter);
        }

        // Sets the platform threshold to 100 typed characters, so in practice the list is opened
        // by the change-account button's showDropDown rather than by typing.
        mUsernameActv.setThreshold(100);
        mUsernameActv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is the row of the suggestions shown, so the account is looked up by its number.
                String tn = (String) parent.getItemAtPosition(position);
                LogUtil.e(tn);
                // The stored row supplies u and pk for the autoLogin that IDENTIFIED_FINISH runs
                // once the timed run ends.
                mAccountInfoMainRowEntity = DaoFactory.getAccountInfoMainDao().getAccountHostInfoByTn(tn);
                // Inputs stay disabled during the star animation and the login that follows.
                // removeWaitingState re-enables them when a result arrives.
                setEnabledFalse();
                // Cleared so the nine appended stars start from an empty field. The field's text
                // is never sent, because autoLogin uses the stored pass key.
                mPasswordEt.setText("");
                // The pauses run off the UI thread. Every view change is posted through mHandler
                // so it runs on the handler's looper, the main thread that created it in onCreate.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Trace: current goes 1 to 9, and each 70 ms sleep is followed by one star
                        // message. After the 8th star there is an extra 500 ms pause, so nine
                        // stars appear over about 1130 ms before the finish message.
                        int time = 9;
                        int current = 0;
                        while (current < time) {
                            current++;
                            try {
                                Thread.sleep(70);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            mHandler.sendEmptyMessage(INPUT_EDITE_TEXT);
                            // At current == 8, that is, time - 1, the pause comes after the 8th
                            // star and before the 9th.
                            if (current == time - 1) {
                                try {
                                    Thread.sleep(500);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // Sent only after all nine star messages, so the login starts with the
                        // field showing its full row of stars.
                        mHandler.sendEmptyMessage(IDENTIFIED_FINISH);
                    }
                }).start();
            }
        });

    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before anything else in onCreate so that timer and server messages always find
        // a handler.
        mHandler = new LoginHandler();
        // Requests in this class are keyed by mActivityName or by TAG, and this assignment makes
        // the two equal strings.
        mActivityName = TAG;
        Context context = mApp.getContext();
        // Registration statistics recorded through DataStatisticsUtils go to this preferences
        // file.
        mSharedPreferences = context.getSharedPreferences(GNAccountSDKApplication.getSpName(), Context.MODE_PRIVATE);

        try {
            // If the action bar cannot be set up, a toast is shown and the activity finishes
            // before initView. No view is created in that case.
            Utils.initCustomActionBar(getActionBar(), ResourceUtil.getStringId("gn_account_change_account"), this, new BackOnClickListener() {
                @Override
                public void onClick() {
                    onBack();
                }
            }, false);
        } catch (Exception e) {
            ToastEnumUtil.builder.displayShort(ResourceUtil.getStringId("gn_account_unusual"));
            finish();
            return;
        }

        mAppid = getIntent().getStringExtra("app_id");
        // Must run before any message is handled, because the handler cases use the views it
        // assigns without null checks.
        initView();

        StatisticsManager.getInstance().addStatisticsByChangeAccountPage(mAppid);

    }

    /**
     * Local message codes for the simulated typing. They share the handler's switch with the
     * server result codes, so they must differ from those case labels; a duplicate would not
     * compile.
     */
    protected static final int INPUT_EDITE_TEXT = 300;
    protected static final int IDENTIFIED_FINISH = 400;

    /**
     * Same disabling as setWaitingState, but no progress bar is shown. The suggestion click uses
     * it while the stars are typed.
     */
    private void setEnabledFalse() {
        mChangAccountBt.setEnabled(false);
        mUsernameActv.setEnabled(false);
        mPasswordEt.setEnabled(false);
        mAuthCodeInputEt.setEnabled(false);
        mFillWidthLoginBtn.setEnabled(false);
        mRegisterBtn.setEnabled(false);
        mForgetPasswordBt.setEnabled(false);
        if (loginDialog != null) {
            loginDialog.setCancelable(false);
        }
    }

    private static final String SIM_NAME = "simName";
    private static final String SIM_ID = "simId";

    /**
     * Compared with mReadySimcardCount in register to choose between the error text, a direct
     * send, or the SIM picker.
     */
    private static final int ONE_SIMCARD = 1;
    private static final int DOUBLE_SIMCARD = 2;
    private static final int NO_SIMCARD = 0;

    /**
     * Number of SIMs that are both READY and radio-on. checkSimState sets it and register reads
     * it, and both call sites run checkSimState first.
     */
    private int mReadySimcardCount;

    /**
     * Handles every result and timer message for this screen. Any exception in a case falls to the
     * outer catch, which resets the button texts and re-enables the inputs, so the screen cannot
     * stay locked.
     */
    class LoginHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            try {
                // Runs before the switch, so every message, including timer ticks, passes through
                // the error-code update.
                mSdkErrorCode = SdkStaticsAssistant.getLoginErrorCode(msg, mSdkErrorCode);
                LogUtil.i(TAG, "handleMessage() msg.what=" + msg.what);
                int what = msg.what;
                Bundle bundle = msg.getData();
                boolean containsVmt = bundle.containsKey("vmt");
                boolean containsVda = bundle.containsKey("vda");
                String info;
                // A reply without "info" falls back to the generic unusual-error text, which the
                // failure toasts then show.
                if (null == bundle.getString("info")) {
                    info = getResources().getString(ResourceUtil.getStringId(SDKAccountChangeActivity.this, "gn_account_unusual"));
                } else {
                    info = bundle.getString("info");
                }

                switch (what) {
                    // 注册结果
                    case 0:
                        registerButtonSetDefaultText();
                        int notificationMessage = -1;
                        if (bundle.containsKey("notificationMessage")) {
                            notificationMessage = bundle.getInt("notificationMessage");
                        } else {
                            // When the reply has no ready-made message code, the server's r value
                            // is mapped instead. For example, r = 1100 gives 3, and the dialog
                            // then offers an auto-login with the returned u and pk.
                            notificationMessage = getNotificationMessageByR(bundle.getInt("r"));
                        }
                        removeWaitingState();
                        showRegisterResultDialog(notificationMessage, null, bundle.getString("u"), bundle.getString("pk"),
                                null);
                        break;
                    // 注册成功
                    case 100:
                        LogUtil.i(TAG, "REGISTER_SUCCESS");
                        registerButtonSetDefaultText();
                        int message = bundle.getInt("notificationMessage");
                        String password = bundle.getString("password");
                        String tn = bundle.getString("tn");
                        removeWaitingState();

                        // Success carries the new number and password, which the confirm button
                        // passes to onLogin(tn, pw).
                        showRegisterResultDialog(message, password, null, null, tn);
                        break;
                    // 短信已发送
                    case 101:

                        removeWaitingState();
                        ToastEnumUtil.builder.displayLong(ResourceUtil.getStringId("gn_account_sms_send_ok_please_wait"));
                        break;
                    // 登录成功
                    case 110:
                        // An empty number means the login did not come from a typed or picked
                        // number, so the account is found through the last stored player record.
                        if (TextUtils.isEmpty(mLoginTn)) {
                            PlayerInfoRowEntity playerInfoRowEntity = DaoFactory.getAccountInfoMainDao().getLastPlayerInfo();
                            mAccountInfoMainRowEntity = DaoFactory.getAccountInfoMainDao().getAccountHostInfo(playerInfoRowEntity.getU());
                        } else {
                            mAccountInfoMainRowEntity = DaoFactory.getAccountInfoMainDao().getAccountHostInfoByTn(mLoginTn);
                        }
                        // Inputs are not re-enabled here. They stay locked until the token reply
                        // (120) or a failure message arrives.
                        Intent intent = new Intent(SDKAccountChangeActivity.this, AccountService.class);
                        intent.putExtra("task", 20);
                        startService(intent);
                        // The stored pass key is decoded before use. Both the token request and
                        // the auto-login task get the same user and decoded key.
                        CommandManager.getToken(mActivityName, new GetTokenHttpParVo(mAppid, mAccountInfoMainRowEntity.getU(), PassKeyUtil
                                .decodePasskey(mAccountInfoMainRowEntity.getPk())));
                        GioneeAccount.getInstance(getApplicationContext()).callPhoneAutoLoginTask(getApplicationContext(),
                                mAccountInfoMainRowEntity.getU(), PassKeyUtil.decodePasskey(mAccountInfoMainRowEntity.getPk()));
                        break;
                    // 登录失败
                    case 10:
                        removeWaitingState();
                        mFillWidthLoginBtn.setText(ResourceUtil.getStringId(SDKAccountChangeActivity.this, "gn_account_login_button"));
                        // The failure kind is found by comparing the reply text with localized
                        // strings, so any change to those strings changes which branch runs.
                        if (getResources().getString(ResourceUtil.getStringId(SDKAccountChangeActivity.this, "gn_account_error_account_or_pwd"))
                                .equals(info)) {
                            // 账号或密码错误，清空密码框
                            setPasswordEtText("");
                            mApp.showToast(info);
                        } else if (getResources().getString(ResourceUtil.getStringId(SDKAccountChangeActivity.this, "gn_account_error_auth_code"))
                                .equals(info)) {
                            // 验证码错误
                            if (View.VISIBLE == getAuthCodeLayoutVisibility()) {
                                mApp.showToast(info);
                            } else {
                                // 验证码未显示，账号存在风险
                                mApp.showToast(ResourceUtil.getStringId("gn_account_risk_account"));
                            }
                        } else {
                            mApp.showToast(info);
                        }
                        // 判断是否需要现实验证码
                        if (containsVmt) {
                            // The reply's vty is stored before it is read below, so a new type
                            // from the server takes effect for this refresh and for the next
                            // login.
                            if (bundle.containsKey("vty")) {
                                String vty = bundle.getString("vty");
                                setVty(vty);
                            }
                            String vty = "";
                            if (null == getVty()) {// 第一次没有vty
                                vty = "vtext";
                            } else {
                                vty = getVty();
                            }
                            // The spinner replaces the image until case 180 delivers the new
                            // picture.
                            gettingAuthPic();
                            CommandManager.refreshGVC(mActivityName, new RefreshGVCHttpParVo(vty));
                        } else {
                            setAuthCodeLayoutGone();
                        }

                        // Result code 1011 removes the stored player record for this app id.
                        if (bundle.containsKey("r") && bundle.getInt("r") == 1011) {
                            DaoFactory.getAccountInfoMainDao().deletePlayerInfo(mAppid);
                        }
                        break;
                    // A second failure path: the toast and button reset happen without any
                    // image-code handling.
                    case 20:
                        removeWaitingState();
                        mApp.showToast(info);

                        mFillWidthLoginBtn.setText(ResourceUtil.getStringId(SDKAccountChangeActivity.this, "gn_account_login_button"));
                        if (bundle.containsKey("r") && bundle.getInt("r") == 1011) {
                            DaoFactory.getAccountInfoMainDao().deletePlayerInfo(mAppid);
                        }
                        break;
                    // 获取token成功
                    case 120:
                        removeWaitingState();
                        // The player record is looked up by app id and passed with the account row
                        // and token to build the caller's result. The activity then finishes.
                        String tnrelogin = mAccountInfoMainRowEntity.getU();
                        PlayerInfoRowEntity playerInfoRowEntityLastrelogin = DaoFactory.getAccountInfoMainDao()
                                .getLastPlayerInfo(mAppid);
                        String tokenrelogin = bundle.getString("token");
                        setResult(Activity.RESULT_OK, getResultIntent(mAccountInfoMainRowEntity, playerInfoRowEntityLastrelogin, tokenrelogin));
                        finish();
                        break;
                    // 收到短信
                    case 80:
                        removeWaitingState();
                        String code = bundle.getString("info");
                        Toast.makeText(getApplication(), code, Toast.LENGTH_SHORT).show();
                        break;
                    // 获取验证码成功
                    case 180:
                        removeWaitingState();
                        // The image arrives Base64-encoded in "vda" and is decoded into a Bitmap.
                        // Its id "vid" is stored so the next login can send it.
                        if (containsVda) {
                            setAuthCodeLayoutVisibility(View.VISIBLE);
                            getAuthPicSucess();
                            setAuthCodeInputEtText("");
                            String vda = bundle.getString("vda");
                            String vid = bundle.getString("vid");
                            setVid(vid);
                            byte[] bitmapArray = Base64.decode(vda, Base64.DEFAULT);
                            Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
                            setAuthCodeIv(bitmap);
                        }
                        break;
                    // 点击游戏登陆按钮输入密码输入符号加,
                    case INPUT_EDITE_TEXT:
                        // Each tick appends one star to whatever the field holds. The login button
                        // is disabled again on every tick, so nothing can re-enable it during the
                        // run.
                        mPasswordEt.setText(mPasswordEt.getText() + "*");
                        mFillWidthLoginBtn.setEnabled(false);
                        break;
                    // 模拟输入密码完成
                    case IDENTIFIED_FINISH:
                        // Takes the number from the field, which shows the picked suggestion. Case
                        // 110 then uses it to find the account again.
                        mLoginTn = mUsernameActv.getText().toString().trim();
                        String pk = mAccountInfoMainRowEntity.getPk();
                        String u = mAccountInfoMainRowEntity.getU();
                        autoLogin(u, pk);
                        StatisticsManager.getInstance().clickLoginButon(mAppid);

                        break;
                    default:
                        LogUtil.e(TAG, "handleMessage() error");
                        break;
                }

            } catch (Exception e) {
                try {
                    registerButtonSetDefaultText();
                    mFillWidthLoginBtn.setText(ResourceUtil.getStringId(SDKAccountChangeActivity.this, "gn_account_login_button"));
                    removeWaitingState();
                    LogUtil.e(e);
                } catch (Exception e1) {
                    LogUtil.e(e1);
                }
            }
        }
    }

    /**
     * Maps a registration result code to the message code used by showRegisterResultDialog. 1103
     * gives 2 and every unlisted code gives 4, and both open the manual-register dialog. 1100
     * gives 3, the account-exists dialog.
     */
    public int getNotificationMessageByR(int r) {
        int message;
        switch (r) {
            case 1103:
                message = 2;
                break;
            case 1100:
                message = 3;
                break;
            default:
                message = 4;
                break;
        }
        return message;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregisters the handler kept under this screen's name, the same name its requests are
        // sent with.
        HandlerManager.removeHandler(mActivityName);
    }

    @Override
    protected void onDestroy() {
        // Showing dialogs are dismissed so none is left attached to a destroyed activity's window.
        super.onDestroy();
        if (selectSimDialog != null && selectSimDialog.isShowing()) {
            selectSimDialog.dismiss();
        }
        if (loginDialog != null && loginDialog.isShowing()) {
            dismissLoginDialog();
        }
        if (snsLoginingDialog != null && snsLoginingDialog.isShowing()) {
            snsLoginingDialog.dismiss();
        }
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Builds the caller's result JSON from the app's login state by string concatenation. It
     * returns null when the status is not LOGIN.
     */
    private Intent getResultIntent() {
        LogUtil.i(TAG, "getResultIntent()");
        String accountStatus = null;
        Intent result;
        AccountStatus status = mApp.getStatus();
        String user_id = mApp.getUser_id();
        String username = mApp.getUsername();
        String accountType = null;
        String nickName = null;
        if (null != mApp.getmCurrentLoginAccount()) {
            switch (mApp.getmCurrentLoginAccount()) {
                case GIONEE:
                    accountType = "gionee";
                    break;
                case QQ:
                    accountType = "qq";
                    nickName = mApp.getTencentNickName();
                    break;
                case WEIBO:
                    accountType = "weibo";
                    nickName = mApp.getmWeiboNickName();
                    break;
                default:
                    LogUtil.e(mApp.getmCurrentLoginAccount());
                    break;
            }
        }
        result = null;
        if (AccountStatus.LOGIN == status) {
            // The user_id and account_type values are inserted unescaped. tel_no and nick_name go
            // through JSONObject.quote.
            accountStatus = "{\"status\":\"login\",\"user_id\":\"" + user_id + "\",\"account_type\":\"" + accountType + "\""; // 登陆账号类型
            if (null != username) {
                accountStatus += ",\"tel_no\":" + JSONObject.quote(username);
            }

            // 第三方账号类型获取昵称
            if (CurrentLoginAccount.GIONEE != mApp.getmCurrentLoginAccount()) {
                accountStatus += ",\"nick_name\":" + JSONObject.quote(String.valueOf(nickName));
            }

            accountStatus += "}";

            result = new Intent();
            result.putExtra("accountStatus", accountStatus);
            LogUtil.i(TAG, "accountStatus = " + accountStatus);
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches that no child view consumed reach here. Lifting the finger hides the
        // keyboard.
        if (MotionEvent.ACTION_UP == event.getAction()) {
            closeKeyboard();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        LogUtil.i(TAG, "resultCode=" + resultCode);
        Intent result;
        // The reset-password screen returns code 101 with the new number and password. Login
        // starts at once, and the fields are filled for display. In this branch data must be
        // non-null.
        if (requestCode == REQUEST_CODE_RESET_PASSWORD && resultCode == 101) {
            String tn = data.getStringExtra("tel_no");
            String pw = data.getStringExtra("password");
            login(tn, pw, null);
            setTn(tn);
            setPassword(pw);
            return;
        }

        if (Activity.RESULT_OK == resultCode) {
            AccountStatus status = mApp.getStatus();
            String user_id = mApp.getUser_id();
            String username = mApp.getUsername();
            if (AccountStatus.LOGIN == status) {
                // String.valueOf turns a null username into the text "null", which quote then
                // wraps as a JSON string.
                String accountStatus = "{\"status\":\"login\",\"user_id\":\"" + user_id + "\",\"tel_no\":" + JSONObject.quote(String.valueOf(username)) + "}";
                LogUtil.i(TAG, accountStatus);
                result = new Intent();
                result.putExtra("accountStatus", accountStatus);
                setResult(Activity.RESULT_OK, result);
                finish();
            }
        }
    }

    @Override
    public String getmActivityName() {
        return mActivityName;
    }

    @Override
    public void onBack() {
        LogUtil.i(TAG, "onBack");
        setSdkErrorCodeResult();
        finish();
    }

    public void removeWaitingState() {
        mUsernameActv.setEnabled(true);
        mChangAccountBt.setEnabled(true);
        mPasswordEt.setEnabled(true);
        mAuthCodeInputEt.setEnabled(true);
        mFillWidthLoginBtn.setEnabled(true);
        mRegisterBtn.setEnabled(true);
        mForgetPasswordBt.setEnabled(true);
        mFillWidthLoginWaitingPb.setVisibility(View.GONE);
        mRegisterWaitingPb.setVisibility(View.GONE);
        if (loginDialog != null) {
            loginDialog.setCancelable(true);
        }
        // 需要把进度条隐藏，防止其他进度条被遮挡
        try {
            setProgressBarIndeterminateVisibility(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setPasswordEtText(String password) {
        mPasswordEt.setText(password);
    }

    /**
     * Sends the typed number, password and image code. The pending image id and type go with it,
     * and the type defaults to "vtext". The button shows the logging-in text until a reply resets
     * it.
     */
    @Override
    public void login(String tn, String password, String gvc) {

        setWaitingState(mFillWidthLoginWaitingPb);
        GSPLoginHttpParVo gspLoginHttpParVo = new GSPLoginHttpParVo(mAppid, mVid, null == mVty ? "vtext" : mVty, gvc, password, tn, mChannel);
        // Marked non-host, matching the host == 0 filter used when the suggestions are built.
        gspLoginHttpParVo.setHost(false);
        CommandManager.gspLogin(TAG, gspLoginHttpParVo);
        mFillWidthLoginBtn.setText(ResourceUtil.getStringId("gn_account_logining_prompt"));
    }

    /**
     * Disables every input and button while a request is in flight. The given bar is shown when it
     * is not null, so callers pass the bar next to the button they started from.
     */
    @Override
    public void setWaitingState(ProgressBar progressBar) {
        mChangAccountBt.setEnabled(false);
        mUsernameActv.setEnabled(false);
        mPasswordEt.setEnabled(false);
        mAuthCodeInputEt.setEnabled(false);
        mFillWidthLoginBtn.setEnabled(false);
        mRegisterBtn.setEnabled(false);
        mForgetPasswordBt.setEnabled(false);
        if (loginDialog != null) {
            loginDialog.setCancelable(false);
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setTn(String tn) {
        mUsernameActv.setText(tn);
    }

    @Override
    public void setPassword(String password) {
        mPasswordEt.setText(password);
    }

    @Override
    public void setVty(String vty) {
        mVty = vty;
    }

    @Override
    public int getAuthCodeLayoutVisibility() {
        return mAuthCodeLayout.getVisibility();
    }

    @Override
    public String getVty() {
        return mVty;
    }

    @Override
    public void setAuthCodeLayoutVisibility(int visibility) {
        // If showing the code views fails, the code layout is hidden rather than left
        // half-visible.
        try {
            mAuthCodeLayout.setVisibility(visibility);
            mAuthCodeInputEt.setVisibility(visibility);
        } catch (Exception e) {
            mAuthCodeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void setAuthCodeLayoutGone() {
        return;
    }

    @Override
    public void setAuthCodeInputEtText(String string) {
        mAuthCodeInputEt.setText(string);

    }

    @Override
    public void setVid(String vid) {
        mVid = vid;
    }

    @Override
    public void setAuthCodeIv(Bitmap bitmap) {
        mAuthCodeIv.setImageBitmap(bitmap);
    }

    @Override
    public void showErrorInfo(String errorMsg) {
    }

    private void dismissLoginDialog() {
        if (loginDialog != null) {
            loginDialog.dismiss();
        }
    }

    @SuppressWarnings("unused")
    private void cancelLoginDialog() {
        if (loginDialog != null) {
            loginDialog.cancel();
        }
    }

    /**
     * pk is stored encoded and decoded just before sending. The request goes out first and the
     * inputs are then locked, which happens on the same thread before any reply can be handled.
     */
    public void autoLogin(String u, String pk) {
        GSPAutoLoginHttpParVo gspAutoLoginHttpParVo = new GSPAutoLoginHttpParVo(mAppid, u, PassKeyUtil.decodePasskey(pk), mChannel);
        gspAutoLoginHttpParVo.setHost(false);
        CommandManager.gspAutoLogin(mActivityName, gspAutoLoginHttpParVo);
        setWaitingState(mFillWidthLoginWaitingPb);
        mFillWidthLoginBtn.setText(ResourceUtil.getStringId("gn_account_logining_prompt"));
    }

    /**
     * Toggles the text inputs and the refresh link. Unlike setWaitingState, it does not touch the
     * login or register buttons or any progress bar.
     */
    public void switchAction(boolean flag) {
        mUsernameActv.setEnabled(flag);
        mPasswordEt.setEnabled(flag);
        mForgetPasswordBt.setEnabled(flag);
        mRefreshGVCTv.setEnabled(flag);
        mAuthCodeInputEt.setEnabled(flag);
        if (loginDialog != null) {
            loginDialog.setCancelable(flag);
        }
    }

    /**
     * Only emptiness is checked. An empty password focuses the field and shows an inline error
     * instead of sending a request.
     */
    private boolean checkPassword(String password) {
        int messageId;

        if (TextUtils.isEmpty(password)) {
            mPasswordEt.requestFocus();
            messageId = ResourceUtil.getStringId("gn_account_login_password_not_null");
            mPasswordEt.setError(getString(messageId));
            return false;
        }
        return true;
    }

    /**
     * The number is trimmed but the password is sent as typed. Validation runs password first,
     * then image code, then network, and any failure stops before a request is made.
     */
    private void onLogin() {
        String tn = mUsernameActv.getText().toString().trim();
        mLoginTn = tn;
        String password = mPasswordEt.getText().toString();
        String gvc = mAuthCodeInputEt.getText().toString();
        if (!checkPassword(password)) {
            return;
        }
        if (!(mCheckGvCodeInterface.checkGvCode(mApp.getContext(), mAuthCodeLayout, mAuthCodeInputEt))) {
            return;
        }
        if (Utils.isNetworkConnected()) {
            login(tn, password, gvc);
            // Cleared right after sending so a fresh image id is needed for any later attempt.
            mVid = null;
        } else {
            Utils.handleNoNetWork();
        }
    }

    /**
     * Same checks as onLogin(), but the credentials come from the registration-success dialog.
     * Only the image code is read from the screen.
     */
    private void onLogin(String tn, String password) {
        mLoginTn = tn;
        String gvc = mAuthCodeInputEt.getText().toString();
        if (!checkPassword(password)) {
            return;
        }
        if (!(mCheckGvCodeInterface.checkGvCode(mApp.getContext(), mAuthCodeLayout, mAuthCodeInputEt))) {
            return;
        }
        if (Utils.isNetworkConnected()) {
            login(tn, password, gvc);
            mVid = null;
        } else {
            Utils.handleNoNetWork();
        }
    }

    private void openBrowser(String urlString) {
        Uri uri = Uri.parse(urlString);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Always asks for the "vtext" type, unlike the failure path, which reuses the type the server
     * last sent.
     */
    private void refreshGvc() {
        CommandManager.refreshGVC(mActivityName, new RefreshGVCHttpParVo("vtext"));
    }

    /**
     * Assigns every view and wires the click handlers. The number field and change-account button
     * must be found before initUsernameActv, which uses both.
     */
    public void initView() {
        setContentView(ResourceUtil.getLayoutId("gn_account_sdk_account_change"));
        mFillWidthLoginBtn = (Button) findViewById(ResourceUtil.getId("fill_width_login_button"));
        mFillWidthLoginBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StatisticsManager.getInstance().clickLoginButon(mAppid);
                onLogin();
            }
        });

        mForgetPasswordBt = (TextView) findViewById(ResourceUtil.getId("forget_password_textview"));
        mForgetPasswordBt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GnSDKCommonUtils.openForgetPasswordWeb(SDKAccountChangeActivity.this);
            }
        });

        mRegisterBtn = (Button) findViewById(ResourceUtil.getId("register_bt"));
        // Registration checks run in order: network, then whether SMS can be sent at all, then SIM
        // readiness. Each failure stops before register is called.
        mRegisterBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StatisticsManager.getInstance().clickOneKeyRegister(mAppid);
                if (!Utils.isNetworkConnected()) {
                    Utils.handleNoNetWork();
                    DataStatisticsUtils.record(mSharedPreferences, "stat_register_fail_no_network");
                    return;
                }
                // 无法发送短信时打开手动注册界面
                if (GnSDKCommonUtils.canNotSendSms(getApplicationContext())) {
                    GnSDKCommonUtils.openSmsDownRegisterView(getApplicationContext());
                    return;
                }

                if (!checkSimState()) {// 需要给用户提示
                    return;
                }
                register();
            }
        });

        mPasswordEt = (EditText) findViewById(ResourceUtil.getId("password_edittext"));
        Utils.setPasswordEtRawInputType(mPasswordEt);

        mAuthCodeInputEt = (EditText) findViewById(ResourceUtil.getId("auth_code_input_et"));
        // Hidden until case 180 makes the code layout and input visible.
        mAuthCodeInputEt.setVisibility(View.INVISIBLE);
        mRefreshGVCTv = (TextView) findViewById(ResourceUtil.getId("auth_code_change_tv"));
        mRefreshGVCTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The spinner shows until the new picture arrives in case 180.
                gettingAuthPic();
                refreshGvc();
            }
        });
        mAuthCodePb = (ProgressBar) findViewById(ResourceUtil.getId("auth_code_pb"));
        mAuthCodeIv = (ImageView) findViewById(ResourceUtil.getId("auth_code_iv"));
        mAuthCodeLayout = (RelativeLayout) findViewById(ResourceUtil.getId("auth_code_layout"));
        mUsernameActv = (MyAutoCompleteTextView) findViewById(ResourceUtil.getId("username_ll")).findViewById(ResourceUtil.getId("tn_edittext_actv"));
        mChangAccountBt = (ImageView) findViewById(ResourceUtil.getId("username_ll")).findViewById(ResourceUtil.getId("change_account_bt"));
        mFillWidthLoginWaitingPb = (ProgressBar) findViewById(ResourceUtil.getId("fill_width_wait_pb"));
        mRegisterWaitingPb = (ProgressBar) findViewById(ResourceUtil.getId("register_wait_pb"));
        initUsernameActv();
        mChangAccountBt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mUsernameActv.showDropDown();
            }
        });
        showSoftKeyboard();
    }

    private void gettingAuthPic() {
        mAuthCodePb.setVisibility(View.VISIBLE);
        mAuthCodeIv.setVisibility(View.GONE);
    }

    private void getAuthPicSucess() {
        mAuthCodePb.setVisibility(View.GONE);
        mAuthCodeIv.setVisibility(View.VISIBLE);
    }

    /**
     * Counts SIMs that are both READY and radio-on. Returns true when at least one is. Otherwise
     * it shows a reason or opens the SMS registration view and returns false. Example: one SIM
     * that is READY with the radio off counts 0; when airplane mode is off, neither state is
     * absent and no radio is on, so the final branch opens the registration view.
     */
    private boolean checkSimState() {
        int sim1State = TelephonyManager.SIM_STATE_ABSENT;
        int sim2State = TelephonyManager.SIM_STATE_ABSENT;
        boolean isRadioOn1 = false;
        boolean isRadioOn2 = false;
        TelephonyManager tm = (TelephonyManager) mApp.getContext().getSystemService(Context.TELEPHONY_SERVICE);

        // Stays 1 if the count cannot be read, even through an Error, so such devices take the
        // single-SIM path.
        int simCount = 1;
        try {
            simCount = GnSDKCommonUtils.getSimCount(tm);
        } catch (Exception e) {
            e.printStackTrace();

        } catch (Error e) {
            e.printStackTrace();
        }

        LogUtil.e("isDoubleSim = " + simCount);
        if (simCount == 2) {
            mSimList = GnSDKCommonUtils.getSimList();
            // With an empty list, slot states are read by index 0 and 1. The radio flags stay
            // false in that case, so the ready count ends up 0.
            if (mSimList.size() == 0) {// 如果集合长度为0的时候，需要用getSimState去获取卡的状态信息
                sim1State = GnSDKCommonUtils.getSimState(tm, 0); // 返回值 1 未插卡 5已插卡
                sim2State = GnSDKCommonUtils.getSimState(tm, 1);
            } else {// 如果长度不为0就逐张获取详细信息
                for (int i = 0; i < mSimList.size(); i++) {
                    if (i == 0) {
                        sim1State = GnSDKCommonUtils.getSimState(tm, GnSDKCommonUtils.getSlotId(mSimList.get(0)));
                        // The subscription id is converted to text and parsed as a long, whatever
                        // type the helper returns.
                        isRadioOn1 = GnSDKCommonUtils.isRadioOnForSubscriber(Long.parseLong(GnSDKCommonUtils.getSubId(mSimList.get(0)) + ""));
                    } else if (i == 1) {
                        sim2State = GnSDKCommonUtils.getSimState(tm, GnSDKCommonUtils.getSlotId(mSimList.get(1)));
                        isRadioOn2 = GnSDKCommonUtils.isRadioOnForSubscriber(Long.parseLong(GnSDKCommonUtils.getSubId(mSimList.get(1)) + ""));
                    } else {
                        LogUtil.e("卡数量异常");
                    }
                }
            }

        } else {
            // On the single-SIM path sim2State stays ABSENT, so the both-absent test below depends
            // only on sim1State.
            sim1State = tm.getSimState();// 返回值 0未知 1未插卡 5已插卡
            isRadioOn1 = GnSDKCommonUtils.isRadioOn();
        }

        mReadySimcardCount = 0;
        if (isRadioOn1 && TelephonyManager.SIM_STATE_READY == sim1State) {
            mReadySimcardCount++;
        }
        if (isRadioOn2 && TelephonyManager.SIM_STATE_READY == sim2State) {
            mReadySimcardCount++;
        }
        // 如果有一张卡
        if (mReadySimcardCount > 0) {
            LogUtil.i(TAG, "有sim卡");
            return true;
        }
        // 飞行模式下
        if (Utils.isAirplaneMode(this)) {
            ToastEnumUtil.builder.displayShort(ResourceUtil.getStringId("gn_account_airplaneMode_cannot_register"));
            LogUtil.i(TAG, "飞行模式");
            DataStatisticsUtils.record(mSharedPreferences, "stat_register_fail_simcard_airplane_mode");
            return false;
        }

        // 判断sim卡的状态
        if (TelephonyManager.SIM_STATE_ABSENT == sim1State || TelephonyManager.SIM_STATE_UNKNOWN == sim1State) {
            if (TelephonyManager.SIM_STATE_ABSENT == sim2State || TelephonyManager.SIM_STATE_UNKNOWN == sim2State) {
                LogUtil.i(TAG, "一张sim卡都没有");
                GnSDKCommonUtils.openSmsDownRegisterView(getApplicationContext());
                return false;
            }
        }
        // 有sim卡但状态异常
        if (isRadioOn1 || isRadioOn2) {
            showErrorInfo(getString(ResourceUtil.getStringId("gn_account_sim_state_unknown")));
            LogUtil.i(TAG, "有sim卡，但sim卡状态异常");
            DataStatisticsUtils.record(mSharedPreferences, "stat_register_fail_simcard_unknow");
            return false;
        }
        GnSDKCommonUtils.openSmsDownRegisterView(this);
        return false;

    }

    /**
     * Needs mReadySimcardCount from a preceding checkSimState. A registration already in progress
     * only shows a toast. One ready SIM registers at once, and two ready SIMs open the picker
     * first.
     */
    private void register() {
        if (AccountService.isRegistering()) {
            ToastEnumUtil.builder.displayShort(ResourceUtil.getStringId("gn_account_registering_please_wait"));
            return;
        }

        mSimList = GnSDKCommonUtils.getSimList();
        switch (mReadySimcardCount) {
            case NO_SIMCARD:
                showErrorInfo(getString(ResourceUtil.getStringId("gn_account_not_found_sim_card")));
                break;
            case ONE_SIMCARD:
                int simId = 0;
                // Keeps the slot of the last entry whose radio is on. If none matches or the list
                // is empty, slot 0 is used.
                for (int i = 0; i < mSimList.size(); i++) {
                    Object simInfo = mSimList.get(i);
                    if (GnSDKCommonUtils.isRadioOnForSubscriber(Long.parseLong(GnSDKCommonUtils.getSubId(simInfo) + ""))) {
                        simId = GnSDKCommonUtils.getSlotId(simInfo);
                    }
                }
                setWaitingState(mRegisterWaitingPb);
                mRegisterBtn.setText(ResourceUtil.getStringId("gn_account_rigisting"));
                sendService(simId);
                break;
            case DOUBLE_SIMCARD:
                List<Map<String, Object>> listmap = new ArrayList<Map<String, Object>>();
                // The picker is offered only when the inherited isGNSupport flag is set. Otherwise
                // two ready SIMs lead to no action.
                if (isGNSupport) {
                    // Loops over mReadySimcardCount, which is 2 here, so mSimList must hold at
                    // least two entries.
                    for (int i = 0; i < mReadySimcardCount; i++) {
                        Object simInfo = mSimList.get(i);
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("simIcon", GnSDKCommonUtils.getIconRes(simInfo, this));
                        map.put(SIM_ID, GnSDKCommonUtils.getSlotId(simInfo));
                        map.put(SIM_NAME, GnSDKCommonUtils.getDisplayName(simInfo));
                        listmap.add(map);
                    }
                    final SelectSimAdapter simAdapter = new SelectSimAdapter(mApp.getContext(), listmap);
                    dismissLoginDialog();
                    // The Handler binds to the current thread's looper. Posting shows the picker
                    // after the current click or dialog callback has returned.
                    Handler handler = new Handler();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showSelectSimDialog(simAdapter, mSimList);
                        }
                    });
                }
                break;
            default:
                LogUtil.i(TAG, "simCount=" + mReadySimcardCount);
                break;
        }
    }

    private void sendService(int simId) {
        // One-key registration is sent under TAG and marked non-host. The chosen slot decides
        // which SIM is used.
        GetOneKeyRegisterResultHttpParVo getOneKeyRegisterResultHttpParVo = new GetOneKeyRegisterResultHttpParVo("", true);
        getOneKeyRegisterResultHttpParVo.setHost(false);
        CommandManager.oneKeyRegister(TAG, simId, getOneKeyRegisterResultHttpParVo);
    }

    private void showSelectSimDialog(SelectSimAdapter simAdapter, final List<Object> mSimList) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(ResourceUtil.getLayoutId("gn_account_sdk_select_sim_dialog"), null);
        ListView listView = (ListView) layout.findViewById(ResourceUtil.getId("select_sim_dilog_lv"));
        listView.setAdapter(simAdapter);
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(ResourceUtil.getStringId("gn_account_select_sim"));
        builder.setCancelable(true);
        builder.setContentView(layout);
        selectSimDialog = builder.create();
        selectSimDialog.setCanceledOnTouchOutside(false);
        selectSimDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position indexes mSimList directly, which works because the adapter
                // rows were built from the first entries of that list in the same order.
                int simSlotId = GnSDKCommonUtils.getSlotId(mSimList.get(position));
                LogUtil.d(TAG, "simInfo.mSelectedSimId=" + simSlotId + ",mDisplayName=" + GnSDKCommonUtils.getDisplayName(mSimList.get(position)));
                selectSimDialog.dismiss();
                setWaitingState(mRegisterWaitingPb);
                mRegisterBtn.setText(ResourceUtil.getStringId("gn_account_registering"));
                sendService(simSlotId);

            }
        });
        selectSimDialog.show();
    }

    /**
     * Chooses the dialog from the message code. 0 shows the new credentials with a login button.
     * 2, 4, 5 and 7 open the manual-register dialog. 3 offers an auto-login with the returned u
     * and pk. Any other code shows retry and cancel. Example: r = 1103 maps to 2 and returns at
     * the first check, before any builder is created.
     */
    public void showRegisterResultDialog(int message, final String pw, String u, String pk, final String tn) {
        cancelSoftKeyboard();
        dismissLoginDialog();
        GnSDKCommonUtils.cancelAllNotification();
        if (message == 2) {
            showManualRegisterDialog();
            return;
        }

        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        // These defaults stay only for the default case. Cases 0 and 3 replace the positive button
        // and remove the negative one.
        builder.setPositiveButton(ResourceUtil.getStringId("gn_account_retry"), new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                LogUtil.i(TAG, "positiveButton onclick");
                registerButtonClicked();
            }

        });
        builder.setNegativeButton(ResourceUtil.getStringId("gn_account_cancel"), new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                LogUtil.i(TAG, "NegativeButton onclick");
                // mDialog is assigned at the end of this method, before the dialog can be clicked,
                // so it refers to this dialog here.
                mDialog.dismiss();
                finish();
            }
        });
        switch (message) {
            case 0:// 注册成功
                builder.setTitle(ResourceUtil.getStringId("gn_account_notification_register_success"));
                builder.setMessage(
                        getString(ResourceUtil.getStringId("gn_account_account")) + tn + "\n" + getString(ResourceUtil.getStringId("gn_account_password")) + pw);
                builder.setPositiveButton(ResourceUtil.getStringId("gn_account_confirm"), new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LogUtil.i(TAG, "positiveButton onclick");
                        mDialog.dismiss();
                        onLogin(tn, pw);
                    }
                });
                builder.setNegativeButton(null, null);
                break;
            case 2:
            case 4:
            case 7:
                showManualRegisterDialog();
                return;
            case 3:// 手机号已注册
                builder.setTitle(ResourceUtil.getStringId("gn_account_register_fail"));
                builder.setMessage(ResourceUtil.getStringId("gn_account_register_fail_account_exist"));
                builder.setPositiveButton(ResourceUtil.getStringId("gn_account_confirm"), new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LogUtil.i(TAG, "positiveButton onclick");
                        mDialog.dismiss();
                        // Without the account's u and pk, confirming only closes the dialog.
                        if (TextUtils.isEmpty(pk) || TextUtils.isEmpty(u)) {
                            return;
                        }
                        autoLogin(u, pk);
                    }
                });
                builder.setNegativeButton(null, null);
                break;
            case 5:
                showManualRegisterDialog();
                return;
            default:
                builder.setTitle(ResourceUtil.getStringId("gn_account_register_fail"));
                builder.setMessage(ResourceUtil.getStringId("gn_account_register_fail_status_error"));
                break;
        }
        mDialog = builder.create();
        // The dialog cannot be dismissed with back, so the user must pick one of its buttons.
        mDialog.setCancelable(false);
        mDialog.show();
    }

    private void registerButtonSetDefaultText() {
        mRegisterBtn.setText(ResourceUtil.getStringId("gn_account_register"));
    }

    private void showManualRegisterDialog() {
        CustomDialog.Builder serviceErrorDialogBuilder = new CustomDialog.Builder(this);
        serviceErrorDialogBuilder.setTitle(ResourceUtil.getStringId("gn_account_yi_jian_zhu_ce"));
        serviceErrorDialogBuilder.setMessage(ResourceUtil.getStringId("gn_account_manual_register_prompt"));
        // The button opens the registration URL through ACTION_VIEW after clearing notifications.
        serviceErrorDialogBuilder.setPositiveButton(ResourceUtil.getStringId("gn_account_register_once"), new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                NotificationMgr.cancelAll();
                dialog.dismiss();
                Uri smsToUri = Uri.parse(AccountConstants.URL.DOWN_SMS_REGISTER_URL);
                Intent intent = new Intent(Intent.ACTION_VIEW, smsToUri);
                startActivity(intent);
            }
        });
        mManualRegisterDialog = serviceErrorDialogBuilder.create();
        mManualRegisterDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        mManualRegisterDialog.show();
    }

    /**
     * Used by the retry button. The SIM check runs before the network check, the reverse of the
     * register button's order.
     */
    private void registerButtonClicked() {
        if (!checkSimState()) {
            return;
        }
        if (!Utils.isNetworkConnected()) {
            Utils.handleNoNetWork();
            DataStatisticsUtils.record(mSharedPreferences, "stat_register_fail_no_network");
            return;
        }
        register();
    }

    /**
     * 登录成功后返回给调用方的意图
     */
    protected Intent getResultIntent(String u, String token) {
        LogUtil.i("getResultIntent()");
        String accountStatus = null;
        Intent result;
        AccountStatus status = mApp.getStatus();
        String user_id = mApp.getUser_id();
        String username = mApp.getUsername();
        String accountType = null;
        String nickName = null;
        if (null != mApp.getmCurrentLoginAccount()) {
            switch (mApp.getmCurrentLoginAccount()) {
                case GIONEE:
                    accountType = "gionee";
                    break;
                case QQ:
                    accountType = "qq";
                    nickName = mApp.getTencentNickName();
                    break;
                case WEIBO:
                    accountType = "weibo";
                    nickName = mApp.getmWeiboNickName();
                    break;
                default:
                    LogUtil.e(mApp.getmCurrentLoginAccount());
                    break;
            }
        }
        // The player record is matched by the app's user id and the given u. When one is found,
        // its pid is added to the result.
        PlayerInfoRowEntity playerInfoRowEntity = DaoFactory.getAccountInfoMainDao().getPlayerInfo(user_id, u);
        result = null;

        if (AccountStatus.LOGIN == status) {
            // Built by concatenation. Each value is closed where it is added, the names' values
            // quoted and escaped by JSONObject.quote, and the last branch closes the object.
            // Example without a token:
            // {"status":"login","user_id":"7","account_type":"gionee","tel_no":"n","pid":"p"}.
            accountStatus = "{\"status\":\"login\",\"user_id\":\"" + user_id + "\",\"account_type\":\"" + accountType + "\""; // 登陆账号类型
            if (null != username) {
                accountStatus += ",\"tel_no\":" + JSONObject.quote(username);
            }

            // 第三方账号类型获取昵称
            if (CurrentLoginAccount.GIONEE != mApp.getmCurrentLoginAccount()) {
                accountStatus += ",\"nick_name\":" + JSONObject.quote(String.valueOf(nickName));
            }
            if (null != playerInfoRowEntity) {
                accountStatus += ",\"pid\":\"" + playerInfoRowEntity.getPid() + "\"";
            }
            if (token != null) {
                // The token is inserted without quotes, so it must already be a JSON value.
                accountStatus += ",\"token\":" + token + "}";
            } else {
                accountStatus += "}";
            }

            // The intent exists only for the LOGIN status. For any other status, null is returned.
            result = new Intent();
            result.putExtra("accountStatus", accountStatus);
            // 不记录含token的内容
            LogUtil.i("accountStatus set, token=" + (token != null));
        }
        return result;
    }

}
