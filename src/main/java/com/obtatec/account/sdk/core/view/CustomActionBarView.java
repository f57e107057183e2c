package com.obtatec.account.sdk.core.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtatec.account.sdk.core.inferface.BackOnClickListener;

/**
 * The SDK screens' action bar: a back control and the title. With isClickListener the title goes
 * back too.
 */
public class CustomActionBarView extends LinearLayout {

    public CustomActionBarView(Context context, String title, BackOnClickListener backListener,
            boolean isClickListener) {
        this(context, title, backListener, isClickListener, null);
    }

    /**
     * fromer names the screen that opened this one.
     */
    public CustomActionBarView(Context context, String title, final BackOnClickListener backListener,
            boolean isClickListener, String fromer) {
        super(context);
        OnClickListener back = new OnClickListener() {
            @Override
            public void onClick(View v) {
                backListener.onClick();
            }
        };
        TextView backView = new TextView(context);
        backView.setText("<");
        backView.setOnClickListener(back);
        addView(backView);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        if (isClickListener) {
            titleView.setOnClickListener(back);
        }
        addView(titleView);
    }
}
