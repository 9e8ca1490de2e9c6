/*
 * Callbacks through which a chosen MyCoupon list is passed and input amounts are read as Double.
 */
package com.calsalor.main.adapter;

import com.calsalor.entity.MyCoupon;

import java.util.List;

public interface OnPreferentialPayChangeListener {
	public void getTotalMoney(List<MyCoupon> chooseCoupon);
	
	public Double getInputMoney();
	
	public Double getInputResultMoney();
}
