/*
 * Submits the order with the wxpaysdkt7 channel and, on success, hands the server's result to an
 * activity in a separate helper app, along with the caller's package and class names. If the
 * helper is installed, its signature is compared with that of the bundled APK, and a mismatch
 * shows the install prompt instead of launching. If the helper is missing, the bundled APK is
 * first copied from assets into private storage. A package-added receiver is then registered to
 * open the helper after install, and the install prompt is shown. startPay records the caller,
 * clones the param, and then calls doOrderParam.
 */
package com.nordetia.sdk.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.nordetia.sdk.bean.PayParam;
import com.nordetia.sdk.support.AppInstalledReceiver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import unnamed.AppInstallUtils;
import unnamed.InstallListener;
import unnamed.ParamEncoder;
import unnamed.ResUtils;
import unnamed.ResponseCodes;
import unnamed.ResultCallback;
import unnamed.HttpUtils;
import unnamed.WxPayResponse;

public class WXPayApi
{
    private Activity mActivity;
    /**
     * The caller's package name and class name, filled in by getSelfActivity and sent to the
     * helper activity as extras.
     */
    private String   packageName;
    private String   className;
    /**
     * The clone made in startPay, which doOrderParam tags with the channel and posts.
     */
    private PayParam orderParam = null;

    public WXPayApi(Activity activity)
    {
        mActivity = activity;
    }

    /**
     * Copies the asset in 1 KB chunks. When savePath already exists nothing is copied and the
     * result is still true. On an IOException the partial file is deleted and false is returned.
     */
    private boolean copyApkFromAssets(String filePath, String savePath)
    {
        boolean copyIsFinish = true;
        File file = new File(savePath);
        if (!file.exists())
        {
            String saveFileName = getApkPath();
            try
            {
                InputStream is = ResUtils.getAppContext().getAssets().open(filePath);
                file = new File(saveFileName);
                file.createNewFile();
                FileOutputStream fos = new FileOutputStream(file);
                byte[] temp = new byte[1024];
                int i = 0;
                // read returns -1 at the end of the stream, which ends the loop, and each write
                // covers only the bytes actually read.
                while ((i = is.read(temp)) > 0)
                {
                    fos.write(temp, 0, i);
                }
                fos.close();
                is.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
                file.delete();
                copyIsFinish = false;
            }
        }
        return copyIsFinish;
    }

    /**
     * Opens the system installer for the copied APK through a FileProvider URI. The read grant
     * lets the installer open a file in private storage, and getUriForFile needs a provider
     * declared with the package name plus .fanwei.fileprovider.
     */
    private void doInstall()
    {
        new AlertDialog.Builder(mActivity)
                .setMessage("亲爱的用户,您需要安装支付安全控件完成支付！")
                .setPositiveButton("确定", new DialogInterface.OnClickListener()
                {

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setDataAndType(
                                FileProvider.getUriForFile(mActivity,
                                        mActivity.getPackageName() + ".fanwei.fileprovider",
                                        new File(getApkPath())),
                                "application/vnd.android.package-archive");
                        mActivity.startActivity(intent);
                    }
                }).show();
    }

    private void doOrderParam(final Context context)
    {

        orderParam.setPaymethodchannel("wxpaysdkt7");
        HttpUtils.post(context, new ResultCallback<WxPayResponse>()
        {
            @Override
            public void onCompletedUIBiz(WxPayResponse response)
            {
                if (response != null)
                {
                    if (ResponseCodes.SUCCESS.getValue().equals(response.getCode()))
                    {
                        Intent intent = new Intent();
                        // The same intent is reused by the install receiver below, so the result
                        // and caller extras go with it.
                        intent.setClassName("com.nordetia.android.hunter",
                                "com.nordetia.android.hunter.wxapi.WXPayActivity");
                        intent.putExtra("result", response.getResult());
                        intent.putExtra("packageName", packageName);
                        intent.putExtra("className", className);
                        // When the signatures of the bundled APK and the installed helper differ,
                        // the install prompt is shown; otherwise the helper is launched right
                        // away.
                        if (AppInstallUtils.isAppInstalled(ResUtils.getAppContext(), "com.nordetia.android.hunter"))
                        {
                            String apkSignature = AppInstallUtils
                                    .getApkSignature(context, getApkPath());
                            String installedSignature = AppInstallUtils
                                    .getInstalledSignature(context,
                                            "com.nordetia.android.hunter");
                            if (apkSignature != "INVALID_PACKAGE_NAME"
                                    && installedSignature != "INVALID_PACKAGE_NAME"
                                    && !installedSignature
                                    .equals(apkSignature))
                            {
                                doInstall();
                            }
                            else
                            {
                                mActivity.startActivity(intent);
                            }
                        }
                        else
                        {
                            // If copying fails, nothing more happens and no message is shown.
                            if (copyApkFromAssets("fw_wxpay_v51.apk",
                                    getApkPath()))
                            {
                                // The receiver is registered before the install prompt so the
                                // PACKAGE_ADDED broadcast is not missed. The package data scheme
                                // is needed for that action's data to match.
                                IntentFilter intentFilter = new IntentFilter();
                                intentFilter
                                        .addAction("android.intent.action.PACKAGE_ADDED");
                                intentFilter.addDataScheme("package");
                                AppInstalledReceiver appInstalledReceiver = getInstalledReceiver(intent);
                                mActivity.registerReceiver(appInstalledReceiver,
                                        intentFilter);
                                doInstall();
                            }
                        }
                    }
                    else
                    {
                        Toast.makeText(mActivity, response.getMessage(),
                                Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    Toast.makeText(
                            context,
                            context.getString(ResUtils.getStringId(context,
                                    "network_not_available")),
                            Toast.LENGTH_LONG).show();
                }
            }
        }, "https://sdk.payhost.example/api/submitOrder.htm", ParamEncoder.encode(orderParam),
                new WxPayResponse());
    }

    /*
     * 获取Apk保存路径
     */
    private String getApkPath()
    {
        // Builds the path <files>//apk//fw_wxpay_v51.apk, because both a separator and a slash are
        // added. File collapses the doubled slashes. The directory is created on every call.
        String apkName = "fw_wxpay_v51.apk";
        // 安装包存放在应用私有目录，其他应用不能改写
        String apkPath = mActivity.getFilesDir().getPath()
                + File.separator
                + "/apk/";
        File file = new File(apkPath);
        file.mkdirs();
        return apkPath + File.separator + apkName;
    }

    /**
     * After install, launches the helper with the prepared intent and unregisters the receiver
     * from mActivity, the same activity that registered it.
     */
    private AppInstalledReceiver getInstalledReceiver(final Intent intent)
    {
        final AppInstalledReceiver appInstalledReceiver = new AppInstalledReceiver();
        appInstalledReceiver.setInstallListener(new InstallListener()
        {
            @Override
            public void onInstalled()
            {
                intent.setClassName("com.nordetia.android.hunter",
                        "com.nordetia.android.hunter.wxapi.WXPayActivity");
                mActivity.startActivity(intent);
                mActivity.unregisterReceiver(appInstalledReceiver);
            }
        });
        return appInstalledReceiver;
    }

    /**
     * Records the caller's package and the runtime class of the passed context, for example the
     * concrete activity subclass.
     */
    private void getSelfActivity(final Context context)
    {
        packageName = context.getPackageName();
        className = context.getClass().getName();
    }

    public void startPay(final Context context, PayParam param)
    {
        getSelfActivity(context);
        // Reset before cloning so that a failed clone does not leave a previous order in the
        // field.
        orderParam = null;
        try
        {
            orderParam = (PayParam) param.clone();
        }
        catch (CloneNotSupportedException e)
        {
        }

        doOrderParam(context);
    }
}
