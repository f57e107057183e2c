/*
 * Builds the next page's URL, fetches it on a worker thread and turns the answer into TicketInfo
 * objects through the subclass's parseTicketPage and TicketDataController. The list is then posted
 * to the view through GameContext. Any failure while parsing ends paging for good by clearing
 * hasNext.
 */
package com.obtatec.gamesdk.business.welfare.gameticket;

import com.obtatec.gamesdk.business.core.abstractview.AbstractGameListView;
import com.obtatec.gameservice.GameContext;
import com.obtatec.gameservice.utils.HttpUtils;
import com.obtatec.gameservice.utils.ThreadUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Loads a voucher list page by page into a list view: the next page is fetched in the background
 * and its vouchers handed to the view on the main thread, with the raw answer.
 */
public abstract class BaseTicketLoader {
    /**
     * The last page loaded; this class only reads it and never advances it.
     */
    protected int currentPage;
    /**
     * Once false, loadNextPage returns without fetching or notifying the view.
     */
    protected boolean hasNext = true;
    private final AbstractGameListView<TicketInfo> listView;

    public BaseTicketLoader(AbstractGameListView<TicketInfo> listView) {
        this.listView = listView;
    }

    protected abstract JSONArray parseTicketPage(String result) throws JSONException;

    protected ArrayList<TicketInfo> buildTicketList(JSONArray ticketList) throws JSONException {
        ArrayList<TicketInfo> tickets = new ArrayList<TicketInfo>();
        for (int i = 0; i < ticketList.length(); i++) {
            // Each element must be a JSON object, or getJSONObject throws and loadNextPage treats
            // the page as failed; an empty array gives an empty list.
            tickets.add(TicketDataController.getInstance().parseTicket(ticketList.getJSONObject(i)));
        }
        return tickets;
    }

    public void loadNextPage(final String url) {
        if (!hasNext) {
            return;
        }
        // Example: with currentPage 0, a URL ending in getList becomes getList?page=1, while a URL
        // that already holds "?" gets "&page=1" appended.
        final String pageUrl = url + (url.contains("?") ? "&" : "?") + "page=" + (currentPage + 1);
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                final String result = HttpUtils.httpGet(pageUrl);
                ArrayList<TicketInfo> list = null;
                try {
                    list = buildTicketList(parseTicketPage(result));
                } catch (Exception e) {
                    hasNext = false;
                }
                final ArrayList<TicketInfo> tickets = list;
                GameContext.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        listView.onItemsLoaded(tickets, result);
                    }
                });
            }
        });
    }
}
