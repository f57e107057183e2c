/*
 * Builds a bottom-anchored, untitled, non-cancelable dialog from the download dialog layout, with
 * a cancel button that dismisses it. The constructor fixes the order of steps: the title feature
 * is requested before setContentView, the content is set before init looks up the cancel button,
 * and the window is sized last from the current orientation.
 */
package com.obtatec.gsp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.obtatec.gsp.ui.layout.GnDownloadDialogLayout;
import com.obtatec.gsp.ui.values.GnPublic;
import com.obtatec.gsp.util.GnCommonUtil;

public class GnDialogBase extends Dialog {
	Context mContext;

	public GnDialogBase(Context context) {
		super(context, android.R.style.Theme_Translucent);
		mContext = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView((new GnDownloadDialogLayout(context)).getView());
		setCancelable(false);
		init();
		initRequestedOrientation(context);
	}

	protected void initRequestedOrientation(Context context) {
		WindowManager.LayoutParams p = getWindow().getAttributes();
		Configuration configuration = context.getResources().getConfiguration();
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		int px = GnCommonUtil.parsePxByDp(context, 8);
		// In landscape the width is the screen's height in pixels, so a 1920x1080 landscape screen
		// gives a 1080 px wide dialog. In portrait the width is the screen width minus 8 dp on
		// each side. Any other orientation keeps the window's existing width.
		if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			p.width = displayMetrics.heightPixels;
		} else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
			p.width = displayMetrics.widthPixels - px * 2;
		}
		p.height = GnCommonUtil.parsePxByDp(context, 250);
		p.gravity = Gravity.BOTTOM;
		p.y = px;
		getWindow().setAttributes(p);
	}

	public void init() {
		View cancel = findViewById(GnPublic.id.cancel_button);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
	}
}
