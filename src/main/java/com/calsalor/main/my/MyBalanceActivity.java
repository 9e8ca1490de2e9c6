/*
 * Shows the current user's balance figures and routes to the withdrawal screen, the withdrawal
 * log, or back to MyActivity. onCreate reads the user from NimApplication before init runs,
 * because init writes the user's balance fields into the text views. The transfer-out button uses
 * a touch listener instead of a click listener. It restyles itself on press and release, and on
 * release opens withdrawal only when the balance is above zero.
 */
package com.calsalor.main.my;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.calsalor.NimApplication;
import com.calsalor.R;
import com.calsalor.TActivityWhite;
import com.calsalor.entity.User;
import com.calsalor.util.Transformation;

/**
 * @Description : 我的余额
 */
public class MyBalanceActivity extends TActivityWhite implements
		View.OnClickListener {
	private View my_balance_back;
	private TextView my_balance_detail;// 提现明细
	private TextView my_balance_num, my_balance_canout_num, my_balance_outing_num;
	private Button my_balance_out_button;// 转出按钮
	private View my_balance_canout;
	private View my_balance_outing;
	/**
	 * Set once in onCreate from the application; both init and the touch listener read its balance
	 * fields.
	 */
	private User user;
	private NimApplication application = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_balance);
		// The application context is cast to NimApplication to get the current user; this must
		// happen before init, which dereferences user.
		application = (NimApplication) getApplicationContext();
		user = application.getCurrentUser();
		init();
	}

	private void init() {
		my_balance_back = findViewById(R.id.my_balance_back);
		my_balance_back.setOnClickListener(this);
		my_balance_detail = (TextView) findViewById(R.id.my_balance_detail);
		my_balance_detail.setOnClickListener(this);
		
		my_balance_num = (TextView) findViewById(R.id.my_balance_num);

		my_balance_canout = findViewById(R.id.my_balance_canout);
		my_balance_canout.setOnClickListener(this);
		my_balance_canout_num = (TextView) findViewById(R.id.my_balance_canout_num);

		my_balance_outing =  findViewById(R.id.my_balance_outing);
		my_balance_outing.setOnClickListener(this);
		my_balance_outing_num = (TextView) findViewById(R.id.my_balance_outing_num);

		my_balance_out_button = (Button) findViewById(R.id.my_balance_out_button);
		// A touch listener can react to both ACTION_DOWN and ACTION_UP, which the press/release
		// styling needs.
		my_balance_out_button.setOnTouchListener(new ButtonListener());
		// Null values are shown through Transformation.null2ZeroString; the withdrawable amount
		// reuses getBalance, so it equals the total, while the in-progress amount uses
		// getFreezeBanlance, both prefixed with the yen sign.
		my_balance_num.setText(Transformation.null2ZeroString(user.getBalance()));
		my_balance_outing_num.setText("\u00a5" + Transformation.null2ZeroString(user.getFreezeBanlance()));
		my_balance_canout_num.setText("\u00a5" + Transformation.null2ZeroString(user.getBalance()));
	}

	// 各个控件的单击事件
	@Override
	public void onClick(View v) {
		// Only back and detail are handled; the canout and outing views also register this
		// listener but fall through with no action.
		switch (v.getId()) {
		case R.id.my_balance_back:
			startActivity(new Intent(this,MyActivity.class));
			// Finishing after starting MyActivity keeps this screen off the back stack.
			finish();
			break;
		case R.id.my_balance_detail:
			startActivity(new Intent(this, WithdrawalsLogActivity.class));
			break;
		}

	}

	/* 监听返回键 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// A repeat count of 0 limits navigation to the first key-down of a held back key; other
		// keys and repeats go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			handled = true;
			startActivity(new Intent(this, MyActivity.class));
			finish();
		} else {
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}

	// 转出按钮的触摸事件
	class ButtonListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (v.getId() == R.id.my_balance_out_button) {
				// 松开按钮
				if (event.getAction() == MotionEvent.ACTION_UP) {
					my_balance_out_button
							.setBackgroundResource(R.drawable.bg_solid_white_orange5);
					my_balance_out_button.setTextColor(Color
							.parseColor("#Ff9000"));
					// The balance is converted with null2Double; zero or a negative value shows a
					// toast and stays on this screen.
					if (Transformation.null2Double(user.getBalance()) > 0) {
						startActivity(new Intent(MyBalanceActivity.this,
								WithdrawalsActivity.class));
						finish();
					} else {
						Toast.makeText(getApplicationContext(), "您还没有可转出的余额", Toast.LENGTH_LONG)
								.show();
					}
				}
				// 按下按钮
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					my_balance_out_button
							.setBackgroundResource(R.drawable.bg_solid_orange4);
					my_balance_out_button.setTextColor(Color
							.parseColor("#ffffff"));
				}
			}
			// Returning false leaves the event unconsumed, so the button's default touch handling
			// still runs after the restyling.
			return false;
		}
	}
}
