package com.obtatec.gamesdk.business.welfare.gameticket;

/**
 * A game voucher. status 1 can be grabbed, 5 and 6 ended, 7 grabbed already.
 */
public class TicketInfo {
    public String ticketId = "";
    public String amount = "";
    public String validPeriod = "";
    public int status;
    public boolean grabbed;
}
