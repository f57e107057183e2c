/*
 * Takes numeric event ids through the DataListener callback and turns each recognised id into a
 * float-window action; any other id falls through the if-chain and does nothing. Several handlers
 * pass work on by dispatching a different event id through DataManager, sending a report to
 * EventReporter, or handing a Bundle to the helper's achievement handler. No state is kept between
 * calls.
 */
package com.obtatec.gamesdk.floatwindow.event;

import android.os.Bundle;

import com.obtatec.gamesdk.floatwindow.helper.FloatWindowHelper;
import com.obtatec.gamesdk.floatwindow.manager.FloatWindowManager;
import com.obtatec.gameservice.event.DataListener;
import com.obtatec.gameservice.event.DataManager;
import com.obtatec.gameservice.report.EventReporter;
import com.obtatec.gsp.floatingwindow.FloatingWindowService;

/**
 * 处理悬浮窗相关事件
 */
public class EventHandler implements DataListener {

	@Override
	public void onEvent(final int eventId, Object... params) {
		// Id 1 takes the start-up path. Ids 38 to 40 read their arguments, and ids 41 to 43 call
		// static helper methods directly.
		if (1 == eventId) {
			enableFloatWindow();
		} else if (38 == eventId) {
			showLotteryTip(params);
		} else if (39 == eventId) {
			onLotteryResult(params);
		} else if (40 == eventId) {
			handleBundle(params);
		} else if (41 == eventId) {
			FloatWindowHelper.showRedPacketPrompt();
		} else if (42 == eventId) {
			FloatWindowHelper.loadRedPacketStatus();
		} else if (43 == eventId) {
			FloatWindowHelper.cancelRedPacket();
		}
	}

	/**
	 * Sets the flag on FloatingWindowService before event 35 goes out and the manager starts, so
	 * listeners of 35 already see it set.
	 */
	private void enableFloatWindow() {
		FloatingWindowService.setLoginGameHall(true);
		DataManager.dispatch(35);
		FloatWindowManager.getInstance().start();
	}

	private void showLotteryTip(Object... params) {
		// With null or empty params both the report and the dispatch are skipped, so event 32 only
		// goes out with a payload.
		if (null != params && 0 < params.length) {
			EventReporter.getInstance().report("\u62bd\u5956", "\u5f53\u524d\u6e38\u620f\u6709\u5012\u8ba1\u65f6\u62bd\u5956\u6d3b\u52a8");
			DataManager.dispatch(32, params[0]);
		}
	}

	private void onLotteryResult(Object... params) {
		boolean result = false;
		// A missing argument leaves result false. A non-Boolean params[0] throws
		// ClassCastException at the cast, and a null one throws NullPointerException on unboxing.
		if (null != params && 0 < params.length) {
			result = (Boolean) params[0];
		}

		DataManager.dispatch(33, result);

		if (result) {
			EventReporter.getInstance().report("\u62bd\u5956", "\u83b7\u53d6\u5230\u62bd\u5956\u673a\u4f1a");
		} else {
			EventReporter.getInstance().report("\u62bd\u5956", "\u6ca1\u6709\u83b7\u53d6\u5230\u62bd\u5956\u673a\u4f1a");
		}
	}

	private void handleBundle(Object... params) {
		// The payload must be a Bundle, or the cast below throws ClassCastException.
		if (null == params || 0 == params.length) {
			return;
		}
		Bundle data = (Bundle) params[0];
		FloatWindowHelper.achievementHandler.handle(data);
	}
}
