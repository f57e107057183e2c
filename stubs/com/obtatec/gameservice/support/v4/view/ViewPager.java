package com.obtatec.gameservice.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the game service's copy of the support library's ViewPager (outside code): it hands
 * on to the served support-v4 ViewPager.
 */
public class ViewPager extends android.support.v4.view.ViewPager {

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
