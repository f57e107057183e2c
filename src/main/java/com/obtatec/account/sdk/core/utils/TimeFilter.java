/*
 * Throttles actions: checkActionTime accepts, and records the time, only after more than the given
 * milliseconds of elapsed realtime since the last accepted call.
 */
package com.obtatec.account.sdk.core.utils;

import android.os.SystemClock;

public class TimeFilter {
	private long mTimeInterval;

	public TimeFilter() {
	}

	public TimeFilter(long timeInterval) {
		mTimeInterval = timeInterval;
	}

	protected long lastActionTime = -1;

	public boolean checkActionTime() {
		final long current = SystemClock.elapsedRealtime();
		boolean flag = current - lastActionTime > mTimeInterval;
		if (flag)
			lastActionTime = current;
		return flag;
	}

}
