package com.calsalor.main.payResult;

import android.os.Bundle;
import android.view.View;

import com.calsalor.R;
import com.calsalor.TActivityWhite;

public class PreferentialPayFailActivity extends TActivityWhite {
	private View preferential_pay_fail_back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preferential_pay_fail);
		preferential_pay_fail_back=findViewById(R.id.preferential_pay_fail_back);
		preferential_pay_fail_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}
}
