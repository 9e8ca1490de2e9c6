/*
 * Payment-method screen for a discounted bill. It shows the amount and the number of coupon codes
 * from the launching intent and lets the user tick one of three methods. On confirm with WeChat
 * chosen, Wx_pay fetches prepay fields on a worker thread and handler_Wxpay sends the pay request
 * through the WeChat SDK. The SDK outcome arrives as a broadcast to WXPay_result; on success,
 * payResult polls the server's pay check and handler_PayResult opens the success, failure or login
 * screen. Wx_payMap and parResultMap carry results from the worker threads to the handlers, which
 * run on the main thread.
 */
package com.calsalor.main.coupon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calsalor.R;
import com.calsalor.TActivityWhite;
import com.calsalor.config.Preferences;
import com.calsalor.main.login.LoginActivity;
import com.calsalor.main.payResult.PreferentialPayFailActivity;
import com.calsalor.main.payResult.PreferentialPaySuccessActivity;
import com.calsalor.main.serverUtil.ServerMain;
import com.calsalor.main.serverUtil.UtilList;
import com.calsalor.main.serverUtil.Wx_pay;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

/**
 * 优惠买单：选择支付方式，支付优惠后还需支付的金额
 */
public class PreferentialPayTypeActivity extends TActivityWhite implements View.OnClickListener {

    private Intent intent;
    private View pay_loading;
    private ImageView balance_pay, wx_pay, al_pay;
    /**
     * 0 means nothing chosen; choose sets 1 for balance, 2 for WeChat and 3 for Alipay.
     */
    private int payType = 0;
    /**
     * Prepay fields written by the request thread. handler_Wxpay reads them, and payResult reads
     * prepayId from them.
     */
    private Map<String, String> Wx_payMap = null;
    /**
     * Status and msg of the latest pay check, or null when the check threw.
     */
    private Map<String, String> parResultMap;
    /**
     * Number of re-polls already scheduled after a pending status; capped at 15.
     */
    private int index = 0;
    private WXPay_result wxpay_result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_pay_type);
        intent = getIntent();
        ((TextView) findViewById(R.id.rmb)).setText(String.valueOf('\u00a5'));
        ((TextView) findViewById(R.id.pay_num)).setText(String.valueOf(intent.getStringExtra("couponCodeIds").split(",").length));
        ((TextView) findViewById(R.id.pay_totalmoney)).setText(intent.getStringExtra("money"));
        pay_loading = findViewById(R.id.pay_loading);
        balance_pay = (ImageView) findViewById(R.id.balance_pay);
        wx_pay = (ImageView) findViewById(R.id.wx_pay);
        al_pay = (ImageView) findViewById(R.id.al_pay);
        // One listener serves all five controls; onClick tells them apart by view id.
        for (View v : new View[]{findViewById(R.id.place_order_back), balance_pay, wx_pay, al_pay, findViewById(R.id.pay_next_btn)}) {
            v.setOnClickListener(this);
        }
        wxpay_result = new WXPay_result();
        // The receiver stays registered for the activity's whole life and is unregistered in
        // onDestroy.
        registerReceiver(wxpay_result, new IntentFilter("WXPay_resultCode"));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(wxpay_result);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.place_order_back:// 返回
                finish();
                break;
            case R.id.balance_pay:// 余额支付
                choose(1);
                break;
            case R.id.wx_pay:// 微信支付
                choose(2);
                break;
            case R.id.al_pay:// 支付宝支付
                choose(3);
                break;
            case R.id.pay_next_btn:// 确定支付
                // Confirming with no method chosen only shows a toast.
                if (payType == 0) {
                    Toast.makeText(getApplicationContext(), "请选择支付方式", Toast.LENGTH_LONG).show();
                } else if (payType == 2) {
                    Wx_pay();
                }
                break;
        }
    }

    private void choose(int type) {
        payType = type;
        // Exactly one icon shows as checked, the one matching type.
        balance_pay.setImageResource(type == 1 ? R.mipmap.ic_checked : R.mipmap.ic_uncheck);
        wx_pay.setImageResource(type == 2 ? R.mipmap.ic_checked : R.mipmap.ic_uncheck);
        al_pay.setImageResource(type == 3 ? R.mipmap.ic_checked : R.mipmap.ic_uncheck);
    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may touch views.
     */
    Handler handler_Wxpay = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (Wx_payMap != null) {
                // Every PayReq field comes from the server map. The app id is registered with the
                // SDK before sendReq.
                IWXAPI api = WXAPIFactory.createWXAPI(PreferentialPayTypeActivity.this, Wx_payMap.get("appId"), false);
                PayReq req = new PayReq();
                req.appId = Wx_payMap.get("appId");
                req.partnerId = Wx_payMap.get("partnerid");
                req.prepayId = Wx_payMap.get("prepayId");
                req.packageValue = Wx_payMap.get("package");
                req.nonceStr = Wx_payMap.get("nonceStr");
                req.timeStamp = Wx_payMap.get("timeStamp");
                req.sign = Wx_payMap.get("sign");
                api.registerApp(Wx_payMap.get("appId"));
                api.sendReq(req);
            } else {
                // A null map means the prepay request threw, so the loader is hidden and an error
                // is shown.
                pay_loading.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "请求异常", Toast.LENGTH_LONG).show();
            }
        }
    };

    private void Wx_pay() {
        // The loader stays visible until a handler or the receiver hides it or another screen
        // opens.
        pay_loading.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            public void run() {
                try {
                    // Every order value is a query parameter taken from the launching intent, plus
                    // the stored token.
                    Wx_payMap = Wx_pay.wx(getResources().getString(R.string.path)
                            + getResources().getString(R.string.weixin_pay)
                            + "?payment=Wx&token=" + Preferences.getToken()
                            + "&totalPrice=" + intent.getStringExtra("money")
                            + "&type=3&officeId=" + intent.getStringExtra("officeid")
                            + "&couponCodeIds=" + intent.getStringExtra("couponCodeIds")
                            + "&totalmoney=" + intent.getStringExtra("totalmoney")
                            + "&consumeWay=" + intent.getStringExtra("consumeWay"));
                    // The message carries nothing; the handler reads Wx_payMap directly.
                    handler_Wxpay.sendMessage(new Message());
                } catch (Exception e) {
                    e.printStackTrace();
                    // Reset so the handler reports failure instead of reusing fields from an
                    // earlier attempt.
                    Wx_payMap = null;
                    handler_Wxpay.sendMessage(new Message());
                }
            }
        }).start();
    }

    Handler handler_PayResult = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (parResultMap == null) {
                pay_loading.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "请求异常", Toast.LENGTH_LONG).show();
                return;
            }
            // A pending result is checked again every 3 s, at most 15 more times after the first
            // check, so polling ends about 48 s after the first broadcast.
            if (parResultMap.get("status").equals("300")) {//待支付
                if (index < 15) {
                    handler_PayResult.postDelayed(payResult, 3000);
                    index++;
                }
            } else if (parResultMap.get("status").equals("201")) {//token过期
                startActivity(new Intent(PreferentialPayTypeActivity.this, LoginActivity.class));
                finish();
            } else if (parResultMap.get("status").equals("200")) {
                // The success screen receives the store name and amount from this screen's intent.
                Intent success = new Intent(PreferentialPayTypeActivity.this, PreferentialPaySuccessActivity.class);
                success.putExtra("storeName", intent.getStringExtra("storeName"));
                success.putExtra("money", intent.getStringExtra("money"));
                startActivity(success);
                finish();
            } else {
                // Any status other than 300, 201 or 200 ends on the failure screen.
                startActivity(new Intent(PreferentialPayTypeActivity.this, PreferentialPayFailActivity.class));
                finish();
            }
        }
    };

    /**
     * Posted to handler_PayResult, so it starts on the main thread. It moves the network check
     * onto a new thread, and that thread reports back through a message.
     */
    Runnable payResult = new Runnable() {
        @Override
        public void run() {
            new Thread(new Runnable() {
                public void run() {
                    try {
                        List<BasicNameValuePair> paramList = UtilList.initList();
                        // The check is keyed by the prepayId from the prepay request, so it needs
                        // Wx_payMap to still be set.
                        paramList.add(new BasicNameValuePair("prepay_id", Wx_payMap.get("prepayId")));
                        parResultMap = ServerMain.payResultCheck(getResources().getString(R.string.path) + getResources().getString(R.string.payCheck), paramList);
                        handler_PayResult.sendMessage(new Message());
                    } catch (Exception e) {
                        e.printStackTrace();
                        parResultMap = null;
                        handler_PayResult.sendMessage(new Message());
                    }
                }
            }).start();
        }
    };

    /**
     * Handles the WeChat result broadcast: errCode "0" starts polling, "-2" shows a cancel toast
     * and any other code shows an error toast.
     */
    public class WXPay_result extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent data) {
            String code = data.getStringExtra("errCode");
            if ("0".equals(code)) {//支付成功，等服务器确认
                // The first server check runs 3 s after a successful result.
                handler_PayResult.postDelayed(payResult, 3000);
            } else {
                Toast.makeText(getApplicationContext(), "-2".equals(code) ? "支付已取消" : "请求异常", Toast.LENGTH_LONG).show();
                pay_loading.setVisibility(View.GONE);
            }
        }
    }
}
