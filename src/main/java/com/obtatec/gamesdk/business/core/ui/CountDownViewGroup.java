/*
 * Builds four centred TextViews in a horizontal row and drives them from one Runnable posted on
 * GameContext. start cancels any pending tick, sets the count and the colours, then runs the tick
 * at once. Each tick redraws, then either reposts itself a second later or, at zero, dispatches
 * the event and posts nothing more. stop only removes the pending tick, so the last shown value
 * stays.
 */
package com.obtatec.gamesdk.business.core.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtatec.gameservice.GameContext;
import com.obtatec.gameservice.event.DataManager;
import com.obtatec.gameservice.utils.CommonUtils;

/**
 * Counts seconds down to zero as days, hours, minutes and seconds, one number box each, ticking
 * once a second until stop; at zero it sends event 15, the billboard's end.
 */
public class CountDownViewGroup extends LinearLayout {
    /**
     * Boxes for days, hours, minutes and seconds, in that order.
     */
    private final TextView[] numbers = new TextView[4];
    private long remainingSeconds;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            show();
            // Shows the value before decrementing, so start(3) displays 3, 2, 1, 0 and dispatches
            // on the fourth tick; a start of zero or less dispatches at once.
            if (remainingSeconds > 0) {
                remainingSeconds--;
                GameContext.getInstance().postDelayed(this, 1000);
            } else {
                DataManager.dispatch(15);
            }
        }
    };

    public CountDownViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < numbers.length; i++) {
            numbers[i] = new TextView(context);
            numbers[i].setGravity(Gravity.CENTER);
            numbers[i].setPadding(8, 4, 8, 4);
            addView(numbers[i]);
        }
    }

    public void start(long seconds, int numberBackColor, int numberTextColor, String dayIcon) {
        // Cancels a tick still queued from an earlier start, so two chains never count down
        // together.
        stop();
        remainingSeconds = seconds;
        Bitmap icon = CommonUtils.stringToBitmap(dayIcon);
        for (TextView number : numbers) {
            number.setBackgroundColor(numberBackColor);
            number.setTextColor(numberTextColor);
        }
        // The day icon is drawn to the right of the day box; when stringToBitmap returns null the
        // box keeps whatever drawable it had.
        if (null != icon) {
            numbers[0].setCompoundDrawablesWithIntrinsicBounds(null, null, new BitmapDrawable(getResources(), icon), null);
        }
        tick.run();
    }

    public void stop() {
        GameContext.getInstance().removeCallbacks(tick);
    }

    private void show() {
        long s = remainingSeconds;
        // Example: 90061 seconds shows days 1, hours 01, minutes 01, seconds 01; only the day
        // count is not zero-padded.
        numbers[0].setText(String.valueOf(s / 86400));
        numbers[1].setText(String.format("%02d", s / 3600 % 24));
        numbers[2].setText(String.format("%02d", s / 60 % 60));
        numbers[3].setText(String.format("%02d", s % 60));
    }
}
