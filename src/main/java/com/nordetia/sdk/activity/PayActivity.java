/*
 * Runs the payment cashier screen. onCreate reads the PayParam from the intent and the enabled
 * payment configs from shared preferences. doPay then does one of three things: it starts the only
 * configured method directly, builds the cashier so the user can choose a method, or reports an
 * error result when none are configured. Each config's channel name maps to one of the method
 * rows, and only those rows are shown and made clickable. A row click passes its view id to
 * PayMethodFactory. Back or the close row reports a cancel result once, and every resume after the
 * first queries the order's status.
 */
package com.nordetia.sdk.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nordetia.sdk.bean.PayMethodConfig;
import com.nordetia.sdk.bean.PayParam;
import com.nordetia.sdk.bean.QueryOrderParam;
import com.nordetia.sdk.view.BaseActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ActivityWrapper;
import unnamed.OrderQuery;
import unnamed.ParamEncoder;
import unnamed.PayInfoParser;
import unnamed.PayMethodFactory;
import unnamed.PayResultHandler;
import unnamed.QueryCallback;
import unnamed.ResUtils;
import unnamed.SdkConfig;

/**
 * 应用支付Activity 主要执行的工作是 调用支付SDK支付接口
 */
public class PayActivity extends BaseActivity implements
        View.OnClickListener
{

    private RelativeLayout    aliPay;

    private RelativeLayout    wxPay;

    private RelativeLayout    quick;

    private RelativeLayout    recharge;

    private RelativeLayout    game;

    /**
     * Maps a channel name to its cashier row, so several channels can point at the same row.
     */
    private Map<String, View> payLayoutMaps = new HashMap<String, View>();

    private RelativeLayout    closeLayout;

    private TextView          amount, firmname;

    private TextView          goodsName;

    /**
     * Parsed in onCreate from the payinfos preference, and every later step reads it.
     */
    protected List<PayMethodConfig> configs;

    /**
     * Makes sure the cancel result is handled, and finish called, at most once even if back is
     * pressed again.
     */
    private boolean           backAlreadyPressed = false;

    /**
     * Stays false through the first onResume, so only later resumes send an order query.
     */
    private boolean           isStarted          = false;

    private void doPay()
    {
        // With exactly one method the cashier is skipped. For example, a list holding only
        // wxpaysdkhfb sets that channel on payParam and passes the wxPay row's id to the factory.
        if (configs.size() == 1)
        {
            PayMethodConfig methodConfig = configs.get(0);
            payParam.setPaymethodchannel(methodConfig.getPaymethodchannel());
            PayMethod payMethod = PayMethodFactory
                    .create(getViewIDByPaymethod(methodConfig), this, configs);
            payMethod.start(payParam);
        }
        else if (configs.size() >= 1)
        {
            showCasherLayout(0);
        }
        else
        {
            // An empty list reports code 1 with a message that no payment method is enabled.
            PayResult payResult = new PayResult();
            payResult.setCode(1);
            payResult.setMessage("并未开通任何支付方式，请联系商户开通！");
            PayResultHandler.handle(this, payResult);
        }
    }

    /**
     * Returns null when the channel has no row in payLayoutMaps, and that null is passed to
     * PayMethodFactory as is.
     */
    private Integer getViewIDByPaymethod(PayMethodConfig methodConfig)
    {
        String payName = methodConfig.getPaymethodchannel();
        View view = payLayoutMaps.get(payName);
        return view != null ? view.getId() : null;
    }

    /**
     * Four channels share aliPay and three share wxPay, so a config list holding both alipaysdk
     * and alipaysdkhfb shows a single Alipay row.
     */
    private void initLayoutMaps()
    {
        payLayoutMaps.put("alipaysdkhfb", aliPay);
        payLayoutMaps.put("alipaysdkhfb_easy", aliPay);
        payLayoutMaps.put("heepayjunnetsdk", aliPay);
        payLayoutMaps.put("alipaysdk", aliPay);
        payLayoutMaps.put("wxpaysdkt7", wxPay);
        payLayoutMaps.put("wxpaysdkhfb", wxPay);
        payLayoutMaps.put("wxpaysdkhfb_easy", wxPay);
        payLayoutMaps.put("okpay", quick);
        payLayoutMaps.put("gamecard", game);
        payLayoutMaps.put("recharge", recharge);
    }

    @Override
    protected boolean getOverride()
    {
        return false;
    }

    /**
     * Sets the static SdkConfig.payInProgress flag, which onBackPressed clears again.
     */
    private void initPayUI()
    {
        super.initUI();
        SdkConfig.payInProgress = true;
    }

    /**
     * Needs payParam to be set already, because the amount and goods name are read from it. The
     * firm name comes from the firmname preference and is empty when absent.
     */
    private void initView()
    {
        quick = (RelativeLayout) findViewById(ResUtils.getId(this,
                "fanwei_quick"));
        amount = (TextView) findViewById(ResUtils.getId(this,
                "fanwei_amount"));
        firmname = (TextView) findViewById(ResUtils.getId(this,
                "fw_merchants"));
        goodsName = (TextView) findViewById(ResUtils.getId(this,
                "fw_goods_name"));
        aliPay = (RelativeLayout) findViewById(ResUtils.getId(this,
                "fanwei_ali"));
        wxPay = (RelativeLayout) findViewById(ResUtils.getId(this,
                "fanwei_wxpay"));
        recharge = (RelativeLayout) findViewById(ResUtils.getId(this,
                "fanwei_recharge_tag"));
        game = (RelativeLayout) findViewById(ResUtils.getId(this,
                "fanwei_game_card"));
        // The amount is appended to a localized prefix, for example a prefix of "Amount: " and an
        // amount of 10 shows "Amount: 10".
        amount.setText(getString(ResUtils.getStringId(this,
                "fanwei_amount_num")) + payParam.getAmount());
        goodsName.setText(payParam.getGoodsname());
        firmname.setText(getSharedPreference().getString("firmname", ""));
        closeLayout = (RelativeLayout) findViewById(ResUtils.getId(this,
                "fanwei_close_cashier_layout"));
        closeLayout.setOnClickListener(this);
        // The maps are filled only after the row views are found, because earlier every entry
        // would be null.
        initLayoutMaps();
        initViewMap();
    }

    /**
     * Channels with no mapped row are skipped, and rows that no config names keep the visibility
     * set in the layout.
     */
    private void initViewMap()
    {
        if (configs != null)
        {
            for (int i = 0; i < configs.size(); i++)
            {
                String key = configs.get(i).getPaymethodchannel();
                View view = payLayoutMaps.get(key);
                if (view != null)
                {
                    view.setVisibility(View.VISIBLE);
                    view.setOnClickListener(this);
                }
            }
        }
    }

    private void showCasherLayout(Integer element)
    {
        // Builds the cashier only for a non-null element and a non-empty config list.
        if (element != null && configs.size() != 0)
        {
            initPayUI();
            initView();
        }
    }

    @Override
    public void onBackPressed()
    {
        if (!backAlreadyPressed)
        {
            backAlreadyPressed = true;
            // Clears the in-progress flag before reporting code 2, the cancel result, to
            // PayResultHandler.
            SdkConfig.payInProgress = false;
            PayResult payResult = new PayResult();
            payResult.setCode(2);
            payResult.setMessage(getString(ResUtils.getStringId(this, "fanwei_pay_cancel")));
            PayResultHandler.handle(this, payResult);
            finish();
        }
    }

    @Override
    public void onClick(View view)
    {
        // A click rejected by isFastDoubleClick only shows a toast, and no payment starts.
        if (isFastDoubleClick())
        {
            Toast.makeText(this, "亲，您点击太过频繁了，请慢点点！",
                    Toast.LENGTH_SHORT).show();
            return;
        }

        if (view.getId() == ResUtils.getId(this, "fanwei_close_cashier_layout"))
        {
            this.onBackPressed();
        }
        else
        {
            // Every other clickable view is a method row, so its id and the full config list go to
            // PayMethodFactory.
            PayMethod payMethod = PayMethodFactory
                    .create(view.getId(), this, configs);
            payMethod.start(payParam);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Replaces the static SdkConfig.activityWrapper with a new wrapper built from this
        // activity and the previous value.
        SdkConfig.activityWrapper = new ActivityWrapper(this, SdkConfig.activityWrapper);
        // The PayParam arrives as a serializable extra named key, and doPay, initView and onResume
        // all read it.
        payParam = (PayParam) getIntent().getSerializableExtra("key");
        // When the payinfos preference is missing, an empty string is passed to the parser.
        configs = PayInfoParser.parseConfigs(getSharedPreference().getString("payinfos", ""));
        // doPay runs last, after payParam and configs are both set.
        doPay();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The query carries only payid and partnerid taken from payParam, and the full payParam is
        // also passed for the result handling.
        if (isStarted)
        {
            QueryOrderParam param = new QueryOrderParam();
            param.setPayid(payParam.getPayid());
            param.setPartnerid(payParam.getPartnerid());
            QueryCallback callback = new QueryCallback();
            OrderQuery.query(this, ParamEncoder.encode(param),
                    payParam, callback);
        }
        isStarted = true;
    }

    /**
     * Layout hook that sets the cashier layout and then wires the views through initView.
     */
    @Override
    protected void portraitLayout()
    {
        setContentView(ResUtils.getLayoutId(this, "fan_pay_layout"));
        initView();
    }

}
