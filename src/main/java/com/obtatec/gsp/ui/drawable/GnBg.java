/*
 * Builds solid-colour backgrounds in code from a colour string, with or without round corners.
 */
package com.obtatec.gsp.ui.drawable;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.obtatec.gsp.util.GnCommonUtil;

/**
 * 代码生成的纯色背景
 */
public class GnBg {

	/**
	 * A solid background of the given colour ("#AARRGGBB") with 8dp round corners.
	 */
	public static Drawable getDrawable(Context context, String color) {
		// The cast holds because getDrawableNoRound builds a GradientDrawable; 8dp at density 2.0
		// gives 8*2+0.5, truncated to 16px.
		GradientDrawable drawable = (GradientDrawable) getDrawableNoRound(context, color);
		drawable.setCornerRadius(GnCommonUtil.parsePxByDp(context, 8));
		return drawable;
	}

	public static Drawable getDrawableNoRound(Context context, String color) {
		GradientDrawable drawable = new GradientDrawable();
		// An unparsable colour string makes parseColor throw IllegalArgumentException.
		drawable.setColor(Color.parseColor(color));
		return drawable;
	}
}
