/*
 * Adds no behaviour to ScrollView; GradientTitleView reads its scroll offset to fade the header.
 */
package com.obtatec.gamesdk.business.core.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The scrolling body of a GradientTitleView.
 */
public class ScrollViewLayout extends ScrollView {

    public ScrollViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
