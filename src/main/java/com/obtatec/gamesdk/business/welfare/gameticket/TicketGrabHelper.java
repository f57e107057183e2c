/*
 * Starts a grab of one game ticket from a list button and draws a ticket's button state.
 * grabTicket checks the per-ticket in-progress mark, login and token, then marks the ticket, swaps
 * the button for a progress view and runs GrabTicketRunnable through ThreadUtils. The runnable
 * posts the request, clears the mark, writes the outcome into the shared TicketInfo.grabbed and
 * dispatches event 18 with the ticket and a message. showTicketStatus reads the mark, grabbed and
 * status to choose the button's label, colours and clickability.
 */
package com.obtatec.gamesdk.business.welfare.gameticket;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.obtatec.gamesdk.business.welfare.BaseGrabHelper;
import com.obtatec.gamesdk.floatwindow.res.FloatwindowResources;
import com.obtatec.gameservice.event.DataManager;
import com.obtatec.gameservice.report.EventReporter;
import com.obtatec.gameservice.utils.HttpUtils;
import com.obtatec.gameservice.utils.LogUtils;
import com.obtatec.gameservice.utils.ThreadUtils;
import com.obtatec.gameservice.utils.ToastUtils;
import com.obtatec.gameservice.utils.CommonUtils;
import com.obtatec.gsp.common.GnCommonConfig;

import java.util.HashMap;

import org.json.JSONObject;

public class TicketGrabHelper extends BaseGrabHelper {

	/** 抢游戏券请求地址 */
	private static final String GRAB_REQUEST_URL = "https://game-api.example/Api/Sdk_Voucher/grabVoucher";

	public static void grabTicket(final TicketInfo ticket,
			Button grab, View grabProgress) {
		// 该游戏券正在抢，不再重复处理
		if (isGrabbing(ticket.ticketId)) {
			return;
		}

		// 未登录
		if (!CommonUtils.isLoggedIn()) {
			// When the user is not logged in, the button shows the failed look but stays clickable
			// so it can be tapped again; no request is sent and the ticket is not marked.
			updateGrabButton(grab, FloatwindowResources.color.ticket_grab_failed,
					FloatwindowResources.string.ticket_item_grab_failed,
					FloatwindowResources.drawable.ticket_grab_failed, true, grabProgress);
			ToastUtils.showToast(FloatwindowResources.string.not_login);
			return ;
		}

		if (!CommonUtils.isTokenValid()) {
			// An invalid token only shows a toast; the button keeps its current look and the
			// ticket is not marked.
			ToastUtils.showToast(FloatwindowResources.string.token_invalid);
			return ;
		}

		// 抢游戏券
		markGrabbing(ticket.ticketId); // 防止连续点击，重复抢

		// The mark is set before the worker starts, so a second tap or a redraw through
		// showTicketStatus sees the ticket as in progress.
		ThreadUtils.execute(new GrabTicketRunnable(ticket));

		grab.setVisibility(View.INVISIBLE);
		grabProgress.setVisibility(View.VISIBLE);
	}

	/** 抢游戏券的线程 */
	private static class GrabTicketRunnable implements Runnable {

		private TicketInfo ticket;

		public GrabTicketRunnable(final TicketInfo ticket) {
			super();
			this.ticket = ticket;
		}

		@Override
		public void run() {
			// The network call runs on the worker; the same result string is parsed twice, once
			// for the status and once for the message.
			final String result = HttpUtils.post(GRAB_REQUEST_URL, buildParams());
			// Cleared before the event is dispatched, so the listener's redraw through
			// showTicketStatus shows the button again instead of the progress view.
			clearGrabbing(ticket.ticketId); // 抢完，可以再抢一次
			handleResponse(result);
		}

		protected HashMap<String, String> buildParams() {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("ticketId", ticket.ticketId);
			params.put("apiKey", GnCommonConfig.sAppId);
			params.put("jarVersion",
					CommonUtils.getJarVersion());
			return params;
		}

		private void handleResponse(final String result) {
			parseResult(result);
			// The message is built even on success; the receiver only toasts it when grabbed is
			// false.
			String message = extractMessage(result);
			// 18：抢游戏券结果
			sendEvent(18, ticket, message);
		}

		private void parseResult(final String result) {
			if(!HttpUtils.isValidResponse(result)) {
				// Any response HttpUtils rejects counts as a failed grab.
				setTicketGranted(false);
				return ;
			}
			try {
				// Reads data.status, and a missing status gives false; if data is missing or the
				// JSON is malformed the catch runs and grabbed keeps its previous value.
				boolean isSuccess = new JSONObject(result).getJSONObject(
						"data").optBoolean("status");
				setTicketGranted(isSuccess);
				if (true == isSuccess) {
					ToastUtils.showToast(FloatwindowResources.string.ticket_item_grab_success);
					EventReporter.getInstance().report("福利","抢游戏券成功");
				}
			} catch (Exception e) {
				LogUtils.logError("GiftGrabRunnable", LogUtils.getCallerInfo(), e);
			}
		}

		private void setTicketGranted(boolean isSuccess) {
			ticket.grabbed = isSuccess;
		}

		/**
		 * 获取返回的原本的消息，为空时使用默认消息
		 * 
		 * @return 原始消息
		 */
		private String extractMessage(final String result) {
			// Example: with server messages enabled, {"msg":""} gives "" and so the default text,
			// while {"msg":"x"} gives "x"; when disabled, or when the JSON fails to parse, msgPure
			// stays "" and the default is returned.
			String defaultMessage = CommonUtils.getString(FloatwindowResources.string.ticket_item_grab_no_chance);
			String msgPure = "";
			if(CommonUtils.shouldShowServerMessage()) {
				try {
					msgPure = new JSONObject(result).optString("msg", defaultMessage);
				} catch (Exception e) {
				} 
			}
			return TextUtils.isEmpty(msgPure) ? defaultMessage : msgPure;
		}

		private void sendEvent(final int event, final Object... args) {
			DataManager.dispatch(event, args);
		}

	}

	/**
	 * 显示游戏券的状态
	 * 
	 * @param grab
	 *            抢得按钮
	 * @param progress
	 *            进度条
	 */
	public static void showTicketStatus(TicketInfo ticket,
			Button grab, View progress) {
		// While a request for this ticket is running, only the progress view shows, whatever the
		// ticket's status.
		if (isGrabbing(ticket.ticketId)) {
			grab.setVisibility(View.INVISIBLE);
			progress.setVisibility(View.VISIBLE);
			return;
		}

		boolean clickable = true;
		int codeType = ticket.status;
		int buttonText = FloatwindowResources.string.ticket_item_grab;
		int buttonTextColor = FloatwindowResources.color.ticket_grab_normal;
		int buttonBackground = FloatwindowResources.drawable.ticket_grab_normal;
		// A ticket already grabbed in this session, or with status 7, gets the grabbed label and
		// cannot be clicked.
		if (ticket.grabbed || codeType == 7) {
			clickable = false;
			buttonText = FloatwindowResources.string.ticket_item_grabbed;
			buttonBackground = FloatwindowResources.drawable.ticket_grab_disabled;
			buttonTextColor = FloatwindowResources.color.ticket_grab_disabled;
		}

		else if ((codeType == 5)
				|| (codeType == 6)) {
			// 抢得已结束
			clickable = false;
			// Statuses 5 and 6 keep the normal label but take the disabled colours and are not
			// clickable; any other status keeps the normal, clickable defaults.
			buttonText = FloatwindowResources.string.ticket_item_grab;
			buttonTextColor = FloatwindowResources.color.ticket_grab_disabled;
			buttonBackground = FloatwindowResources.drawable.ticket_grab_disabled;

		}
		updateGrabButton(grab, buttonTextColor, buttonText, buttonBackground, clickable,
				progress);
	}

}
