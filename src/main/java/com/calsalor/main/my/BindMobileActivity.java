/*
 * Lets the user bind a phone number. A text watcher enables the get-code button only for an
 * 11-digit number starting with 1, and tapping it starts a 60-second countdown shown on the
 * button. Confirming checks that the number and code are non-empty and that the number is well
 * formed. It then writes the number to the application's current user, the saved preferences, the
 * demo cache and the saved user, and returns to PersonalDataActivity.
 */
package com.calsalor.main.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.calsalor.DemoCache;
import com.calsalor.NimApplication;
import com.calsalor.R;
import com.calsalor.TActivityWhite;
import com.calsalor.config.Preferences;
import com.calsalor.entity.User;
import com.calsalor.util.SaveUser;

public class BindMobileActivity extends TActivityWhite implements
		OnClickListener {
	NimApplication application = null;
	private TimeCount time;
	private View bind_mobile_back;
	private EditText bind_mobile_content, bind_mobile_code;
	private Button bind_mobile_sure, bind_mobile_getcode_button;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_mobile);
		application = (NimApplication) getApplicationContext();
		// 60000 ms in total with a tick every 1000 ms, so the button counts down for one minute
		// before it can be used again.
		time = new TimeCount(60000, 1000);
		init();
	}

	private void init() {
		bind_mobile_back = findViewById(R.id.bind_mobile_back);
		bind_mobile_back.setOnClickListener(this);
		bind_mobile_content = (EditText) findViewById(R.id.bind_mobile_content);
		bind_mobile_content.addTextChangedListener(textWatcher);
		bind_mobile_code = (EditText) findViewById(R.id.bind_mobile_code);
		bind_mobile_sure = (Button) findViewById(R.id.bind_mobile_sure);
		bind_mobile_sure.setOnClickListener(this);
		bind_mobile_getcode_button = (Button) findViewById(R.id.bind_mobile_getcode_button);
		bind_mobile_getcode_button.setOnClickListener(this);
		// Starts disabled; the text watcher enables it once the field holds a valid number.
		bind_mobile_getcode_button.setEnabled(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bind_mobile_back:
			startActivity(new Intent(BindMobileActivity.this,
					PersonalDataActivity.class));
			finish();
			break;
		case R.id.bind_mobile_getcode_button:
			// 获取验证码
			if (bind_mobile_content.getText().toString().trim().length() <= 0) {
				Toast.makeText(getApplicationContext(), "请输入您的手机号码", Toast.LENGTH_LONG).show();
				return;
			}
			// matches() must cover the whole string, so exactly 11 digits starting with 1 pass.
			// For example, 13800000000 passes, while 1380000000 (10 digits) fails.
			if (!bind_mobile_content.getText().toString().trim().toLowerCase()
					.matches("[1]\\d{10}")) {
				Toast.makeText(getApplicationContext(), "请输入正确的手机号码", Toast.LENGTH_LONG).show();
				return;
			}
			// setClickable(false) blocks repeat taps during the countdown, and onFinish restores
			// it. This is separate from the enabled state that the watcher controls.
			bind_mobile_getcode_button.setClickable(false);
			time.start();
			break;
		case R.id.bind_mobile_sure:
			bindMobile();
			break;
		default:
			break;
		}
	}

	private void bindMobile() {
		if (bind_mobile_content.getText().toString().trim().length() <= 0) {
			Toast.makeText(getApplicationContext(), "请输入您的手机号码", Toast.LENGTH_LONG).show();
			return;
		}
		// The code is only checked for being non-empty before the number is saved.
		if (bind_mobile_code.getText().toString().trim().length() <= 0) {
			Toast.makeText(getApplicationContext(), "请输入手机验证码", Toast.LENGTH_LONG).show();
			return;
		}
		if (bind_mobile_content.getText().toString().trim().length() > 0
				&& bind_mobile_code.getText().toString().trim().length() > 0) {
			if (!bind_mobile_content.getText().toString().trim().toLowerCase()
					.matches("[1]\\d{10}")) {
				Toast.makeText(getApplicationContext(), "请输入正确的手机号", Toast.LENGTH_LONG).show();
				return;
			}
			// The in-memory user is updated first, then the same trimmed number is persisted to
			// preferences, the cache and the saved user.
			User user = application.getCurrentUser();
			user.setPhone(bind_mobile_content.getText().toString().trim());
			application.setUser(user);
			Preferences.saveUserPhone(bind_mobile_content.getText().toString()
					.trim());
			DemoCache.setMobile(bind_mobile_content.getText().toString()
					.trim());
			SaveUser.saveUser(user, BindMobileActivity.this);
			startActivity(new Intent(BindMobileActivity.this,
					PersonalDataActivity.class));
			finish();
		}
	}

	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			bind_mobile_getcode_button.setText("发送验证码");
			bind_mobile_getcode_button.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Whole seconds left by integer division; for example, 42500 ms shows 42秒.
			bind_mobile_getcode_button.setText(millisUntilFinished / 1000
					+ "秒");
		}
	}

	/**
	 * 手机号码edittext控件监听
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {
			String mobileText = bind_mobile_content.getText().toString().trim()
					.toLowerCase();
			// Recomputed on every edit, so deleting one digit disables the button again at once.
			boolean isEnable = mobileText.matches("[1]\\d{10}");
			updateBtn(bind_mobile_getcode_button, isEnable);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	};

	// 按钮的变化
	private void updateBtn(Button loginBtn, boolean isEnable) {
		// Background and enabled state change together, so the button looks grey whenever it
		// cannot be pressed.
		if (isEnable) {
			loginBtn.setBackgroundResource(R.drawable.bg_solid_orange5);
		} else {
			loginBtn.setBackgroundResource(R.drawable.bg_solid_ccc);
		}
		loginBtn.setEnabled(isEnable);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Mirrors the back button: only the first back event returns to PersonalDataActivity and
		// closes this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			startActivity(new Intent(BindMobileActivity.this,
					PersonalDataActivity.class));
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
