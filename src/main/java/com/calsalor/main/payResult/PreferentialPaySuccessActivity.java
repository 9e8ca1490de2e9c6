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

public class PreferentialPaySuccessActivity extends TActivityWhite implements View.OnClickListener{
	private View preferentialpay_success_back;
	private TextView preferentialpay_success_storename;
	private TextView preferentialpay_success_money;
	private Button preferentialpay_success_orderdetail;
	private String storeName;
	private String money;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preferential_pay_success);
		Intent intent=getIntent();
		if(intent.getStringExtra("storeName")!=null&&intent.getStringExtra("money")!=null){
			storeName=intent.getStringExtra("storeName");
			money=intent.getStringExtra("money");
			init();
		}else{
			Toast.makeText(getApplicationContext(), "参数错误", Toast.LENGTH_LONG).show();
			finish();
		}
	}
	private void init(){
		preferentialpay_success_storename=(TextView) findViewById(R.id.preferentialpay_success_storename);
		preferentialpay_success_money=(TextView) findViewById(R.id.preferentialpay_success_money);
		preferentialpay_success_back=findViewById(R.id.preferentialpay_success_back);
		preferentialpay_success_back.setOnClickListener(this);
		preferentialpay_success_orderdetail=(Button) findViewById(R.id.preferentialpay_success_orderdetail);
		preferentialpay_success_orderdetail.setOnClickListener(this);
		preferentialpay_success_storename.setText(storeName+"成功支付 ");
		preferentialpay_success_money.setText("\u00A5"+money);
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.preferentialpay_success_back:
			finish();
			break;
		case R.id.preferentialpay_success_orderdetail:
			Intent intent=new Intent(this,ConsumeOrderActivity.class);
			intent.putExtra("fromPaySuccess", "true");
			startActivity(intent);
			break;
		default:
			break;
		}
		
	}
}
