/*
 * Shows a fixed star rating and a list of evaluations with two tabs, all and with images, each
 * backed by its own list of integers. init builds both lists and the first adapter, and tab clicks
 * in onClick swap in a new adapter through setAdapter. The footer's button appends five more items
 * to whichever adapter is current, after a one-second delay posted on handler.
 */
package com.calsalor.main.coupon;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calsalor.R;
import com.calsalor.TActivityWhite;
import com.calsalor.main.adapter.evaluteAdapter;
import com.calsalor.ui.StarBar;

import java.util.ArrayList;
import java.util.List;

public class EvaluateListActivity extends TActivityWhite implements View.OnClickListener {
	private TextView loadMore;  
	private Handler handler;  
	private StarBar starBar;
	private ListView evaluteList; // 视图列表
	private evaluteAdapter adapter; // 自定义基本数据适配器
	private View evaluate_list_back,all_evaluate_line,img_evaluate_line;
	private TextView all_evaluate_view,img_evaluate_view;
	/**
	 * 0 while the all tab is selected, 1 for the image tab; onClick sets it, and nothing in this
	 * class reads it.
	 */
	private int evaluateType=0;
	List l_all=new ArrayList();
	List l_img=new ArrayList();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.evaluate_list);
		init();
	}

	private void init() {
		starBar=(StarBar) findViewById(R.id.evaluate_list_starBar);
		evaluteList=(ListView) findViewById(R.id.evaluate_list);
		all_evaluate_line=findViewById(R.id.all_evaluate_line);
		img_evaluate_line=findViewById(R.id.img_evaluate_line);
		all_evaluate_view=(TextView) findViewById(R.id.all_evaluate_view);
		img_evaluate_view=(TextView) findViewById(R.id.img_evaluate_view);
		all_evaluate_view.setOnClickListener(EvaluateListActivity.this);
		img_evaluate_view.setOnClickListener(EvaluateListActivity.this);
		evaluate_list_back=findViewById(R.id.evaluate_list_back);
		evaluate_list_back.setOnClickListener(EvaluateListActivity.this);
		starBar.setStarMark(4.2f);
		
		// Created in init on the main thread, so the footer's delayed Runnable runs on the UI
		// thread and may update views.
		handler = new Handler();    
		l_all=new ArrayList();
		// The all tab starts with the values 0 to 4 and the image tab with 10 to 14.
		for(int i=0;i<5;i++){
			l_all.add(i);
		}
		l_img=new ArrayList();
		for(int i=10;i<15;i++){
			l_img.add(i);
		}
	    adapter = new evaluteAdapter(l_all,EvaluateListActivity.this);
	    View bottomView = getLayoutInflater().inflate(R.layout.evaluate_bottom, null);
	    //找到Footer里面的控件  
        loadMore = (TextView) bottomView.findViewById(R.id.load);  
        //设置Footer的点击事件  
        loadMore.setOnClickListener(new ButtonClickListener());  
        // The footer is added before setAdapter, since older platform ListViews reject
        // addFooterView once an adapter is set.
        evaluteList.addFooterView(bottomView);
        
	    evaluteList.setAdapter(adapter);
	    
	}
	
	@SuppressWarnings("unchecked")
	void setAdapter(List data) { 
		// A new adapter is built on each call, so the adapter field points at the tab currently
		// shown and loadData appends to that one.
		adapter = new evaluteAdapter(data,EvaluateListActivity.this);
		evaluteList.setAdapter(adapter);
    }
	 
	public  void loadData(){  
		// New values continue from the current count, not from the last value: with 5 items it
		// adds 5 to 9, and on the image tab, whose items start at 10, it also adds 5 to 9.
		int count = adapter.getCount();  
        for(int i = count;i < count+5;i++){  
            adapter.addItem(i);  
        }  
    }  
    class ButtonClickListener implements View.OnClickListener{  
        public void onClick(View v) {  
            // The button stays disabled through the one-second delay so repeated taps can't queue
            // more loads; the Runnable calls notifyDataSetChanged so the new rows appear, then
            // enables the button again.
            loadMore.setText("正在加载...");  
            loadMore.setEnabled(false);  
            handler.postDelayed(new Runnable() {  
                public void run() {  
                    loadData();  
                    adapter.notifyDataSetChanged();  
                    evaluteList.setFocusable(false);  
                    loadMore.setText("更多评价");  
                    //添加完数据之后设置为可以点击  
                    loadMore.setEnabled(true);  
                }  
            }, 1000);  
        }  
    }  

	

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.evaluate_list_back:
			finish();
			break;
		case R.id.all_evaluate_view:
			all_evaluate_view.setTextColor(Color.parseColor("#Ff9000"));
			img_evaluate_view.setTextColor(Color.parseColor("#777777"));
			
			setAdapter(l_all);
			evaluateType=0;
			// INVISIBLE rather than GONE keeps the hidden underline's space, so the tab row
			// doesn't shift when switching.
			img_evaluate_line.setVisibility(View.INVISIBLE);
			all_evaluate_line.setVisibility(View.VISIBLE);
			break;
		case R.id.img_evaluate_view:
			all_evaluate_view.setTextColor(Color.parseColor("#777777"));
			img_evaluate_view.setTextColor(Color.parseColor("#Ff9000"));
			setAdapter(l_img);
			evaluateType=1;
			img_evaluate_line.setVisibility(View.VISIBLE);
			all_evaluate_line.setVisibility(View.INVISIBLE);
			break;
		}
	}
	
	

}
