/*
 * Payment success screen for a coupon: it shows a fixed layout, and its init step does nothing.
 */
package com.calsalor.main.my;

import android.os.Bundle;

import com.calsalor.R;
import com.calsalor.TActivityWhite;

/**
 * 优惠券支付成功
 */
public class PayResultSuccessActivity extends TActivityWhite {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.preferential_pay_success);
		init();
	}

	private void init() {

	}
}
