/*
 * Adds nothing to UIAlertView; the title still shows unless it is exactly the empty string.
 */
package com.calsalor.main.shoppingCart.view;

import android.content.Context;

/**
 * 带标题的两按钮弹出框
 */
public class UIAlertViewOnTitle extends UIAlertView {

	public UIAlertViewOnTitle(Context context, String title, String message, String leftText, String rightText) {
		super(context, title, message, leftText, rightText);
	}
}
