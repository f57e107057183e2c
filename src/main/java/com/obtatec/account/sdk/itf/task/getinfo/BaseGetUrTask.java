/*
 * Fetches a user-rank payload through a subclass hook and turns it into a LoginInfo for an
 * AmiAccResultListener. doInBackground calls requestUrInfo and stores the raw text in
 * mAccountInfo. It calls directly when needBind() is false. Otherwise it works under mLock after
 * waiting for mGNAccountInterface. onPostExecute ignores its result argument and parses
 * mAccountInfo instead, so the two methods share data only through that field.
 */
package com.obtatec.account.sdk.itf.task.getinfo;

import android.content.Context;
import android.text.TextUtils;

import com.obtatec.account.sdk.itf.listener.AmiAccResultListener;
import com.obtatec.account.sdk.itf.task.GioneeAccountBaseTask;
import com.obtatec.account.sdk.itf.utils.LogUtil;
import com.obtatec.account.sdk.itf.vo.LoginInfo;
import com.obtatec.account.sdk.itf.vo.UrConfig;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseGetUrTask extends GioneeAccountBaseTask {
    Context mContext;
    private static final String TAG = "GetBiInfoTask";
    /**
     * Raw JSON text from requestUrInfo; it stays null when the request throws, which onPostExecute
     * reports as an error.
     */
    private String mAccountInfo;
    private AmiAccResultListener mListener;
    /**
     * Request code that subclasses such as GetUrTask pass to mGNAccountInterface.request.
     */
    protected static final int GET_UR = 2001;

    public BaseGetUrTask(AmiAccResultListener listener, Context context) {
        super(context);
        mListener = listener;
        mContext = context;
    }

    @Override
    protected String doInBackground(String... params) {
        LogUtil.i(TAG, "doInBackground");
        String result = "";

        // Without binding, the request runs at once and mLock is not touched.
        if (!needBind()) {
            try {
                mAccountInfo = requestUrInfo();
            } catch (Exception e) {
                LogUtil.e(e);
            } catch (Error e) {
                LogUtil.e(e);
            }
        } else {
            synchronized (mLock) {
                // Waits for a notify on mLock only when the interface is not yet set; the
                // interface is expected to be assigned before that notify arrives.
                if (null == mGNAccountInterface) {
                    try {
                        mLock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    mAccountInfo = requestUrInfo();
                } catch (Exception e) {
                    LogUtil.e(e);
                } catch (Error e) {
                    LogUtil.e(e);
                }
                // Wakes one other thread waiting on mLock; the lock itself is released only when
                // the synchronized block ends.
                mLock.notify();
            }
        }
        // Always empty; the outcome travels in mAccountInfo instead.
        return result;
    }

    /**
     * Subclass hook that returns the JSON text; any Exception or Error it throws is logged by
     * doInBackground and leaves mAccountInfo unset.
     */
    protected abstract String requestUrInfo() throws Exception;

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (TextUtils.isEmpty(mAccountInfo)) {
            mListener.onError(null);
            return;
        }

        JSONObject json;
        try {
            json = new JSONObject(mAccountInfo);
            // The ur key is required; a payload without it is reported as an error even if gv or
            // gur are present.
            if (!json.has("ur")) {
                mListener.onError(null);
                return;
            }

            LoginInfo biInfo = new LoginInfo();
            int ur = 10;
            if (json.has("ur")) {
                ur = json.getInt("ur");
            }
            int gv = 0;
            if (json.has("gv")) {
                gv = json.getInt("gv");
            }
            if (json.has("gur")) {
                // Each element must be a JSON object, otherwise the cast throws and the catch
                // below calls onError. Missing keys leave that UrConfig field at its default. For
                // example {"ur":3,"gv":1,"gur":[{"beginscore":0,"endscore":100}]} yields ur 3, gv
                // 1 and one UrConfig with begin score 0 and end score 100.
                JSONArray gurs = json.getJSONArray("gur");
                for (int i = 0; i < gurs.length(); i++) {
                    UrConfig urConfig = new UrConfig();
                    JSONObject gur = (JSONObject) gurs.get(i);
                    if (gur.has("beginscore")) {
                        urConfig.setBeginScore(gur.getInt("beginscore"));
                    }

                    if (gur.has("endscore")) {
                        urConfig.setEndScore(gur.getInt("endscore"));
                    }

                    if (gur.has("alis")) {
                        urConfig.setAlis(gur.getString("alis"));
                    }

                    if (gur.has("userrank")) {
                        urConfig.setUserrank(gur.getInt("userrank"));
                        }
                    biInfo.getUrConfigs().add(urConfig);
                }
            }

            biInfo.setGv(gv);
            biInfo.setUr(ur);
            mListener.onComplete(biInfo);

        } catch (Exception e) {
            LogUtil.e(e);
            mListener.onError(null);
        }
    }
}
