/*
 * A full-size RelativeLayout that holds one centred TicketView, sized from dimension resources.
 * TicketManager adds this layout as its overlay. playAnimation writes the number onto the
 * TicketView and runs a combined fade, shrink and slide, whose end drives the next step of the
 * manager's sequence.
 */
package com.obtatec.gamesdk.floatwindow.ticket;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.obtatec.gamesdk.floatwindow.common.FloatwindowResources;
import com.obtatec.gameservice.utils.CommonUtils;

public class TicketParentView extends RelativeLayout {

	private TicketView ticketView;
	
	public TicketParentView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		ticketView = new TicketView(context);
		LayoutParams params = new LayoutParams(CommonUtils.getDimension(FloatwindowResources.Dimens.ticketViewWidth), CommonUtils.getDimension(FloatwindowResources.Dimens.ticketViewHeight));
		// Centring places the ticket in the middle of the overlay, which is the starting point of
		// every animation.
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(ticketView, params);
	}
	
	/**
	 * Fades, shrinks to half size around its centre and slides the ticket by (dx, dy)
	 * pixels over 1.5 s. The end of each run asks the manager for the next ticket,
	 * so plays chain one after another.
	 */
	public void playAnimation(int dx, int dy,  String number) {
		AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0.2f);
		
		ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0.5f, 1, 0.5f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		
		TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, dx, 0.0f, dy);
		
		// Passing true makes the three children share the set's interpolator, and the set's
		// duration of 1500 ms applies to each child.
		AnimationSet animationSet = new AnimationSet(true);
		animationSet.setDuration(1500);
		
		animationSet.addAnimation(alphaAnimation);
		animationSet.addAnimation(scaleAnimation);
		animationSet.addAnimation(translateAnimation);
		// Fill-after keeps the ticket faded, halved and moved once the animation ends. Without it,
		// the ticket would snap back fully visible at the centre between plays.
		animationSet.setFillAfter(true);
		animationSet.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// A delay of 0 starts the next ticket at once, or removes the overlay if the queue
				// is empty.
				TicketManager.getInstance().playNextTicket(0);
			}
		});
		
		// The number is set before the animation starts, so the new value shows from the first
		// frame.
		ticketView.setTicketNum(number);
		ticketView.startAnimation(animationSet);
	}

}
