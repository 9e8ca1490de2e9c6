/*
 * Abstract holder that builds its view once in the constructor through initView and later fills it
 * through refreshView.
 */
package com.calsalor.main.nearby.holder;

import android.content.Context;
import android.view.View;

/**
 * 下拉菜单内容的基类：构造时创建视图
 */
public abstract class BaseWidgetHolder<T> {

	protected Context mContext;
	private View mRootView;

	public BaseWidgetHolder(Context context) {
		mContext = context;
		// initView runs inside this constructor, before the subclass's field initializers. Fields
		// it assigns in a subclass must not have initializers, or those would overwrite them
		// afterwards.
		mRootView = initView();
	}

	public View getRootView() {
		return mRootView;
	}

	public abstract View initView();

	public abstract void refreshView(T data);
}
