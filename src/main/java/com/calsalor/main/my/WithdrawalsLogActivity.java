/*
 * Loads the user's balance-change history from the server and shows it in a list. onCreate binds
 * the views, then getInfo sends the request on a background thread, stores the reply in the shared
 * `map` field and posts an empty message. The handler then checks the status on the main thread
 * and builds the list adapter.
 */
package com.calsalor.main.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.calsalor.NimApplication;
import com.calsalor.R;
import com.calsalor.TActivityWhite;
import com.calsalor.entity.balanceChange;
import com.calsalor.main.adapter.WithdrawalsLogAdapter;
import com.calsalor.main.login.LoginActivity;
import com.calsalor.main.serverUtil.ServerMain;
import com.calsalor.main.serverUtil.UtilList;
import com.calsalor.util.LoginOut;
import com.calsalor.util.Transformation;

import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

public class WithdrawalsLogActivity extends TActivityWhite implements View.OnClickListener{
	private NimApplication application = null;
	private View withdrawals_log_back;// 返回
	private ListView withdrawals_log_listview;
	private List<balanceChange> balanceChangeList = null;// 余额变化

	private Map<String, Object> map = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.withdrawals_log);
		application = (NimApplication) getApplicationContext();
		init();
		getInfo();
	}
	
	private void init() {
		withdrawals_log_back = findViewById(R.id.withdrawals_log_back);
		withdrawals_log_back.setOnClickListener(this);
		
		withdrawals_log_listview = (ListView) findViewById(R.id.withdrawals_log_listview);
	}
	
	/*
	 * 余额变动记录
	 */
	void getInfo() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					List<BasicNameValuePair> params = UtilList.initList();
					// Only the common base parameters from initList are sent; this request adds no
					// fields of its own.
					map = ServerMain.getBalanceLog(getResources().getString(
							R.string.path)
							+ getResources().getString(R.string.balanceChange),
							params);
					// If the request throws, no message is sent and the list stays empty.
					handler.sendMessage(new Message());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/*
	 * Handler接受到的数据
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			// With a null reply nothing is shown, not even an error.
			if (map != null) {
				if (Transformation.null2String(map.get("status")).equals("201")) {
					Toast.makeText(getApplicationContext(), "登录已过期",
							Toast.LENGTH_SHORT).show();
					LoginOut.out(WithdrawalsLogActivity.this);
					startActivity(new Intent(WithdrawalsLogActivity.this,
							LoginActivity.class));
					WithdrawalsLogActivity.this.finish();
				} else {
					// Any status other than 201 is treated as carrying a "list" entry; a missing
					// or empty list leaves the ListView without an adapter.
					balanceChangeList = (List<balanceChange>) map.get("list");
					if (balanceChangeList != null
							&& balanceChangeList.size() > 0) {
						WithdrawalsLogAdapter adapter = new WithdrawalsLogAdapter(
								balanceChangeList, WithdrawalsLogActivity.this,
								R.layout.withdrawals_log_item,
								application.getCurrentUser().getBalance());
						withdrawals_log_listview.setAdapter(adapter);
					}
				}
			}
		}
	};

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.withdrawals_log_back:
			// Back only finishes this screen and returns to whatever opened it.
			WithdrawalsLogActivity.this.finish();
			break;
		}
	}
}
