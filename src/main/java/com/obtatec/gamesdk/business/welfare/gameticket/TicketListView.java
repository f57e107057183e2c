package com.obtatec.gamesdk.business.welfare.gameticket;

import android.content.Context;
import android.view.View;

import com.obtatec.gamesdk.business.core.abstractview.AbstractGameListView;
import com.obtatec.gamesdk.floatwindow.res.FloatwindowResources;
import com.obtatec.gameservice.utils.CommonUtils;

import java.util.List;

/**
 * The voucher tab: TicketListLoader fetches the vouchers of its URL, and when the answer holds
 * continue or daily vouchers (TicketListLoader's placeholder item) TicketListController lays out
 * their rows.
 */
public class TicketListView extends AbstractGameListView<TicketInfo> {
    private final TicketListLoader loader;

    public TicketListView(Context context, String url) {
        super(context);
        View view = CommonUtils.getLayoutInflater().inflate(FloatwindowResources.layout.ticket_list, this, true);
        TicketListController.getInstance().attach(view);
        loader = new TicketListLoader(this);
        loader.loadNextPage(url);
    }

    @Override
    public void onItemsLoaded(List<TicketInfo> items, String response) {
        if (null != items && !items.isEmpty()) {
            TicketListController.getInstance().loadTickets(response);
        }
    }
}
