/*
 * Shows one branch store's details, looked up by the "officeId" Intent extra, together with a list
 * of nearby coupons. onCreate binds the views in init, builds the share popup, then getInfo starts
 * two worker threads. One thread loads the store into branchStore and signals handlerResult, which
 * fills the header, the feature icons and up to two coupon slots. The other loads nearByCouponList
 * and signals nearByCouponListResult, which fills the list. Actions that need a signed-in user
 * send the user to LoginActivity when no user id is stored.
 */
package com.calsalor.main.coupon;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.calsalor.NimApplication;
import com.calsalor.R;
import com.calsalor.TActivityWhite;
import com.calsalor.config.Preferences;
import com.calsalor.entity.BranchStore;
import com.calsalor.entity.Coupon;
import com.calsalor.main.adapter.MyAdapter;
import com.calsalor.main.login.LoginActivity;
import com.calsalor.main.order.PlaceOrderUtil;
import com.calsalor.main.serverUtil.ServerMain;
import com.calsalor.main.share.PopShareHelper;
import com.calsalor.main.share.ShareContent;
import com.calsalor.ui.StarBar;
import com.calsalor.util.GetDistance;
import com.calsalor.util.SaveUser;
import com.calsalor.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

public class BranchStoreDetailActivity extends TActivityWhite implements View.OnClickListener {
	
	private ImageView branchstore_detial_tel;
	private ImageView branchstore_detial_map;
	private ImageView branchstore_detial_collection;
	private ImageView branchstore_detial_share;
	private ImageView branchstore_detial_doubt;
	private View branchstore_detial_back;
	
	private ListView branchstore_detail_listview;
	private StarBar starBar;
	
	/**
	 * Written by the first worker thread and read by handlerResult and the click handlers; it
	 * stays null until the store request returns a store.
	 */
	private BranchStore branchStore;
	
	/**
	 * Filled by the second worker thread; it stays null if that request fails.
	 */
	private List<Coupon> nearByCouponList;
	
	/**
	 * Ids of the stores the user has saved, read again from SaveUser before each use so the check
	 * reflects what is currently stored.
	 */
	private List<String> collectionStoreList;
	
	private LayoutInflater inflater = null;
	/**
	 * The phone popup, set in showPopwindow and set back to null by its dismiss listener.
	 */
	private PopupWindow menuWindow;
	
	private NimApplication application = null;
	
	/**
	 * Two preview slots that handlerResult fills from the store's first and second coupons.
	 */
	private View coupon1;
	private View coupon2;
	private TextView other_coupon;
	private TextView coupon1_name;
	private TextView coupon1_enddate;
	private TextView coupon1_text;
	private Button coupon1_btn;
	private TextView coupon2_name;
	private TextView coupon2_enddate;
	private TextView coupon2_text;
	private Button coupon2_btn;
	
	private PopShareHelper popShareHelper;
	/**
	 * Store id taken from the launching Intent and sent as the "id" parameter of the store
	 * request.
	 */
	private String officeId;
	
	private Button preferential_pay;
	
	/**
	 * Row that opens the store's full coupon list; handlerResult makes it visible only when the
	 * store has more than two coupons.
	 */
	private View store_allcoupon;
	
	private ImageView store_img;
	private TextView store_name;
	private TextView store_star_num;
	private TextView business_area;
	private TextView store_distance;
	private TextView store_address;
	private TextView store_opentime;
	private ImageView store_dj;
	private ImageView store_dz;
	private ImageView store_man;
	private ImageView store_mian;
	private ImageView store_t;
	private ImageView store_ty;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.branchstore_details);
		application = (NimApplication) getApplicationContext();
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		
		Intent intent = getIntent();
     	// The extra is required: without it the activity shows a toast and finishes before binding
     	// views or starting any request.
     	if(intent.getStringExtra("officeId")!=null){
     		officeId = intent.getStringExtra("officeId");
     		// init must run before getInfo, because both handlers write into the views that init
     		// looks up.
     		init();
             /** 分享 */
     		ShareContent shareContent = new ShareContent(getResources().getString(R.string.app_name), getResources().getString(R.string.share_desc), "http://www.coupon-app.example/aboutus.html");
            popShareHelper = new PopShareHelper(this, shareContent);
     		
     		// Started last, so the share helper and all views exist before either handler can run.
     		getInfo();
     	}else{
     		Toast.makeText(getApplicationContext(),"参数错误", Toast.LENGTH_LONG).show();
     		finish();
     	}
	}
	
	
	/**
	 * Looks up every view once. Tel and map get no listener here, so tapping them does nothing
	 * until the store has loaded.
	 */
	private void init(){
		branchstore_detial_tel = (ImageView) findViewById(R.id.branchstore_detial_tel);//电话
		branchstore_detial_map = (ImageView) findViewById(R.id.branchstore_detial_map);//地图
	    
		branchstore_detial_collection = (ImageView) findViewById(R.id.branchstore_detial_collection);//收藏
		branchstore_detial_collection.setOnClickListener(this);
		
		branchstore_detial_share = (ImageView) findViewById(R.id.branchstore_detial_share);//分享
		branchstore_detial_share.setOnClickListener(this);
		
		branchstore_detial_doubt = (ImageView) findViewById(R.id.branchstore_detial_doubt);//存疑
		branchstore_detial_doubt.setOnClickListener(this);
		
		starBar = (StarBar) findViewById(R.id.branchstore_detial_starBar);//星星评分
		
		branchstore_detial_back = findViewById(R.id.branchstore_detial_back);
		branchstore_detial_back.setOnClickListener(this);
		
		branchstore_detail_listview = (ListView) findViewById(R.id.branchstore_detail_listview);//优惠券列表
		
		preferential_pay = (Button) findViewById(R.id.preferential_pay);
		preferential_pay.setOnClickListener(this);
		
		store_allcoupon = findViewById(R.id.store_allcoupon);
		store_allcoupon.setOnClickListener(this);
		
		store_img= (ImageView) findViewById(R.id.store_img);
		store_name= (TextView) findViewById(R.id.store_name);
		store_star_num= (TextView) findViewById(R.id.store_star_num);
		business_area= (TextView) findViewById(R.id.business_area);
		store_distance= (TextView) findViewById(R.id.store_distance);
		store_address= (TextView) findViewById(R.id.store_address);
		store_opentime= (TextView) findViewById(R.id.store_opentime);
		store_dj= (ImageView) findViewById(R.id.store_dj);
		store_man = (ImageView) findViewById(R.id.store_man);
		store_t= (ImageView) findViewById(R.id.store_t);
		store_dz= (ImageView) findViewById(R.id.store_dz);
		store_mian= (ImageView) findViewById(R.id.store_mian);
		store_ty = (ImageView) findViewById(R.id.store_ty);
		
		coupon1 = findViewById(R.id.coupon1);
		coupon2 = findViewById(R.id.coupon2);
		other_coupon = (TextView)findViewById(R.id.other_coupon);
		
		coupon1_name = (TextView)findViewById(R.id.coupon1_name);
		coupon1_enddate = (TextView)findViewById(R.id.coupon1_enddate);
		coupon1_text = (TextView)findViewById(R.id.coupon1_text);
		coupon1_btn = (Button)findViewById(R.id.coupon1_btn);
		coupon2_name = (TextView)findViewById(R.id.coupon2_name);
		coupon2_enddate = (TextView)findViewById(R.id.coupon2_enddate);
		coupon2_text = (TextView)findViewById(R.id.coupon2_text);
		coupon2_btn = (Button)findViewById(R.id.coupon2_btn);
	}
	
	/**
	 * The two requests run on separate threads, so either handler may run first; they write to
	 * different views.
	 */
	void	getInfo(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					List<BasicNameValuePair> paramList =new ArrayList<BasicNameValuePair>();
					paramList.add(new BasicNameValuePair("id",officeId));
					// Blocking network call, kept off the main thread; branchStore is handed over
					// through the handler message that follows.
					branchStore = ServerMain.findOffice(getResources().getString(R.string.path)+getResources().getString(R.string.findOffice), paramList);//获取商家信息
					// An empty message has what 0, so if the server returned no store,
					// handlerResult shows the parameter-error toast and closes.
					handlerResult.sendMessage(new Message());
				} catch (Exception e) {
					e.printStackTrace();
					// what 1 makes handlerResult show the request-error toast; branchStore stays
					// null, so it also closes the screen.
					handlerResult.sendEmptyMessage(1);
				}
			}
		}).start();
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					List<BasicNameValuePair> paramList =new ArrayList<BasicNameValuePair>();
					// Nearby coupons for the app's current city: the first page, with at most 20
					// items.
					paramList.add(new BasicNameValuePair("cityId",application.getCityId()));
					paramList.add(new BasicNameValuePair("pageNo","1"));
					paramList.add(new BasicNameValuePair("pageSize","20"));
					nearByCouponList = ServerMain.getNearByCoupon(getResources().getString(R.string.path)+getResources().getString(R.string.getfrontClassificationItems), paramList);// 获取最近的优惠卷列表
					nearByCouponListResult.sendMessage(new Message());
				} catch (Exception e) {
					// On failure no message is sent, so the list simply stays empty.
					e.printStackTrace();
				}
			}
		}).start();
		
	}
	
	
	
	/**
	 * Created in a field initializer, so it binds to the thread that builds the activity, and its
	 * UI work runs there.
	 */
	Handler nearByCouponListResult = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A null or empty list leaves the ListView without an adapter.
			if (nearByCouponList != null && nearByCouponList.size() > 0) {
				// 获取数据成功
				branchstore_detail_listview.setAdapter(new MyAdapter(BranchStoreDetailActivity.this, R.layout.moban, nearByCouponList));
				// Sets the list to the full height of all its rows, so every row is laid out at
				// once rather than scrolled inside the list.
				setListViewHeightBasedOnChildren(branchstore_detail_listview);
				branchstore_detail_listview.setFocusable(false);
				branchstore_detail_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						 // The coupon is read at index position * 2 (row 3 reads item 6), and its
						 // id and its store's id are passed as "itemid" and "officeid".
						 startActivity(new Intent(BranchStoreDetailActivity.this, CouponDetailActivity.class)
								 .putExtra("itemid", nearByCouponList.get(position * 2).getId())
								 .putExtra("officeid", nearByCouponList.get(position * 2).getBranchStore().getId()));
					}
				});

			}
		}
	};

	
	Handler handlerResult = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			// A null store covers both a failed request (what 1) and a request that returned
			// nothing (what 0); both end in the else branch at the bottom.
			if(branchStore!=null){
			// The heart icon is only updated for a user with a non-empty id; otherwise it keeps
			// its layout image.
			if(Preferences.getUserId()!=null&&Preferences.getUserId().length()>0){
				
				collectionStoreList = SaveUser
						.readCollectionStore(BranchStoreDetailActivity.this);
				// The filled heart means the store id is in the saved list, and the same check
				// drives toggling in onClick.
				if (collectionStoreList.contains(branchStore.getId())) {
					branchstore_detial_collection
							.setImageResource(R.mipmap.hearted);
				} else {
					branchstore_detial_collection
							.setImageResource(R.mipmap.heart);
				}
			}
			
			// Attached only now because onClick uses branchStore for tel and map without a null
			// check.
			branchstore_detial_tel.setOnClickListener(BranchStoreDetailActivity.this);
			branchstore_detial_map.setOnClickListener(BranchStoreDetailActivity.this);
			
			
			starBar.setStarMark(branchStore.getStars());
			store_star_num.setText(branchStore.getStars()+"分");
			
			ImageLoader.getInstance().displayImage(branchStore.getLogo(),store_img);
			store_name.setText(branchStore.getName()+"("+branchStore.getBusinessAreaName()+")");
			business_area.setText(branchStore.getBusinessAreaName());
			// The raw distance is formatted by GetDistance.conversionDistance before display.
			store_distance.setText(GetDistance.conversionDistance(branchStore.getDistance()));
			store_address.setText(branchStore.getAddressDetial());
			
			
			// Begin and end times are joined with a single space after the label.
			store_opentime.setText("营业时间："+branchStore.getBeginTime()+" "+ branchStore.getEndTime());
			// These lookups return the same views that init already stored.
			store_dj = (ImageView) findViewById(R.id.store_dj);
			store_man = (ImageView) findViewById(R.id.store_man);
			store_t = (ImageView) findViewById(R.id.store_t);
			store_dz = (ImageView) findViewById(R.id.store_dz);
			store_mian = (ImageView) findViewById(R.id.store_mian);
			store_ty = (ImageView) findViewById(R.id.store_ty);
			
			// Each flag can only make its icon visible; none of them hides an icon, so an icon not
			// flagged keeps its layout visibility.
			if(branchStore.isDai()){
				store_dj.setVisibility(View.VISIBLE);
			}
			if(branchStore.isZhe()){
				store_dz.setVisibility(View.VISIBLE);
			}
			if(branchStore.isMian()){
				store_mian.setVisibility(View.VISIBLE);
			}
			// store_man is shown when either isman or isZeng is true.
			if(branchStore.isman()||branchStore.isZeng()){

				store_man.setVisibility(View.VISIBLE);
			}
			if(branchStore.isTihuo()){

				store_t.setVisibility(View.VISIBLE);
			}
			if(branchStore.isTi()){
				store_ty.setVisibility(View.VISIBLE);
			}
			
			// A null coupon list leaves both slots and the all-coupons row as the layout set them.
			if(branchStore.getCoupons()!=null){
			// With two or more coupons, both slots are filled from items 0 and 1. Only when there
			// are more than two is the all-coupons row shown as well.
			if(branchStore.getCoupons().size()>=2){
				   if(branchStore.getCoupons().size()>2){
					   store_allcoupon.setVisibility(View.VISIBLE);
					   // The count excludes the two previewed coupons, e.g. 5 coupons gives
					   // "其他3个优惠劵".
					   other_coupon.setText("其他"+(branchStore.getCoupons().size()-2)+"个优惠劵");
					   // Replaces the listener set in init, so from now on a tap passes the whole
					   // coupon list under "otherCouponList" instead of an empty Intent.
					   store_allcoupon.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View view) {
							Intent otherIntent = new Intent(BranchStoreDetailActivity.this,StoreCouponListActivity.class);
							Bundle bundle=new Bundle();
							// putSerializable compiles here, so the type returned by getCoupons is
							// Serializable.
							bundle.putSerializable("otherCouponList", branchStore.getCoupons());
							otherIntent.putExtras(bundle);
							startActivity(otherIntent);
						}
					});
				}
					//第一个
					coupon1.setVisibility(View.VISIBLE);
					
					coupon2.setVisibility(View.VISIBLE);
					// Tapping the slot body opens the coupon's detail page, with the coupon id and
					// this store's id.
					coupon1.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View view) {
							Intent intent = new Intent(BranchStoreDetailActivity.this,CouponDetailActivity.class);
							intent.putExtra("itemid", branchStore.getCoupons().get(0).getId());
							intent.putExtra("officeid", branchStore.getId());
							startActivity(intent);
						}
					});
					
					coupon2.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View view) {
							Intent intent = new Intent(BranchStoreDetailActivity.this,CouponDetailActivity.class);
							intent.putExtra("itemid", branchStore.getCoupons().get(1).getId());
							intent.putExtra("officeid", branchStore.getId());
							startActivity(intent);
						}
					});
					
					
					
					coupon1_name.setText(branchStore.getCoupons().get(0).getName());
					coupon1_enddate.setText("有效期："+branchStore.getCoupons().get(0).getEndTime());
					// The coupon counts as open when its grab time is empty or TimeUtil.isOpenGrab
					// accepts it; otherwise the slot shows when it opens.
					if(branchStore.getCoupons().get(0).getOpenGrabTime().equals("")||TimeUtil.isOpenGrab(branchStore.getCoupons().get(0).getOpenGrabTime())){// 现在时间大于开抢时间，在椭圆上

						// A free coupon shows its claimed count in small grey text with a
						// free-claim button; a priced coupon shows its price in larger orange text
						// with a buy button.
						if(branchStore.getCoupons().get(0).isFree()){
							coupon1_text.setTextColor(Color.parseColor("#999999"));
							coupon1_text.setTextSize(13);
							coupon1_text.setText("已领"+branchStore.getCoupons().get(0).getReceiveNum());
							coupon1_btn.setText("免费领取");
							coupon1_btn.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									// With a stored user id the coupon is claimed through
									// PlaceOrderUtil; with none the user is sent to log in first.
									if(Preferences.getUserId()!=null){
										PlaceOrderUtil.getFreeCoupon(BranchStoreDetailActivity.this, branchStore.getCoupons().get(0));
									}else{
										startActivity(new Intent(BranchStoreDetailActivity.this, LoginActivity.class));
									}
								}
							});
						}else{
							// 定价
							coupon1_btn.setText("抢购");
							coupon1_text.setTextColor(Color.parseColor("#Ff9000"));
							coupon1_text.setTextSize(18);
							// The present price is shown after a ¥ sign.
							coupon1_text.setText("¥"+branchStore.getCoupons().get(0).getPresentPrice());
							coupon1_btn.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									if(Preferences.getUserId()!=null){
										// A priced coupon goes through PlaceOrderUtil.submitOrder
										// instead of the free-claim call.
										PlaceOrderUtil.submitOrder(BranchStoreDetailActivity.this,branchStore.getCoupons().get(0));
									}else{
										startActivity(new Intent(BranchStoreDetailActivity.this, LoginActivity.class));
									}
								}
							});
						}
							
						
					}else{// 椭圆下显示开抢时间
						
						// Not yet open: small grey text, and no click listener is set on the
						// button in this branch.
						coupon1_text.setTextSize(13);
						coupon1_text.setTextColor(Color.parseColor("#999999"));
						// The map supplies the button label under "openTime" and the countdown
						// text under "ToOpen"; a null map leaves both views unchanged.
						Map<String,String> txt =  TimeUtil.getOpenTime(branchStore.getCoupons().get(0).getOpenGrabTime());
						if(txt!=null){
							coupon1_btn.setText(txt.get("openTime"));
							coupon1_text.setText(txt.get("ToOpen"));
						}
					}
					
					// The second slot repeats the same open, free and priced logic for item 1.
					coupon2_name.setText(branchStore.getCoupons().get(1).getName());
					coupon2_enddate.setText("有效期："+branchStore.getCoupons().get(1).getEndTime());
					if(branchStore.getCoupons().get(1).getOpenGrabTime().equals("")||TimeUtil.isOpenGrab(branchStore.getCoupons().get(1).getOpenGrabTime())){// 现在时间大于开抢时间，在椭圆上

						if(branchStore.getCoupons().get(1).isFree()){
							coupon2_text.setTextColor(Color.parseColor("#999999"));
							coupon2_text.setTextSize(13);
							coupon2_text.setText("已领"+branchStore.getCoupons().get(1).getReceiveNum());
							coupon2_btn.setText("免费领取");
							coupon2_btn.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									if(Preferences.getUserId()!=null){
										PlaceOrderUtil.getFreeCoupon(BranchStoreDetailActivity.this, branchStore.getCoupons().get(1));
									}else{
										startActivity(new Intent(BranchStoreDetailActivity.this, LoginActivity.class));
									}
								}
							});
						}else{
							// 定价
							coupon2_btn.setText("抢购");
							coupon2_text.setTextColor(Color.parseColor("#Ff9000"));
							coupon2_text.setTextSize(18);
							coupon2_text.setText("¥"+branchStore.getCoupons().get(1).getPresentPrice());
							coupon2_btn.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									if(Preferences.getUserId()!=null){
										PlaceOrderUtil.submitOrder(BranchStoreDetailActivity.this,branchStore.getCoupons().get(1));
									}else{
										startActivity(new Intent(BranchStoreDetailActivity.this, LoginActivity.class));
									}
								}
							});
						}
							
						
					}else{// 椭圆下显示开抢时间
						
						coupon2_text.setTextSize(13);
						coupon2_text.setTextColor(Color.parseColor("#999999"));
						Map<String,String> txt =  TimeUtil.getOpenTime(branchStore.getCoupons().get(1).getOpenGrabTime());
						if(txt!=null){
							coupon2_btn.setText(txt.get("openTime"));
							coupon2_text.setText(txt.get("ToOpen"));
						}
					}
					
					
				
				
			}else if(branchStore.getCoupons().size()==1){
				
				
				// With exactly one coupon, only the first slot is made visible, and coupon2 keeps
				// its layout visibility.
				coupon1.setVisibility(View.VISIBLE);
				
				coupon1.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(BranchStoreDetailActivity.this,CouponDetailActivity.class);
						intent.putExtra("itemid", branchStore.getCoupons().get(0).getId());
						intent.putExtra("officeid", branchStore.getId());
						startActivity(intent);
					}
				});
				
				
				coupon1_name.setText(branchStore.getCoupons().get(0).getName());
				coupon1_enddate.setText("有效期："+branchStore.getCoupons().get(0).getEndTime());
				// The same open test as the two-coupon case, applied to the only coupon.
				if(branchStore.getCoupons().get(0).getOpenGrabTime().equals("")||TimeUtil.isOpenGrab(branchStore.getCoupons().get(0).getOpenGrabTime())){// 现在时间大于开抢时间，在椭圆上

					if(branchStore.getCoupons().get(0).isFree()){
						coupon1_text.setTextColor(Color.parseColor("#999999"));
						coupon1_text.setTextSize(13);
						coupon1_text.setText("已领"+branchStore.getCoupons().get(0).getReceiveNum());
						coupon1_btn.setText("免费领取");
						coupon1_btn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								if(Preferences.getUserId()!=null){
									PlaceOrderUtil.getFreeCoupon(BranchStoreDetailActivity.this, branchStore.getCoupons().get(0));
								}else{
									startActivity(new Intent(BranchStoreDetailActivity.this, LoginActivity.class));
								}
							}
						});
					}else{
						// 定价
						coupon1_btn.setText("抢购");
						coupon1_text.setTextColor(Color.parseColor("#Ff9000"));
						coupon1_text.setTextSize(18);
						coupon1_text.setText("¥"+branchStore.getCoupons().get(0).getPresentPrice());
						coupon1_btn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								if(Preferences.getUserId()!=null){
									PlaceOrderUtil.submitOrder(BranchStoreDetailActivity.this,branchStore.getCoupons().get(0));
								}else{
									startActivity(new Intent(BranchStoreDetailActivity.this, LoginActivity.class));
								}
							}
						});
					}
						
					
				}else{// 椭圆下显示开抢时间
					
					coupon1_text.setTextSize(13);
					coupon1_text.setTextColor(Color.parseColor("#999999"));
					Map<String,String> txt =  TimeUtil.getOpenTime(branchStore.getCoupons().get(0).getOpenGrabTime());
					if(txt!=null){
						coupon1_btn.setText(txt.get("openTime"));
						coupon1_text.setText(txt.get("ToOpen"));
					}
				}
			}
			}
			}else{
				// what 1 means the request threw; any other value means no store came back. Both
				// cases close the screen.
				Toast.makeText(getApplicationContext(),msg.what == 1 ? "请求异常" : "参数错误", Toast.LENGTH_LONG).show();
				finish();
			}
		}
	};

	/**
	 * Sums the measured height of every row plus one divider height per row, e.g. 3 rows of 100 px
	 * with a 2 px divider give 300 + 6 = 306.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {   
	    // 获取ListView对应的Adapter   
	    ListAdapter listAdapter = listView.getAdapter();    
	    // With no adapter set, the height is left unchanged.
	    if (listAdapter == null) {   
	        return;   
	    }   
	    int totalHeight = 0;   
	    for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目   
	        // Each row is built fresh with no recycled view, so the cost grows with the number of
	        // items.
	        View listItem = listAdapter.getView(i, null, listView);   
	        // measure(0, 0) passes UNSPECIFIED for both dimensions, so each row reports its
	        // natural size rather than its size at the list's width.
	        listItem.measure(0, 0); // 计算子项View 的宽高   
	        totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度   
	    }   
	   
	    ViewGroup.LayoutParams params = listView.getLayoutParams();   
	    params.height = totalHeight + (listView.getDividerHeight() * listAdapter.getCount());   
	    listView.setLayoutParams(params);   
	} 
	
	@Override
	public void onClick(View view) {
		Intent intent = null ;
		switch (view.getId()) {
		case R.id.branchstore_detial_back:
			finish();
			break;
		case R.id.branchstore_detial_collection:
            // Saving a store needs a non-empty user id; otherwise the login screen opens.
            if(Preferences.getUserId()!=null&&Preferences.getUserId().length()>0){
			// Before the store has loaded there is no id to save, so the tap is ignored.
			if(branchStore==null) break;
			collectionStoreList = SaveUser
					.readCollectionStore(BranchStoreDetailActivity.this);
			// A store not yet saved is added and the list is written back; the icon and toast
			// confirm it.
			if (!collectionStoreList.contains(branchStore.getId())) {
				collectionStoreList.add(branchStore.getId());
				SaveUser.saveCollectionStore(collectionStoreList,
						BranchStoreDetailActivity.this);
				branchstore_detial_collection
						.setImageResource(R.mipmap.hearted);
				Toast.makeText(getApplicationContext(), "收藏店铺成功", Toast.LENGTH_LONG).show();
			} else {
				// Unsaving builds a new list that leaves out every entry equal to this store's id,
				// so duplicate entries are removed too.
				List<String> remaining = new ArrayList<String>();
				for (String s : collectionStoreList) {
					if (!s.equals(branchStore.getId())) {
						remaining.add(s);
					}
				}
				SaveUser.saveCollectionStore(remaining, BranchStoreDetailActivity.this);
				branchstore_detial_collection.setImageResource(R.mipmap.heart);
				Toast.makeText(getApplicationContext(), "已取消收藏该店铺", Toast.LENGTH_LONG).show();
			}
            }else{
            	startActivity(new Intent(BranchStoreDetailActivity.this, LoginActivity.class));
            }
			break;
		case R.id.branchstore_detial_share:
            // Sharing also needs a non-empty user id.
            if(Preferences.getUserId()!=null&&Preferences.getUserId().length()>0){
			//分享
            	popShareHelper.show(branchstore_detial_share);
            }else{
            	startActivity(new Intent(BranchStoreDetailActivity.this, LoginActivity.class));
            }
			break;
		case R.id.branchstore_detial_doubt:
			intent = new Intent(BranchStoreDetailActivity.this,CustomerServiceActivity.class);
			startActivity(intent);
			break;
			
		case R.id.preferential_pay:
			// Preferential payment needs the loaded store's id and name, so it does nothing before
			// then.
			if(branchStore==null) break;
			intent = new Intent(BranchStoreDetailActivity.this,PreferentialPayActivity.class);
			intent.putExtra("officeid", branchStore.getId());
			intent.putExtra("officeName", branchStore.getName());
			startActivity(intent);
			break;
			
		case R.id.branchstore_detial_tel:
			// Reachable only after handlerResult has attached this listener, so branchStore is set
			// by then.
			showPopwindow(telView(branchStore.getPhone()));
			break;
			
		case R.id.branchstore_detial_map:
			// Passes the store's coordinates and name to MapActivity under "Lat", "Lon" and
			// "StoreName".
			intent = new Intent(BranchStoreDetailActivity.this,MapActivity.class);
			intent.putExtra("Lat", branchStore.getLatitude());
			intent.putExtra("Lon", branchStore.getLongitude());
			intent.putExtra("StoreName", branchStore.getName());
			startActivity(intent);
			break;
		case R.id.store_allcoupon:
			// Used only while init's listener is active. handlerResult replaces it when there are
			// more than two coupons, and this path passes no extras.
			startActivity(new Intent(BranchStoreDetailActivity.this,StoreCouponListActivity.class));
			break;
		default:
			break;
		}
	}
	
	
	 /**
	  * Builds the popup content with the number, a cancel action and a call action. Both actions
	  * dismiss menuWindow, so the view must be shown through showPopwindow first.
	  */
	 private View telView(final String mobileNum) {
		    View view =  inflater.inflate(R.layout.show_branchstore_tel, null);

			View tel_cancel = view.findViewById(R.id.branchstore_tel_cancel);
			TextView phone = (TextView) view.findViewById(R.id.phone);
			// The number text is filled only once the store has loaded.
			if(branchStore!=null){
			   phone.setText(mobileNum);
			}
			tel_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dismissing also runs the dismiss listener, which sets menuWindow to null.
					menuWindow.dismiss();
				}
			});

			View tel_call = view.findViewById(R.id.branchstore_telnumber);
			tel_call.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// ACTION_CALL dials straight away, which needs the CALL_PHONE runtime
					// permission checked below.
					Intent intentPhone = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobileNum));
			        if (ActivityCompat.checkSelfPermission(BranchStoreDetailActivity.this, Manifest.permission.CALL_PHONE)
			                == PackageManager.PERMISSION_GRANTED) {
			            startActivity(intentPhone);
			            menuWindow.dismiss();
			        } else {
			            // Asks for the permission with request code 1. This tap does not place the
			            // call, and the popup stays open.
			            ActivityCompat.requestPermissions(BranchStoreDetailActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 1);
			        }
				}
			});
			return view;
	  }
	 
	 /**
	  * Shows the given view in a full-screen, focusable popup, centered horizontally.
	  */
	 private void showPopwindow(View view) {
	      menuWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	      menuWindow.setFocusable(true);
	      // A background drawable is set so that touches outside the popup and the back key can
	      // dismiss it.
	      menuWindow.setBackgroundDrawable(new BitmapDrawable());
	      menuWindow.showAtLocation(view, Gravity.CENTER_HORIZONTAL, 0, 0);
	      menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
	          @Override
	          public void onDismiss() {
	        	  // Dropping the reference means the next tel tap builds a new window through
	        	  // showPopwindow.
	        	  menuWindow = null;
	          }
	      });
	  }
	
	
}
