/*
 * Builds the personal center dialog. It fills in avatar, VIP level, nickname and a zero balance
 * from AccountManager, and gives its entries one shared click listener that reports an event and
 * opens the matching UserCenterActions page. A DataListener registered for events 4 and 7 updates
 * the balance text and the avatar, always through GameContext.post. Each onResume asks
 * WalletManager for the balance, and the result comes back through that listener. The recharge
 * button and the feedback entry start hidden and are shown only if a background pay-config request
 * says so, and the listener is unregistered in onDestroy.
 */
package com.obtatec.gamesdk.business.usercenter;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtatec.gameservice.GameContext;
import com.obtatec.gamesdk.business.core.action.UserCenterActions;
import com.obtatec.gamesdk.business.wallet.WalletManager;
import com.obtatec.gamesdk.floatwindow.res.FloatwindowResources;
import com.obtatec.gameservice.account.AccountManager;
import com.obtatec.gameservice.event.DataListener;
import com.obtatec.gameservice.event.DataManager;
import com.obtatec.gameservice.gameinfo.GameInfoHolder;
import com.obtatec.gameservice.report.EventReporter;
import com.obtatec.gameservice.ui.DialogThemeBaseFragment;
import com.obtatec.gameservice.utils.CommonResources;
import com.obtatec.gameservice.utils.CommonUtils;
import com.obtatec.gameservice.utils.HttpUtils;
import com.obtatec.gameservice.utils.LogUtils;
import com.obtatec.gameservice.utils.ThreadUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MineFragment extends DialogThemeBaseFragment {

	private ImageView avatarView;
	private DataListener dataListener;

	@Override
	protected void onCreateContent(View view, Bundle savedInstanceState) {
		EventReporter.getInstance().onEvent("个人中心", "显示个人中心");

		setTitleText(CommonUtils.getString(FloatwindowResources.string.mine_title));

		// initViews must run first because it sets avatarView, which the listener's event 7 case
		// writes to. initDataListener must come before registerDataListener, because registration
		// passes the dataListener field, which stays null until initDataListener assigns it.
		initTitleBar();
		initViews();
		initDataListener();
		registerDataListener();
	}

	@Override
	protected int getLayoutId() {
		return FloatwindowResources.layout.fragment_mine;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The balance is requested on every resume, not only on creation, so coming back to the
		// dialog fetches it again; the new value reaches the screen through the event 4 case of
		// dataListener.
		refreshWallet();
	}

	/**
	 * Protected so a subclass can change how the balance is fetched; this version only triggers
	 * the request and never touches views itself.
	 */
	protected void refreshWallet() {
		WalletManager.requestBalance();
	}

	// 4: balance changed, 7: avatar changed
	protected void registerDataListener() {
		DataManager.register(dataListener, new int[] {
				4,
				7 });
	}


	@Override
	protected void onClose() {
		EventReporter.getInstance().onEvent("个人中心", "关闭个人中心");
	}

	private void initButtons() {

		Button button = (Button) rootView.findViewById(FloatwindowResources.id.mine_recharge_button);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				EventReporter.getInstance().onEvent(
						"我的A币", "点击充值");
				UserCenterActions.openRecharge(activity);
			}
		});

		// Hidden up front; only updatePayVisibility, which runs after a successful pay-config
		// response, can make it visible.
		button.setVisibility(View.GONE);

		View feedback = rootView.findViewById(FloatwindowResources.id.mine_feedback);
		feedback.setOnClickListener(clickListener);
		feedback.setVisibility(View.GONE);

		requestPayConfig();
	}

	private void requestPayConfig() {
		ThreadUtils.execute(new Runnable() {

			@Override
			public void run() {
				final Map<String, String> params = new HashMap<String, String>(1);
				params.put("gameId", GameInfoHolder.getGameId());
				try {
					String result = HttpUtils.post("http://game-portal.example/api/sdk_payconfig/getconfig", params);
					JSONObject json = new JSONObject(result);
					JSONObject data = json.getJSONObject("data");
					// getJSONObject and getBoolean throw when data or visible is missing, so such
					// a response lands in the catch below and both views stay GONE.
					final boolean visible = data.getBoolean("visible");
					// The network call runs on a ThreadUtils worker, and the visibility change is
					// handed back through GameContext.post rather than made on that worker.
					GameContext.getInstance().post(new Runnable() {

						@Override
						public void run() {
							updatePayVisibility(visible);
						}
					});
				} catch (Exception e) {
					// Failures from the HTTP call or from JSON parsing are only logged; there is
					// no retry and visibility does not change.
					LogUtils.info("MineFragment", LogUtils.getCallerInfo() + ", e =" + e.toString());
				}
			}
		});

	}

	private void updatePayVisibility(boolean visible) {
		Button button = (Button) rootView.findViewById(FloatwindowResources.id.mine_recharge_button);
		// Recharge needs both the server flag and CommonUtils.isRechargeSupported, while feedback
		// follows the server flag alone. With visible true and recharge unsupported, recharge
		// stays GONE and feedback becomes VISIBLE.
		button.setVisibility(visible && CommonUtils.isRechargeSupported(activity) ? View.VISIBLE : View.GONE);
		View feedback = rootView.findViewById(FloatwindowResources.id.mine_feedback);
		feedback.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	private void initViews() {
		avatarView = (ImageView) rootView.findViewById(FloatwindowResources.id.mine_avatar);
		avatarView.setImageBitmap(AccountManager.getAvatar());
		TextView vipView = (TextView) rootView.findViewById(FloatwindowResources.id.mine_vip);
		vipView.setText(CommonUtils.formatString(FloatwindowResources.string.mine_vip_format,
				new Object[] { AccountManager.getVipLevel() }));
		TextView nameView = (TextView) rootView.findViewById(FloatwindowResources.id.mine_name);
		nameView.setText(CommonUtils.formatString(FloatwindowResources.string.mine_name_format,
				new Object[] { AccountManager.getNickName() }));
		TextView tv = (TextView) rootView.findViewById(FloatwindowResources.id.mine_balance);
		// Shows 0 until the first event 4 arrives and refreshBalance replaces it.
		tv.setText(CommonUtils.formatString(FloatwindowResources.string.mine_balance_format, new Object[] { "0" }));
		View couponLayout = rootView.findViewById(FloatwindowResources.id.mine_coupon);
		View messageLayout = rootView.findViewById(FloatwindowResources.id.mine_message);
		View customerLayout = rootView.findViewById(FloatwindowResources.id.mine_customer_service);
		View modifyLayout = rootView.findViewById(FloatwindowResources.id.mine_change_bind);

		avatarView.setOnClickListener(this.clickListener);
		vipView.setOnClickListener(this.clickListener);
		nameView.setOnClickListener(this.clickListener);
		couponLayout.setOnClickListener(this.clickListener);
		messageLayout.setOnClickListener(this.clickListener);
		customerLayout.setOnClickListener(this.clickListener);
		modifyLayout.setOnClickListener(this.clickListener);

		initButtons();
	}


	/**
	 * Dispatches by view id. Avatar, name and VIP all report the same event and open the account
	 * detail page, feedback opens without reporting an event, and an id not matched here does
	 * nothing.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			int id = view.getId();
			if (id == FloatwindowResources.id.mine_avatar ||
					id == FloatwindowResources.id.mine_name ||
					id == FloatwindowResources.id.mine_vip) {
				EventReporter.getInstance().onEvent(
						"个人中心", "点击头像");
				UserCenterActions.openAccountDetail(activity);
			} else
			if (id == FloatwindowResources.id.mine_feedback) {
				UserCenterActions.openFeedback();
			} else
			if (id == FloatwindowResources.id.mine_coupon) {	//游戏券
				EventReporter.getInstance().onEvent(
						"个人中心", "点击游戏券");
				UserCenterActions.openCoupons();
			} else
			if (id == FloatwindowResources.id.mine_message) {	//我的消息
				EventReporter.getInstance().onEvent(
						"个人中心", "点击我的消息");
				UserCenterActions.openMessages();
			} else
			if (id == FloatwindowResources.id.mine_customer_service) {		//客服
				EventReporter.getInstance().onEvent(
						"个人中心", "点击客服");
				UserCenterActions.openCustomerService();
			} else
				if (id == FloatwindowResources.id.mine_change_bind) {
					EventReporter.getInstance().onEvent(
							"个人中心", "点击修改绑定账号");
					UserCenterActions.openWebPage(activity, "https://account-center.example/members/changebind#/",
							CommonResources.string.change_bind_title);
				}
		}
	};

	private void initDataListener() {
        dataListener = new DataListener() {

            @Override
            public void onEvent(final int eventType, Object... params) {
                // Each event is posted through GameContext before any view is touched, and
                // eventType is captured as final for that runnable; types other than 4 and 7 fall
                // to default and do nothing.
                GameContext.getInstance().post(new Runnable() {

                    @Override
                    public void run() {
                        switch (eventType) {
                            case 4: {
                                refreshBalance();
                                break;
                            }

                            case 7: {
                                avatarView.setImageBitmap(AccountManager.getAvatar());
                                break;
                            }
                            default:
                                break;
                        }
                    }

                    // Reads the balance from WalletManager when event 4 is handled. An empty
                    // string is shown as 0 and any other value is formatted as given, so "" gives
                    // 0 and "12.5" gives 12.5 in mine_balance_format.
                    private void refreshBalance() {
                        TextView tv = (TextView) rootView.findViewById(FloatwindowResources.id.mine_balance);
                        String balance = WalletManager.getBalance();
                        if (balance.equals("")) {
                            tv.setText(CommonUtils.formatString(FloatwindowResources.string.mine_balance_format,
                                    new Object[] { "0" }));
                        } else {
                            tv.setText(CommonUtils.formatString(FloatwindowResources.string.mine_balance_format,
                                    new Object[] { balance }));
                        }
                    }

                });
            }
        };
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with registerDataListener in onCreateContent, so DataManager stops calling this
		// fragment's listener once it is destroyed.
		DataManager.unregister(dataListener);
	}
}
