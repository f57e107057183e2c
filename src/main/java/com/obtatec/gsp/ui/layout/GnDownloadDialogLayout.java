/*
 * Builds the download prompt dialog entirely in code as a vertical stack: logo title, orange
 * divider, description text, a hidden progress bar, a spacer, a short scrollable status text and a
 * row with cancel and download buttons. Images are read from asset files through get, and
 * setPressedBg assembles the button backgrounds into state lists. The description, progress bar,
 * status text and buttons get ids from GnPublic.id so they can be looked up in the returned tree,
 * and each getView call builds a fresh tree.
 */
package com.obtatec.gsp.ui.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obtatec.gsp.ui.drawable.GnBg;
import com.obtatec.gsp.ui.values.GnPublic;
import com.obtatec.gsp.util.GnBeanUtils;
import com.obtatec.gsp.util.GnCommonUtil;

import java.io.InputStream;

public class GnDownloadDialogLayout extends GnPublic {
	
	private Context mContext;
	public GnDownloadDialogLayout(Context context) {
		this.mContext = context;
	}
	
	
	public View getView(){
		LinearLayout ll = new LinearLayout(mContext);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setGravity(Gravity.CENTER);
		try{
			// If the background drawable cannot be made, the error is only printed and the dialog
			// keeps no background.
			ll.setBackgroundDrawable(GnBg.getDrawable(mContext, "#FFF0F0E9"));
		}
		catch(Exception e){
			e.printStackTrace();
		}
		//+--Title
		ll.addView(getTitle());
		//+--Line
		ll.addView(getLine());
		//+--Desc
		String desc = "为了获得更安全和便捷的支付体验，请升级支付服务";
		ll.addView(getDesc(desc));
		View downloadSchedule = getDownloadSchedule();
		// GONE hides the bar's wrapper and also frees its space, so the dialog starts without any
		// progress area.
		downloadSchedule.setVisibility(View.GONE);
		ll.addView(downloadSchedule);
		ll.addView(getBlanking());
		ll.addView(getDownloadTextInfo());
		//+--Bottom
		ll.addView(getBottom());
		return ll;
	}
	
	private View getTitle() {
		LinearLayout ll = new LinearLayout(mContext);
		// The title is a fixed 100 by 30 dp box with 10 dp above and below and 20 dp on each side;
		// LEFT gravity places it at the start of the centred parent.
		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(GnCommonUtil.parsePxByDp(mContext, 100), GnCommonUtil.parsePxByDp(mContext, 30));
		lp.topMargin=GnCommonUtil.parsePxByDp(mContext, 10);
		lp.bottomMargin=GnCommonUtil.parsePxByDp(mContext, 10);
		int p=GnCommonUtil.parsePxByDp(mContext, 20);
		lp.leftMargin=p;
		lp.rightMargin=p;
		//===显示在左边
		lp.gravity = Gravity.LEFT;
		ll.setLayoutParams(lp);
		
		String title = "";
		
		// The text is left empty so the logo image set as background is all that shows; if the
		// asset fails to load, get returns null and the box stays blank.
		TextView tv = getTextView(title);
		tv.setBackgroundDrawable(get(mContext, getClass(), "gionee/drawable/pay_amigo_logo.png"));
		ll.addView(tv);
		return ll;
	}
	
	private View getDesc(String desc) {
		LinearLayout ll = new LinearLayout(mContext);
		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		int p=GnCommonUtil.parsePxByDp(mContext, 20);
		lp.leftMargin=p;
		lp.rightMargin=p;
		// The top margin is one and a half times p, so with p at 20 dp the text sits 30 dp below
		// the divider.
		lp.topMargin=p + (p / 2);;
		ll.setLayoutParams(lp);
		TextView tv = getTextView(desc);
		tv.setId(GnPublic.id.desc_info);
		tv.setTextColor(Color.parseColor("#FF444444"));
		ll.addView(tv);
		return ll;
	}

	private View getDesc(String desc, int textId) {
		LinearLayout ll = new LinearLayout(mContext);
		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin=GnCommonUtil.parsePxByDp(mContext, 10);
		lp.rightMargin=GnCommonUtil.parsePxByDp(mContext, 10);
		ll.setLayoutParams(lp);
		TextView descTextView = getTextView(desc, textId);
		ll.addView(descTextView);
		return ll;
	}
	
	private View getLine() {
		LinearLayout ll = new LinearLayout(mContext);
		// The height here is 2 raw pixels, not converted from dp, so the line is physically
		// thinner on denser screens.
		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
		lp.topMargin=GnCommonUtil.parsePxByDp(mContext, 5);
		lp.bottomMargin=GnCommonUtil.parsePxByDp(mContext, 10);
		ll.setLayoutParams(lp);
		
		ll.setBackgroundDrawable(GnBg.getDrawableNoRound(mContext, "#FFFF940A"));
		
		return ll;
	}
	
	/**
	 * 空白间隔
	 */
	private View getBlanking() {
		LinearLayout ll = new LinearLayout(mContext);
		int p=GnCommonUtil.parsePxByDp(mContext, 10);

		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,p);
		ll.setId(GnPublic.id.default_id);
		ll.setLayoutParams(lp);
		return ll;
	}

	private View getDownloadTextInfo() {
		ScrollView scorllView = new ScrollView(mContext);
		// The scroll view is fixed at 30 dp high, so status text longer than that scrolls
		// vertically instead of growing the dialog.
		scorllView.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, GnCommonUtil.parsePxByDp(mContext, 30)));
		LinearLayout ll = new LinearLayout(mContext);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = GnCommonUtil.parsePxByDp(mContext, 20);
		lp.rightMargin = GnCommonUtil.parsePxByDp(mContext, 20);

		ll.setLayoutParams(lp);
		TextView downloadView = getTextView("", GnPublic.id.download_text_view);
		// Passing lp again here applies the 20 dp side margins to the text view inside the inner
		// layout.
		ll.addView(downloadView, lp);
		scorllView.addView(ll);
		scorllView.setHorizontalScrollBarEnabled(false);
		return scorllView;
	}
	
	private View getBottom() {
		LinearLayout ll = new LinearLayout(mContext);
		ll.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		int p = GnCommonUtil.parsePxByDp(mContext, 20);
		lp.bottomMargin=p;
		lp.leftMargin=p;
		lp.rightMargin=p;
		ll.setLayoutParams(lp);
		
		
		String downloadButtonDesc ="下载 " ;
		String cancelText = "取消";

		// The reassignment below comes after the download button is made, so only the cancel
		// button gets the grey.
		int textColor = Color.WHITE;
		
			Button reDownloadButton = (Button) getDownloadButton(downloadButtonDesc, GnPublic.id.re_download_button, textColor);
			textColor = Color.parseColor("#FF444444");

			Button downloadCancel = (Button) getCancelButton(cancelText, GnPublic.id.cancel_button, textColor);
			// Cancel is added before download even though download is built first, so cancel sits
			// on the left and download on the right.
			ll.addView(downloadCancel);
			ll.addView(reDownloadButton);
		
		return ll;
	}

	public View getDownloadButton(String desc, int id, int color) {
		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		Button button = new Button(mContext);
		button.setId(id);
		setPressedBg(mContext, getClass(), button, 
				get(mContext, getClass(), "gionee/drawable/download_button_normal.png"), 
				get(mContext, getClass(), "gionee/drawable/download_button_state_pressed.png"), 
				get(mContext, getClass(), "gionee/drawable/download_button_state_pressed.png"));
		// Both buttons use weight 1 with wrapped width, so any spare row width is split equally
		// between them.
		lp.weight = 1;
		button.setLayoutParams(lp);
		button.setText(desc);
		button.setTextColor(color);
		return button;
	}

	public View getCancelButton(String desc, int id, int color) {
		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		Button button = new Button(mContext);
		button.setId(id);
		setPressedBg(mContext, getClass(), button,
				get(mContext, getClass(), "gionee/drawable/cancel_button_normal.png"),
				get(mContext, getClass(), "gionee/drawable/cancel_button_state_pressed.png"),
				get(mContext, getClass(), "gionee/drawable/cancel_button_state_pressed.png"));
		lp.weight = 1;
		// This right margin is the 20 dp gap between cancel and download.
		lp.rightMargin = GnCommonUtil.parsePxByDp(mContext, 20);
		button.setLayoutParams(lp);
		button.setText(desc);
		button.setTextColor(color);
		return button;
	}
	
	/**
	 * Loads an image from the app's assets at the given path and returns null if opening or
	 * decoding fails; the stream is closed in finally on both paths.
	 */
	public static Drawable get(Context context, Class cls, String path){
		InputStream is = null;
		Drawable drawable = null;
		try {
			is =  context.getAssets().open(path);
			drawable = BitmapDrawable.createFromResourceStream(context.getResources(), null, is, "", null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			try {
				if(is != null){
					is.close();
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		return drawable;
	}
	

	public static void setPressedBg(Context context, Class cls, View button,
			Drawable normalDrawable, Drawable pressedDrawable,
			Drawable disableDrawable) {
		// A state list picks the first added entry whose states all match the view, so the order
		// of addState below decides what shows. For example, an enabled button that is neither
		// pressed nor focused skips the first two entries and gets the normal image, while a
		// disabled button matches only the empty set and gets the disable image read from assets.
		StateListDrawable sld = new StateListDrawable(); 
		int[][] stateSet = new int[][]{ new int[]{android.R.attr.state_pressed,android.R.attr.state_enabled}, 
		        new int[]{android.R.attr.state_enabled,android.R.attr.state_focused},
		        new int[]{android.R.attr.state_enabled},
		        new int[]{android.R.attr.state_focused,android.R.attr.state_window_focused},
		        new int[]{android.R.attr.state_window_focused}, 
		        new int[]{}};
		// Pressed and enabled comes first so it wins over the plain enabled entry; both callers
		// pass the pressed image as this argument.
		sld.addState(stateSet[0], disableDrawable);
		// Focused within a focused window shows the pressed image, so a focused button looks
		// pressed.
		sld.addState(stateSet[3], pressedDrawable);
		sld.addState(stateSet[2], normalDrawable);	
		// The empty state set matches every view, so it must stay last as the fallback.
		sld.addState(stateSet[5], get(context, cls, "gionee/drawable/download_button_state_disable.jpg"));
		button.setBackgroundDrawable(sld);
	}

	/**
	 * Wrapped-size black text view carrying the given id; the overload below is the same without
	 * an id.
	 */
	public TextView getTextView(String text, int idnumber) {
		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		TextView tv = new TextView(mContext);
		tv.setLayoutParams(lp);
		tv.setText(text);
		tv.setId(idnumber);
		tv.setTextColor(Color.BLACK);
		return tv;
	}
	
	public TextView getTextView(String text) {
		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		TextView tv = new TextView(mContext);
		tv.setLayoutParams(lp);
		tv.setText(text);
		tv.setTextColor(Color.BLACK);
		return tv;
	}
	
	private View getDownloadSchedule() {
		ProgressBar schedule = new  ProgressBar(mContext);
		// A ProgressBar made with the default style is indeterminate only and would ignore
		// setIndeterminate(false); clearing this field first lets the determinate mode below take
		// effect.
		GnBeanUtils.setFieldValue(schedule, "mOnlyIndeterminate", false);
		schedule.setIndeterminate(false);
		schedule.setId(GnPublic.id.download_progress_bar);
		// The platform horizontal drawables give the bar a linear look in place of the default
		// spinner.
		schedule.setProgressDrawable(mContext.getResources().getDrawable(android.R.drawable.progress_horizontal));
		schedule.setIndeterminateDrawable(mContext.getResources().getDrawable(android.R.drawable.progress_indeterminate_horizontal));
		
		// Both primary and secondary progress start at zero, so the bar shows empty until progress
		// is set.
		schedule.setProgress(0);
		schedule.setSecondaryProgress(0);
		
		int p = GnCommonUtil.parsePxByDp(mContext, 2);
		RelativeLayout view = new RelativeLayout(mContext);
		// The bar is 20dp high with 2dp margins on each side.
		RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, GnCommonUtil.parsePxByDp(mContext, 20));
		lp.rightMargin = p;
		lp.leftMargin = p;
		schedule.setLayoutParams(lp);
		
		// The bar is wrapped in a RelativeLayout so its RelativeLayout params apply; getView hides
		// this wrapper, not the bar.
		view.addView(schedule);
		
		return view;
	}
	
}
