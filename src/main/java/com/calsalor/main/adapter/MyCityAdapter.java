/*
 * Fixes MyBaseAdapter's item type to City and leaves Q and getView to subclasses.
 */
package com.calsalor.main.adapter;

import android.content.Context;

import com.calsalor.entity.City;

import java.util.List;

/**
 * 城市列表adapter，子类只需实现getView
 */
public abstract class MyCityAdapter<T, Q> extends MyBaseAdapter<City, Q> {

	public MyCityAdapter(Context context, List<City> list) {
		super(context, list);
	}
}
