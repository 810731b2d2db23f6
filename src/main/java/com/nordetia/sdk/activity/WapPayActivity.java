/*
 * Loads a payment page in a WebView and watches its navigation to tell when payment is finished.
 * initUI reads the order and query parameters from the launching Intent, picks the start URL and
 * installs a client that does two things: it hands payment-app URL schemes to the system, and it
 * starts an order query when the page reaches a success path. Those success paths are read from
 * the "payinfos" string that PaySdk.init stores in the "fanwei_pay" preferences. onResume runs the
 * same query, so the order is checked again each time the activity comes back to the front, for
 * example after returning from an external payment app.
 */
package com.nordetia.sdk.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.nordetia.sdk.bean.PayMethodConfig;
import com.nordetia.sdk.bean.QueryOrderParam;
import com.nordetia.sdk.view.BaseActivity;
import com.nordetia.sdk.view.WebViewEx;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import unnamed.OrderQuery;
import unnamed.ParamEncoder;
import unnamed.PayInfoParser;
import unnamed.QueryCallback;
import unnamed.ResUtils;
import unnamed.BaseParam;

public class WapPayActivity extends BaseActivity {
	private WebViewEx webView;

	private QueryCallback resultHandler;
	private BaseParam orderParam;
	private QueryOrderParam queryOrder;
	private ProgressBar wapProgress;

	/**
	 * The "payurl" Intent extra wins. Otherwise the "payurl" entry of the order param's map is
	 * used, and String.valueOf turns a missing entry into the text "null" rather than a null
	 * reference.
	 */
	private String getPayurl() {
		String payurl = getIntent().getStringExtra("payurl");
		if (payurl == null && orderParam != null) {
			payurl = String.valueOf(orderParam.toMap().get("payurl"));
		}
		return payurl;
	}

	/**
	 * Rebuilt from preferences on every navigation check, so newly stored "payinfos" apply at
	 * once. Empty success URLs are skipped, and duplicates collapse in the set.
	 */
	private Set<String> getSuccessurl() {
		Set<String> urls = new HashSet<String>();
		final SharedPreferences preferences = getSharedPreferences(
				"fanwei_pay", Context.MODE_PRIVATE);
		String payInfo = preferences.getString("payinfos", "");
		for (PayMethodConfig config : PayInfoParser.parseConfigs(payInfo)) {
			if (!TextUtils.isEmpty(config.getSuccessurl())) {
				urls.add(config.getSuccessurl());
			}
		}
		return urls;
	}

	@Override
	public void initUI() {
		setContentView(ResUtils.getLayoutId(this, "fan_yb_web_wiew"));
		orderParam = (BaseParam) getIntent().getSerializableExtra("zer");
		queryOrder = (QueryOrderParam) getIntent().getSerializableExtra(
				"queryOrder");
		resultHandler = new QueryCallback();
		String payurl = getPayurl();

		webView = (WebViewEx) findViewById(ResUtils.getId(this, "fanwei_yee_wap"));
		wapProgress = (ProgressBar) findViewById(ResUtils.getId(this, "web_progress"));
		wapProgress.setMax(100);

		webView.setWebViewClient(new WebViewClient() {

			private boolean isEqual(Set<String> urls, String url) {
				boolean result = false;
				try {
					if (!(urls == null || urls.size() == 0)) {
						Iterator<String> iterator = urls.iterator();
						while (iterator.hasNext()) {
							String temp = iterator.next();
							URL url1 = new URL(temp);
							URL url2 = new URL(url);
							if (url1.getPath() == null)
								continue;
							if (url1.getPath().equalsIgnoreCase(url2.getPath())) {
								return true;
							}
						}
					}
				} catch (MalformedURLException e) {

				}
				return result;
			}

			// Returning true stops the WebView from loading the url itself.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// These schemes are opened by another app through a VIEW intent, not by the page.
				if (url.startsWith("weixin://wap/pay?")
						|| url.startsWith("alipays://")) {
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					Uri content_url = Uri.parse(url);
					intent.setData(content_url);
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						// 未安装对应的支付应用，留在当前页面
					}
					return true;
				} else if (isEqual(getSuccessurl(), url)) {
					OrderQuery.query(WapPayActivity.this, ParamEncoder.encode(queryOrder),
							WapPayActivity.this.payParam, resultHandler);
					return true;
				} else {
					return super.shouldOverrideUrlLoading(view, url);
				}

			}
		});

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setAllowFileAccess(false);
		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setLoadWithOverviewMode(true);
		// Every load bypasses the cache, so payment pages are always fetched fresh.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		webView.setWebChromeClient(new WebViewChromeClient());

		webView.loadUrl(payurl);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// Back steps through the page history first and leaves the activity only when there is
		// none.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// After destroy the WebView must not be touched again.
		webView.clearHistory();
		webView.destroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {

		// Re-queries the order on every resume, using the same encoded queryOrder as the
		// success-path check.
		OrderQuery.query(this, ParamEncoder.encode(queryOrder), payParam, resultHandler);

		super.onResume();
	}

	class WebViewChromeClient extends WebChromeClient {

		private WebViewChromeClient() {
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Values run 0 to 100 because of setMax(100). At 100 the bar is hidden, and it is
			// never shown again for later loads.
			wapProgress.setProgress(newProgress);
			if (newProgress == 100) {
				wapProgress.setVisibility(View.GONE);
			}
			super.onProgressChanged(view, newProgress);
		}
	}

	@Override
	protected void portraitLayout() {

	}
}
