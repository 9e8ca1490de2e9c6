/*
 * Shows the branch stores the user has saved as favourites and lets them remove some. Saved store
 * ids are read locally through SaveUser and joined into one string. A background thread sends that
 * string to the server and stores the reply in list, and handlerResult then switches between the
 * list and the empty view on the main thread. Tapping the edit label flips isEdit and rebuilds the
 * adapter, so rows show check boxes and toggle selection instead of opening the store detail.
 * doDelete keeps only unselected entries, writes their ids back locally and returns the screen to
 * view mode.
 */
package com.calsalor.main.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.calsalor.R;
import com.calsalor.TActivityWhite;
import com.calsalor.entity.CollectionStore;
import com.calsalor.main.coupon.BranchStoreDetailActivity;
import com.calsalor.main.serverUtil.ServerMain;
import com.calsalor.ui.StarBar;
import com.calsalor.util.SaveUser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 我的收藏商家
 * */
public class MyCollectionStoreActivity extends TActivityWhite implements
		View.OnClickListener {
	/**
	 * Stores returned by the server. It stays null until the request finishes and is left
	 * unassigned if the request throws, which handlerResult reports as an error. doDelete replaces
	 * it with a filtered copy.
	 */
	private List<CollectionStore> list;
	private ListView collection_store_listview;
	private View empty;
	private Button delete_collectionstore_btn;
	private TextView edit_collectionstore;
	/**
	 * True while rows show check boxes. The adapter reads it in each getView, so a change only
	 * shows after the adapter is rebuilt.
	 */
	boolean isEdit = false;
	private List<String> storeIds;
	/**
	 * Comma-joined store ids sent as the ids parameter, built by appending in getInfo.
	 */
	private String ids = "";
	private View my_collectionstore_back;
	private collectionStoreAdapter adapter;
	/**
	 * Created with the activity on the main thread, so its messages run there and may touch views.
	 * The worker thread in getInfo sends it one empty message whether the request succeeded or
	 * threw.
	 */
	Handler handlerResult = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A non-empty result gets a fresh adapter and makes the edit label clickable.
			if (list != null && list.size() > 0) {
				collection_store_listview.setVisibility(View.VISIBLE);
				empty.setVisibility(View.GONE);
				edit_collectionstore.setClickable(true);

				adapter = new collectionStoreAdapter();
				collection_store_listview.setAdapter(adapter);

			} else {
				// A null list, from a request that threw before assigning or that returned null,
				// also shows the error toast. An empty list only shows the empty view.
				if (list == null) {
					Toast.makeText(getApplicationContext(), "请求异常", Toast.LENGTH_SHORT).show();
				}
				collection_store_listview.setVisibility(View.GONE);
				empty.setVisibility(View.VISIBLE);
				edit_collectionstore.setClickable(false);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_collectionstore);
		init();
	}

	private void init() {
		empty = findViewById(R.id.empty);
		delete_collectionstore_btn = (Button) findViewById(R.id.delete_collectionstore_btn);
		delete_collectionstore_btn.setOnClickListener(this);
		edit_collectionstore = (TextView) findViewById(R.id.edit_collectionstore);
		edit_collectionstore.setOnClickListener(this);

		my_collectionstore_back = findViewById(R.id.my_collectionstore_back);
		my_collectionstore_back.setOnClickListener(this);
		collection_store_listview = (ListView) findViewById(R.id.collection_store_listview);
		getInfo();

	}

	void getInfo() {
		// Ids come from local storage, not the server. With none stored, no request is made and
		// the empty view is shown directly.
		storeIds = SaveUser.readCollectionStore(this);
		if (storeIds != null && storeIds.size() > 0) {
			for (String string : storeIds) {
				// For stored ids 12 and 34 this yields "12,34," with a trailing comma.
				ids = ids + string + ",";
			}
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						List<BasicNameValuePair> valuePairs = new ArrayList<BasicNameValuePair>();
						valuePairs.add(new BasicNameValuePair("type", "2"));
						valuePairs.add(new BasicNameValuePair("ids", ids));

						// The URL is the path resource joined with the shoppingCart resource, and
						// type 2 is sent alongside the ids.
						list = ServerMain
								.getBranchStoreList(
										getResources().getString(R.string.path)
												+ getResources()
														.getString(
																R.string.shoppingCart),
										valuePairs);
						handlerResult.sendMessage(new Message());
					} catch (Exception e) {
						e.printStackTrace();
						// Sent on failure too, so the handler still runs and can show the error
						// toast or the empty view.
						handlerResult.sendMessage(new Message());
					}
				}
			}).start();
		} else {

			collection_store_listview.setVisibility(View.GONE);
			empty.setVisibility(View.VISIBLE);
			edit_collectionstore.setClickable(false);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_collectionstore_back:
			finish();
			break;
		// The label and delete button follow the mode being entered. A new adapter is set so that
		// every row is redrawn with or without its check box.
		case R.id.edit_collectionstore:
			if (isEdit) {
				edit_collectionstore.setText("编辑");
				delete_collectionstore_btn.setVisibility(View.GONE);
			} else {
				edit_collectionstore.setText("取消");
				delete_collectionstore_btn.setVisibility(View.VISIBLE);
			}
			isEdit = !isEdit;
			adapter = new collectionStoreAdapter();
			collection_store_listview.setAdapter(adapter);
			break;
		case R.id.delete_collectionstore_btn:
			doDelete();
			break;
		default:
			break;
		}
	}

	/**
	 * Reads list and isEdit from the activity on every call, so callers set a new instance after
	 * changing either rather than notifying this one.
	 */
	class collectionStoreAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int i, View v, final ViewGroup parent) {
			// Each row is inflated anew and the recycled view is ignored. Badges below are only
			// ever made visible, so each row relies on fresh inflation for its starting state.
			v = View.inflate(MyCollectionStoreActivity.this,
					R.layout.collectionstore_item, null);
			final ImageView select_collectionstore = (ImageView) v
					.findViewById(R.id.select_collectionstore);

			ImageView collectionstore_img = (ImageView) v
					.findViewById(R.id.collectionstore_img);
			TextView collectionstore_name = (TextView) v
					.findViewById(R.id.collectionstore_name);
			TextView collectionstore_address = (TextView) v
					.findViewById(R.id.collectionstore_address);
			TextView collectionstore_score = (TextView) v
					.findViewById(R.id.collectionstore_score);
			StarBar collectionstore_starBar = (StarBar) v
					.findViewById(R.id.collectionstore_starBar);
			ImageView collectionstore_ty = (ImageView) v
					.findViewById(R.id.collectionstore_ty);
			ImageView collectionstore_th = (ImageView) v
					.findViewById(R.id.collectionstore_th);
			ImageView collectionstore_man = (ImageView) v
					.findViewById(R.id.collectionstore_man);
			ImageView collectionstore_mian = (ImageView) v
					.findViewById(R.id.collectionstore_mian);
			ImageView collectionstore_zhe = (ImageView) v
					.findViewById(R.id.collectionstore_zhe);
			ImageView collectionstore_dj = (ImageView) v
					.findViewById(R.id.collectionstore_dj);
			if (list.get(i).getBranchStore().isDai()) {

				collectionstore_dj.setVisibility(View.VISIBLE);

			}
			if (list.get(i).getBranchStore().isZhe()) {

				collectionstore_zhe.setVisibility(View.VISIBLE);

			}
			if (list.get(i).getBranchStore().isMian()) {

				collectionstore_mian.setVisibility(View.VISIBLE);

			}
			// One badge covers both isman and isZeng stores.
			if (list.get(i).getBranchStore().isman()
					|| list.get(i).getBranchStore().isZeng()) {

				collectionstore_man.setVisibility(View.VISIBLE);

			}

			if (list.get(i).getBranchStore().isTihuo()) {

				collectionstore_th.setVisibility(View.VISIBLE);

			}

			if (list.get(i).getBranchStore().isTi()) {

				collectionstore_ty.setVisibility(View.VISIBLE);

			}

			ImageLoader.getInstance().displayImage(
					list.get(i).getBranchStore().getLogo(), collectionstore_img);
			collectionstore_name.setText(list.get(i).getBranchStore().getName());
			collectionstore_address.setText(list.get(i).getBranchStore()
					.getBusinessAreaName());
			collectionstore_starBar.setStarMark(list.get(i).getBranchStore()
					.getStars());
			// Score text is the stars value followed by 分.
			collectionstore_score.setText(list.get(i).getBranchStore()
					.getStars() + "分");
			if (list.get(i).isSelecte()) {

				select_collectionstore.setImageResource(R.mipmap.ic_checked);
			} else {
				select_collectionstore.setImageResource(R.mipmap.ic_uncheck);

			}
			if (isEdit) {
				select_collectionstore.setVisibility(View.VISIBLE);
			} else {
				select_collectionstore.setVisibility(View.GONE);
			}
			if (isEdit) {
				// In edit mode a tap flips the entry's selected flag and swaps the icon in place,
				// so the list is not redrawn. doDelete later reads these flags.
				v.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						if (list.get(i).isSelecte()) {

							select_collectionstore
									.setImageResource(R.mipmap.ic_uncheck);
						} else {
							select_collectionstore
									.setImageResource(R.mipmap.ic_checked);

						}
						list.get(i).setSelecte(!list.get(i).isSelecte());
					}
				});
			} else {
				// Outside edit mode a tap opens the store detail, passing the branch store id as
				// officeId.
				v.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						Intent intent = new Intent(
								MyCollectionStoreActivity.this,
								BranchStoreDetailActivity.class);
						intent.putExtra("officeId", list.get(i).getBranchStore()
								.getId());
						startActivity(intent);
					}
				});
			}
			return v;
		}

	}

	/**
	 * Keeps only entries whose selected flag is off. For example, with three stores and the second
	 * selected, list becomes the first and third, and only their two ids are saved. It then leaves
	 * edit mode and shows the list or the empty view depending on what remains.
	 */
	void doDelete() {
		List<CollectionStore> newList = new ArrayList<CollectionStore>();
		for (CollectionStore collectionStore : list) {
			if (!collectionStore.isSelecte()) {
				newList.add(collectionStore);
			}
		}
		list = newList;
		updateCollection(newList);

		adapter = new collectionStoreAdapter();
		collection_store_listview.setAdapter(adapter);
		isEdit = false;
		edit_collectionstore.setText("编辑");
		delete_collectionstore_btn.setVisibility(View.GONE);
		if (list.size() > 0) {
			collection_store_listview.setVisibility(View.VISIBLE);
			empty.setVisibility(View.GONE);
			edit_collectionstore.setClickable(true);
		} else {
			collection_store_listview.setVisibility(View.GONE);
			empty.setVisibility(View.VISIBLE);
			edit_collectionstore.setClickable(false);
		}

	}

	/**
	 * Overwrites the locally saved favourite ids with the ids of the given stores, in list order,
	 * without calling the server. The parameter shadows the list field; doDelete passes the
	 * filtered list.
	 */
	void updateCollection(List<CollectionStore> list) {
		List<String> collectionIds = new ArrayList<>();
		for (CollectionStore collectionStore : list) {
			collectionIds.add(collectionStore.getBranchStore().getId());
		}
		SaveUser.saveCollectionStore(collectionIds, this);

	}
}
