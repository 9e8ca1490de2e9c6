/*
 * Lets the user pick a payment method for the goods passed in the intent, then starts a
 * server-prepared mobile payment and polls the server for its outcome. onCreate reads the goods
 * list, totals it with setTotalMoney, which also collects goods IDs into ids, and registers
 * WXPay_result for "WXPay_resultCode" broadcasts. Confirming with payType 2 runs Wx_pay on a
 * worker thread, and its result map goes to handler_Wxpay on the main thread, which builds and
 * sends a PayReq. A success broadcast removes the paid orders locally and schedules runnable,
 * which calls payResult; handler_PayResult re-schedules it while the status is "300", up to 15
 * times, then shows the outcome dialog.
 */
package com.calsalor.main.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.calsalor.NimApplication;
import com.calsalor.R;
import com.calsalor.TActivityWhite;
import com.calsalor.config.Preferences;
import com.calsalor.entity.Order;
import com.calsalor.main.login.LoginActivity;
import com.calsalor.main.payResult.OrderPayFailActivity;
import com.calsalor.main.payResult.OrderPaySuccessActivity;
import com.calsalor.main.serverUtil.ServerMain;
import com.calsalor.main.serverUtil.UtilList;
import com.calsalor.main.serverUtil.Wx_pay;
import com.calsalor.main.shoppingCart.entity.ShoppingCartBean.Goods;
import com.calsalor.main.shoppingCart.utils.DecimalUtil;
import com.calsalor.util.SaveUser;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class OrderPayTypeActivity extends TActivityWhite implements View.OnClickListener {

	private NimApplication application=null;
	private List<Goods> goodsList=null;
	private View pay_loading,place_order_back;
	private TextView rmb,pay_num,pay_totalmoney;
	private ImageView balance_pay,wx_pay,al_pay;
	/**
	 * 0 means no method chosen; onClick sets 1, 2 or 3 for the three icons, and only 2 leads to a
	 * server request.
	 */
	private int payType=0;
	private Button pay_next_btn;
	/**
	 * Starts from its current value in setTotalMoney, so each call adds to it; it is sent as
	 * totalPrice in the payment URL.
	 */
	private double totalMoney=0;
	private WXPay_result wxpay_result;
	/**
	 * Query suffix with type and ids built by Wx_pay and read by its worker thread.
	 */
	private StringBuffer param;
	/**
	 * Written by the worker thread in Wx_pay and read on the main thread by handler_Wxpay, and
	 * later by payResult for the prepayId; null marks a failed request.
	 */
	private Map<String,String> Wx_payMap=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_pay_type);
		application=(NimApplication)getApplicationContext();
		// Serializable list from the previous screen; a null or empty list shows zeros in
		// setTotalMoney.
		goodsList=(List<Goods>)getIntent().getSerializableExtra("goodsList_new");
		init();
		setTotalMoney(goodsList);	

		// The payment outcome arrives asynchronously as a broadcast, so the receiver stays
		// registered for the activity's lifetime and is unregistered in onDestroy.
		wxpay_result = new WXPay_result();
		IntentFilter filter_success = new IntentFilter();
		filter_success.addAction("WXPay_resultCode");
		registerReceiver(wxpay_result, filter_success);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(wxpay_result);
		// Drops a pending poll so runnable does not start payResult after the activity is gone.
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}


	private void init(){
		rmb=(TextView) findViewById(R.id.rmb);
		// Yuan sign, U+00A5, shown before the total.
		rmb.setText(String.valueOf('\u00a5'));
		pay_loading=findViewById(R.id.pay_loading);
		place_order_back=findViewById(R.id.place_order_back);
		place_order_back.setOnClickListener(this);
		pay_num=(TextView) findViewById(R.id.pay_num);
		pay_totalmoney=(TextView) findViewById(R.id.pay_totalmoney);
		balance_pay=(ImageView) findViewById(R.id.balance_pay);
		balance_pay.setOnClickListener(this);
		wx_pay=(ImageView) findViewById(R.id.wx_pay);
		wx_pay.setOnClickListener(this);
		al_pay=(ImageView) findViewById(R.id.al_pay);
		al_pay.setOnClickListener(this);
		pay_next_btn=(Button) findViewById(R.id.pay_next_btn);
		pay_next_btn.setOnClickListener(this);
	}
	
	/**
	 * Sums price times number with DecimalUtil string arithmetic, converting back to double after
	 * each item. E.g. "2.5" x "2" then "1.1" x "3": 0+5.0=5.0, then 5.0+3.3=8.3, shown as "8.3"
	 * with count 5. A null number counts as zero.
	 */
	public void setTotalMoney(List<Goods> list){
		if(list!=null&&list.size()>0){
			int nums=0;
			for(Goods cart:list){
				// These IDs are used by deleteOrder to drop the paid entries from the saved order
				// list.
				ids.add(cart.getGoodsID());
				totalMoney=Double.parseDouble(DecimalUtil.add(String.valueOf(totalMoney), DecimalUtil.multiply(cart.getPrice(), cart.getNumber()==null?"0":cart.getNumber())));
				nums+=Integer.parseInt(cart.getNumber()==null?"0":cart.getNumber());
			}
			pay_num.setText(String.valueOf(nums));
			pay_totalmoney.setText(String.valueOf(totalMoney));
		}else{
			pay_totalmoney.setText("0");
			pay_num.setText("0");
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.place_order_back:// 返回
			finish();
			break;
		case R.id.balance_pay:// 余额支付
			this.payType=1;
			balance_pay.setImageResource(R.mipmap.ic_checked);
			wx_pay.setImageResource(R.mipmap.ic_uncheck);
			al_pay.setImageResource(R.mipmap.ic_uncheck);
			break;
		case R.id.wx_pay:// 微信支付
			this.payType=2;
			balance_pay.setImageResource(R.mipmap.ic_uncheck);
			wx_pay.setImageResource(R.mipmap.ic_checked);
			al_pay.setImageResource(R.mipmap.ic_uncheck);
			break;
		case R.id.al_pay:// 支付宝支付
			this.payType=3;
			balance_pay.setImageResource(R.mipmap.ic_uncheck);
			wx_pay.setImageResource(R.mipmap.ic_uncheck);
			al_pay.setImageResource(R.mipmap.ic_checked);
			break;
		case R.id.pay_next_btn:// 确定支付
			// Confirm is refused until a method icon has been tapped.
			if(this.payType==0){
				Toast.makeText(getApplicationContext(), "请选择支付方式", Toast.LENGTH_LONG).show();
				return;
			}
			if(this.payType==1){
				
			}
			if(this.payType==2){
				Wx_pay();
			}
			if(this.payType==3){
				
			}
			break;
		default:
			break;
		}
	}
	private List<String> ids=new ArrayList<String>();
	/**
	 * Rewrites the locally saved order list without entries whose coupon ID is in ids; nothing is
	 * written when the saved list is empty.
	 */
	void deleteOrder(){
		List<Order> listOrder=SaveUser.readOrder(this);
		if(listOrder.size()>0){
			List<Order> listOrderNew=new ArrayList<Order>();
			for(Order o:listOrder){
				if(!ids.contains(o.getCoupon().getId())){
					listOrderNew.add(o);
				}
			}
			SaveUser.saveOrder(listOrderNew, this);
		}
	}
	/**
	 * Runs on the main thread after the worker thread in Wx_pay finishes, so the SDK call and view
	 * updates happen on the UI thread.
	 */
	Handler handler_Wxpay = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(Wx_payMap!=null){
				// The SDK client is created and registered with the appId returned by the server;
				// the signature is also taken from the server map rather than computed here.
				api = WXAPIFactory.createWXAPI(OrderPayTypeActivity.this, Wx_payMap.get("appId"), false);
				req.appId=Wx_payMap.get("appId");
				req.partnerId=Wx_payMap.get("partnerid");
				req.prepayId=Wx_payMap.get("prepayId");
				req.packageValue=Wx_payMap.get("package");
				req.nonceStr=Wx_payMap.get("nonceStr");
				req.timeStamp=Wx_payMap.get("timeStamp");
				List<NameValuePair> signParams = new LinkedList<NameValuePair>();
				signParams.add(new BasicNameValuePair("appid", req.appId));
				signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
				signParams.add(new BasicNameValuePair("package", req.packageValue));
				signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
				signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
				signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));
				req.sign=Wx_payMap.get("sign");
				api.registerApp(Wx_payMap.get("appId"));
				api.sendReq(req);
			}else{
				pay_loading.setVisibility(View.GONE);
				Toast.makeText(getApplicationContext(), "请求异常", Toast.LENGTH_LONG).show();
			}
		};
	};
	private IWXAPI api=null;
	private PayReq req = new PayReq();
	/**
	 * Builds ids as parentId:goodsId:number triples, with type=1 for a single item and type=2 for
	 * several, each followed by a comma, e.g. "&type=2&ids=7:11:2,7:12:1,".
	 */
	private void Wx_pay(){
		pay_loading.setVisibility(View.VISIBLE);
		param=new StringBuffer();
		if(goodsList.size()==1){
			param.append("&type=1&ids="+goodsList.get(0).getParentId()+":"+goodsList.get(0).getGoodsID()+":"+goodsList.get(0).getNumber());
		}else if(goodsList.size()>1){
			param.append("&type=2&ids=");
			for(Goods good:goodsList){
				param.append(good.getParentId()+":"+good.getGoodsID()+":"+good.getNumber()+",");
			}
		}else{
			Toast.makeText(getApplicationContext(), "请求异常", Toast.LENGTH_LONG).show();
			return;
		}
		// The network call runs off the main thread; both success and failure post a message, so
		// handler_Wxpay either pays or hides the loading view.
		new Thread(new Runnable() {
	        public void run() {
	            try {
	            	Wx_payMap = Wx_pay.wx(getResources().getString(R.string.path)
	            			+ getResources().getString(R.string.weixin_pay)
	            			+"?payment=Wx&token="
	            			+Preferences.getToken()
	            			+"&totalPrice="+totalMoney
	            			+String.valueOf(param));
	            	handler_Wxpay.sendMessage(new Message());
	            } catch (Exception e) {
	            	e.printStackTrace();
	            	Wx_payMap=null;
	            	handler_Wxpay.sendMessage(new Message());
	            }
	        }
	    }).start();
		
	}
	private Map<String,String> parResultMap;
	/**
	 * Counts polls; with a 3000 ms delay and a limit of 15, a pending status is rechecked for at
	 * least about 45 seconds before it is treated as final.
	 */
	private int index=0;
	Handler handler_PayResult = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// A poll result that arrives after finish() is ignored.
			if(isFinishing()){//已离开支付页面
				return;
			}
			if(parResultMap!=null){
				// "300" means the payment is still pending; after 15 repeats it falls through to
				// showTip with whatever message the server sent.
				if(parResultMap.get("status").equals("300")&&index<15){//待支付
					handler.postDelayed(runnable, 3000);
					index++;
				}else if(parResultMap.get("status").equals("201")){//token过期
					startActivity(new Intent(OrderPayTypeActivity.this,LoginActivity.class));
					finish();
				}else{
					showTip(parResultMap.get("status"),parResultMap.get("msg"));
					pay_loading.setVisibility(View.GONE);
				}
			}else{
				pay_loading.setVisibility(View.GONE);
				Toast.makeText(getApplicationContext(), "请求异常", Toast.LENGTH_LONG).show();
			}
		}
	};
	
	Handler handler = new Handler();
	/**
	 * Posted with a delay on handler; it only launches payResult, whose own thread does the
	 * network work.
	 */
	Runnable runnable = new Runnable() {
		
		@Override
		public void run() {
			try {
				payResult();
			} catch (Exception e) {
				try {
					e.printStackTrace();
				} catch (Exception e2) {}
			}
		}
	};
	/**
	 * Queries the check endpoint with the prepayId from Wx_payMap and hands the parsed map to
	 * handler_PayResult; any exception leaves parResultMap null, which shows an error toast.
	 */
	void payResult(){
		new Thread(new Runnable() {
	        public void run() {
	            try {
	            	List<BasicNameValuePair> paramList=UtilList.initList();
	            	paramList.add(new BasicNameValuePair("prepay_id", Wx_payMap.get("prepayId")));
	            	parResultMap=ServerMain.payResultCheck(getResources().getString(R.string.path)+getResources().getString(R.string.payCheck), paramList);
	            	handler_PayResult.sendMessage(new Message());
	            } catch (Exception e) {
	            	e.printStackTrace();
	            	parResultMap=null;
	            	handler_PayResult.sendMessage(new Message());
	            }
	        }
	    }).start();
	}
	
	/**
	 * Both buttons close the dialog; confirming opens the success screen for status "200" and the
	 * fail screen otherwise, then closes this activity.
	 */
	private void showTip(final String status,final String msg) {
		final OrderAlertTip delDialog = new OrderAlertTip(this, "温馨提示",msg,"取消","确认");
		delDialog.show();
		delDialog.setClicklistener(new OrderAlertTip.ClickListenerInterface() {
			@Override
			public void doLeft() {
				delDialog.dismiss();
			}
			
			@Override
			public void doRight() {
				if(status.equals("200")){
					startActivity(new Intent(OrderPayTypeActivity.this,OrderPaySuccessActivity.class));
				}else{
					startActivity(new Intent(OrderPayTypeActivity.this,OrderPayFailActivity.class));
				}
				delDialog.dismiss();
				finish();
			}
		});
		
	}

	/**
	 * errCode arrives as a string. "0" removes paid orders and starts polling after 3 s. "-2"
	 * reports cancellation. Any other code, or a missing one, reports an error. In both of the
	 * last two cases the loading view is hidden.
	 */
	public class WXPay_result extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent!=null&&intent.getStringExtra("errCode")!=null){
				String code=intent.getStringExtra("errCode");
				if(code.equals("0")){//支付成功
					deleteOrder();
					handler.postDelayed(runnable, 3000);//等服务器回复再做跳转
				}else if(code.equals("-2")){//支付取消
					Toast.makeText(getApplicationContext(), "支付已取消", Toast.LENGTH_LONG).show();
					pay_loading.setVisibility(View.GONE);
				}else{//支付失败
					Toast.makeText(getApplicationContext(), "请求异常", Toast.LENGTH_LONG).show();
					pay_loading.setVisibility(View.GONE);
				}
			}else{
				Toast.makeText(getApplicationContext(), "请求异常", Toast.LENGTH_LONG).show();
				pay_loading.setVisibility(View.GONE);
			}
		}
		
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen only on the first key event and ignores auto-repeats.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
	}
	
	
	
}
