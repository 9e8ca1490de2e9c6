/*
 * Lets the user pick a complaint category, type feedback text and submit it, and offers a popup
 * for phoning customer service. onCreate inflates the layout and keeps the inflater that telView
 * later needs. init then wires the clickable views to the single onClick switch, fills the spinner
 * and starts the character counter. Submitting only shows a toast and reveals the success panel;
 * the panels' return buttons hide both panels again, while the finish buttons close the screen. A
 * call tap goes through telView, which builds the popup content, and then showPopwindow, which
 * stores the window in menuWindow so the popup's own buttons can dismiss it.
 */
package com.calsalor.main.coupon;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.calsalor.R;
import com.calsalor.TActivityWhite;

import java.util.ArrayList;
import java.util.List;

public class CustomerServiceActivity extends TActivityWhite implements View.OnClickListener {
	private View customer_service_back,feedback_success_view,feedback_fail_view,
	success_back_finish,fail_back_finish;
	private Button customer_service_btn,success_back,fail_back;
	private ImageView customer_service_tel;
	private EditText customer_service_content;
	private TextView customer_service_contentnum;
	private TextView customer_service_mobile;
	private Spinner customer_service_spinner;
	/**
	 * Holds the call popup while it is showing: showPopwindow assigns it and its dismiss listener
	 * resets it to null, so the popup buttons built in telView rely on it being set while they can
	 * be tapped.
	 */
	private PopupWindow menuWindow;
	private LayoutInflater inflater;
	
	//数据字段;
	private List<String> data_list;
	private ArrayAdapter<String> arr_adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customer_service);
		// Kept in a field because telView inflates the popup layout with it each time the phone
		// icon is tapped.
		inflater = getLayoutInflater();
	    init();
	}

	/**
	 * Looks up views from the customer_service layout, so it must run after setContentView; the
	 * clickable views all share this activity as listener so onClick can switch on the view id.
	 */
	private void init() {
		customer_service_back=findViewById(R.id.customer_service_back);
		customer_service_back.setOnClickListener(CustomerServiceActivity.this);
		customer_service_tel=(ImageView) findViewById(R.id.customer_service_tel);
		customer_service_tel.setOnClickListener(CustomerServiceActivity.this);
		customer_service_contentnum=(TextView) findViewById(R.id.customer_service_contentnum);
		customer_service_mobile=(TextView) findViewById(R.id.customer_service_mobile);
		customer_service_content=(EditText) findViewById(R.id.customer_service_content);
		customer_service_btn=(Button) findViewById(R.id.customer_service_btn);
		customer_service_btn.setOnClickListener(CustomerServiceActivity.this);
		
		customer_service_spinner=(Spinner) findViewById(R.id.customer_service_spinner);
		
		feedback_success_view=findViewById(R.id.feedback_success_view);
		feedback_fail_view=findViewById(R.id.feedback_fail_view);
		success_back=(Button) findViewById(R.id.success_back);
		success_back.setOnClickListener(CustomerServiceActivity.this);
		fail_back=(Button) findViewById(R.id.fail_back);
		fail_back.setOnClickListener(CustomerServiceActivity.this);
		fail_back_finish=findViewById(R.id.fail_back_finish);
		fail_back_finish.setOnClickListener(CustomerServiceActivity.this);
		success_back_finish=findViewById(R.id.success_back_finish);
		success_back_finish.setOnClickListener(CustomerServiceActivity.this);
		
		//数据初始化
		data_list = new ArrayList<String>();  
        // The order of these labels fixes the spinner positions 0 to 3 that onItemSelected
        // reports.
        data_list.add("退款类型投诉");  
        data_list.add("服务类型投诉");  
        data_list.add("消费类型投诉");  
        data_list.add("其他");  
        
        //适配器  
        arr_adapter = new ArrayAdapter<String>(CustomerServiceActivity.this, R.layout.simple_spinner_dropdown_item, data_list);  
        //设置样式  
        arr_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);  
        //加载适配器  
        customer_service_spinner.setAdapter(arr_adapter);
        
        customer_service_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Only logs the chosen position and label, e.g. position 1 logs "1   服务类型投诉"; the
				// choice is not stored anywhere in this class.
				Log.i("asfsfsdfsdfds", position+"   "+data_list.get(position));
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
        	
		});
        
		//反馈内容变化
		customer_service_content.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Counts the trimmed text, so leading and trailing spaces don't count: "  ab "
				// shows 2/200, and input of only spaces falls to the else branch and shows 0/200.
				if(s.toString().trim().length()>0){
					customer_service_contentnum.setText(s.toString().trim().length()+"/200");
				}else{
					customer_service_contentnum.setText("0"+"/200");
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		//返回
		case R.id.customer_service_back:
			finish();
			break;
		//打电话
		case R.id.customer_service_tel:
			// Builds the popup content first, then shows it; the listeners inside that content
			// read menuWindow only when tapped, after showPopwindow has set it.
			showPopwindow(telView("18100000000"));
			break;
		//提交反馈
		case R.id.customer_service_btn:
			// Submitting reads neither the spinner choice nor the text; it shows the toast and
			// reveals the success panel over the form.
			Toast.makeText(getApplicationContext(),"提交了",Toast.LENGTH_LONG).show();
			//成功
			feedback_success_view.setVisibility(View.VISIBLE);
			break;
		case R.id.success_back_finish:
			 finish();
			break;
			//再次反馈
		case R.id.success_back:
			// Hiding both panels returns to the form, and the typed text stays in the EditText
			// since nothing clears it.
			feedback_success_view.setVisibility(View.GONE);
			feedback_fail_view.setVisibility(View.GONE);
			break;
		case R.id.fail_back_finish:
			 finish();
			break;
			//再次反馈
		case R.id.fail_back:
			feedback_success_view.setVisibility(View.GONE);
			feedback_fail_view.setVisibility(View.GONE);
			break;
		}
		
	}
	
	/**
	 * Inflates the call popup with no parent, so the popup window decides its size. mobileNum is
	 * final because both anonymous listeners capture it.
	 */
	private View telView(final String mobileNum){
		View view = inflater.inflate(R.layout.show_branchstore_tel, null);
		View tel_cancel = view.findViewById(R.id.branchstore_tel_cancel);
		tel_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				menuWindow.dismiss();
			}
		});
		View tel_call = view.findViewById(R.id.branchstore_telnumber);
		tel_call.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_CALL dials straight away and needs the CALL_PHONE runtime permission, so
				// that is checked first. Without it, a permission request with code 1 is made, no
				// call is placed on this tap and the popup stays open.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobileNum));
				if (ActivityCompat.checkSelfPermission(CustomerServiceActivity.this, android.Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
					startActivity(intent);
					menuWindow.dismiss();
				} else {
					ActivityCompat.requestPermissions(CustomerServiceActivity.this, new String[]{android.Manifest.permission.CALL_PHONE}, 1);
				}
			}
		});
		return view;
	}
	@SuppressWarnings("deprecation")
	private void showPopwindow(View view){
		// The popup covers the full width and height; being focusable, it receives key events such
		// as Back.
		menuWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		menuWindow.setFocusable(true);
		// An empty background drawable is set because on older platform releases a PopupWindow
		// without one is not dismissed by outside touches or the Back key.
		menuWindow.setBackgroundDrawable(new BitmapDrawable());
		menuWindow.showAtLocation(view, Gravity.CENTER_HORIZONTAL, 0, 0);
		menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            	// Clearing the field on each dismissal means the next tap creates a new
            	// PopupWindow rather than reusing the old one.
            	menuWindow = null;
            }
        });
	}
	
	
}
