package com.obtatec.gamesdk.business.welfare.gameticket;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads vouchers out of the ticket server's answers.
 */
public class TicketDataController {
    private static final TicketDataController instance = new TicketDataController();

    public static TicketDataController getInstance() {
        return instance;
    }

    /**
     * The rows of the list named key in the answer's "data" (an array of arrays of vouchers), or
     * null when the answer has no such list.
     */
    public TicketInfo[][] parseTickets(String response, String key) {
        try {
            JSONArray rows = new JSONObject(new JSONObject(response).getString("data")).optJSONArray(key);
            if (null == rows) {
                return null;
            }
            TicketInfo[][] tickets = new TicketInfo[rows.length()][];
            for (int i = 0; i < rows.length(); i++) {
                JSONArray row = rows.getJSONArray(i);
                tickets[i] = new TicketInfo[row.length()];
                for (int j = 0; j < row.length(); j++) {
                    tickets[i][j] = parseTicket(row.getJSONObject(j));
                }
            }
            return tickets;
        } catch (JSONException e) {
            return null;
        }
    }

    public TicketInfo parseTicket(JSONObject json) {
        TicketInfo ticket = new TicketInfo();
        ticket.ticketId = json.optString("ticketId");
        ticket.amount = json.optString("amount");
        ticket.validPeriod = json.optString("validPeriod");
        ticket.status = json.optInt("status");
        ticket.grabbed = json.optBoolean("grabbed");
        return ticket;
    }
}
