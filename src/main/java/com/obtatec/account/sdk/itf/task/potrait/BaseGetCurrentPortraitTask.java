/*
 * Loads the current account portrait as a Bitmap in the background and reports it to an
 * AmiAccResultListener. doInBackground calls the overridable getPortrait directly when needBind()
 * is false, or under mLock after a successful bind. Every path returns an empty string, and
 * onPostExecute decides only by whether mPhoto was set. Subclasses can change the source and the
 * binding need by overriding getPortrait and needBind.
 */
package com.obtatec.account.sdk.itf.task.potrait;

import android.content.Context;
import android.graphics.Bitmap;

import com.obtatec.account.sdk.itf.listener.AmiAccResultListener;
import com.obtatec.account.sdk.itf.task.GioneeAccountBaseTask;
import com.obtatec.account.sdk.itf.utils.LogUtil;

public class BaseGetCurrentPortraitTask extends GioneeAccountBaseTask {

	private static final String TAG = "GetCurrentPortraitTask";
	private AmiAccResultListener mListener;
	private Bitmap mPhoto;

	public BaseGetCurrentPortraitTask(AmiAccResultListener listener, Context context) {
		super(context);
		mListener = listener;
	}

	@Override
	protected String doInBackground(String... params) {
		LogUtil.i(TAG, "doInBackground");

	    if(!needBind()){//不需要绑定
	        try {
                mPhoto = getPortrait();
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
	        return "";
	    }

		// A failed bind skips the call, so mPhoto stays null and the listener gets onError(-1).
		if (!mIsBindSuccess) {
			return "";
		}

		synchronized (mLock) {
			if (null == mGNAccountInterface) {
				try {
					mLock.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			try {
                mPhoto = getPortrait();
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
			mLock.notify();
		}
		return "";
	}

	protected Bitmap getPortrait() throws Exception {
		// By default reads getCurrentPortrait2 from the bound interface; anything thrown here is
		// caught by doInBackground and leaves mPhoto null.
		return mGNAccountInterface.getCurrentPortrait2();
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (mPhoto == null) {
			mListener.onError(-1);
		} else {
			mListener.onComplete(mPhoto);
		}
	}
}
