/*
 * Drives a pull-to-refresh web view. The constructor finds the view in the root view and
 * configures it through a WebViewAgent: game clients, a gamehall JavaScript bridge backed by the
 * activity, and a download handler that fires an ACTION_VIEW intent for the link. It also wires
 * the retry view. loadUrl normalises and stores the URL once. refreshPage then clears the view,
 * shows loading and loads the URL with account data from resolveUrl, plus any extra query from a
 * UrlParamProvider. Page callbacks switch between the content and error states of
 * PageStateController.
 */
package com.obtatec.gamesdk.business.core.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.obtatec.gamesdk.business.core.GNCordovaActivity;
import com.obtatec.gameservice.GameContext;
import com.obtatec.gamesdk.business.core.pulltorefresh.PullToRefreshWebView;
import com.obtatec.gamesdk.floatwindow.res.FloatwindowResources;
import com.obtatec.gameservice.account.AccountManager;
import com.obtatec.gameservice.account.api.AccountApi;
import com.obtatec.gameservice.adaptive.ScreenAdapter;
import com.obtatec.gameservice.state.TimedFlag;
import com.obtatec.gameservice.ui.GameWebChromeClient;
import com.obtatec.gameservice.ui.GameWebSettingsAgent;
import com.obtatec.gameservice.ui.GameWebViewClient;
import com.obtatec.gameservice.ui.GameWebViewLifeCycle;
import com.obtatec.gameservice.url.UrlConverter;
import com.obtatec.gameservice.utils.CommonUtils;
import com.obtatec.gameservice.utils.LogUtils;
import com.obtatec.gameservice.utils.ToastUtils;
import com.obtatec.webviewagent.core.GioneeWebView;
import com.obtatec.webviewagent.core.IGioneeWebViewDownloadListener;
import com.obtatec.webviewagent.core.WebViewAgent;

public class WebViewController extends PageStateController {
	private GioneeWebView webView;
	private WebViewAgent webViewAgent;
	private boolean blockImages = false;
	protected String url;
	private UrlParamProvider urlProcessor;
	protected String pageKey;

	public WebViewController(GNCordovaActivity activity, View rootView) {
		this(activity, rootView, null);
	}

	public WebViewController(GNCordovaActivity activity, View rootView, String pageKey) {
		super(rootView, rootView.findViewById(FloatwindowResources.id.pull_to_refresh_web_view));
		this.pageKey = pageKey;
		// The superclass stores the pull-to-refresh view as refreshView, so the cast requires that
		// layout view to be a PullToRefreshWebView.
		webView = ((PullToRefreshWebView) refreshView).getWebView();
		setupWebView(activity, webView);
		bindRetryClick();
		
	}

	private void setupWebView(final GNCordovaActivity activity, GioneeWebView webView) {
		GameWebViewClient pageHandler = new GameWebViewClient(createPageListener(activity));
		webViewAgent = WebViewAgent
				.initWith(activity, webView)
				.setWebViewClient(pageHandler)
				.setWebChromeClient(new GameWebChromeClient())
				.setWebSettingsAgent(new GameWebSettingsAgent())
				.addJavascriptInterface("gamehall", activity)
				.setDownloadListener(new IGioneeWebViewDownloadListener() {
					@Override
					public void onDownloadStart(String url,
							String userAgent, String contentDisposition,
							String mimetype, long contentLength) {
						viewDownload(activity, url);
					}
					private void viewDownload(GNCordovaActivity activity, String url) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						CommonUtils.startActivity(activity, intent);
						
					}
				})
				.setWebViewLifeCycle(new GameWebViewLifeCycle(activity, webView)).builder()
				.ready();

	}

	private void bindRetryClick() {
		retryView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry reloads only when a network is available; otherwise it just shows a toast.
				if (CommonUtils.isNetworkAvailable()) {
					refreshPage();
				} else {
					ToastUtils.showToast(FloatwindowResources.string.network_unavailable);
				}
			}
		});
	}

	private GameWebViewClient.PageListener createPageListener(final GNCordovaActivity activity) {
		return new GameWebViewClient.PageListener() {
			@Override
			public void onReceivedError(int errCode, String desc, String failUrl) {
				// Any load error switches to the error state; the code, description and URL are
				// not used.
				showError(0);
			}

			@Override
			public void onPageFinished(boolean urlInWhiteList) {
				activity.onWebViewPageFinished();
				// A URL reported as whitelisted also shows the error state. Otherwise content is
				// shown only while the retry view is hidden, so an error shown earlier persists.
				// Image blocking is set from blockImages, which nothing here changes from false.
				if (urlInWhiteList) {
					showError(0);
				} else if (retryView.getVisibility() == View.GONE) {
					webView.getSettings().setBlockNetworkImage(blockImages);
					showContent();
				}
			}
		};
	}

	@SuppressLint("NewApi")
	public static void adaptScreen() {
		ScreenAdapter.adapt();
	}

	/**
	 * Does nothing until loadUrl has stored a URL.
	 */
	public void reloadIfLoaded() {
		if (url == null) {
			return;
		}
		refreshPage();
	}

	public void setUrlProcessor(UrlParamProvider processor) {
		urlProcessor = processor;
	}

	/**
	 * Only the first call takes effect; later calls are ignored even with a different URL. Before
	 * storing, the URL loses slashes in its query, is converted, and is built with passData.
	 */
	public void loadUrl(String url, boolean passData) {
		if (this.url == null) {
			url = stripQuerySlashes(url);
			url = UrlConverter.convert(url);
			url = CommonUtils.buildUrl(url, passData);
			this.url = url;
			refreshPage();
		}
	}

	private void refreshPage() {
		webView.clearView();
		showLoading();
		loadPage(resolveUrl());
	}

	private void loadPage(final String url) {
		if (this.urlProcessor == null) {
			LogUtils.debug("test", "loadWebView==" + url);
			webView.loadUrl(url);
			return;
		}
		// With a provider set, the page loads only after the provider calls back, and its result
		// is appended as an extra query.
		this.urlProcessor.request(new UrlParamProvider.Callback() {
			@Override
			public void onResult(final String processed) {
				GameContext.getInstance().post(new Runnable() {
					public void run() {
						String processedUrl = appendQuery(url, processed);
						LogUtils.debug("test", "loadWebView==" + processedUrl);
						webView.loadUrl(processedUrl);
					}
				});
			}
		});
	}

	/**
	 * If the user is not logged in, the plain URL is returned. For any page key other than
	 * ForumActivity, user parameters are appended. For ForumActivity, the token is added only
	 * while the timed flag is set, and the flag is cleared on use. If the flag has expired, an
	 * account query starts instead and the plain URL is returned.
	 */
	protected String resolveUrl() {
		if (!CommonUtils.isLoggedIn()) {
			return url;
		}
		String resolved;
		if (!"ForumActivity".equals(pageKey)) {
			resolved = AccountManager.appendUserParams(url);
		} else {
			if (!TimedFlag.getFlag()) {
				return url;
			}
			TimedFlag.setFlag(false);
			if (TimedFlag.isExpired()) {
				AccountApi.queryAccount();
				return url;
			}
			resolved = AccountManager.appendTokenParam(url);
		}
		return resolved;
	}

	private String appendQuery(String url, String processed) {
		// Example: a?x=1 with processed y=2 gives a?x=1&y=2; without a ? the result is a?y=2.
		StringBuffer sb = new StringBuffer(url);
		if (url.contains("?")) {
			sb.append("&");
		} else {
			sb.append("?");
		}
		sb.append(processed);
		return sb.toString();
	}

	/**
	 * Removes every slash after the first ? and leaves the path intact: a/b?c=d/e becomes
	 * a/b?c=de.
	 */
	private String stripQuerySlashes(String url) {
		if (url.contains("?")) {
			int queryStart = url.indexOf("?");
			StringBuffer sb = new StringBuffer(url.substring(0, queryStart + 1));
			String query = url.substring(queryStart + 1).replaceAll("/", "");
			sb.append(query);
			return sb.toString();
		}
		return url;
	}

	public WebViewAgent getWebViewAgent() {
		return webViewAgent;
	}

	public void destroyAgent() {
		webViewAgent.onDestroy();
	}
}
