/*
 * Parses one page of the ticket list response for the base loader. parseTicketPage sets the paging
 * fields and keeps the daily and continuous arrays; buildTicketList, run afterwards for the same
 * response, turns the first-time array into items or, when it is absent, yields a single
 * placeholder if either other array exists.
 */
package com.obtatec.gamesdk.business.welfare.gameticket;

import com.obtatec.gamesdk.business.core.abstractview.AbstractGameListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TicketListLoader extends BaseTicketLoader {

	private JSONArray dailyTicketArray;
	private JSONArray continueTicketArray;
	
	public TicketListLoader(AbstractGameListView<TicketInfo> listview) {
		super(listview);
	}

	@Override
	protected JSONArray parseTicketPage(String result) throws JSONException {
		JSONObject jo = new JSONObject(result);
		// data may be a JSON object or a string holding one, since its text is parsed again here.
		final JSONObject datajo = new JSONObject(jo.getString("data"));
		// A missing curpage gives page 1 and a missing hasnext ends paging.
		currentPage = datajo.optInt("curpage", 1);
		hasNext = datajo.optBoolean("hasnext", false);
		dailyTicketArray = datajo.optJSONArray("dailyTicketList");
		continueTicketArray = datajo.optJSONArray("continueTicketList");
		return datajo.optJSONArray("firstTimeTicketList");
	}

	@Override
	protected ArrayList<TicketInfo> buildTicketList(JSONArray ticketList)
			throws JSONException {
		if (null != ticketList) {
			return super.buildTicketList(ticketList);
		}

		ArrayList<TicketInfo> useList = new ArrayList<TicketInfo>();
		// When all three arrays are absent, an empty list is returned.
		if (null != dailyTicketArray || null != continueTicketArray) {
			useList.add(new TicketInfo()); // 占位项
		}
		return useList;
	}

}
