/*
 * Tests the voucher list against the fake server of GameServerRule with a saved, logged-in
 * account. TicketListView is built inside a page activity and fills its rows from the server, and
 * a grab tap then moves through a progress state to the grabbed state. The test then attaches the
 * view to the shared TicketListController and reloads it from a JSON string that holds only a
 * continue list. Finally it sends a grab result for the vanished daily voucher through DataManager
 * and counts the toasts shown on the main looper.
 */
package com.obtatec.gamesdk.business.welfare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtatec.gamesdk.business.core.GNCordovaActivity;
import com.obtatec.gamesdk.business.welfare.gameticket.TicketInfo;
import com.obtatec.gamesdk.business.welfare.gameticket.TicketListController;
import com.obtatec.gamesdk.business.welfare.gameticket.TicketListView;
import com.obtatec.gamesdk.floatwindow.res.FloatwindowResources;
import com.obtatec.gameservice.GameServerRule;
import com.obtatec.gameservice.account.AccountManager;
import com.obtatec.gameservice.account.GameAccountInfoManager;
import com.obtatec.gameservice.event.DataManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TicketTest {
    @Rule
    public GameServerRule rule = new GameServerRule();

    @Test
    public void vouchersShowInRowsAndAGrabMarksThemGrabbed() throws Exception {
        // Per the assertions below, c1 fills the continue row and d1 the daily row.
        rule.server.addVoucher("c1", "12.8", false, 1);
        rule.server.addVoucher("d1", "5", true, 0);
        GameAccountInfoManager.getInstance().saveAccount("player", "tok", "pid");
        AccountManager.setLoginStatus(true, false);
        GNCordovaActivity activity = Robolectric.buildActivity(GNCordovaActivity.class,
                new Intent().putExtra(GNCordovaActivity.EXTRA_URL, "about:blank")).setup().get();
        TicketListView list = new TicketListView(activity, "https://game-api.example/Api/Sdk_Voucher/getList");
        LinearLayout rows = list.findViewById(FloatwindowResources.id.all_ticket_list);
        // Rows fill asynchronously, one per list, so the count is polled until both are there.
        GameServerRule.await(() -> rows.getChildCount() == 2);

        // The continue row comes first; its first voucher can be grabbed, the daily one is gone.
        View continueSlot = rows.getChildAt(0).findViewById(FloatwindowResources.id.ticket_item_left_top);
        // The price "12.8" shows as "12", only its whole part.
        assertEquals("12", ((TextView) continueSlot.findViewById(FloatwindowResources.id.ticket_item_price)).getText().toString());
        Button dailyGrab = rows.getChildAt(1).findViewById(FloatwindowResources.id.ticket_item_left_top)
                .findViewById(FloatwindowResources.id.ticket_item_grab);
        assertFalse(dailyGrab.isClickable());

        Button grab = continueSlot.findViewById(FloatwindowResources.id.ticket_item_grab);
        grab.performClick();
        // The progress bar shows at once on the tap, before the server has answered.
        assertEquals(View.VISIBLE, continueSlot.findViewById(FloatwindowResources.id.ticket_item_progress_bar).getVisibility());
        GameServerRule.await(() -> "Grabbed".equals(grab.getText().toString()));
        assertFalse(grab.isClickable());

        // Opened again and reloaded without a daily list, it keeps no daily vouchers: a result for
        // one only shows its message, once.
        TicketListController.getInstance().attach(list);
        // The data field carries the lists as a JSON string rather than a nested object, and it
        // leaves out the daily list.
        TicketListController.getInstance().loadTickets(new JSONObject().put("data",
                new JSONObject().put("continueTicketList", new JSONArray()).toString()).toString());
        TicketInfo gone = new TicketInfo();
        gone.ticketId = "d1";
        // Toasts from earlier in the test are counted first, so only the one from this dispatch is
        // checked.
        int toasts = ShadowToast.shownToastCount();
        DataManager.dispatch(18, gone, "voucher d1 is gone");
        // Idles the main looper so the dispatched result is handled before the toast count is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("voucher d1 is gone", ShadowToast.getTextOfLatestToast());
    }
}
