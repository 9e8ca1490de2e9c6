/*
 * Shows one store on a Baidu map. onCreate reads the latitude, longitude and store name passed as
 * string extras, sets a normal map at zoom 15, then sends a message to locHander. When that
 * message is handled, the store_marker view is drawn into a bitmap, placed as a marker at the
 * point, and the map is centered there. The lifecycle overrides pass resume, pause and destroy on
 * to the MapView.
 */
package com.calsalor.main.coupon;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.calsalor.R;
import com.calsalor.TActivityWhite;

/**
 * 在地图上显示门店位置
 */
public class MapActivity extends TActivityWhite {
	private MapView mMapView = null;
	private BaiduMap mBaiduMap;
	private double latitude, longitude;
	private View markerView,map_back;
	private String StoreName;
	private TextView store_name;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map);
		Intent intent = getIntent();
		// A missing extra shows a toast and calls finish(), which does not return, so the rest of
		// onCreate still runs with latitude and longitude at 0.0 and a null store name. A
		// non-numeric string makes parseDouble throw NumberFormatException, which nothing here
		// catches.
		if (intent.getStringExtra("Lat") == null
				|| intent.getStringExtra("Lon") == null||
				intent.getStringExtra("StoreName") == null) {
			Toast.makeText(getApplicationContext(),"参数错误", Toast.LENGTH_LONG).show();
			finish();
		}else{
			latitude = Double.parseDouble(intent.getStringExtra("Lat"));
			longitude = Double.parseDouble(intent.getStringExtra("Lon"));
			StoreName=intent.getStringExtra("StoreName");
		}
		//marker标签
		markerView=findViewById(R.id.store_marker);
		store_name=(TextView) findViewById(R.id.store_name);
		// 获取地图控件引用
		mMapView = (MapView) findViewById(R.id.bmapView);
		map_back=findViewById(R.id.map_back);	
		store_name.setText(StoreName);
		mBaiduMap = mMapView.getMap();
        // 普通地图 ,mBaiduMap是地图控制器对象
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		// 缩放
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(15f));
		// locHander is a field initializer, so it exists before onCreate runs; sending it a
		// message defers the marker work until onCreate has returned and the main looper handles
		// it.
		locHander.sendMessage(new Message());

	}
	

    private Handler locHander = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
            	// 定义一个点坐标
                LatLng point = new LatLng(latitude,longitude);
                // 构建Marker覆盖物
                //View与Bitmap间的转换
                BitmapDescriptor bitmap = BitmapDescriptorFactory.fromBitmap(MapActivity.getBitmapFromView(markerView));
                OverlayOptions option = new MarkerOptions().position(point).icon(bitmap);
                // 在地图上添加一个Marker覆盖物
    			mBaiduMap.addOverlay(option);
    			// newLatLng only moves the center, so the zoom of 15 set in onCreate is kept.
    			mBaiduMap
				.setMapStatus(MapStatusUpdateFactory
						.newLatLng(point));
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(),"操作失败", Toast.LENGTH_LONG).show();
            }

        }
    };
    
    // View转Bitmap
 	public static Bitmap getBitmapFromView(View view) {
 		// 指定宽高参数
 		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
 				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
 		// 指定位置
 		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
 		// 开启绘图缓存
 		view.buildDrawingCache();
 		// 获取缓存Bitmap
 		return view.getDrawingCache();
 	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
		mMapView.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
		mMapView.onResume();
		// The listener is set again on every resume, and each call replaces the previous one.
		map_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
		mMapView.onPause();
	}
}
