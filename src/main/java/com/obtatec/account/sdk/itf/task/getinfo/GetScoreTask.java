/*
 * Requests a score from the bound account interface and reports it to an AmiAccResultListener as a
 * LoginInfo. doInBackground sends GET_SCORE with an empty string and null under mLock and returns
 * the raw text, which onPostExecute parses.
 */
package com.obtatec.account.sdk.itf.task.getinfo;

import android.content.Context;
import android.text.TextUtils;

import com.obtatec.account.sdk.itf.listener.AmiAccResultListener;
import com.obtatec.account.sdk.itf.task.GioneeAccountBaseTask;
import com.obtatec.account.sdk.itf.utils.LogUtil;
import com.obtatec.account.sdk.itf.vo.LoginInfo;

import org.json.JSONObject;

public class GetScoreTask extends GioneeAccountBaseTask {
    Context mContext;
    private static final String TAG = "GetBiInfoTask";
    private AmiAccResultListener mListener;
    /**
     * Request code passed to mGNAccountInterface.request in doInBackground.
     */
    private static final int GET_SCORE = 2003;

    public GetScoreTask(AmiAccResultListener listener, Context context) {
        super(context);
        mListener = listener;
        mContext = context;
    }

    @Override
    protected String doInBackground(String... params) {
        LogUtil.i(TAG, "doInBackground");
        // Stays null when the request throws; TextUtils.isEmpty in onPostExecute treats null and
        // empty alike.
        String result = null;

        synchronized (mLock) {
            if (null == mGNAccountInterface) {
                try {
                    mLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            try {
                result = mGNAccountInterface.request(GET_SCORE, "", null);
            } catch (Exception e) {
                LogUtil.e(e);
            } catch (Error e) {
                LogUtil.e(e);
            }
            mLock.notify();
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (TextUtils.isEmpty(result)) {
            mListener.onError(null);
            return;
        }

        JSONObject json;
        try {
            json = new JSONObject(result);
            // A payload without score is an error, not a zero score.
            if (!json.has("score")) {
                mListener.onError(null);
                return;
            }

            LoginInfo biInfo = new LoginInfo();

            // For example {"score":120} produces a LoginInfo with score 120; a non-integer score
            // throws and is reported by the catch below.
            int score = 0;
            if (json.has("score")) {
                score = json.getInt("score");
            }

            biInfo.setScore(score);
            mListener.onComplete(biInfo);

        } catch (Exception e) {
            LogUtil.e(e);
            mListener.onError(null);
        }
    }
}
