/*
 * Shows the signed-in user's account page. Labels and badges are first filled from locally saved
 * data and the application's current user, then refreshed from the server. Three background
 * threads (loadUser, getOrderNum, getShoppingCartNum) each write a shared field (map, numMap,
 * ShoppingCartNum) and post a message to a matching Handler, which reads that field on the main
 * thread and updates the views. Pulling past the top of the OverScrollView or a "RefreshMyView"
 * broadcast re-runs loadUser and init. Clicks open other screens, and two back presses within 2000
 * ms close this screen and MainActivity.instance.
 */
package com.calsalor.main.my;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.utils.StorageUtils;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.calsalor.DemoCache;
import com.calsalor.NimApplication;
import com.calsalor.R;
import com.calsalor.TActivity;
import com.calsalor.config.Preferences;
import com.calsalor.entity.User;
import com.calsalor.main.login.LoginActivity;
import com.calsalor.main.main.MainActivity;
import com.calsalor.main.main.MessageActivity;
import com.calsalor.main.nearby.NearbyActivity;
import com.calsalor.main.order.ConsumeOrderActivity;
import com.calsalor.main.order.OrderActivity;
import com.calsalor.main.securitypackage.SecurityPackageActivity;
import com.calsalor.main.serverUtil.ServerMain;
import com.calsalor.main.serverUtil.UtilList;
import com.calsalor.main.shoppingCart.ShoppingCartActivity;
import com.calsalor.main.shoppingCart.listener.ShoppingCartBiz;
import com.calsalor.util.LoginOut;
import com.calsalor.util.SaveUser;
import com.calsalor.util.Transformation;
import com.calsalor.util.widget.OverScrollView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

public class MyActivity extends TActivity implements View.OnClickListener, OverScrollView.OverScrollListener,
        OverScrollView.OverScrollTinyListener {

	/**
	 * Cast from the application context in onCreate; holds the current user and the cached head
	 * bitmap that init, the handlers and the receivers read and write.
	 */
	private NimApplication application = null;
	private User user = null;
	/**
	 * Time in milliseconds of the last back press that showed the exit toast. Starting at 0 makes
	 * the first press always exceed the 2000 ms gap.
	 */
	private long backtime = 0;
	/**
	 * Written by loadUser's worker thread and read by handlerResult once the message arrives; the
	 * keys read are status, user, token and msg.
	 */
	private Map<String, Object> map = null;
	/**
	 * Set false when a user reload starts. handlerResult sets it back to true on every branch, so
	 * a second pull cannot start another reload while one is pending.
	 */
	private boolean canRefresh = true;
	/**
	 * True while the first-entry tip overlay is visible; the back key and releasing a touch on the
	 * tip both clear it.
	 */
	private boolean firstTipShow = false;

	private TextView my_coupon_value, my_collectioncoupon_value, my_balance_value, pending_payment_ordernum,
			can_use_ordernum, refund_ordernum, overdue_ordernum, my_shopping_cart_num,consume_order_num;
	private OverScrollView main_view;
	private View my_open_store, my_platform_coupon, my_fabulous_coupon, my_browse_coupon, my_collectionstore,
			my_all_order, my_community, my_nearby, my_homepage, my_securitypackage,
			my_name_view,my_about,my_vip_info,my_consume_order,
			my_mybalance,my_mycoupon,my_collectioncoupon,
			my_order_paying,my_order_canuser,my_order_evaluateing,my_order_refund,my_order_overdue;
	private View first_tip, loading;
	private ImageView my_chat, head_img,my_shopping_cart;
	private TextView my_name;
	/**
	 * Written by the cart worker thread and displayed by handlerResultNum on the main thread.
	 */
	private int ShoppingCartNum = 0;
	/**
	 * Comma-joined product ids, built on the main thread and read by the cart worker. Every id is
	 * followed by a comma, so ids a and b give "a,b,".
	 */
	private String ids = "";

	/**
	 * Draws the cart badge: a count of 0 hides it, 5 shows "5", and 150 shows "150+" (the real
	 * count with a plus once it passes 99).
	 */
	Handler handlerResultNum = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (ShoppingCartNum > 0) {
				my_shopping_cart_num.setVisibility(View.VISIBLE);
				if (ShoppingCartNum > 99) {
					my_shopping_cart_num.setText(ShoppingCartNum + "+");
				} else {
					my_shopping_cart_num.setText(String.valueOf(ShoppingCartNum));
				}
			} else {
				my_shopping_cart_num.setVisibility(View.GONE);
			}
		}
	};
	/**
	 * Handles the loadUser result on the main thread; what == 1 means the request threw. A null
	 * map is handled like an expired login. Status "200" stores the returned user, "201" logs out,
	 * and any other status shows the server's msg.
	 */
	Handler handlerResult = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {// 请求失败
				Toast.makeText(getApplicationContext(), "加载用户信息失败", Toast.LENGTH_LONG).show();
			} else if (map == null) {
				Toast.makeText(getApplicationContext(), "登录已过期", Toast.LENGTH_SHORT).show();
				LoginOut.out(MyActivity.this);
				startActivity(new Intent(MyActivity.this, LoginActivity.class));
				MyActivity.this.finish();
				canRefresh = true;
				loading.setVisibility(View.GONE);
			} else if (map.get("status").toString().equals("200")) {
				// A "200" reply without a user counts as a load failure. It returns early, so it
				// clears canRefresh and the spinner itself.
				User u = (User) map.get("user");
				if (u == null) {
					Toast.makeText(getApplicationContext(), "加载用户信息失败", Toast.LENGTH_LONG).show();
					canRefresh = true;
					loading.setVisibility(View.GONE);
					return;
				} else {
					// Stores the new id, phone and token before the head image path below is
					// built, so Preferences.getUserId() already returns the reloaded user's id.
					saveLoginInfo(u.getId(), u.getPhone(), map.get("token").toString());
					application.setUser(u);
					SaveUser.saveUser(u, MyActivity.this);
					user = u;
					// 刷新界面上的用户信息
					my_name.setText(u.getUsername());
					my_coupon_value.setText(Transformation.null2ZeroString(u.getCouponNums()));
					my_balance_value.setText(Transformation.null2ZeroString(u.getBalance()));
					// Decodes the cached head image from the app's own cache folder. The file is
					// named after the user id, e.g. id "42" gives "42.jpg", with "headimg.jpg"
					// when the id is null or empty. A missing file raises FileNotFoundException,
					// an IOException, which is caught so the refresh still finishes; only the
					// application's copy is set here.
					try {
						File file = new File(StorageUtils.getOwnCacheDirectory(MyActivity.this,
										getPackageName() + "/cacheupload_headImg"),
								Preferences.getUserId() == null ? "headimg.jpg"
										: (Preferences.getUserId().length() <= 0 ? "headimg.jpg"
												: (Preferences.getUserId() + ".jpg")));
						FileInputStream in = new FileInputStream(file.getPath());
						Bitmap b = BitmapFactory.decodeStream(in);
						in.close();
						application.setHeadimg(b);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} else if (map.get("status").toString().equals("201")) {
				Toast.makeText(getApplicationContext(), "登录已过期", Toast.LENGTH_SHORT).show();
				LoginOut.out(MyActivity.this);
				startActivity(new Intent(MyActivity.this, LoginActivity.class));
				MyActivity.this.finish();
			} else {
				Toast.makeText(getApplicationContext(), map.get("msg").toString(), Toast.LENGTH_SHORT).show();
			}
			// Shared ending for every branch that does not return early: re-enables refreshing and
			// hides the spinner.
			canRefresh = true;
			loading.setVisibility(View.GONE);
		}
	};
	/**
	 * Order counts written by getOrderNum's worker; the keys overdue, refund and canuser are read
	 * as badge counts.
	 */
	private Map<String, Integer> numMap;
	/**
	 * Shows each of the three order badges with its count when positive and hides it otherwise. If
	 * no result has arrived numMap is null and the badges stay as they are; a failed request sends
	 * no message at all.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (numMap == null) {
				return;
			} else {
				if (numMap.get("overdue") > 0) {
					overdue_ordernum.setVisibility(View.VISIBLE);
					overdue_ordernum.setText(String.valueOf(numMap.get("overdue")));
				} else {
					overdue_ordernum.setVisibility(View.GONE);
				}
				if (numMap.get("refund") > 0) {
					refund_ordernum.setVisibility(View.VISIBLE);
					refund_ordernum.setText(String.valueOf(numMap.get("refund")));
				} else {
					refund_ordernum.setVisibility(View.GONE);
				}
				if (numMap.get("canuser") > 0) {
					can_use_ordernum.setVisibility(View.VISIBLE);
                    can_use_ordernum.setText(String.valueOf(numMap.get("canuser")));
				} else {
					can_use_ordernum.setVisibility(View.GONE);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_activity);
		application = (NimApplication) getApplicationContext();
		user = application.getCurrentUser();
		// init also registers the refresh receiver, so both receivers are live after onCreate and
		// onDestroy can unregister both.
		init();
		// The head-image receiver is registered only here, once per activity, and repaints
		// head_img from the application's bitmap when a "modifyHeadImg_success" broadcast arrives.
		myReceiver_success = new MyReceiver_success();
		IntentFilter filter_success = new IntentFilter();
		filter_success.addAction("modifyHeadImg_success");
		registerReceiver(myReceiver_success, filter_success);
	}

	/**
	 * Looks up and wires every view, starts the order count and cart count requests, fills labels
	 * from saved data and the current user, and shows the first-entry tip once. Every refresh
	 * calls it again, so listeners are set again and both requests start again each time.
	 */
	private void init() {
		main_view = (OverScrollView) findViewById(R.id.main_view);
		main_view.setOverScrollListener(this);
		main_view.setOverScrollTinyListener(this);
		scrollLoosen();
		first_tip = findViewById(R.id.first_tip);
		first_tip.setOnTouchListener(new ButtonListener());
		loading = findViewById(R.id.loading);
		my_coupon_value = (TextView) findViewById(R.id.my_coupon_value);
		my_collectioncoupon_value = (TextView) findViewById(R.id.my_collectioncoupon_value);
		my_balance_value = (TextView) findViewById(R.id.my_balance_value);
		pending_payment_ordernum = (TextView) findViewById(R.id.pending_payment_ordernum);
		can_use_ordernum = (TextView)findViewById(R.id.can_use_ordernum);
		refund_ordernum = (TextView)findViewById(R.id.refund_ordernum);
		overdue_ordernum = (TextView)findViewById(R.id.overdue_ordernum);
		my_open_store = findViewById(R.id.my_open_store);
		my_open_store.setOnClickListener(this);
		my_platform_coupon = findViewById(R.id.my_platform_coupon);
		my_platform_coupon.setOnClickListener(this);
		my_fabulous_coupon = findViewById(R.id.my_fabulous_coupon);
		my_fabulous_coupon.setOnClickListener(this);
		my_browse_coupon = findViewById(R.id.my_browse_coupon);
		my_browse_coupon.setOnClickListener(this);
		my_collectionstore = findViewById(R.id.my_collectionstore);
		my_collectionstore.setOnClickListener(this);
		my_all_order = findViewById(R.id.my_all_order);
		my_all_order.setOnClickListener(this);
		my_community = findViewById(R.id.my_community);
		my_community.setOnClickListener(this);
		my_nearby = findViewById(R.id.my_nearby);
		my_nearby.setOnClickListener(this);
		my_homepage = findViewById(R.id.my_homepage);
		my_homepage.setOnClickListener(this);
		my_securitypackage = findViewById(R.id.my_securitypackage);
		my_securitypackage.setOnClickListener(this);
		my_chat = (ImageView) findViewById(R.id.my_chat);
		my_chat.setOnClickListener(this);
		head_img = (ImageView) findViewById(R.id.head_img);
		head_img.setOnClickListener(this);
		my_name_view = findViewById(R.id.my_name_view);
		my_name_view.setOnClickListener(this);
		my_name = (TextView) findViewById(R.id.my_name);
		my_about = findViewById(R.id.my_about);
		my_about.setOnClickListener(this);
		my_vip_info = findViewById(R.id.my_vip_info);
		my_vip_info.setOnClickListener(this);
		my_mybalance = findViewById(R.id.my_mybalance);
		my_mybalance.setOnClickListener(this);
		my_mycoupon = findViewById(R.id.my_mycoupon);
		my_mycoupon.setOnClickListener(this);
		my_collectioncoupon = findViewById(R.id.my_collectioncoupon);
		my_collectioncoupon.setOnClickListener(this);
		my_shopping_cart = (ImageView) findViewById(R.id.my_shopping_cart);
		my_shopping_cart.setOnClickListener(this);
		my_shopping_cart_num = (TextView) findViewById(R.id.my_shopping_cart_num);
		my_shopping_cart_num.setOnClickListener(this);
		my_order_paying = findViewById(R.id.my_order_paying);
		my_order_paying.setOnClickListener(this);
		my_order_canuser = findViewById(R.id.my_order_canuser);
		my_order_canuser.setOnClickListener(this);
		my_order_evaluateing = findViewById(R.id.my_order_evaluateing);
		my_order_evaluateing.setOnClickListener(this);
		my_order_refund = findViewById(R.id.my_order_refund);
		my_order_refund.setOnClickListener(this);
		my_order_overdue = findViewById(R.id.my_order_overdue);
		my_order_overdue.setOnClickListener(this);
		consume_order_num = (TextView) findViewById(R.id.consume_order_num);
		my_consume_order = findViewById(R.id.my_consume_order);
		my_consume_order.setOnClickListener(this);
		// Both calls only start threads; their results reach the badges later through handler and
		// handlerResultNum.
		getOrderNum();
		getShoppingCartNum();
		// The pending-payment badge counts locally saved orders, not a server figure.
		if (SaveUser.readOrder(MyActivity.this).size() > 0) {
			pending_payment_ordernum.setVisibility(View.VISIBLE);
			pending_payment_ordernum.setText(String.valueOf(SaveUser.readOrder(MyActivity.this).size()));
		} else {
			pending_payment_ordernum.setVisibility(View.GONE);
		}
		// Needs a non-null current user in the application; the name and coupon labels read it
		// from there and the balance reads the user field.
		my_coupon_value.setText(Transformation.null2ZeroString(application.getCurrentUser().getCouponNums()));
		my_balance_value.setText(Transformation.null2ZeroString(user.getBalance()));
		my_collectioncoupon_value.setText(String.valueOf(SaveUser.readCollectionCoupon(MyActivity.this).size()));
		my_name.setText(application.getCurrentUser().getUsername());
		if (application.getHeadimg() != null) {
			head_img.setImageBitmap(application.getHeadimg());
		}

		// 第一次进入提示
		if (Preferences.getEnterMy() == null || !Preferences.getEnterMy().equals("false")) {
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintColor(Color.parseColor("#6E3E00"));
			Preferences.saveEnterMy("false");
			first_tip.setVisibility(View.VISIBLE);
			firstTipShow = true;
		}
		// init runs again on every refresh, so the previous refresh receiver is unregistered
		// before the new one is registered. This keeps exactly one registered, which matches the
		// single unregister in onDestroy.
		if (myReceiverRefresh != null) {// 重新初始化时先注销上一次注册的
			unregisterReceiver(myReceiverRefresh);
		}
		myReceiverRefresh = new MyReceiverRefresh();
		IntentFilter filter_refresh = new IntentFilter();
		filter_refresh.addAction("RefreshMyView");
		registerReceiver(myReceiverRefresh, filter_refresh);
	}

	/**
	 * 滑动调用
	 */
	@Override
	public void scrollDistance(int tinyDistance, int totalDistance) {

	}

	/**
	 * 松开调用
	 */
	@Override
	public void scrollLoosen() {

	}

	/**
	 * 滑动到顶部调用
	 */
	@Override
	public void headerScroll() {
		// With no saved user id, the pull logs out and opens the login screen instead of
		// refreshing.
		if (Preferences.getUserId() == null || Preferences.getUserId().length() <= 0) {
			LoginOut.out(this);
			startActivity(new Intent(this, LoginActivity.class));
			finish();
		} else {
			if (canRefresh) {
				canRefresh = false;
				loading.setVisibility(View.VISIBLE);
				// loadUser only starts a thread. The next two lines rebuild the page from the
				// application's user as it is now, and handlerResult overwrites the name, coupon
				// and balance once the server replies.
				loadUser();
				user = application.getCurrentUser();
				init();
			}
		}

	}

	/**
	 * 滑动到底部调用
	 */
	@Override
	public void footerScroll() {

	}

	/**
	 * Requests the user record with the common parameter list. Any exception sends what = 1, so
	 * handlerResult still re-enables refreshing and hides the spinner.
	 */
	private void loadUser() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					List<BasicNameValuePair> list = UtilList.initList();
					map = ServerMain.getUserData(getResources().getString(R.string.path) + getResources().getString(R.string.getUserData), list);
					// An empty Message has what 0, which handlerResult treats as a completed
					// request.
					handlerResult.sendMessage(new Message());
				} catch (Exception e) {
					e.printStackTrace();
					handlerResult.sendEmptyMessage(1);
				}
			}
		}).start();
	}

	/**
	 * With no products in the cart, no request is made and the badge keeps its current state. If
	 * the request throws, no message is sent and the badge is likewise left unchanged.
	 */
	void getShoppingCartNum() {
		final List<String> id_list = ShoppingCartBiz.getAllProductID();
		if (id_list != null && id_list.size() > 0) {
			ids = "";
			for (String s : id_list) {
				ids = ids + s + ",";
			}
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
						list.add(new BasicNameValuePair("type", "1"));
						list.add(new BasicNameValuePair("ids", ids));
						ShoppingCartNum = ServerMain.getShoppingCartNum(getResources().getString(R.string.path) + getResources().getString(R.string.shoppingCart), list);
						handlerResultNum.sendMessage(new Message());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(myReceiver_success);
		unregisterReceiver(myReceiverRefresh);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Routes each clickable view to its screen. Some branches also finish this screen, while
		// others leave it on the back stack to return to. The cart icon and its badge open the
		// same screen.
		switch (v.getId()) {
			case R.id.my_shopping_cart:
				startActivity(new Intent(this, ShoppingCartActivity.class));
				break;
			case R.id.my_chat:
				startActivity(new Intent(this,MessageActivity.class));
				break;
			case R.id.my_shopping_cart_num:
				startActivity(new Intent(this,ShoppingCartActivity.class));
				break;
			case R.id.head_img:
				startActivity(new Intent(this, PersonalDataActivity.class));
				finish();
				break;
			case R.id.my_name_view:
				startActivity(new Intent(this, PersonalDataActivity.class));
				finish();
				break;
			case R.id.my_vip_info:
				startActivity(new Intent(this, VipActivity.class));
				break;
			case R.id.my_mycoupon:
				startActivity(new Intent(this, MyCouponActivity.class));
				break;
			case R.id.my_collectioncoupon:
				startActivity(new Intent(this, CollectionCouponActivity.class));
				break;
			case R.id.my_mybalance:
				startActivity(new Intent(this, MyBalanceActivity.class));
				finish();
				break;
			case R.id.my_all_order:
				startActivity(new Intent(this, OrderActivity.class));
				break;
            case R.id.my_order_paying:
				// Each order filter button opens OrderActivity with a different "orderType" string
				// extra; the receiving screen decides what each value selects.
				Intent intent_paying = new Intent(this,OrderActivity.class);
				intent_paying.putExtra("orderType","5");
				startActivity(intent_paying);
                break;
            case R.id.my_order_canuser:
				Intent intent_canuser = new Intent(this,OrderActivity.class);
				intent_canuser.putExtra("orderType","1");
				startActivity(intent_canuser);
                break;
            case R.id.my_order_evaluateing:
				Intent intent_evaluateing = new Intent(this,OrderActivity.class);
				intent_evaluateing.putExtra("orderType","4");
				startActivity(intent_evaluateing);
                break;
            case R.id.my_order_refund:
				Intent intent_refund = new Intent(this,OrderActivity.class);
				intent_refund.putExtra("orderType","3");
				startActivity(intent_refund);
                break;
            case R.id.my_order_overdue:
				Intent intent_overdue = new Intent(this,OrderActivity.class);
				intent_overdue.putExtra("orderType","2");
				startActivity(intent_overdue);
                break;
			case R.id.my_consume_order:
				startActivity(new Intent(this,ConsumeOrderActivity.class));
				break;
			case R.id.my_collectionstore:
				startActivity(new Intent(this, MyCollectionStoreActivity.class));
				break;
			case R.id.my_fabulous_coupon:
				startActivity(new Intent(this, MyFabulousCouponActivity.class));
				break;
			case R.id.my_browse_coupon:
				startActivity(new Intent(this, MyBrowseCouponActivity.class));
				break;
			case R.id.my_platform_coupon:
				startActivity(new Intent(this,PlatformActivity.class));
				break;
			case R.id.my_open_store:
				startActivity(new Intent(this,OpenStoreActivity.class));
				break;
			case R.id.my_about:
				startActivity(new Intent(this, AboutActivity.class));
				finish();
				break;
			case R.id.my_nearby:
				startActivity(new Intent(this, NearbyActivity.class));
				finish();
				break;
			case R.id.my_community:
				Toast.makeText(getApplicationContext(), "敬请期待", Toast.LENGTH_LONG).show();
				break;
			case R.id.my_homepage:
				// Only finishes this screen, returning to whatever activity lies beneath it.
				finish();
				break;
			case R.id.my_securitypackage:
				// Needs both a saved user and a saved user id, otherwise it opens login; this
				// screen finishes in either case.
				if (SaveUser.readUser(this) == null || Preferences.getUserId() == null) {
					startActivity(new Intent(this, LoginActivity.class));
				} else {
					startActivity(new Intent(this, SecurityPackageActivity.class));
				}
				finish();
				break;
		}
	}

	/**
	 * Fetches order counts with the common parameter list into numMap, then wakes handler. On an
	 * exception nothing is posted and the badges keep their current values.
	 */
	void getOrderNum() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<BasicNameValuePair> list = UtilList.initList();
                    numMap = ServerMain.getCouponOrderNum(getResources().getString(R.string.path) + getResources().getString(R.string.couponOrderNum),list);
                    handler.sendMessage(new Message());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

	/**
	 * Account and mobile go to both Preferences and DemoCache; the token is stored only in
	 * Preferences.
	 */
	private void saveLoginInfo(final String Account, final String mobile, final String token) {
		Preferences.saveUserId(Account);
		Preferences.saveUserPhone(mobile);
		Preferences.saveToken(token);
		DemoCache.setMobile(mobile);
		DemoCache.setAccount(Account);
	}

	/**
	 * Repaints the avatar with whatever bitmap the application currently holds when the head image
	 * changes.
	 */
	public class MyReceiver_success extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			head_img.setImageBitmap(application.getHeadimg());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key event of a press is handled. If the tip is showing, it is hidden and
		// the key then passes on to the default handling. Otherwise the key is consumed: a press
		// more than 2000 ms after the last toast shows the toast again and records the time, while
		// a press within 2000 ms exits. For example, presses at 0 and 1500 ms exit, and presses at
		// 0 and 2500 ms show the toast twice.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (firstTipShow) {
				first_tip.setVisibility(View.GONE);
				firstTipShow = false;
			} else {
				if ((System.currentTimeMillis() - backtime) > 2000) {
					Toast.makeText(getApplicationContext(), "再按一次退出", Toast.LENGTH_SHORT).show();
					backtime = System.currentTimeMillis();
				} else {
					// Also finishes the main screen, when one is recorded, so the app closes
					// rather than returning to it.
					if(MainActivity.instance != null) {
						MainActivity.instance.finish();
					}
					MyActivity.this.finish();
				}
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private MyReceiver_success myReceiver_success;
	private MyReceiverRefresh myReceiverRefresh;

	/**
	 * Reloads the user and rebuilds the page like headerScroll, but skips both the saved-id check
	 * and the canRefresh gate.
	 */
	public class MyReceiverRefresh extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			canRefresh = false;
			loading.setVisibility(View.VISIBLE);
			loadUser();
			user = application.getCurrentUser();
			init();
		}
	}

	/**
	 * Pressing the tip swaps in its pressed image, and releasing it resets the status bar tint and
	 * hides the tip. Returning false leaves the event unconsumed.
	 */
	class ButtonListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			if (view.getId() == R.id.first_tip) {
				if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
					first_tip.setBackgroundResource(R.mipmap.first_enter_pressed);
				}
				if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
					SystemBarTintManager tintManager = new SystemBarTintManager(MyActivity.this);
					tintManager.setStatusBarTintEnabled(true);
					tintManager.setStatusBarTintColor(Color.parseColor("#Ff9000"));
					first_tip.setVisibility(View.GONE);
					firstTipShow = false;
				}
			}
			return false;
		}
	}
}
