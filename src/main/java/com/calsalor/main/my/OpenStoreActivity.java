/*
 * Form for applying to open a store, with store name, address, phone, verification code and a
 * store type menu. Tapping the get-code button makes it unclickable and starts a 60-second
 * countdown. The countdown shows the seconds left on the button, then restores its label and
 * clickability when done. Store type changes are only written to the log.
 */
package com.calsalor.main.my;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.calsalor.NimApplication;
import com.calsalor.R;
import com.calsalor.TActivityWhite;
import com.calsalor.main.nearby.OnSelectChangeListener;
import com.calsalor.main.nearby.OpenStoreSelectMenu;

import java.util.Map;

/**
 * 申请开店
 */
public class OpenStoreActivity extends TActivityWhite implements
		View.OnClickListener {

	private View open_store_back;

	private EditText open_store_name;
	private EditText open_store_address;
	private EditText open_store_mobile; 
	private EditText open_store_code;
	private OpenStoreSelectMenu open_store_select; 
	private Button getcode_button;
	private Button open_store_sure;
	NimApplication application = null;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.open_store);
		application = (NimApplication) getApplicationContext(); 
		init();
		// 60 000 ms in total with a tick every 1 000 ms. It is created after init, but clicks
		// arrive only after onCreate has returned, so time is set before any use.
		time = new TimeCount(60000, 1000);
	}
	
	private void init() {
		
		// 返回
		open_store_back = findViewById(R.id.open_store_back);
		open_store_back.setOnClickListener(this);
		
		// 门店名称
		open_store_name = (EditText) findViewById(R.id.open_store_name);
		
		//详细地址
		open_store_address = (EditText) findViewById(R.id.open_store_address);
		
		//联系电话
		open_store_mobile = (EditText) findViewById(R.id.open_store_mobile);
		
		//验证码
		open_store_code = (EditText) findViewById(R.id.open_store_code);
		
		//门店类型
		open_store_select = (OpenStoreSelectMenu) findViewById(R.id.open_store_select);
		//验证码
		getcode_button = (Button) findViewById(R.id.getcode_button);
		getcode_button.setOnClickListener(this);
		
		//确定
		open_store_sure = (Button) findViewById(R.id.open_store_sure);
		open_store_sure.setOnClickListener(this);
		open_store_select.setOnSelectChangeListener(new OnSelectChangeListener() {
			@Override
			public void onDataChange(Map map) {
				// The guard makes a null map or a missing key log nothing, instead of calling
				// toString on null.
				if(map!=null&&map.get("storeType")!=null){
					Log.i("sdfdsgdsgds", map.get("storeType").toString());
				}
				
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.open_store_back:
				//返回
				finish();
				break;
			case R.id.getcode_button:
				// The button is made unclickable before the timer starts, so taps during the
				// countdown cannot start it again.
				getcode_button.setClickable(false);
				time.start();
				break;
		}
	}
	/**
	 * Countdown used by the get-code button; this one instance is restarted on each press.
	 */
	private TimeCount time;

	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			getcode_button.setText("发送验证码");
			getcode_button.setClickable(true);

		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Integer division drops the fraction, so 59 600 ms left shows "59秒".
			getcode_button.setText(millisUntilFinished / 1000 + "秒");
		}
	}
}
