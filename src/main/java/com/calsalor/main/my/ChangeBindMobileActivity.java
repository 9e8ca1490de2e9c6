/*
 * Changes the bound phone number. The current number is shown masked, a verification code can be
 * requested for the old number and for a new one, and submitting sends both numbers and both codes
 * to the server. Each network call runs on a new thread that stores its result in a field
 * (getCodeSuccessOld, getCodeSuccessNew or map) and then posts an empty Message to a Handler built
 * just before. That Handler's handleMessage reads the field on the main thread. On status 200 the
 * new number is saved to the application's user, the saved user, the preferences and the demo
 * cache; on 201 the user is logged out and LoginActivity opens; any other status shows the
 * server's msg.
 */
package com.calsalor.main.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calsalor.DemoCache;
import com.calsalor.NimApplication;
import com.calsalor.R;
import com.calsalor.TActivityWhite;
import com.calsalor.config.Preferences;
import com.calsalor.entity.User;
import com.calsalor.main.login.LoginActivity;
import com.calsalor.main.serverUtil.ServerMain;
import com.calsalor.main.serverUtil.UtilList;
import com.calsalor.util.LoginOut;
import com.calsalor.util.SaveUser;

import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

public class ChangeBindMobileActivity extends TActivityWhite implements
		OnClickListener {
	NimApplication application = null;
	private TimeCount time;
	private TimeCountNew newTime;
	private View un_bind_mobile_back;
	private TextView bind_mobile;
	private EditText old_mobile_code, new_mobile, new_mobile_code;
	private Button un_bind_mobile_sure, old_mobile_getcode_button,
			new_mobile_getcode_button;
	/**
	 * Each handler is created on the main thread right before its worker thread starts, so its
	 * handleMessage runs on the main thread.
	 */
	private Handler resultHandler, getCodehandlerOld, getCodehandlernew;
	/**
	 * Reply from modifyInfo; the result handler treats null as failure.
	 */
	private Map<String, Object> map = null;
	/**
	 * Written by the worker threads and read in their handlers; the default of false counts as
	 * failure.
	 */
	private Boolean getCodeSuccessOld = false, getCodeSuccessNew = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.un_bind_mobile);
		application = (NimApplication) getApplicationContext();
		time = new TimeCount(60000, 1000);
		// There are two independent timers, so the old-number and new-number buttons count down
		// separately.
		newTime = new TimeCountNew(60000, 1000);
		init();
	}

	private void init() {
		un_bind_mobile_back = findViewById(R.id.un_bind_mobile_back);
		un_bind_mobile_back.setOnClickListener(this);
		bind_mobile = (TextView) findViewById(R.id.bind_mobile);
		old_mobile_code = (EditText) findViewById(R.id.old_mobile_code);
		new_mobile = (EditText) findViewById(R.id.new_mobile);
		new_mobile_code = (EditText) findViewById(R.id.new_mobile_code);
		un_bind_mobile_sure = (Button) findViewById(R.id.un_bind_mobile_sure);
		un_bind_mobile_sure.setOnClickListener(this);
		old_mobile_getcode_button = (Button) findViewById(R.id.old_mobile_getcode_button);
		old_mobile_getcode_button.setOnClickListener(this);
		new_mobile_getcode_button = (Button) findViewById(R.id.new_mobile_getcode_button);
		new_mobile_getcode_button.setOnClickListener(this);
		// Shows characters 0–2, then ****, then characters 7–10; for example, 13812345678 shows
		// 138****5678. The stored phone must have at least 11 characters.
		bind_mobile.setText(application.getCurrentUser().getPhone()
				.substring(0, 3) + "****"+application.getCurrentUser().getPhone()
				.substring(7, 11));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.un_bind_mobile_back:
			startActivity(new Intent(ChangeBindMobileActivity.this,
					PersonalDataActivity.class));
			finish();
			break;
		case R.id.old_mobile_getcode_button:
			getMobileCodeOld();
			break;
		case R.id.new_mobile_getcode_button:
			getMobileCodeNew();
			break;
		case R.id.un_bind_mobile_sure:
			unbindMobile();
			break;
		default:
			break;
		}
	}

	void getMobileCodeOld() {
		// 获取验证码
		getCodehandlerOld = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				// Reads the flag that the worker set just before it sent the message.
				if (getCodeSuccessOld) {
					old_mobile_getcode_button.setClickable(false);
					time.start();
				} else {
					Toast.makeText(getApplicationContext(), "验证码发送失败", Toast.LENGTH_LONG)
							.show();
				}
			}
		};
		new Thread(new Runnable() {
			public void run() {
				try {
					// The code is requested for the current user's stored number, not for any
					// typed text.
					getCodeSuccessOld = ServerMain.getMobileCode(application
							.getCurrentUser().getPhone());
					// If getMobileCode throws, no message is sent, so neither the countdown nor
					// the failure toast appears.
					getCodehandlerOld.sendMessage(new Message());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	void getMobileCodeNew() {
		// 获取验证码
		getCodehandlernew = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				if (getCodeSuccessNew) {
					new_mobile_getcode_button.setClickable(false);
					newTime.start();
				} else {
					Toast.makeText(getApplicationContext(), "验证码发送失败", Toast.LENGTH_LONG)
							.show();
				}
			}
		};
		new Thread(new Runnable() {
			public void run() {
				try {
					// Reads the typed new number when the thread runs.
					getCodeSuccessNew = ServerMain.getMobileCode(new_mobile
							.getText().toString().trim());
					getCodehandlernew.sendMessage(new Message());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private void unbindMobile() {
		// Checks run in order: old code, new number present, new number format, new code. The
		// first failure shows a toast and returns before change() is called.
		if (old_mobile_code.getText().toString().trim().length() <= 0) {
			Toast.makeText(getApplicationContext(), "请输入原手机验证码", Toast.LENGTH_LONG).show();
			return;
		}
		if (new_mobile.getText().toString().trim().length() <= 0) {
			Toast.makeText(getApplicationContext(), "请输入新手机号码", Toast.LENGTH_LONG).show();
			return;
		}
		// Requires 11 digits: a 1, then a digit from 3 to 9, then nine more. For example,
		// 13912345678 passes, while 12912345678 fails at the second digit. This is stricter than
		// the pattern on the bind screen.
		if (!new_mobile.getText().toString().trim()
				.matches("[1][3-9]{1}\\d{9}")) {
			Toast.makeText(getApplicationContext(), "手机号码不合法", Toast.LENGTH_LONG).show();
			return;
		}
		if (new_mobile_code.getText().toString().trim().length() <= 0) {
			Toast.makeText(getApplicationContext(), "请输入新手机验证码", Toast.LENGTH_LONG).show();
			return;
		}
		change();
	}

	void change() {
		resultHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				// map is only reassigned when modifyInfo returns; if it throws, no message is sent
				// at all.
				if (map == null) {
					Toast.makeText(getApplicationContext(), "操作失败", Toast.LENGTH_LONG).show();
				} else {
					// Compared through toString, so an Integer or a String 200 both match.
					if (map.get("status").toString().equals("200")) {
						User user = application.getCurrentUser();
						// The new number is re-read from the field and then saved in memory, in
						// the saved user, in preferences and in the cache.
						user.setPhone(new_mobile.getText().toString().trim());
						application.setUser(user);
						SaveUser.saveUser(user, ChangeBindMobileActivity.this);
						Preferences.saveUserPhone(new_mobile.getText()
								.toString().trim());
						DemoCache.setMobile(new_mobile
								.getText().toString().trim());
						Toast.makeText(getApplicationContext(), "换绑手机成功",
								Toast.LENGTH_SHORT).show();
						startActivity(new Intent(ChangeBindMobileActivity.this,
								PersonalDataActivity.class));
						finish();
					} else if (map.get("status").toString().equals("201")) {
						// Status 201 clears the login state through LoginOut.out, then opens the
						// login screen instead of returning to PersonalDataActivity.
						Toast.makeText(getApplicationContext(), "登录已过期", Toast.LENGTH_SHORT)
								.show();
						LoginOut.out(ChangeBindMobileActivity.this);
						startActivity(new Intent(ChangeBindMobileActivity.this,
								LoginActivity.class));
						finish();
					} else {
						// Any other status shows the server-provided msg text.
						Toast.makeText(getApplicationContext(),
								map.get("msg").toString(), Toast.LENGTH_SHORT)
								.show();
					}
				}
			};
		};
		new Thread(new Runnable() {
			public void run() {
				try {
					// Starts from the list that UtilList.initList builds and appends the four
					// change fields. The URL is the path string resource followed by the
					// changeBindPhone resource.
					List<BasicNameValuePair> list = UtilList.initList();
					list.add(new BasicNameValuePair("oldPhone", application
							.getCurrentUser().getPhone()));
					list.add(new BasicNameValuePair("oldCode", old_mobile_code
							.getText().toString().trim()));
					list.add(new BasicNameValuePair("newPhone", new_mobile
							.getText().toString().trim()));
					list.add(new BasicNameValuePair("newCode",
							new_mobile_code.getText().toString().trim()));
					map = ServerMain.modifyInfo(
							getResources().getString(R.string.path)
									+ getResources().getString(
											R.string.changeBindPhone), list);
					resultHandler.sendMessage(new Message());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Mirrors the back button: only the first back event returns to PersonalDataActivity and
		// closes this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			startActivity(new Intent(ChangeBindMobileActivity.this,
					PersonalDataActivity.class));
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			old_mobile_getcode_button.setText("发送验证码");
			old_mobile_getcode_button.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Whole seconds left by integer division; this timer only ever changes the old-number
			// button.
			old_mobile_getcode_button.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	/* 定义一个倒计时的内部类 */
	class TimeCountNew extends CountDownTimer {
		public TimeCountNew(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			new_mobile_getcode_button.setText("发送验证码");
			new_mobile_getcode_button.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Whole seconds left by integer division; this timer only ever changes the new-number
			// button.
			new_mobile_getcode_button.setText(millisUntilFinished / 1000 + "秒");
		}
	}
}
