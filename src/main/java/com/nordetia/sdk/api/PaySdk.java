/*
 * Public entry point to the payment SDK. init checks the network and the APP_ID and PARTNER_ID
 * meta-data, then posts app and device identifiers to the server. On a successful reply it stores
 * the payment config in the "fanwei_pay" preferences and sets "initialized". startPay relies on
 * that flag: when it is unset, init runs with a PayLauncher as its callback, so payment starts
 * after the reply arrives; when it is set, payment starts at once. The static SdkConfig fields
 * carry the calling activity and an optional handler callback to later payment steps.
 */
package com.nordetia.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.nordetia.sdk.activity.HandlerCallback;
import com.nordetia.sdk.bean.PayParam;

import java.util.HashMap;
import java.util.Map;

import unnamed.AppUtils;
import unnamed.DeviceUtils;
import unnamed.HttpUtils;
import unnamed.InitCallback;
import unnamed.InitResponse;
import unnamed.ParamEncoder;
import unnamed.PayLauncher;
import unnamed.ResUtils;
import unnamed.ResponseCodes;
import unnamed.ResultCallback;
import unnamed.SdkConfig;
import unnamed.SdkUtils;

public class PaySdk {

	/**
	 * 横屏
	 */
	public static final boolean LANDSCAPE = true;

	/**
	 * 竖屏
	 */
	public static final boolean PORTRAIT = false;

	/** 默认渠道号 */
	private static final String NO_CHANNEL = "no_channel";

	/**
	 * 初始化支付插件
	 * 
	 * @param activity
	 *            调用支付的Activity
	 * @param horizontal
	 *            是否横屏
	 */
	public static boolean init(Activity activity, boolean horizontal) {
		// With no callback, init only fetches and stores the config.
		return init(activity, horizontal, null);
	}

	/**
	 * 初始化支付插件
	 * 
	 * @param activity
	 *            调用支付的Activity
	 * @param horizontal
	 *            是否横屏
	 * @param callback
	 *            初始化完成后的回调
	 * @see InitCallback
	 */

	public static boolean init(final Activity activity, boolean horizontal,
			final InitCallback callback) {
		// Set before anything else, because other helpers such as
		// DownloaderUtils.checkNetworkAvailable read this application context.
		ResUtils.setAppContext(activity.getApplication());
		try {
			// Without a network nothing is written or sent, and the caller gets false.
			if (!SdkUtils.checkNetwork(activity)) {
				return false;
			}
			final SharedPreferences preferences = activity
					.getSharedPreferences("fanwei_pay", Context.MODE_PRIVATE);
			final Editor editor = preferences.edit();
			editor.putBoolean("horizontal", horizontal);
			// These edits are only committed in the success branch of the reply. A failed or
			// non-success reply leaves the stored "horizontal", "initialized" and "imei" values as
			// they were.
			editor.putBoolean("initialized", false);
			Map<String, String> map = new HashMap<String, String>();
			final String appId = SdkUtils.getMetaData("APP_ID");
			final String partnerid = SdkUtils.getMetaData("PARTNER_ID");
			// A missing meta-data value shows a toast and aborts before any request.
			if (appId == null) {
				SdkUtils.showToast(activity, "APP_ID不正确");
				return false;
			}
			if (partnerid == null) {
				SdkUtils.showToast(activity, "PARTNER_ID不正确");
				return false;
			}
			PackageManager packageManager = activity.getPackageManager();
			ApplicationInfo applicationInfo = packageManager
					.getApplicationInfo(activity.getPackageName(),
							PackageManager.GET_META_DATA);
			if (applicationInfo != null) {
				map.put("packagename", applicationInfo.packageName);
			}
			map.put("partnerid", partnerid);
			map.put("channelid", NO_CHANNEL); // 渠道号，用来区分渠道
			map.put("appid", appId);
			map.put("pluginversion",
					AppUtils.getVersionName(activity, "com.nordetia.android.hunter"));
			// A stored id is reused, so the server keeps seeing the same device. A new one is
			// generated only when none is stored or it is blank.
			String imei = preferences.getString("imei", "");
			if (imei == null || imei.trim().length() == 0) {
				imei = DeviceUtils.newDeviceId();
			}
			map.put("imei", imei);
			editor.putString("imei", imei);
			// The post is asynchronous, so init returns true as soon as the request is sent. True
			// does not mean initialization succeeded.
			HttpUtils.post(activity, new ResultCallback<InitResponse>() {

				@Override
				public void onCompletedUIBiz(InitResponse po) {
					// A null reply or any code other than SUCCESS shows a toast. Nothing is saved
					// and the callback is never called.
					if (po == null
							|| !ResponseCodes.SUCCESS.getValue().equals(po.getCode())) {
						Toast.makeText(activity, "初始化数据出错！",
								Toast.LENGTH_SHORT).show();
					} else {
						try {
							String payInfo = po.getPayInfos();
							String firmName = po.getFirmName();
							editor.putString("payinfos", payInfo);
							editor.putString("partnerid", partnerid);
							editor.putString("firmname", firmName);
							editor.putString("appid", appId);
							editor.putString("channelid", NO_CHANNEL);
							editor.putBoolean("initialized", true);
							// 判断是否开启了分享
							editor.putBoolean("openshare", po.isOpenShare());
							editor.putString("serverpluginversion",
									po.getPluginVersion());
							editor.putString("serverpluginurl",
									po.getPluginUrl());
							editor.commit();
							// The callback runs after the commit, so a PayLauncher started here
							// already sees "initialized" as true.
							if (callback != null) {
								callback.onInitialized();
							}
						} catch (Throwable e) {

						} finally {
							// Commits again even if something above threw, so values written
							// before the exception still persist.
							editor.commit();
						}
					}
				}

			}, "https://sdk.payhost.example/api/init.htm", ParamEncoder.encode(map), new InitResponse());

		} catch (Throwable e) {
			// Errors during setup are only printed, for example a failed package lookup, and init
			// still returns true.
			e.printStackTrace();
		}

		return true;
	}

	/**
	 * 启动支付
	 * 
	 * @param activity
	 *            调用Activity
	 * @param payParam
	 *            支付参数
	 */
	public static void startPay(Activity activity, PayParam payParam) {
		// The handler callback is not changed, so SdkConfig.handlerCallback keeps whatever a
		// previous call stored.
		startPay(activity, payParam, true);
	}

	/**
	 * 启动支付<br>
	 * 使用handlerCallback来接收支付结果
	 * 
	 * @param activity
	 *            调用Activity
	 * @param payParam
	 *            支付参数
	 * @param handlerCallback
	 *            支付完成后的回调
	 */
	public static void startPay(Activity activity, PayParam payParam,
			HandlerCallback handlerCallback) {
		// Kept in static state so it can be used after this call returns.
		SdkConfig.handlerCallback = handlerCallback;
		startPay(activity, payParam, false);
	}

	private static void startPay(Activity activity, PayParam payParam,
			boolean orientation) {
		SdkConfig.activity = activity;
		SharedPreferences preferences = activity.getSharedPreferences(
				"fanwei_pay", Context.MODE_PRIVATE);
		// Without a network this call does nothing and reports nothing to the caller.
		if (SdkUtils.checkNetwork(activity)) {
			if (!preferences.getBoolean("initialized",
					false)) {
				boolean horizontal = preferences.getBoolean(
						"horizontal", false);
				// Uses the orientation stored by the last init call, or portrait (false) if none
				// was stored.
				init(activity, horizontal, new PayLauncher(activity,payParam));
			} else {
				// A null payParam is ignored only on this branch; the init branch still passes it
				// to PayLauncher.
				if (payParam != null) {
					new PayLauncher(activity,payParam).onInitialized();
				}
			}
		}
	}
}
