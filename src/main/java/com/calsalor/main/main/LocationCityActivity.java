package com.calsalor.main.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.calsalor.R;
import com.calsalor.TActivityWhite;
import com.calsalor.entity.City;
import com.calsalor.main.adapter.MyCityAdapter;
import com.calsalor.main.serverUtil.ServerMain;
import com.calsalor.main.serverUtil.UtilList;

import java.util.List;

/**
 * city
 *
 * 
 */
public class LocationCityActivity extends TActivityWhite implements View.OnClickListener {

	private MyGridViewAdapter gvAdapter;
	private List<City> cityList;
	private View city_back;
	private TextView location_city;
	GridView mGridView;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city);
		init();
	}
	private void init(){
		mGridView = (GridView)findViewById(R.id.city_gridview);
		location_city = (TextView) findViewById(R.id.location_city);
		city_back = findViewById(R.id.city_back);
		city_back.setOnClickListener(this);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					UtilList.initList();
					cityList = ServerMain.getCity(
							getResources().getString(R.string.path)+getResources().getString(R.string.getCityList));
					
					handlerResult.sendMessage(new Message());
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		}).start();
		location_city.setText("当前城市：合肥");
	}
	
	
	@SuppressLint("HandlerLeak") Handler handlerResult = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(cityList==null){
				Toast.makeText(getApplicationContext(), "操作失败", Toast.LENGTH_LONG).show();
			}else{
				if (cityList.size()>0) {
					gvAdapter = new MyGridViewAdapter(LocationCityActivity.this, cityList);
					mGridView.setAdapter(gvAdapter);
				}
			}
         }
      };
	private class MyGridViewAdapter extends MyCityAdapter<Object, GridView>{
		private LayoutInflater inflater;
		public MyGridViewAdapter(Context ct,  List<City> list) {
			super(ct,  list);
			inflater = LayoutInflater.from(ct);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			if (convertView == null) {
				
				convertView = inflater.inflate(R.layout.city_tem, null);
			}
			Button cityname = (Button)convertView.findViewById(R.id.city_name);
			cityname.setText(cityList.get(position).getCityName());
			cityname.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
				}
			});
			return convertView;
		}
	
	}
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.city_back:
			this.finish();
			break;

		default:
			break;
		}
	}
}
