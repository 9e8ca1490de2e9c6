/*
 * Builds the list rows for nearby branch stores. Each row shows the store's name, area, distance,
 * star rating and five service badges, up to two of its coupons, and a link to the rest. getView
 * reads the BranchStore at the row position and picks a layout by coupon count, then sets each
 * coupon slot to one of three states: a not-yet-open countdown, a free-claim button or a price.
 * Click handlers capture the position and read the list only when tapped, to open store detail,
 * coupon detail, the full coupon list or login. Every row shares one ReceiveUtil for free claims,
 * and each successful claim updates the received count cached in the list.
 */
package com.calsalor.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.calsalor.NimApplication;
import com.calsalor.R;
import com.calsalor.config.Preferences;
import com.calsalor.entity.BranchStore;
import com.calsalor.entity.Coupon;
import com.calsalor.main.coupon.BranchStoreDetailActivity;
import com.calsalor.main.coupon.CouponDetailActivity;
import com.calsalor.main.coupon.StoreCouponListActivity;
import com.calsalor.main.login.LoginActivity;
import com.calsalor.main.order.ReceiveResultListener;
import com.calsalor.main.order.ReceiveUtil;
import com.calsalor.ui.StarBar;
import com.calsalor.util.GetDistance;
import com.calsalor.util.TimeUtil;

import java.util.List;
import java.util.Map;

public class NearbyAdapter extends BaseAdapter {
	/**
	 * Backing list shared with the caller; addItem appends to it, and the click handlers read it
	 * by position when tapped.
	 */
	private List<BranchStore> list;
	private Context context;
	NimApplication application = null;

	public NearbyAdapter(List list, Context context) {
		super();
		this.list = list;
		this.context = context;
		// The cast needs the application object to be a NimApplication; otherwise construction
		// throws ClassCastException.
		this.application = (NimApplication) context.getApplicationContext();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The row id is only the position, so a row's id changes when items are inserted before
		// it.
		return i;
	}

	private Map<String, Object> map = null;
	/**
	 * One ReceiveUtil serves all rows; each free-claim tap registers on it a listener bound to
	 * that row's coupon and label.
	 */
	private ReceiveUtil mReceive = new ReceiveUtil();

	/**
	 * Inflates a new nearby_item row on every call and fills it from the store at position i. i is
	 * final so the click handlers can call list.get(i) at tap time, which assumes the same store
	 * is still at that position.
	 */
	@Override
	public View getView(final int i, View view, ViewGroup viewgroup) {
		View v = View.inflate(context, R.layout.nearby_item, null);
		View nearby_item_store = v.findViewById(R.id.nearby_item_store);
		View neraby_item_2 = v.findViewById(R.id.neraby_item_2);
		TextView more = (TextView) v.findViewById(R.id.more);
		View moreView = v.findViewById(R.id.more_view);
		View nearby_item_coupon1 = v.findViewById(R.id.nearby_item_coupon1);
		View nearby_item_coupon2 = v.findViewById(R.id.nearby_item_coupon2);

		ImageView nearby_item_coupon1_img = (ImageView) v
				.findViewById(R.id.nearby_item_coupon1_img);
		TextView nearby_item_coupon1_name = (TextView) v
				.findViewById(R.id.nearby_item_coupon1_name);
		TextView nearby_item_coupon1_receive = (TextView) v
				.findViewById(R.id.nearby_item_coupon1_receive);
		TextView nearby_item_coupon1_endtime = (TextView) v
				.findViewById(R.id.nearby_item_coupon1_endtime);
		TextView nearby_item_coupon1_freebtn = (TextView) v
				.findViewById(R.id.nearby_item_coupon1_freebtn);
		ImageView nearby_item_coupon2_img = (ImageView) v
				.findViewById(R.id.nearby_item_coupon2_img);
		TextView nearby_item_coupon2_name = (TextView) v
				.findViewById(R.id.nearby_item_coupon2_name);
		TextView nearby_item_coupon2_receive = (TextView) v
				.findViewById(R.id.nearby_item_coupon2_receive);
		TextView nearby_item_coupon2_endtime = (TextView) v
				.findViewById(R.id.nearby_item_coupon2_endtime);
		TextView nearby_item_coupon2_freebtn = (TextView) v
				.findViewById(R.id.nearby_item_coupon2_freebtn);
		// Tapping the store header opens store detail, passing the store id under the key
		// officeId; the coupon clicks below use officeid in lower case.
		nearby_item_store.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context,
						BranchStoreDetailActivity.class);
				intent.putExtra("officeId", list.get(i).getId());
				context.startActivity(intent);
			}

		});

		TextView branchstore_name = (TextView) v
				.findViewById(R.id.branchstore_name);
		TextView branchstore_address = (TextView) v
				.findViewById(R.id.branchstore_address);
		TextView branchstore_distance = (TextView) v
				.findViewById(R.id.branchstore_distance);
		TextView branchstore_stars_text = (TextView) v
				.findViewById(R.id.branchstore_stars_text);
		StarBar starBar = (StarBar) v.findViewById(R.id.branchstore_starbar);

		ImageView branchstore_dai = (ImageView) v
				.findViewById(R.id.branchstore_dai);

		ImageView branchstore_ti = (ImageView) v
				.findViewById(R.id.branchstore_ti);

		ImageView branchstore_man = (ImageView) v
				.findViewById(R.id.branchstore_man);

		ImageView branchstore_mian = (ImageView) v
				.findViewById(R.id.branchstore_mian);

		ImageView branchstore_zhe = (ImageView) v
				.findViewById(R.id.branchstore_zhe);
		// The coupon count picks the layout. A null or empty list hides both coupon slots and the
		// more link. One coupon hides the second row and the more link. Two coupons show both
		// slots. More than two also shows the more link.
		if (list.get(i).getCoupons() == null
				|| list.get(i).getCoupons().size() <= 0) {
			nearby_item_coupon2.setVisibility(View.GONE);
			nearby_item_coupon1.setVisibility(View.GONE);
			moreView.setVisibility(View.GONE);
		} else if (list.get(i).getCoupons().size() == 1) {
			neraby_item_2.setVisibility(View.GONE);
			moreView.setVisibility(View.GONE);

			nearby_item_coupon1_name.setText(list.get(i).getCoupons().get(0)
					.getName());
			ImageLoader.getInstance().displayImage(
					list.get(i).getCoupons().get(0).getPhotos(),
					nearby_item_coupon1_img);
			// Slot 1 is claimable now when its open-grab time is empty or TimeUtil.isOpenGrab
			// accepts it; otherwise the countdown branch runs. getOpenGrabTime must not return
			// null, since equals is called on it.
			if (list.get(i).getCoupons().get(0).getOpenGrabTime().equals("")
					|| TimeUtil.isOpenGrab(list.get(i).getCoupons().get(0)
							.getOpenGrabTime())) {
				// A free coupon gets the orange claim button and its received count. A paid coupon
				// gets a white button showing its present price after a yuan sign.
				if (list.get(i).getCoupons().get(0).isFree()) {
					nearby_item_coupon1_freebtn
							.setBackgroundResource(R.drawable.bg_solid_orange4);
					nearby_item_coupon1_freebtn.setTextColor(Color
							.parseColor("#ffffff"));
					nearby_item_coupon1_freebtn.setTextSize(13f);
					nearby_item_coupon1_receive.setText("已领"
							+ list.get(i).getCoupons().get(0).getReceiveNum());
					nearby_item_coupon1_freebtn.setText("免费领取");

					// Claiming needs a logged-in user. A non-null Preferences.getUserId() sends
					// the request through the shared mReceive; otherwise the login screen opens
					// and nothing is claimed.
					nearby_item_coupon1_freebtn
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									if (Preferences.getUserId() != null) {
										mReceive.getFreeCoupon(context, list
												.get(i).getCoupons().get(0));
										mReceive.setReceiveResultListener(new ReceiveResultListener() {
											@Override
											public void receiveSuccess(
													boolean result) {
												// On success the count is raised in the cached
												// Coupon rather than fetched again, so it survives
												// the next getView. For example, receiveNum 12
												// becomes 13 and the label is redrawn from that
												// value. A false result changes nothing.
												if (result) {
													list.get(i)
															.getCoupons()
															.get(0)
															.setReceiveNum(
																	list.get(i)
																			.getCoupons()
																			.get(0)
																			.getReceiveNum() + 1);
													nearby_item_coupon1_receive
															.setText("已领"
																	+ list.get(i)
																			.getCoupons()
																			.get(0)
																			.getReceiveNum());
												}
											}
										});
									} else {
										context.startActivity(new Intent(
												context, LoginActivity.class));
									}
								}
							});
				} else {
					nearby_item_coupon1_receive.setText("已售"
							+ list.get(i).getCoupons().get(0).getReceiveNum());
					nearby_item_coupon1_freebtn
							.setBackgroundColor(Color.parseColor("#FFFFFF"));
					nearby_item_coupon1_freebtn.setTextSize(18f);
					nearby_item_coupon1_freebtn.setTextColor(Color
							.parseColor("#Ff9000"));
					nearby_item_coupon1_freebtn.setText("\u00A5"
							+ list.get(i).getCoupons().get(0).getPresentPrice());
				}
			} else {
				// Not yet open: the button keeps the orange style and takes its texts from
				// TimeUtil.getOpenTime, using the openTime entry for the label and ToOpen for the
				// button. A null map leaves both texts as inflated.
				nearby_item_coupon1_freebtn
						.setBackgroundResource(R.drawable.bg_solid_orange4);
				nearby_item_coupon1_freebtn.setTextColor(Color
						.parseColor("#ffffff"));
				nearby_item_coupon1_freebtn.setTextSize(13f);
				Map<String, String> map = TimeUtil.getOpenTime(list.get(i)
						.getCoupons().get(0).getOpenGrabTime());
				if (map != null) {
					nearby_item_coupon1_receive.setText(map.get("openTime"));
					nearby_item_coupon1_freebtn.setText(map.get("ToOpen"));
				}
			}
			// Runs for every slot-1 state, so the end date and the detail click are set whether or
			// not the coupon is open.
			nearby_item_coupon1_endtime.setText("有效期至:"
					+ list.get(i).getCoupons().get(0).getEndTime());
			// Opens coupon detail with the coupon id as itemid and the store id as officeid.
			nearby_item_coupon1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					Intent intent = new Intent(context,
							CouponDetailActivity.class);
					intent.putExtra("itemid", list.get(i).getCoupons().get(0)
							.getId());
					intent.putExtra("officeid", list.get(i).getId());
					context.startActivity(intent);
				}

			});
		} else if (list.get(i).getCoupons().size() >= 2) {
			// At least two coupons exist here. With exactly two, the more link is hidden. With
			// five, it is shown and counts three others, since two are already on screen.
			if (list.get(i).getCoupons().size() == 2) {
				moreView.setVisibility(View.GONE);
			} else {
				moreView.setVisibility(View.VISIBLE);
				more.setText("其他" + (list.get(i).getCoupons().size() - 2)
						+ "个优惠劵");
				// The more link passes the store's whole coupon list, including the two shown
				// here, as a Serializable extra under otherCouponList.
				more.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent otherIntent = new Intent(context,
								StoreCouponListActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("otherCouponList", list.get(i)
								.getCoupons());
						otherIntent.putExtras(bundle);
						context.startActivity(otherIntent);
					}
				});
			}

			// Slot 1 repeats the single-coupon branch above step for step. Any change to how a
			// coupon slot is drawn, claimed or clicked must be made there, here and in slot 2
			// below.
			nearby_item_coupon1_name.setText(list.get(i).getCoupons().get(0)
					.getName());
			ImageLoader.getInstance().displayImage(
					list.get(i).getCoupons().get(0).getPhotos(),
					nearby_item_coupon1_img);

			if (list.get(i).getCoupons().get(0).getOpenGrabTime().equals("")
					|| TimeUtil.isOpenGrab(list.get(i).getCoupons().get(0)
							.getOpenGrabTime())) {
				if (list.get(i).getCoupons().get(0).isFree()) {
					nearby_item_coupon1_freebtn
							.setBackgroundResource(R.drawable.bg_solid_orange4);
					nearby_item_coupon1_freebtn.setTextColor(Color
							.parseColor("#ffffff"));
					nearby_item_coupon1_freebtn.setTextSize(13f);
					nearby_item_coupon1_receive.setText("已领"
							+ list.get(i).getCoupons().get(0).getReceiveNum());
					nearby_item_coupon1_freebtn.setText("免费领取");

					nearby_item_coupon1_freebtn
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									if (Preferences.getUserId() != null) {
										mReceive.getFreeCoupon(context, list
												.get(i).getCoupons().get(0));
										mReceive.setReceiveResultListener(new ReceiveResultListener() {
											@Override
											public void receiveSuccess(
													boolean result) {
												if (result) {
													list.get(i)
															.getCoupons()
															.get(0)
															.setReceiveNum(
																	list.get(i)
																			.getCoupons()
																			.get(0)
																			.getReceiveNum() + 1);
													nearby_item_coupon1_receive
															.setText("已领"
																	+ list
																			.get(i)
																			.getCoupons()
																			.get(0)
																			.getReceiveNum());
												}
											}
										});
									} else {
										context.startActivity(new Intent(
												context, LoginActivity.class));
									}
								}
							});
				} else {
					nearby_item_coupon1_receive.setText("已售"
							+ list.get(i).getCoupons().get(0).getReceiveNum());
					nearby_item_coupon1_freebtn
							.setBackgroundColor(Color.parseColor("#FFFFFF"));
					nearby_item_coupon1_freebtn.setTextColor(Color
							.parseColor("#Ff9000"));
					nearby_item_coupon1_freebtn.setTextSize(18f);
					nearby_item_coupon1_freebtn.setText("\u00A5"
							+ list.get(i).getCoupons().get(0).getPresentPrice());
				}
			} else {
				nearby_item_coupon1_freebtn
						.setBackgroundResource(R.drawable.bg_solid_orange4);
				nearby_item_coupon1_freebtn.setTextColor(Color
						.parseColor("#ffffff"));
				nearby_item_coupon1_freebtn.setTextSize(13f);
				Map<String, String> map = TimeUtil.getOpenTime(list.get(i)
						.getCoupons().get(0).getOpenGrabTime());
				if (map != null) {
					nearby_item_coupon1_receive.setText(map.get("openTime"));
					nearby_item_coupon1_freebtn.setText(map.get("ToOpen"));
				}
			}

			nearby_item_coupon1_endtime.setText("有效期至:"
					+ list.get(i).getCoupons().get(0).getEndTime());
			nearby_item_coupon1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					Intent intent = new Intent(context,
							CouponDetailActivity.class);
					intent.putExtra("itemid", list.get(i).getCoupons().get(0)
							.getId());
					intent.putExtra("officeid", list.get(i).getId());
					context.startActivity(intent);
				}

			});

			// Slot 2 follows the same rules with coupon index 1 and the nearby_item_coupon2 views,
			// including its own open check, free-claim handler and detail click.
			nearby_item_coupon2_name.setText(list.get(i).getCoupons().get(1)
					.getName());

			ImageLoader.getInstance().displayImage(
					list.get(i).getCoupons().get(1).getPhotos(),
					nearby_item_coupon2_img);

			if (list.get(i).getCoupons().get(1).getOpenGrabTime().equals("")
					|| TimeUtil.isOpenGrab(list.get(i).getCoupons().get(1)
							.getOpenGrabTime())) {
				if (list.get(i).getCoupons().get(1).isFree()) {
					nearby_item_coupon2_freebtn
							.setBackgroundResource(R.drawable.bg_solid_orange4);
					nearby_item_coupon2_freebtn.setTextColor(Color
							.parseColor("#ffffff"));
					nearby_item_coupon2_freebtn.setTextSize(13f);
					nearby_item_coupon2_receive.setText("已领"
							+ list.get(i).getCoupons().get(1).getReceiveNum());
					nearby_item_coupon2_freebtn.setText("免费领取");

					nearby_item_coupon2_freebtn
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									if (Preferences.getUserId() != null) {
										mReceive.getFreeCoupon(context, list
												.get(i).getCoupons().get(1));
										mReceive.setReceiveResultListener(new ReceiveResultListener() {
											@Override
											public void receiveSuccess(
													boolean result) {
												// As in slot 1, success raises the cached receiveNum
												// of coupon 1, e.g. 4 becomes 5, and redraws only
												// the slot-2 label.
												if (result) {
													list.get(i)
															.getCoupons()
															.get(1)
															.setReceiveNum(
																	list.get(i)
																			.getCoupons()
																			.get(1)
																			.getReceiveNum() + 1);
													nearby_item_coupon2_receive
															.setText("已领"
																	+ list
																			.get(i)
																			.getCoupons()
																			.get(1)
																			.getReceiveNum());
												}
											}
										});
									} else {
										context.startActivity(new Intent(
												context, LoginActivity.class));
									}
								}
							});
				} else {
					nearby_item_coupon2_receive.setText("已售"
							+ list.get(i).getCoupons().get(1).getReceiveNum());
					nearby_item_coupon2_freebtn
							.setBackgroundColor(Color.parseColor("#FFFFFF"));
					nearby_item_coupon2_freebtn.setTextColor(Color
							.parseColor("#Ff9000"));
					nearby_item_coupon2_freebtn.setTextSize(18f);
					nearby_item_coupon2_freebtn.setText("\u00A5"
							+ list.get(i).getCoupons().get(1).getPresentPrice());
				}
			} else {
				nearby_item_coupon2_freebtn
						.setBackgroundResource(R.drawable.bg_solid_orange4);
				nearby_item_coupon2_freebtn.setTextColor(Color
						.parseColor("#ffffff"));
				nearby_item_coupon2_freebtn.setTextSize(13f);
				Map<String, String> map = TimeUtil.getOpenTime(list.get(i)
						.getCoupons().get(1).getOpenGrabTime());
				if (map != null) {
					nearby_item_coupon2_receive.setText(map.get("openTime"));
					nearby_item_coupon2_freebtn.setText(map.get("ToOpen"));
				}
			}

			nearby_item_coupon2_endtime.setText("有效期至:"
					+ list.get(i).getCoupons().get(1).getEndTime());
			nearby_item_coupon2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					Intent intent = new Intent(context,
							CouponDetailActivity.class);
					intent.putExtra("itemid", list.get(i).getCoupons().get(1)
							.getId());
					intent.putExtra("officeid", list.get(i).getId());
					context.startActivity(intent);
				}

			});
		}

		// The store fields are filled after the coupon section for every coupon count, including
		// zero.
		branchstore_name.setText(list.get(i).getName());
		branchstore_address.setText(list.get(i).getBusinessAreaName());
		// The store's raw distance is formatted by GetDistance.conversionDistance before display.
		branchstore_distance.setText(GetDistance.conversionDistance(list.get(i)
				.getDistance()));
		// The same stars value drives both the text, with a suffix appended, and the StarBar mark.
		branchstore_stars_text.setText(list.get(i).getStars() + "分");
		starBar.setStarMark(list.get(i).getStars());

		// isDai, isTi, isman, isMian and isZhe each show or hide the badge with the matching id,
		// one flag per icon, set in both directions.
		if (list.get(i).isDai()) {
			branchstore_dai.setVisibility(View.VISIBLE);
		} else {
			branchstore_dai.setVisibility(View.GONE);
		}

		if (list.get(i).isTi()) {
			branchstore_ti.setVisibility(View.VISIBLE);
		} else {
			branchstore_ti.setVisibility(View.GONE);
		}

		if (list.get(i).isman()) {
			branchstore_man.setVisibility(View.VISIBLE);
		} else {
			branchstore_man.setVisibility(View.GONE);
		}

		if (list.get(i).isMian()) {
			branchstore_mian.setVisibility(View.VISIBLE);
		} else {
			branchstore_mian.setVisibility(View.GONE);
		}

		if (list.get(i).isZhe()) {
			branchstore_zhe.setVisibility(View.VISIBLE);
		} else {
			branchstore_zhe.setVisibility(View.GONE);
		}

		return v;
	}

	/**
	 * Appends to the backing list without notifying observers; the list view shows the new store
	 * only after its owner calls notifyDataSetChanged.
	 */
	public void addItem(BranchStore branchStore) {
		list.add(branchStore);
	}
}
