/*
 * Lets the user pick a payout account from a popup list, enter an amount kept at or below the
 * balance, and submit a withdrawal request. The account list is built once in init from the
 * current user's WeChat binding; the popup's adapter reads that list, and the shared index
 * `account` marks the chosen row. On submit, withdrawals() validates the input, then
 * withdrawApply() sends the request on a background thread, stores the reply in `map` and signals
 * the handler, which branches on the status code on the main thread. On success the amount moves
 * from balance to frozen balance locally and is saved before returning to the balance screen.
 */
package com.calsalor.main.my;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.calsalor.NimApplication;
import com.calsalor.R;
import com.calsalor.TActivityWhite;
import com.calsalor.entity.User;
import com.calsalor.main.login.LoginActivity;
import com.calsalor.main.serverUtil.ServerMain;
import com.calsalor.main.serverUtil.UtilList;
import com.calsalor.util.LoginOut;
import com.calsalor.util.SaveUser;
import com.calsalor.util.Transformation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

public class WithdrawalsActivity extends TActivityWhite implements
		View.OnClickListener {
	private NimApplication application = null;
	private View withdrawals_back;// 返回
	private TextView withdrawals_account;// 选择到账账户
	private PopupWindow menuWindow;// 弹出窗口
	private LayoutInflater inflater;
	/**
	 * Set when a popup row is tapped, and read by the adapter to decide which row shows the check
	 * mark.
	 */
	private int account = -1;// 当前选中的账户序号，-1表示未选中任何账户
	private List<String> data_list;// 账户列表
	private Button withdrawals_sure;//确认提现按钮
	private EditText input_money;//输入提现金额
	private TextView withdrawals_can;// 可提现余额
	private Map<String, Object> map = null;//提现接口返回的结果
	private TextView withdrawals_all;// 全部提现
	/**
	 * Captured on the UI thread before the request starts, so the handler adjusts the balance by
	 * the same amount that was sent.
	 */
	private String money;// 提交给服务器的提现金额
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.withdrawals);
		application = (NimApplication) getApplicationContext();
		inflater = getLayoutInflater();
		init();
	}

	private void init() {
		withdrawals_can = (TextView) findViewById(R.id.withdrawals_can);
		withdrawals_back = findViewById(R.id.withdrawals_back);
		withdrawals_back.setOnClickListener(this);

		withdrawals_account = (TextView) findViewById(R.id.withdrawals_account);
		withdrawals_account.setOnClickListener(this);
		
		withdrawals_all = (TextView) findViewById(R.id.withdrawals_all);
		withdrawals_all.setOnClickListener(this);
		
		withdrawals_sure = (Button) findViewById(R.id.withdrawals_sure);
		withdrawals_sure.setOnClickListener(this);
		
		input_money = (EditText) findViewById(R.id.input_money);
		input_money.addTextChangedListener(textWatcher);
		data_list = new ArrayList<String>();
		// The WeChat entry is added only when the openid is non-empty and the name is non-null;
		// otherwise the list stays empty and withdrawals() stops at its first check.
		if (application.getCurrentUser().getWxOpenid() != null
				&& application.getCurrentUser().getWxOpenid().length() > 0
				&& application.getCurrentUser().getWxName() != null) {
			data_list.add("微信账户:" + application.getCurrentUser().getWxName());
		}
		// The balance string is shown unchanged with a currency prefix, e.g. "12.50" becomes
		// "¥12.50".
		withdrawals_can.setText("¥" + application.getCurrentUser().getBalance());
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.withdrawals_back:
			// Back opens MyBalanceActivity explicitly and finishes this screen, the same as the
			// hardware back key in onKeyDown.
			startActivity(new Intent(WithdrawalsActivity.this,
					MyBalanceActivity.class));
			WithdrawalsActivity.this.finish();
			break;
		case R.id.withdrawals_account:
			showPopwindow(getAccountView());
			break;
		case R.id.withdrawals_all:
			// Moving the cursor to the end keeps typing after the filled value; the watcher fires
			// but does not reset it, because the text equals the balance.
			input_money.setText(application.getCurrentUser().getBalance());
			input_money.setSelection(application.getCurrentUser().getBalance().length());
			break;
		case R.id.withdrawals_sure:
			withdrawals();
			break;
		}
	}
	
	/**
	 * 提现
	 */
	void withdrawals(){
		// Checks run in order: an account exists, one was chosen, an amount was entered, and the
		// amount is not above the balance; only then is the request sent. For example, with
		// balance "100" an input of "150" ends in the wrong-amount toast.
		if (data_list.size() <= 0) {
			Toast.makeText(getApplicationContext(), "请先绑定微信或支付宝账户",
					Toast.LENGTH_LONG).show();
		} else {
			// The label's text serves as the test for a chosen account; it is filled when a popup
			// row is tapped.
			if (withdrawals_account.getText().toString().trim().length() <= 0) {
				Toast.makeText(getApplicationContext(), "请先选择到账账户",
						Toast.LENGTH_LONG).show();
			} else {
				if (input_money.getText().toString().trim().length() > 0) {
					if (Transformation.null2Double(input_money.getText().toString()
							.trim()) <= Double.parseDouble(application
									.getCurrentUser().getBalance())) {
						withdrawApply();
					} else {
						Toast.makeText(getApplicationContext(),
								"请输入正确的提现金额", Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(getApplicationContext(), "请输入提现金额",
							Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	//余额提现，暂时只支持微信账户提现(withdrawal)
	void withdrawApply(){
		money = input_money.getText().toString().trim();
		// The network call runs off the main thread; the handler brings the result back to the
		// main thread where the UI can be touched.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					List<BasicNameValuePair> params = UtilList.initList();
					// The way code is fixed at "1" and does not depend on the selected index
					// `account`.
					params.add(new BasicNameValuePair("withdrawWay", "1"));
					params.add(new BasicNameValuePair("money", money));
					map = ServerMain.withdrawApply(getResources().getString(
							R.string.path)
							+ getResources().getString(
									R.string.withdrawApply), params);
					// The empty message is only a signal and the result travels in `map`; if the
					// request throws, no message is sent and the screen shows nothing.
					handler.sendMessage(new Message());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	//余额提现的提交响应
	Handler handler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			// A null reply means the request produced no result, so only the failure toast is
			// shown.
			if (map != null) {
				Log.i("fsdsfdsfdsfds", map.toString());
				// Status 201 means the session expired: the user is logged out and sent to login.
				// 500 reports insufficient balance and 200 is success; any other status shows
				// nothing.
				if (Transformation.null2String(map.get("status")).equals("201")) {
					Toast.makeText(getApplicationContext(), "登录已过期",
							Toast.LENGTH_SHORT).show();
					LoginOut.out(WithdrawalsActivity.this);
					startActivity(new Intent(WithdrawalsActivity.this,
							LoginActivity.class));
					WithdrawalsActivity.this.finish();
				} else if (Transformation.null2String(map.get("status"))
						.equals("500")) {
					Toast.makeText(getApplicationContext(), "余额不足",
							Toast.LENGTH_SHORT).show();
				} else if (Transformation.null2String(map.get("status"))
						.equals("200")) {

					final User user = application.getCurrentUser();
					// Example: balance "100.0" and money "30" give balance "70.0" and, from a
					// frozen amount of "0", frozen "30.0", since String.valueOf(double) always
					// keeps a decimal.
					user.setBalance(String.valueOf(Transformation
							.null2Double(user.getBalance())
							- Transformation.null2Double(money)));
					user.setFreezeBanlance(String.valueOf(Transformation
							.null2Double(user.getFreezeBanlance())
							+ Transformation.null2Double(money)));
					// Both the in-memory user and the saved copy are updated, so other screens and
					// later launches see the new figures without asking the server.
					application.setUser(user);
					SaveUser.saveUser(user, WithdrawalsActivity.this);
					Toast.makeText(getApplicationContext(), "申请已提交",
							Toast.LENGTH_SHORT).show();
					
					startActivity(new Intent(WithdrawalsActivity.this,
							MyBalanceActivity.class));
					WithdrawalsActivity.this.finish();
				}
			} else {
				Toast.makeText(getApplicationContext(), "提现申请失败",
						Toast.LENGTH_LONG).show();
			}

		}
	};
	
	/**
	 * Keeps the entered amount at or below the balance. With balance "100", typing "150" replaces
	 * the text with "100" and puts the cursor at the end. The setText call triggers
	 * afterTextChanged again, but the new value is no longer above the balance, so it stops there.
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		public void afterTextChanged(Editable s) {
			if (input_money.getText()
					.toString().trim().length() > 0) {
				if (Transformation.null2Double(input_money.getText()
						.toString().trim()) > Double
						.parseDouble(application.getCurrentUser().getBalance())) {
					input_money.setText(application.getCurrentUser()
							.getBalance());
					input_money.setSelection(application.getCurrentUser()
							.getBalance().length());
				}
			}
		}
	};
	
	/**
	 * 创建弹出窗口的视图
	 * 
	 * @return 弹出窗口的视图
	 */
	private View getAccountView() {
		// 创建视图
		View view = inflater.inflate(R.layout.account_view, null);
		// The top and bottom areas around the list close the popup when tapped, as does choosing a
		// row.
		ListView account_listview = (ListView) view
				.findViewById(R.id.account_listview);
		View top = view.findViewById(R.id.top);
		View bottom = view.findViewById(R.id.bottom);
		account_listview.setAdapter(new accountAdapter());
		account_listview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int i, long id) {
						// Storing the index lets the adapter check this row the next time the
						// popup opens; the label text is what withdrawals() later checks.
						account = i;
						withdrawals_account.setText(data_list.get(i));
						menuWindow.dismiss();
					}
				});
		top.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				menuWindow.dismiss();
			}
		});
		bottom.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				menuWindow.dismiss();
			}
		});
		return view;
	}

	/**
	 * 显示弹出窗口
	 * 
	 * @param view 窗口的视图
	 */
	private void showPopwindow(View view) {
		// 创建一个PopupWindow
		// 参数1：contentView 指定PopupWindow的内容
		// 参数2:width 指定PopupWindow的width
		// 参数3:height 指定PopupWindow的height
		menuWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		// Focusable lets the popup receive the back key and outside touches, so they can close it.
		menuWindow.setFocusable(true);
		// 设置背景，才能响应返回事件
		menuWindow.setBackgroundDrawable(new BitmapDrawable());

		menuWindow.showAtLocation(view, Gravity.CENTER_HORIZONTAL, 0, 0);
		// The reference is cleared on close, so a fresh window is built each time the account
		// label is tapped.
		menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				menuWindow = null;
			}
		});
	}

	/**
	 * Adapts data_list for the popup list; the item id is simply the position.
	 */
	public class accountAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return data_list.size();
		}

		@Override
		public Object getItem(int i) {
			return data_list.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(final int i, View view, ViewGroup viewGroup) {
			// A recycled row view is reused and only inflated when none is passed in.
			if (view == null)
				view = View.inflate(WithdrawalsActivity.this,
						R.layout.account_item, null);

			ImageView account_item_select = (ImageView) view
					.findViewById(R.id.account_item_select);
			TextView account_item_account = (TextView) view
					.findViewById(R.id.account_item_account);
			account_item_account.setText(data_list.get(i));
			// Only the row whose position equals `account` is checked; with -1 no row matches.
			if (account == i) {
				account_item_select.setImageResource(R.mipmap.ic_checked);
			} else {
				account_item_select.setImageResource(R.mipmap.ic_uncheck);
			}

			return view;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Acting only when the repeat count is 0 ignores auto-repeat events from a held key; the
		// key is consumed so the default finish does not also run.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			startActivity(new Intent(WithdrawalsActivity.this,
					MyBalanceActivity.class));
			WithdrawalsActivity.this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
