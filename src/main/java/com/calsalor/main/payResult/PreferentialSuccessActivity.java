package com.calsalor.main.payResult;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.calsalor.R;
import com.calsalor.TActivityWhite;
import com.calsalor.main.order.ConsumeOrderActivity;

public class PreferentialSuccessActivity extends TActivityWhite implements View.OnClickListener{
	private View preferential_success_back;
	private TextView preferential_success_storename;
	private Button preferential_success_orderdetail;
	private String storeName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preferential_success);
		Intent intent=getIntent();
		if(intent.getStringExtra("storeName")!=null){
			storeName=intent.getStringExtra("storeName");
			init();
		}else{
			Toast.makeText(getApplicationContext(), "参数错误", Toast.LENGTH_LONG).show();
			finish();
		}
	}
	private void init(){
		preferential_success_storename=(TextView) findViewById(R.id.preferential_success_storename);
		preferential_success_back=findViewById(R.id.preferential_success_back);
		preferential_success_back.setOnClickListener(this);
		preferential_success_orderdetail=(Button) findViewById(R.id.preferential_success_orderdetail);
		preferential_success_orderdetail.setOnClickListener(this);
		preferential_success_storename.setText(storeName+"买单成功");
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.preferential_success_back:
			finish();
			break;
		case R.id.preferential_success_orderdetail:
			Intent intent=new Intent(this,ConsumeOrderActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
		
	}

}
