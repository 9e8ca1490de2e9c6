/*
 * A two-button dialog built from the dialog_alert layout, with the title, message and button texts
 * set once in the constructor. Taps on the left and right buttons go to the ClickListenerInterface
 * given through setClicklistener, which must be set before any tap.
 */
package com.calsalor.main.shoppingCart.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.calsalor.R;

/**
 * 仿IOS的两按钮弹出框，标题为""时不显示标题
 */
public class UIAlertView extends Dialog {

	private ClickListenerInterface clickListenerInterface;

	public interface ClickListenerInterface {
		void doLeft();

		void doRight();
	}

	public UIAlertView(Context context, String title, String message, String leftText, String rightText) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_alert);
		TextView tvTitle = (TextView) findViewById(R.id.alert_title);
		// Only an exact empty string hides the title; a null title leaves the view shown with no
		// text.
		if ("".equals(title)) {
			tvTitle.setVisibility(View.GONE);
		} else {
			tvTitle.setText(title);
		}
		((TextView) findViewById(R.id.alert_message)).setText(message);
		TextView tvLeft = (TextView) findViewById(R.id.alert_left);
		TextView tvRight = (TextView) findViewById(R.id.alert_right);
		tvLeft.setText(leftText);
		tvRight.setText(rightText);
		tvLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No dismiss happens here; the callback decides whether to close the dialog.
				clickListenerInterface.doLeft();
			}
		});
		tvRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickListenerInterface.doRight();
			}
		});
		// 宽度为屏幕的80%
		getWindow().setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.8),
				WindowManager.LayoutParams.WRAP_CONTENT);
	}

	public void setClicklistener(ClickListenerInterface clickListenerInterface) {
		this.clickListenerInterface = clickListenerInterface;
	}
}
