/*
 * Fixed view ids for screens built in code; the six values differ, so each id finds only its own
 * view.
 */
package com.obtatec.gsp.ui.values;

/**
 * 代码生成的界面用到的控件id
 */
public class GnPublic {

	public static class id {
		public static final int default_id = 0x7e010001;
		public static final int desc_info = 0x7e010002;
		public static final int download_progress_bar = 0x7e010003;
		public static final int download_text_view = 0x7e010004;
		public static final int re_download_button = 0x7e010005;
		public static final int cancel_button = 0x7e010006;
	}
}
