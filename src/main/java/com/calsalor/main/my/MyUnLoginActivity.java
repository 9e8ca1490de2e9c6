/*
 * Entry screen of the user area when nobody is signed in. Most tappable views open the login
 * screen with a "login_type" extra of "unlogin" and then close this one. Other taps open the about
 * page, the nearby screen, or the security package screen (or login when no user is stored). One
 * shows a coming-soon toast and one simply closes. The back key must be pressed twice within two
 * seconds to quit, which also closes the main activity through its static instance.
 */
package com.calsalor.main.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.calsalor.NimApplication;
import com.calsalor.R;
import com.calsalor.TActivity;
import com.calsalor.config.Preferences;
import com.calsalor.main.login.LoginActivity;
import com.calsalor.main.main.MainActivity;
import com.calsalor.main.nearby.NearbyActivity;
import com.calsalor.main.securitypackage.SecurityPackageActivity;
import com.calsalor.util.SaveUser;

/**
 * 未登录状态或返回未登录状态界面
 */
public class MyUnLoginActivity extends TActivity implements View.OnClickListener {

	/**
	 * Set to the most recently created instance in onCreate, so other screens can reach this
	 * activity.
	 */
	public static MyUnLoginActivity instance = null;
	private ImageView unlogin_head_img;
	private View my_unlogin_community, my_unlogin_nearby,
			my_unlogin_homepage, my_unlogin_securitypackage;
	private View my_unlogin_view1, my_unlogin_view2, my_unlogin_view3;
	private View my_unlogin_login, my_unlogin_about, shopping_cart;
	private Intent intent;

	NimApplication application = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_activity_unlogin);
		application = (NimApplication) getApplicationContext();
		instance = this;
		init();
	}

	private void init() {
		// One login intent, built once, is reused by every tap that leads to login.
		intent = new Intent(this, LoginActivity.class);
		
		intent.putExtra("login_type", "unlogin");
		// 购物车
		shopping_cart = findViewById(R.id.imageView2);
		// 社区
		my_unlogin_community = findViewById(R.id.my_unlogin_community);
		my_unlogin_community.setOnClickListener(this);
		// 附近
		my_unlogin_nearby = findViewById(R.id.my_unlogin_nearby);
		my_unlogin_nearby.setOnClickListener(this);
		// 首页
		my_unlogin_homepage = findViewById(R.id.my_unlogin_homepage);
		my_unlogin_homepage.setOnClickListener(this);
		// 安心包
		my_unlogin_securitypackage = findViewById(R.id.my_unlogin_securitypackage);
		my_unlogin_securitypackage.setOnClickListener(this);
		// 头像
		unlogin_head_img = (ImageView) findViewById(R.id.unlogin_head_img);
		unlogin_head_img.setOnClickListener(this);

		my_unlogin_view1 = findViewById(R.id.my_unlogin_view1);
		my_unlogin_view1.setOnClickListener(this);
		my_unlogin_view2 = findViewById(R.id.my_unlogin_view2);
		my_unlogin_view2.setOnClickListener(this);
		my_unlogin_view3 = findViewById(R.id.my_unlogin_view3);
		my_unlogin_view3.setOnClickListener(this);
		// 登录
		my_unlogin_login = findViewById(R.id.my_unlogin_login);
		my_unlogin_login.setOnClickListener(this);
		// 关于
		my_unlogin_about = findViewById(R.id.my_unlogin_about);
		my_unlogin_about.setOnClickListener(this);

		shopping_cart.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			// 购物车
			case R.id.imageView2 :

				// Each login path finishes this screen after starting login, so it does not stay
				// in the back stack.
				startActivity(intent);
				finish();
				break;

			case R.id.unlogin_head_img :
				startActivity(intent);
				finish();
				break;

			case R.id.my_unlogin_login :

				startActivity(intent);
				finish();
				break;

			case R.id.my_unlogin_view1 :

				startActivity(intent);
				finish();
				break;

			case R.id.my_unlogin_view2 :

				startActivity(intent);
				finish();
				break;

			case R.id.my_unlogin_view3 :

				startActivity(intent);
				finish();
				break;

			case R.id.my_unlogin_about :

				Intent about_intent = new Intent(this, AboutActivity.class);
				about_intent.putExtra("login_type", "my_unlogin");
				startActivity(about_intent);
				finish();

				break;

			case R.id.my_unlogin_nearby :

				startActivity(new Intent(this, NearbyActivity.class));
				finish();

				break;

			// This is the only case that neither opens a screen nor finishes.
			case R.id.my_unlogin_community :

				Toast.makeText(getApplicationContext(), "敬请期待", Toast.LENGTH_LONG)
						.show();

				break;

			// Finishing returns to whatever screen is below this one.
			case R.id.my_unlogin_homepage :
				finish();
				break;

			case R.id.my_unlogin_securitypackage :

				// Both a saved user and a user id in preferences are required. If either is null,
				// the login screen opens without the "login_type" extra.
				if(SaveUser.readUser(this) != null&&Preferences.getUserId() != null){
					startActivity(new Intent(this, SecurityPackageActivity.class));
				}else{
					startActivity(new Intent(this, LoginActivity.class));
				}

				finish();
				break;

			default :
				break;
		}

	}

	/**
	 * Time in milliseconds of the last back press that showed the exit hint; 0 means there has
	 * been none yet.
	 */
	private long backtime = 0;

	/**
	 * 手机"返回键",中断处理事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Auto-repeat events from a held key are ignored, so one long press cannot count as two.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

			// The first press always shows the hint because backtime starts at 0. Presses at 10
			// 000 and 11 500 ms give a gap of 1 500, so the second one exits. A press at 13 000
			// instead gives 3 000, shows the hint again and resets backtime.
			if (System.currentTimeMillis() - backtime > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出",
						Toast.LENGTH_SHORT).show();
				backtime = System.currentTimeMillis();
			} else {
				if (MainActivity.instance != null) {
					MainActivity.instance.finish();
				}
				finish();
			}
			// Returning true consumes the back event, so the default back handling does not close
			// the screen on the first press.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
