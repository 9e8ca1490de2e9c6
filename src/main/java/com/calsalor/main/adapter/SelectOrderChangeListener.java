/*
 * Callback that gets the whole order list after a row's selection changes.
 */
package com.calsalor.main.adapter;

import com.calsalor.entity.Order;

import java.util.List;

public interface SelectOrderChangeListener {
	/** 当订单选中状态改变时 */
	public void deleteOrder(List<Order> list);
}
