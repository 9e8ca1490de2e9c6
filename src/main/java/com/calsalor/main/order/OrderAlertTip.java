/*
 * Two-button alert that passes title, message and both button texts straight to UIAlertView and
 * adds no behavior of its own.
 */
package com.calsalor.main.order;

import android.content.Context;

import com.calsalor.main.shoppingCart.view.UIAlertView;

/**
 * 订单提示框：与 UIAlertView 相同的两按钮弹出框
 */
public class OrderAlertTip extends UIAlertView {

	public OrderAlertTip(Context context, String title, String message, String leftText, String rightText) {
		super(context, title, message, leftText, rightText);
	}
}
