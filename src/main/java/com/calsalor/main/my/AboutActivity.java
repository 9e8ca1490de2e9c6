/*
 * Shows the about screen, whose items open the about-us and help screens, show a fixed up-to-date
 * toast, or open a logout confirmation popup. The launching intent's "login_type" extra decides
 * whether the logout item is hidden and which profile screen, MyUnLoginActivity or MyActivity,
 * back navigation returns to. Confirming logout clears the cached mobile and account, the saved
 * phone, id, token and city, stores an empty User, clears the application's user, broadcasts
 * "loginOutSuccess" and closes the screen.
 */
package com.calsalor.main.my;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.Toast;

import com.calsalor.DemoCache;
import com.calsalor.NimApplication;
import com.calsalor.R;
import com.calsalor.TActivityWhite;
import com.calsalor.config.Preferences;
import com.calsalor.entity.User;
import com.calsalor.util.SaveUser;

/**
 * 关于页面
 */
public class AboutActivity extends TActivityWhite implements OnClickListener {
	NimApplication application = null;
	private View about_back, about_us, about_help, about_update,  loginout;
	private LayoutInflater inflater = null;
	PopupWindow menuWindow;
	Intent intent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		// Kept so getLoginOutView can inflate the logout dialog layout later.
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// Kept so init, onClick and onKeyDown can all read the "login_type" extra.
		intent = getIntent();
		application = (NimApplication) getApplicationContext();
		init();
	}

	private void init() {
		about_back = findViewById(R.id.about_back);
		about_back.setOnClickListener(this);
		loginout = findViewById(R.id.about_loginout);
		loginout.setOnClickListener(this);
		about_us = findViewById(R.id.about_us);
		about_us.setOnClickListener(this);
		about_help = findViewById(R.id.about_help);
		about_help.setOnClickListener(this);
		about_update = findViewById(R.id.about_update);
		about_update.setOnClickListener(this);
		// Only the exact value "my_unlogin" hides logout; a missing extra or any other value
		// leaves it visible.
		if(intent.getStringExtra("login_type")!=null&&intent.getStringExtra("login_type").equals("my_unlogin")){
			loginout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.about_back:// 返回
			// The same test as in init picks the screen to return to; finish then removes this
			// screen so it is not left behind the new one.
			if(intent.getStringExtra("login_type")!=null&&intent.getStringExtra("login_type").equals("my_unlogin")){
				startActivity(new Intent(AboutActivity.this, MyUnLoginActivity.class));
			}else{
				startActivity(new Intent(AboutActivity.this, MyActivity.class));
			}
			finish();
			break;
		case R.id.about_us:// 关于我们
			startActivity(new Intent(AboutActivity.this, aboutUsActivity.class));
			break;
		case R.id.about_help:// 小贴士
			startActivity(new Intent(AboutActivity.this, HelpActivity.class));
			break;
		case R.id.about_update:// 检测更新
			// Shows a fixed message; no request is made here.
			Toast.makeText(getApplicationContext(), "已是最新版本", Toast.LENGTH_SHORT).show();
			break;
		case R.id.about_loginout:// 退出登录
			showPopwindow(getLoginOutView());
			break;
		default:
			break;
		}
	}
	/**
	 * Both button handlers use menuWindow, so showPopwindow must have assigned it before either
	 * can be tapped.
	 */
	private View getLoginOutView() {
		View layout_loginout = inflater.inflate(
				R.layout.dialog_loginout, null);
		View loginout_cancel = layout_loginout
				.findViewById(R.id.loginout_cancel);
		loginout_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				menuWindow.dismiss();
			}
		});
		View loginout_sure = layout_loginout.findViewById(R.id.loginout_sure);
		loginout_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each stored piece of login state is cleared, and an empty User is saved, before
				// the broadcast is sent and the screen closes.
				DemoCache.setMobile(null);
				DemoCache.setAccount(null);
				Preferences.saveUserPhone(null);
				Preferences.saveUserId(null);
				Preferences.saveToken(null);
				Preferences.saveCity(null);
				SaveUser.saveUser(new User(), AboutActivity.this);
				application.setUser(null);
				Intent it_loginout = new Intent();
				it_loginout.setAction("loginOutSuccess");
				sendBroadcast(it_loginout);
				finish();
				menuWindow.dismiss();
			}
		});
		return layout_loginout;
	}

	// 显示退出登录popwindow
	private void showPopwindow(View view) {
		// The popup fills the screen; setting a background drawable on a focusable PopupWindow is
		// the usual way to let it close on back or on an outside touch.
		menuWindow = new PopupWindow(view, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		menuWindow.setFocusable(true);
		menuWindow.setBackgroundDrawable(new BitmapDrawable());
		menuWindow.showAtLocation(view, Gravity.CENTER_HORIZONTAL, 0, 0);
		menuWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				// Reset after dismissal, so the next logout tap builds a fresh popup.
				menuWindow = null;
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Acts only on the first back event (repeat count 0) and routes the same way as the back
		// button; other keys fall through to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if(intent.getStringExtra("login_type")!=null&&intent.getStringExtra("login_type").equals("my_unlogin")){
				startActivity(new Intent(AboutActivity.this, MyUnLoginActivity.class));
			}else{
				startActivity(new Intent(AboutActivity.this, MyActivity.class));
			}
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
