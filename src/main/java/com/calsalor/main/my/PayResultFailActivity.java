/*
 * Payment failure screen for a coupon: it shows a fixed layout, and its init step does nothing.
 */
package com.calsalor.main.my;

import android.os.Bundle;

import com.calsalor.R;
import com.calsalor.TActivityWhite;

/**
 * 优惠券支付失败
 */
public class PayResultFailActivity extends TActivityWhite {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.preferential_pay_fail);
		init();
	}

	private void init() {

	}
}
