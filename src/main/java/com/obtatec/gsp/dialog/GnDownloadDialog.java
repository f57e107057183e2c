package com.obtatec.gsp.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obtatec.gsp.ui.values.GnPublic;
import com.obtatec.gsp.util.GnCommonUtil;

/**
 * 下载平台组件的对话框：下载按钮开始下载，取消按钮取消
 */
public class GnDownloadDialog extends GnDialogBase {

	public GnDownloadDialog(Context context) {
		super(context);
	}

	/**
	 * Shows a download's state on the UI thread: the title (when given) and the message, the
	 * progress bar while downloading, and the download button enabled again after an error so
	 * the user can retry.
	 */
	public static void updateDialog(Activity activity, final GnDownloadDialog dialog, final String title,
			final int progress, final int secondaryProgress, final CharSequence message, final boolean isError) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (GnCommonUtil.isNotNull(title)) {
					((TextView) dialog.findViewById(GnPublic.id.desc_info)).setText(title);
				}
				((TextView) dialog.findViewById(GnPublic.id.download_text_view)).setText(message);
				ProgressBar bar = (ProgressBar) dialog.findViewById(GnPublic.id.download_progress_bar);
				((View) bar.getParent()).setVisibility(isError ? View.GONE : View.VISIBLE);
				bar.setProgress(progress);
				bar.setSecondaryProgress(secondaryProgress);
				dialog.findViewById(GnPublic.id.re_download_button).setEnabled(isError);
			}
		});
	}
}
