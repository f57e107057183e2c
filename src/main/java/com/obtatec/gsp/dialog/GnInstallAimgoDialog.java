/*
 * Keeps a single shared copy of the base download dialog and relabels it with an install
 * description and an install button.
 */
package com.obtatec.gsp.dialog;

import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import com.obtatec.gsp.GnCallbackListener;
import com.obtatec.gsp.ui.values.GnPublic;

public class GnInstallAimgoDialog extends GnDialogBase {

	public static GnInstallAimgoDialog sGnInstallAimgoDialog;
	public GnCallbackListener<String> mdownloadCb;

	/**
	 * The dialog is created only on the first call, from the context passed then. Later contexts
	 * are ignored, so the dialog stays bound to the first one.
	 */
	public static synchronized GnInstallAimgoDialog getInstance(Context context) {
		if (sGnInstallAimgoDialog == null) {
			sGnInstallAimgoDialog = new GnInstallAimgoDialog(context);
		}
		return sGnInstallAimgoDialog;
	}

	private GnInstallAimgoDialog(Context context) {
		super(context);
		((TextView) findViewById(GnPublic.id.desc_info)).setText("无需流量安装星河钱包，获得更佳的安全使用体验。");
		((Button) findViewById(GnPublic.id.re_download_button)).setText("安装");
	}
}
