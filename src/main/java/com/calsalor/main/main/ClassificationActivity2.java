package com.calsalor.main.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calsalor.NimApplication;
import com.calsalor.R;
import com.calsalor.TActivityWhite;
import com.calsalor.entity.BranchStore;
import com.calsalor.main.adapter.ClassificationAdapter;
import com.calsalor.main.nearby.OnSelectChangeListener;
import com.calsalor.main.nearby.SelectMenuView;
import com.calsalor.main.serverUtil.ServerMain;
import com.calsalor.util.RTPullListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分类的List详情
 *
 *
 */
public class ClassificationActivity2 extends TActivityWhite implements View.OnClickListener {
	private ClassificationAdapter adapter;
	private NimApplication application = null;
	private ImageView classification_back,classification_search;
	private RTPullListView classification_listview;
	
	private List<BranchStore> newList,branchStoreList;
	private SelectMenuView classificationSelect;
	private TextView classification_text;
	private String classification = "";
	private String classificationId = "";
	private Map map = new HashMap();
	
	private final static int LOAD_NEW_INFO = 5;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (NimApplication) getApplicationContext();
		setContentView(R.layout.classification);
		Intent intent = getIntent();
		if (intent.getStringExtra("classification")!=null&&intent.getStringExtra("classification").length()>0) {
			classification = intent.getStringExtra("classification");
			classificationId = intent.getStringExtra("classificationId");
		}
		init();
	}
	
	private void init(){
		
		classificationSelect = (SelectMenuView) findViewById(R.id.classification_select);
		
		classification_back = (ImageView) findViewById(R.id.classification_back);
		classification_back.setOnClickListener(this);
		
		classification_search= (ImageView) findViewById(R.id.classification_search);
		classification_search.setOnClickListener(this);
		
		classification_listview = (RTPullListView) findViewById(R.id.classification_listview);
		classification_text = (TextView) findViewById(R.id.classification_text);
		classification_text.setText(classification);
		
		map.put("classificationId",classificationId);
	
	
		classificationSelect.setOnSelectChangeListener(new OnSelectChangeListener() {
			
			@Override
			public void onDataChange(Map m) {
				if(m!=null){
					map = m;
					if (m.get("classificationId")==null||m.get("classificationId").equals("")) {
						map.put("classificationId",classificationId);
					}
					if (m.get("classificationName")!=null&&!m.get("classificationName").equals("")) {
						classification_text.setText(m.get("classificationName").toString());
					}
				}
				update();
	            
			}

		});
		
		getInfo();
		
	}
	void update(){
		if (branchStoreList == null) {//还没取到列表：等getInfo取到后再按当前条件筛
			return;
		}
		newList = new ArrayList<BranchStore>();
		for (BranchStore branchStore : branchStoreList) {
			if ((map.get("city")==null||map.get("city").equals(""))||branchStore.getBusinessAreaId().equals(map.get("city"))) {
				if ((map.get("classificationId")==null||map.get("classificationId").equals(""))||
						(branchStore.getTbItemCatList().size()>0&&branchStore.getTbItemCatList().contains(map.get("classificationId")))) {
					newList.add(branchStore);
				}
			}
			
		}
		setList();
	}
	@SuppressLint("HandlerLeak") Handler handlerResult = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			update();
		}
	};
	
	
	
	@SuppressLint("HandlerLeak") 
	Handler pullHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {

			super.handleMessage(msg);

			switch (msg.what) {

			case LOAD_NEW_INFO:
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				classification_listview.onRefreshComplete();
				break;
			}
		}
	};
	
private BaseAdapter nullAdapter = new BaseAdapter() {
		
		@Override
		public View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
			return null;
		}
		
		@Override
		public long getItemId(int paramInt) {
			return 0;
		}
		
		@Override
		public Object getItem(int paramInt) {
			return null;
		}
		
		@Override
		public int getCount() {
			return 0;
		}
	};
	
	void setList(){
		if(newList==null){
			Toast.makeText(getApplicationContext(), "操作失败", Toast.LENGTH_LONG).show();
		}else{
			if (newList.size()>0) {
				adapter = new ClassificationAdapter(newList,this);
				classification_listview.setAdapter(adapter);
				classification_listview.setonRefreshListener(new RTPullListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						new Thread(new Runnable() {

							@Override
							public void run() {

								try {
									getInfo();
								} catch (Exception e) {
									e.printStackTrace();
								}

							}
						}).start();
					}
				});
			}else {
				classification_listview.setAdapter(nullAdapter);
			}
			
		}
	}
	
	void getInfo(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				try {
					branchStoreList = ServerMain.getFrontClassification(getResources().getString(R.string.path)
							+ getResources().getString(R.string.neayBy) + "/"+application.getCityId());
					handlerResult.sendMessage(new Message());
				} catch (Exception e) {
					e.printStackTrace();
				}
				pullHandler.sendEmptyMessage(LOAD_NEW_INFO);//数据到了（或失败）才收起下拉刷新
				
			}
		}).start();
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.classification_back:
			this.finish();
			
			break;
		case R.id.classification_search:
			
			startActivity(new Intent(this,SearchActivity.class));
			break;
		
		
		default:
			break;
		}
	}

}
