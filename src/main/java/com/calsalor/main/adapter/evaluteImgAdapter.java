/*
 * Adapter that shows each address in imageUrls as one ImageView loaded through Universal Image
 * Loader.
 */
package com.calsalor.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.calsalor.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 评论图片横向列表adapter
 */
public class evaluteImgAdapter extends BaseAdapter {
	private List<String> imageUrls;
	private Context context;

	public evaluteImgAdapter(List<String> imageUrls, Context context) {
		this.imageUrls = imageUrls;
		this.context = context;
	}

	@Override
	public int getCount() {
		return imageUrls.size();
	}

	@Override
	public Object getItem(int position) {
		return imageUrls.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, since URLs carry no numeric key.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses the recycled view when the list offers one, otherwise inflates the item layout.
		// That layout's root must be an ImageView for this cast to hold.
		ImageView img = (ImageView) (convertView != null ? convertView
				: View.inflate(context, R.layout.evaluate_img_item, null));
		// The loader fetches and decodes off the UI thread and sets the bitmap on img when it is
		// ready.
		ImageLoader.getInstance().displayImage(imageUrls.get(position), img);
		return img;
	}
}
