/*
 * Collects a refund request for one order and submits it. onCreate needs the extras "orderId" and
 * "money", reads "money" as the largest refundable amount, and finishes the screen when either
 * extra is missing or the amount is negative. A text watcher keeps the typed amount at or below
 * that maximum. Submitting disables the button and posts the reason, order id and amount on a
 * background thread; the handler then re-enables the button and either sends the user to login
 * (status "201") or shows the server's msg in a dialog, where confirming a "200" reply broadcasts
 * "ConsumeOrderApplyRefundSuccess", opens RefundDetailActivity and finishes.
 */
package com.calsalor.main.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calsalor.R;
import com.calsalor.TActivityWhite;
import com.calsalor.main.login.LoginActivity;
import com.calsalor.main.serverUtil.ServerMain;
import com.calsalor.main.serverUtil.UtilList;
import com.calsalor.util.LoginOut;

import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

public class ConsumeOrderApplyRefundActivity extends TActivityWhite implements View.OnClickListener{
	private View order_refund_back;
	private String  orderId;
	/**
	 * Upper limit for the amount field, set from the "money" extra.
	 */
	private Double canRefundMoney=0.0;
	private TextView rmb;
	private EditText money_input,reason_content;
	private Button apply_refund_btn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.consume_order_apply_refund);
		Intent intent = getIntent();
		if(intent.getSerializableExtra("orderId")!=null&&intent.getSerializableExtra("money")!=null){
			orderId=String.valueOf(intent.getSerializableExtra("orderId"));
			// parseDouble throws NumberFormatException if "money" is not numeric, and nothing here
			// catches it.
			canRefundMoney=Double.parseDouble(String.valueOf(intent.getSerializableExtra("money")));
			if(canRefundMoney<0||orderId==null){
				finish();
			}else{
				init();
				
			}
		}else{
			finish();
		}
	}
	
	private void init() {
		rmb=(TextView) findViewById(R.id.rmb);
		reason_content=(EditText) findViewById(R.id.reason_content);
		money_input=(EditText) findViewById(R.id.money_input);
		money_input.addTextChangedListener(textWatcher);
		apply_refund_btn=(Button) findViewById(R.id.apply_refund_btn);
		apply_refund_btn.setOnClickListener(this);
		order_refund_back=findViewById(R.id.order_refund_back);
		order_refund_back.setOnClickListener(this);
		rmb.setText(String.valueOf('¥'));
	}
	private TextWatcher textWatcher =new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		@Override
		public void afterTextChanged(Editable s) {
			// The pattern accepts "12", "12.", "12.5" and ".5"; with a limit of 30.0 and input
			// "45", the text becomes "30.0" and the cursor moves to its end. That setText fires
			// this method again, but 30.0 is not greater than 30.0, so it stops.
			if(money_input.getText().toString().trim().matches("\\d+\\.?\\d*|\\.\\d+")&&Double.parseDouble(money_input.getText().toString().trim())>canRefundMoney){
				money_input.setText(String.valueOf(canRefundMoney));
				money_input.setSelection(String.valueOf(canRefundMoney).length());
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_refund_back:
			finish();
			break;
		case R.id.apply_refund_btn:
			refund();
			break;

		default:
			break;
		}
	}


	void refund() {
		// Disabled so only one request is in flight; handlerResult enables it again on either
		// outcome.
		apply_refund_btn.setEnabled(false);
		new Thread(new Runnable() {

					public void run() {
						try {
							List<BasicNameValuePair> list = UtilList.initList();
							list.add(new BasicNameValuePair("paybackDetail", reason_content.getText().toString().trim()));
							list.add(new BasicNameValuePair("businessOrderId",orderId));
							// The amount is sent exactly as typed, after trimming; it is not
							// parsed or formatted.
							list.add(new BasicNameValuePair("refundMoney", money_input.getText().toString().trim()));
							map = ServerMain.businessorderRefund(getResources().getString(R.string.path)+getResources().getString(R.string.businessorderRefund), list);
							handlerResult.sendMessage(new Message());
						} catch (Exception e) {
							e.printStackTrace();
							// A null map makes the handler show the failure toast.
							map = null;
							handlerResult.sendMessage(new Message());
						}
					}
				}).start();
	}

	private Map<String, String> map;
	/**
	 * Created on the main thread, so it may update the button and show dialogs.
	 */
	Handler handlerResult = new Handler() {
		public void handleMessage(Message mes) {
			super.handleMessage(mes);
			apply_refund_btn.setEnabled(true);
			if (map != null) {
				// Status "201" means the login has expired: the user is logged out and sent to
				// LoginActivity.
				if (map.get("status").equals("201")) {
					Toast.makeText(getApplicationContext(), "登录已过期",Toast.LENGTH_SHORT).show();
					LoginOut.out(ConsumeOrderApplyRefundActivity.this);
					startActivity(new Intent(ConsumeOrderApplyRefundActivity.this,LoginActivity.class));
				} else {
					Tips(map);
					
				}
			}else{
				Toast.makeText(getApplicationContext(), "提交失败",Toast.LENGTH_SHORT).show();
			}
		}
	};
	/**
	 * Shows the server's msg with cancel and confirm buttons; only the confirm button acts on the
	 * status.
	 */
	private void Tips(Map<String, String> m){
		final OrderAlertTip delDialog;
		delDialog = new OrderAlertTip(this, "温馨提示",
				m.get("msg"), "取消", "确认");
		delDialog.show();
		delDialog.setClicklistener(new OrderAlertTip.ClickListenerInterface() {

			@Override
			public void doLeft() {
				delDialog.dismiss();
			}

			@Override
			public void doRight() {
				// Only status "200" counts as success; for any other status, confirming just
				// closes the dialog.
				if(map.get("status").equals("200")){
					Intent intent=new Intent();
					intent.setAction("ConsumeOrderApplyRefundSuccess");
					// ConsumeOrderActivity's receiver listens for this action and reloads both of
					// its order lists.
					sendBroadcast(intent);
					startActivity(new Intent(ConsumeOrderApplyRefundActivity.this,RefundDetailActivity.class));
					finish();
				}
				delDialog.dismiss();
			}
		});
	}
}
