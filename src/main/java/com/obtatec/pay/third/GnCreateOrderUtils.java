/*
 * Collects order fields into sorted maps, signs them and posts them through GnHttpRequester,
 * returning the raw reply text. The two standalone methods block the calling thread and throw on
 * key, encoding or network failure. The unified-order method queues the same work on
 * GnSendMessageService and reports back through UnifiedOrderCallback. All three go through the
 * private createOrder, so a field left null or empty is dropped from both the signed text and the
 * request.
 */
package com.obtatec.pay.third;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;

import com.obtatec.gsp.service.GnCommand;
import com.obtatec.gsp.service.GnSendMessageService;
import com.obtatec.gsp.unified.listener.UnifiedOrderCallback;
import com.obtatec.gsp.util.GnHttpRequester;

import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * 向平台服务器(GnCommonConfig.sRequestUrl)下单。The order fields are signed with the caller's RSA
 * private key (PKCS#8, Base64) and posted to createOrder.do; the reply is the server's order json,
 * whose status "200010000" means the order was created.
 */
public class GnCreateOrderUtils {

	/**
	 * Sent as the taskTag entry, which is added after signing and encoding, so it is neither
	 * signed nor URL-encoded.
	 */
	public static final String CREATE_ORDER = "createOrder.do";

	/**
	 * 下单时间，格式如20131210154013
	 */
	public static String getSubmitTime() {
		// A new formatter on each call, because SimpleDateFormat is not thread-safe; Locale.US
		// keeps the digits ASCII whatever the device locale, and the device's default time zone
		// applies.
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
	}

	/**
	 * 不带账号的单机版下单。The trailing arguments are reserved and not sent.
	 */
	public static String getOrderByNoAccount(Activity activity, String privateKey, String apiKey,
			String outOrderNo, String subject, String userId, String totalFee, String dealPrice,
			String deliverType, String submitTime, String... reserved) throws Exception {
		// TreeMap keeps keys in alphabetical order, and createOrder signs them in that order.
		Map<String, String> params = new TreeMap<String, String>();
		params.put("api_key", apiKey);
		params.put("out_order_no", outOrderNo);
		params.put("subject", subject);
		params.put("user_id", userId);
		params.put("total_fee", totalFee);
		params.put("deal_price", dealPrice);
		params.put("deliver_type", deliverType);
		params.put("submit_time", submitTime);
		return createOrder(activity, privateKey, params);
	}

	/**
	 * 单机版按支付渠道(如微信"408")下单
	 */
	public static String getOrderForStandaloneByTradeData(Activity activity, String privateKey,
			String apiKey, String outOrderNo, String subject, String totalFee, String dealPrice,
			String submitTime, String channel) throws Exception {
		Map<String, String> params = new TreeMap<String, String>();
		params.put("api_key", apiKey);
		params.put("out_order_no", outOrderNo);
		params.put("subject", subject);
		params.put("total_fee", totalFee);
		params.put("deal_price", dealPrice);
		params.put("submit_time", submitTime);
		params.put("channel", channel);
		return createOrder(activity, privateKey, params);
	}

	/**
	 * 统一下单，在后台线程请求，结果在UI线程交给callback
	 */
	public static void getAmigoUnifiedOrder(final Activity activity, final String privateKey, String apiKey,
			String outOrderNo, String userId, String subject, String totalFee, String dealPrice,
			String submitTime, String expireTime, String notifyUrl, String playerId, String reserved1,
			String reserved2, final UnifiedOrderCallback callback) {
		final Map<String, String> params = new TreeMap<String, String>();
		params.put("api_key", apiKey);
		params.put("out_order_no", outOrderNo);
		params.put("user_id", userId);
		params.put("subject", subject);
		params.put("total_fee", totalFee);
		params.put("deal_price", dealPrice);
		params.put("submit_time", submitTime);
		params.put("expire_time", expireTime);
		params.put("notify_url", notifyUrl);
		params.put("player_id", playerId);
		final String tag = "getAmigoUnifiedOrder";
		// The network call runs inside the queued command, and both outcomes are posted to the UI
		// thread so the callback can touch views; the activity stays referenced until the command
		// has run.
		GnSendMessageService.getInStance().add(new GnCommand() {
			@Override
			public void run() {
				try {
					final String result = createOrder(activity, privateKey, params);
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							callback.onSuccess(result);
						}
					});
				} catch (final Exception e) {
					// Any exception, from key parsing through the HTTP post, reaches onError; the
					// variable is final so the Runnable can capture it.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							callback.onError(e);
						}
					});
				}
			}
		}, tag);
	}

	/**
	 * Signs "k1=v1&k2=v2..." of the non-empty fields in key order with SHA1withRSA, then posts the
	 * URL-encoded fields with the signature as "sign".
	 */
	private static String createOrder(Context context, String privateKey, Map<String, String> fields)
			throws Exception {
		// Worked example: fields {api_key=k, subject=x, user_id=""} give the signed text
		// api_key=k&subject=x, and user_id is not sent at all.
		Map<String, String> params = new TreeMap<String, String>();
		StringBuilder content = new StringBuilder();
		for (Map.Entry<String, String> entry : fields.entrySet()) {
			if (entry.getValue() == null || entry.getValue().length() == 0) {
				continue;
			}
			params.put(entry.getKey(), entry.getValue());
			// Puts "&" only between pairs, never in front of the first one.
			content.append(content.length() > 0 ? "&" : "").append(entry.getKey()).append("=").append(entry.getValue());
		}
		Signature signature = Signature.getInstance("SHA1withRSA");
		// privateKey must decode to an RSA key in PKCS#8 form; bad Base64 or a wrong key type
		// throws here, before any request is made.
		signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(
				new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT))));
		// The signature covers the raw values before URL-encoding, as UTF-8 bytes.
		signature.update(content.toString().getBytes("UTF-8"));
		// NO_WRAP keeps the signature on one line; sign is added after the content was built, so
		// it never signs itself.
		params.put("sign", Base64.encodeToString(signature.sign(), Base64.NO_WRAP));
		// Encodes every value in place, sign included; only values change, so updating entries
		// during iteration is allowed.
		for (Map.Entry<String, String> entry : params.entrySet()) {
			entry.setValue(URLEncoder.encode(entry.getValue(), "UTF-8"));
		}
		params.put("taskTag", CREATE_ORDER);
		// Returns only the content field of the requester's result.
		return new GnHttpRequester().sendPost(context, params).content;
	}
}
