/*
 * Shows a payment failure screen with the error text and a button to rebind a bank card. initUI
 * reads the PayParam and the message from the intent extras. Pressing rebind runs RebindTask with
 * the encoded param and RebindHandler. When that handler gets what 10 with a non-empty result map,
 * it opens the WAP pay page at the returned payurl for the same payid and partnerid. The back
 * image only finishes the activity.
 */
package com.nordetia.sdk.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordetia.sdk.bean.PayParam;
import com.nordetia.sdk.bean.QueryOrderParam;
import com.nordetia.sdk.view.BaseActivity;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import unnamed.ParamEncoder;
import unnamed.PayResultHandler;
import unnamed.RebindTask;
import unnamed.ResUtils;
import unnamed.WapPayConfig;

public class PayFailureActivity extends BaseActivity implements
        View.OnClickListener
{

    /**
     * Error text shown in fanwei_err_text, read from the extra named payurl.
     */
    private String    message;

    private PayParam  orderParam;

    private Handler   mHandler;

    /**
     * Target class for PayResultHandler.openWapPay, set to WapPayActivity when a rebind result
     * arrives.
     */
    private Class<?>  mActivityClass;

    @Override
    protected void initUI()
    {
        // The starter must supply both extras, zer for the order and payurl for the message,
        // because initView and onClick use them.
        orderParam = (PayParam) getIntent().getSerializableExtra("zer");
        message = getIntent().getStringExtra("payurl");

    }

    private void initView()
    {
        Button rebindBtn = (Button) findViewById(ResUtils
                .getId(this, "fanwei_Rebind_bank_card"));
        rebindBtn.setOnClickListener(this);
        TextView errMsgText = (TextView) findViewById(ResUtils
                .getId(this, "fanwei_err_text"));

        ImageView backImage = (ImageView) findViewById(ResUtils.getId(this,
                "fanwei_back"));
        TextView tip = (TextView) findViewById(ResUtils.getId(this,
                "fanwei_title_text"));
        tip.setText(getString(ResUtils.getStringId(this, "fanwei_yeepay_title")));
        backImage.setOnClickListener(this);
        errMsgText.setText(message);
    }

    @Override
    public void onClick(View view)
    {
        int id = view.getId();
        if (id == ResUtils.getId(this, "fanwei_Rebind_bank_card"))
        {
            // Needs orderParam from initUI and mHandler from onCreate, since the task reports back
            // through that handler.
            RebindTask rebind = new RebindTask(this,ParamEncoder.encode(orderParam),mHandler);
            rebind.execute();
        }
        else if (id == ResUtils.getId(this, "fanwei_back"))
        {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Created right after super.onCreate, so the handler exists before any click can reach
        // onClick.
        mHandler = new RebindHandler(this);
    }

    class RebindHandler extends Handler
    {
        private final WeakReference<PayFailureActivity> mWeakReference;

        public RebindHandler(PayFailureActivity activity)
        {
            mWeakReference = new WeakReference<PayFailureActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg)
        {

            // If the activity has already been collected, the message is dropped.
            PayFailureActivity activity = mWeakReference.get();
            if (activity != null)
            {

                WapPayConfig wapConf = new WapPayConfig();
                QueryOrderParam queryParam = new QueryOrderParam();
                Map<String, String> params = new HashMap<String, String>();

                params.put("payid", orderParam.getPayid());
                params.put("partnerid", orderParam.getPartnerid());

                switch (msg.what)
                {
                    // A what of 10 carries the submit result as a serializable map under
                    // getSubmitResult, and an empty map does nothing.
                    case 10:
                        @SuppressWarnings("unchecked")
                        Map<String, String> map = (Map<String, String>) msg.getData().getSerializable("getSubmitResult");
                        if (map.size() !=0)
                        {
                             mActivityClass =WapPayActivity.class;
                             wapConf.setCallback(null);
                             // The query param repeats the order's partnerid and payid, and the
                             // WAP config gets no callback.
                             queryParam.setPartnerid(orderParam.getPartnerid());
                             queryParam.setPayid(orderParam.getPayid());
                             // String.valueOf turns a missing payurl entry into the text "null"
                             // instead of throwing.
                             PayResultHandler.openWapPay(PayFailureActivity.this, mActivityClass, wapConf, String.valueOf(map.get("payurl")), orderParam, queryParam);
                        }
                    	break;
                    default :
                    	break;
                }
            }
        }
    }

    @Override
    protected void portraitLayout()
    {
        // Sets the failure layout and then wires its buttons and text through initView.
        setContentView(ResUtils.getLayoutId(this, "fan_pay_failure_layout"));
        initView();
    }

}
