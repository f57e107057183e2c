/*
 * Builds and refreshes the ticket list inside a root view and routes grab results back to the
 * matching cell. loadTickets clears the previous state, asks TicketDataController for the
 * continuous and daily ticket grids and inflates one row per grid row, continuous rows first,
 * keeping each row's cell views in ticketItemGroups in that same order. A tap on a cell's button
 * sends a status-1 ticket to TicketGrabHelper; the resulting event 18 reaches onGrabResult, which
 * finds the ticket by id in the stored grids and redraws only that cell. attach must run before
 * loading, since rows are added under rootView.
 */
package com.obtatec.gamesdk.business.welfare.gameticket;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtatec.gameservice.GameContext;
import com.obtatec.gamesdk.floatwindow.res.FloatwindowResources;
import com.obtatec.gameservice.event.DataListener;
import com.obtatec.gameservice.event.DataManager;
import com.obtatec.gameservice.report.EventReporter;
import com.obtatec.gameservice.utils.LogUtils;
import com.obtatec.gameservice.utils.CommonUtils;
import com.obtatec.gameservice.utils.ToastUtils;

import java.util.ArrayList;

public class TicketListController {

	/**
	 * Lazily created shared instance; loadTickets also calls through it, so the fields below are
	 * shared by every caller.
	 */
	private static TicketListController instance;
	/**
	 * Grid of the last loaded continuous tickets, one inner array per row; null when nothing is
	 * loaded for that key.
	 */
	private TicketInfo[][] continueTickets;
	private TicketInfo[][] dailyTickets;
	private ArrayList<View> ticketItemViews = new ArrayList<View>();
	/**
	 * One entry per inflated row, each holding its eight cell views; continuous rows come first,
	 * then daily rows, and onGrabResult relies on this order to turn a grid row into an index
	 * here.
	 */
	private ArrayList<View[]> ticketItemGroups = new ArrayList<View[]>();
	private View rootView;
	/**
	 * Non-null once registered, so repeated attach calls do not register a second listener.
	 */
	private DataListener eventListener;

	public static TicketListController getInstance() {
		if (null == instance) {
			synchronized (TicketListController.class) {
				if (null == instance) {
					instance = new TicketListController();
				}
			}
		}
		return instance;
	}

	/**
	 * Event 18 carries a grab result, sent by TicketGrabHelper as args[0] the ticket and args[1]
	 * the message. Registered once, on the first attach.
	 */
	private void registerListener() {
		if (null != eventListener) {
			return;
		}
		eventListener = new DataListener() {
			@Override
			public void onEvent(int eventType, final Object... args) {
				switch (eventType) {
				// 18：抢游戏券结果
				case 18:
					onGrabResult(args);
					break;
				default:
					break;
				}
			}
		};

		DataManager.register(eventListener, 18);
	}

	/**
	 * 关联根View
	 */
	public void attach(View view) {
		// Each attach replaces the view later rows are added under, while the listener stays the
		// one registered first.
		rootView = view;
		registerListener();
	}

	/**
	 * 重置全部
	 */
	private void resetAll() {
		resetTickets(continueTickets);
		resetTickets(dailyTickets);
		continueTickets = null;
		dailyTickets = null;
		clearTicketViews();
		// Old rows are set to GONE, not removed, so they stay as children of the list layout.
		hideTicketViews();
	}

	/**
	 * 重置游戏券数组
	 */
	private void resetTickets(TicketInfo[][] tickets) {
		if (null == tickets) {
			return;
		}
		int length = tickets.length;
		for (int groupIndex = 0; groupIndex < length; ++groupIndex) {
			int itemLength = tickets[groupIndex].length;
			for (int ticketIndex = 0; ticketIndex < itemLength; ++ticketIndex) {
				// Cells are cleared in place, so any holder of the same array sees nulls
				// afterwards.
				tickets[groupIndex][ticketIndex] = null;
			}
		}
	}

	/**
	 * 清空游戏券按钮
	 */
	private void clearTicketViews() {
		int groupsize = ticketItemGroups.size();
		for (int groupIndex = 0; groupIndex < groupsize; ++groupIndex) {
			View[] items = ticketItemGroups.get(groupIndex);
			int itemsize = items.length;
			for (int itemIndex = 0; itemIndex < itemsize; ++itemIndex) {
				items[itemIndex] = null;
			}
		}

		ticketItemGroups = new ArrayList<View[]>();
	}

	/**
	 * 隐藏游戏券
	 */
	private void hideTicketViews() {
		int size = ticketItemViews.size();
		for (int index = 0; index < size; ++index) {
			View view = ticketItemViews.get(index);
			view.setVisibility(View.GONE);
		}

		ticketItemViews = new ArrayList<View>();
	}

	/**
	 * 添加游戏券行
	 */
	private void addTicketRow() {
		View view = inflateTicketRow();

		LinearLayout allTicketListViews = (LinearLayout) rootView
				.findViewById(FloatwindowResources.id.all_ticket_list);

		// The row was inflated without a parent, so getRootView returns the row itself.
		allTicketListViews.addView(view.getRootView(),
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));

		// Recorded so the next resetAll can hide it.
		ticketItemViews.add(view);
	}

	/**
	 * 加载游戏券行布局
	 */
	private View inflateTicketRow() {
		View view = CommonUtils.getLayoutInflater().inflate(FloatwindowResources.layout.ticket_item,
				null);

		// Eight cell slots per row; showTickets fills slot i with the i-th ticket of the grid row,
		// so a grid row longer than eight would index past this array.
		View[] items = new View[8];

		items[0] = view.findViewById(FloatwindowResources.id.ticket_item_left_top);
		items[1] = view.findViewById(FloatwindowResources.id.ticket_item_right_top);
		items[2] = view.findViewById(FloatwindowResources.id.ticket_item_left_bottom);
		items[3] = view.findViewById(FloatwindowResources.id.ticket_item_right_bottom);
		items[4] = view.findViewById(FloatwindowResources.id.ticket_item_left_top_daily);
		items[5] = view.findViewById(FloatwindowResources.id.ticket_item_right_top_daily);
		items[6] = view.findViewById(FloatwindowResources.id.ticket_item_left_bottom_daily);
		items[7] = view.findViewById(FloatwindowResources.id.ticket_item_right_bottom_daily);
		ticketItemGroups.add(items);
		return view;
	}

	/**
	 * 加载游戏券，连续奖在当日奖之前添加，所以注意顺序
	 */
	public void loadTickets(final String responsePure) {
		// Clears the old grids and views first, so a result for a ticket from an earlier load is
		// no longer found.
		resetAll();

		TicketDataController dataController = TicketDataController.getInstance();
		TicketListController controller = TicketListController.getInstance();

		// 加载连续登录奖
		TicketInfo[][] loginTicketList = dataController.parseTickets(responsePure,
				"continueTicketList");
		// Continuous rows must be added before daily rows, because onGrabResult offsets daily row
		// indices by the number of continuous rows.
		controller.showTickets(loginTicketList,
				"continueTicketList");

		// 加载每日登录奖
		TicketInfo[][] dailyTicketList = dataController.parseTickets(responsePure,
				"dailyTicketList");
		controller.showTickets(dailyTicketList,
				"dailyTicketList");
	}

	/**
	 * 显示连续奖和每日奖
	 */
	private void showTickets(TicketInfo[][] ticketList, String jsonKey) {
		// Parsing returned nothing. The field for this key stays null, as resetAll left it, and no
		// rows are added.
		if (ticketList == null) {
			LogUtils.debug("nb", "loginTicketList is null");
			return;
		}
		// 记录
		if (TextUtils.equals(jsonKey, "continueTicketList")) {
			// Stored even when it has no rows, so later grab results search it.
			continueTickets = ticketList;
		}
		if (TextUtils.equals(jsonKey, "dailyTicketList")) {
			dailyTickets = ticketList;
		}

		int length = ticketList.length;
		for (int groupIndex = 0; groupIndex < length; ++groupIndex) {
			addTicketRow();

			int itemLength = ticketList[groupIndex].length;
			// The row just added by addTicketRow is the last group.
			int ticketGroupIndex = ticketItemGroups.size() - 1;
			View[] tickets = ticketItemGroups.get(ticketGroupIndex);
			for (int ticketIndex = 0; ticketIndex < itemLength; ++ticketIndex) {
				// number is 1-based, so the first cell of a row is labelled with 1.
				bindTicket(tickets[ticketIndex],
						ticketList[groupIndex][ticketIndex], ticketIndex + 1);
			}
		}
	}

	private void bindTicket(final View ticketItem, final TicketInfo ticket, int number) {
		ticketItem.setVisibility(View.VISIBLE);

		String no = CommonUtils.formatString(FloatwindowResources.string.ticket_item_activation_code,
				new Object[] { number });

		String price = formatAmount(ticket.amount);
		String vlidPeriod = "( " + ticket.validPeriod + " )";

		((TextView) ticketItem.findViewById(FloatwindowResources.id.ticket_item_price))
				.setText(price);
		((TextView) ticketItem.findViewById(FloatwindowResources.id.ticket_item_date))
				.setText(vlidPeriod);
		((TextView) ticketItem.findViewById(FloatwindowResources.id.ticket_item_no))
				.setText(no);

		View progressBar = ticketItem
				.findViewById(FloatwindowResources.id.ticket_item_progress_bar);

		Button grabButton = (Button) ticketItem
				.findViewById(FloatwindowResources.id.ticket_item_grab);
		// The listener keeps this cell view and ticket object, so a tap always acts on the ticket
		// bound at load time.
		grabButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onTicketClick(ticketItem, ticket);
			}
		});

		applyTicketState(ticket, grabButton, progressBar);
	}

	/**
	 * 金额格式化为整数，无法解析时原样返回
	 */
	private String formatAmount(final String amount) {
		try {
			// Example: "12.9" gives "12" and "-3.7" gives "-3"; text that does not parse, such as
			// "abc", is returned unchanged.
			return Float.valueOf(amount).intValue() + "";
		} catch (Exception e) {
		}
		return amount;
	}

	/**
	 * 
	 * 抢游戏券的结果, {@link DataListener}
	 * 
	 * @param args
	 *            args[0]为返回结果中的券对象; args[1]为消息提示
	 * 
	 */
	private void onGrabResult(final Object... args) {
		// With nothing loaded there is no cell to update, and no failure toast is shown.
		if (null == continueTickets && null == dailyTickets) {
			return;
		}

		// The toast, lookup and redraw are handed to GameContext.post instead of running inside
		// the listener callback.
		GameContext.getInstance().post(new Runnable() {

			@Override
			public void run() {
				TicketInfo resultTicket = (TicketInfo) args[0];
				// Only failures show the message; a success was already toasted by
				// TicketGrabHelper.
				if (!resultTicket.grabbed) {
					ToastUtils.showToast((String) args[1]);
				}

				int nottifyPosition = 0;
				boolean success = false;
				if (null != continueTickets) {
					success = updateMatchingTicket(resultTicket,
							continueTickets, nottifyPosition);
					// Daily rows sit after the continuous rows in ticketItemGroups; for example,
					// with 2 continuous rows, a match in daily row 1 redraws group 3.
					nottifyPosition = continueTickets.length;
				}

				// Daily tickets are searched only when no continuous ticket matched.
				if (null != dailyTickets && !success) {
					updateMatchingTicket(resultTicket, dailyTickets,
							nottifyPosition);
				}

			}
		});
	}

	/**
	 * 查找并刷新抢券结果
	 */
	private boolean updateMatchingTicket(final TicketInfo resultTicket,
			TicketInfo[][] nowTickets,int nottifyPosition ) {
		int size = nowTickets.length;
		for (int i = 0; i < size; ++i) {
			int itemSize = nowTickets[i].length;
			for (int itemIndex = 0; itemIndex < itemSize; ++itemIndex) {
				// Tickets are matched by id and the first match wins; later cells with the same id
				// are not redrawn.
				if (resultTicket.ticketId.equals((nowTickets[i][itemIndex]).ticketId)) {
					updateTicketAt(resultTicket, nottifyPosition + i,
							itemIndex);
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 刷新游戏券界面
	 */
	private void updateTicketAt(final TicketInfo ticket, int position,
			int indexOfPairs) {
		// position stays a valid index because ticketItemGroups and the grids were built from the
		// same rows in the same order.
		View[] currentTickets = ticketItemGroups.get(position);
		View acquiredbar = currentTickets[indexOfPairs]
				.findViewById(FloatwindowResources.id.ticket_item_progress_bar);
		Button grab = (Button) currentTickets[indexOfPairs]
				.findViewById(FloatwindowResources.id.ticket_item_grab);

		applyTicketState(ticket, grab, acquiredbar);
	}

	/**
	 * 显示游戏券的状态
	 * 
	 * @param acquired
	 *            抢得按钮
	 * @param acquiredbar
	 *            进度条
	 */
	private void applyTicketState(final TicketInfo ticket, Button acquired,
			View acquiredbar) {
		TicketGrabHelper.showTicketStatus(ticket, acquired, acquiredbar);
	}

	/**
	 * 抢券点击事件
	 */
	private void onTicketClick(final View dialogView, final TicketInfo ticket) {
		int status = ticket.status;
		// Only status 1 can be grabbed; taps on any other status are ignored without feedback.
		if (status != 1) {
			return;
		}

		View progress = dialogView
				.findViewById(FloatwindowResources.id.ticket_item_progress_bar);
		Button grab = (Button) dialogView
				.findViewById(FloatwindowResources.id.ticket_item_grab);

		String clickButtonTxt = grab.getText().toString();
		// The failed label is the one set when the user was not logged in, so a tap on it is
		// reported as a retry.
		if (TextUtils.equals(clickButtonTxt,
				CommonUtils.getString(FloatwindowResources.string.ticket_item_grab_failed))) {
			EventReporter.getInstance().report("福利","重试抢游戏券");
		} else {
			EventReporter.getInstance().report("福利","抢游戏券");
		}
		TicketGrabHelper.grabTicket(ticket, grab, progress);
	}

}
