package com.obnerel.commonsurport.util;

import android.content.Context;
import android.widget.Toast;

import com.obnerel.commonsurport.MLog;

public class ToastUtil {

	private static Toast toast;

	public static void showToast(Context appContext, String text) {
		try {
			// One shared Toast is reused, so a new message replaces the shown one instead of
			// queuing behind it.
			if (null != toast) {
				toast.setText(text);
			} else {
				toast = Toast.makeText(appContext, text, Toast.LENGTH_SHORT);
			}
			toast.show();
		} catch (Exception e) {
			MLog.e("UiUitl", "", e);

		}
	}
}
