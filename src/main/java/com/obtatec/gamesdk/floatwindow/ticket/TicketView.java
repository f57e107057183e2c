/*
 * A white, centered label on the ticket background image; setTicketNum puts the voucher amount in
 * as its text.
 */
package com.obtatec.gamesdk.floatwindow.ticket;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.obtatec.gamesdk.floatwindow.common.FloatwindowResources;
import com.obtatec.sdk.R;

/**
 * The voucher that flies to the float icon, showing its amount.
 */
public class TicketView extends TextView {

    public TicketView(Context context) {
        super(context);
        // The id from FloatwindowResources.Ids lets a parent find this view with findViewById.
        setId(FloatwindowResources.Ids.ticketNumText);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundResource(R.drawable.gamesdk_ticket);
    }

    public void setTicketNum(String number) {
        setText(number);
    }
}
