package com.obtatec.gamesdk.floatwindow.common;

import com.obtatec.sdk.R;

/**
 * The ticket overlay's resources under the names the code uses.
 */
public final class FloatwindowResources {

    public static final class Ids {
        public static final int ticketNumText = R.id.gamesdk_ticket_num_text;
    }

    public static final class Dimens {
        public static final int ticketViewWidth = R.dimen.gamesdk_ticket_view_width;
        public static final int ticketViewHeight = R.dimen.gamesdk_ticket_view_height;
    }
}
