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

    private String    message;

    private PayParam  json;

    private Handler   mHandler;

    private Class<?>  mActivity;

    @Override
    protected void initUI()
    {
        json = (PayParam) getIntent().getSerializableExtra("zer");
        message = getIntent().getStringExtra("payurl");

    }

    private void initView()
    {
        Button rebindBtn = (Button) findViewById(ResUtils
                .getId(this, "fanwei_Rebind_bank_card"));
        rebindBtn.setOnClickListener(this);
        TextView errMsgText = (TextView) findViewById(ResUtils
                .getId(this, "fanwei_err_text"));

        ImageView FWBack = (ImageView) findViewById(ResUtils.getId(this,
                "fanwei_back"));
        TextView tip = (TextView) findViewById(ResUtils.getId(this,
                "fanwei_title_text"));
        tip.setText(getString(ResUtils.getStringId(this, "fanwei_yeepay_title")));
        FWBack.setOnClickListener(this);
        errMsgText.setText(message);
    }

    @Override
    public void onClick(View view)
    {
        int id = view.getId();
        if (id == ResUtils.getId(this, "fanwei_Rebind_bank_card"))
        {
            RebindTask rebind = new RebindTask(this,ParamEncoder.encode(json),mHandler);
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
        mHandler = new mHandler(this);
    }

    class mHandler extends Handler
    {
        private final WeakReference<PayFailureActivity> mWeakReference;

        public mHandler(PayFailureActivity activity)
        {
            mWeakReference = new WeakReference<PayFailureActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg)
        {

            PayFailureActivity getActivity = mWeakReference.get();
            if (getActivity != null)
            {

                WapPayConfig wapConf = new WapPayConfig();
                QueryOrderParam queryParam = new QueryOrderParam();
                Map<String, String> params = new HashMap<String, String>();

                params.put("payid", json.getPayid());
                params.put("partnerid", json.getPartnerid());

                switch (msg.what)
                {
                    case 10:
                        @SuppressWarnings("unchecked")
                        Map<String, String> map = (Map<String, String>) msg.getData().getSerializable("getSubmitResult");
                        if (map.size() !=0)
                        {
                             mActivity =WapPayActivity.class;
                             wapConf.setCallback(null);
                             queryParam.setPartnerid(json.getPartnerid());
                             queryParam.setPayid(json.getPayid());
                             PayResultHandler.openWapPay(PayFailureActivity.this, mActivity, wapConf, String.valueOf(map.get("payurl")), json, queryParam);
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
        setContentView(ResUtils.getLayoutId(this, "fan_pay_failure_layout"));
        initView();
    }

}
