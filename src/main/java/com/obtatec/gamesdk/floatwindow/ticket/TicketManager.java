/*
 * Queues positive ticket counts and plays them one at a time in a full-screen overlay that neither
 * takes focus nor receives touches. show adds the overlay and calls playNextTicket. After its
 * delay, playNextTicket dequeues the head number and passes it to TicketParentView.playAnimation,
 * whose end calls playNextTicket(0) again. The chain runs until the queue is empty; then the
 * overlay is removed and parentView goes back to null. While parentView is non-null a sequence is
 * in progress. hide and showAgain only toggle visibility and leave the queue alone.
 */
package com.obtatec.gamesdk.floatwindow.ticket;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.obtatec.gameservice.GameContext;
import com.obtatec.gamesdk.floatwindow.floatingwindow.FloatingWindowInfo;
import com.obtatec.gamesdk.floatwindow.common.FloatWindowHelper;
import com.obtatec.gamesdk.floatwindow.common.FloatwindowResources;
import com.obtatec.gsp.floatingwindow.FloatingWindowService;

import java.util.ArrayList;
import java.util.List;

public class TicketManager {

	private static TicketManager instance;
	private Context context;
	private FloatWindowHelper floatWindowHelper;
	private WindowManager.LayoutParams layoutParams;
	private TicketParentView parentView;
	/**
	 * Queue of ticket values, head at index 0. setTicketNums refills it and playNextTicket drains
	 * it from the front.
	 */
	private List<Integer> ticketNums = new ArrayList<Integer>();
	
	public static TicketManager getInstance() {
		if (instance == null) {
			instance = new TicketManager();
		}
		return instance;
	}
	
	private TicketManager() {
		context = GameContext.getInstance().getAppContext();
		floatWindowHelper = FloatWindowHelper.getInstance();
	}
	
	/**
	 * Replaces the queue, even while a sequence is playing. Each string is parsed as a float and
	 * truncated toward zero, so "2.9" gives 2 and "0.5" gives 0, which is dropped; only values of
	 * at least 1 are kept. A non-numeric string throws NumberFormatException after the clear, and
	 * entries added before it stay in the queue.
	 */
	public void setTicketNums(List<String> ticketNums) {
		this.ticketNums.clear();
		int len = ticketNums.size();
		for (int i = 0; i < len; i++) {
			String ticketS = ticketNums.get(i);
			
			int ticketI = (int) Float.parseFloat(ticketS);
			if (ticketI > 0) {
				this.ticketNums.add(ticketI);
			}
		}
	}
	
	public void show() {
		// With nothing queued no overlay is added. The overlay is only removed from
		// playNextTicket, after the queue runs empty; until then it is added once.
		if (ticketNums.size() <= 0) return;
		// The service calls show every second: while the overlay plays, it only shows it again.
		if (parentView != null) {
			showAgain();
			return;
		}
		
		parentView = getOrCreateParentView();
		layoutParams = getOrCreateLayoutParams();
		floatWindowHelper.addView(parentView, layoutParams);
		
		// The first ticket waits 1000 ms before its animation starts.
		playNextTicket(1000);
	}

	private TicketParentView getOrCreateParentView() {
		if (parentView != null) return parentView;
		
		// The label starts with the queue head; show's size check guarantees the queue is not
		// empty here.
		parentView = new TicketParentView(context);
		((TextView) parentView.findViewById(FloatwindowResources.Ids.ticketNumText))
				.setText(String.valueOf(ticketNums.get(0)));
		
		return parentView;
	}

	private WindowManager.LayoutParams getOrCreateLayoutParams() {
		if (layoutParams != null) return layoutParams;
		
		int w = WindowManager.LayoutParams.MATCH_PARENT;
        int h = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams = FloatWindowHelper.createLayoutParams(w, h , -1);
        // The flags are assigned rather than OR'ed, so the overlay takes no focus and lets every
        // touch through to the game below.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        				   | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        
        return layoutParams;
	}

	public void playNextTicket(int delayMillis) {
		if (ticketNums.size() <= 0) {
			// Resetting parentView lets the next show build a fresh view, while layoutParams is
			// kept and reused.
			floatWindowHelper.removeView(parentView);
			parentView = null;
			return;
		}
		
		final FloatingWindowInfo floatingWindowInfo = FloatingWindowInfo.getInstance();
		int screenWidth = floatingWindowInfo.getScreenWidth();
		int screenHeight = floatingWindowInfo.getScreenHeight();
		// Slide distance from the overlay's origin to the bottom-right screen corner; for a
		// 1080x1920 screen with x = y = 0, dx = 1080 and dy = 1920.
		final int dx = screenWidth - layoutParams.x;
		final int dy = screenHeight - layoutParams.y;
		FloatingWindowService.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// The number is dequeued only when the delay ends; a queue emptied meanwhile ends
				// the sequence here.
				if (ticketNums.size() <= 0) {
					playNextTicket(0);
					return;
				}
				parentView.playAnimation(dx, dy, String.valueOf(ticketNums.remove(0)));
			}
		}, delayMillis);
	}

	public void hide() {
		if (parentView != null) {
			parentView.setVisibility(View.GONE);
		}
	}

	public void showAgain() {
		if (parentView != null) {
			parentView.setVisibility(View.VISIBLE);
		}
	}
	
}
