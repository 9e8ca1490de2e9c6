/*
 * Adapts a caller-supplied raw list to comment rows, but the list only decides the row count and
 * getItem. getView fills each evaluate_item row with text built from the row position, and gives
 * the row's horizontal image strip an evaluteImgAdapter over a URL list built inside getView.
 * addItem appends to the same list the adapter counts, so the caller's list must accept additions,
 * and the view shows the new row only after the adapter is notified.
 */
package com.calsalor.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calsalor.R;
import com.calsalor.util.HorizontialListView;

import java.util.ArrayList;
import java.util.List;

/**
 * function:商品详情评论adapter
 **/
public class evaluteAdapter extends BaseAdapter {
	private List list;
	private Context context;
	public evaluteAdapter (List list,Context context){
		this.list=list;
		this.context=context;
	}
	@Override
	public int getCount() {
		return list.size();
	}


	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row is reused when one is passed in, so layouts are inflated only for rows
		// not yet on screen.
		convertView=convertView!=null?convertView:View.inflate(context, R.layout.evaluate_item, null);
		TextView evalute_name =(TextView) convertView.findViewById(R.id.evalute_name);
		TextView evalute_content =(TextView) convertView.findViewById(R.id.evalute_content);
		HorizontialListView loadimgs = (HorizontialListView) convertView.findViewById(R.id.evaluate_img_listview);
		evalute_name.setText("张三"+position);
		// Even positions get the longer text and odd positions the shorter one, and both end with
		// the position; for example, row 3 shows the short text followed by 3.
		if(position%2==0){
			evalute_content.setText("发生了国家感受感受感受搜狗僧手机上飞机上的交流发v个电饭锅电饭锅的广泛的覆盖的风格的发送给对方是个打工的非官方的的风格的风格的身高多少发鬼地方的广泛的覆盖的风格的风格的风格大方舒服舒服师傅说分手是粉色粉色发舒服舒服"+position);
		}else {
			evalute_content.setText("发生了国家感受感受感受搜狗僧手机上飞机上的交流发舒服舒服师傅说分手是粉色粉色发舒服舒服"+position);
		}
		List<String>list_img=new ArrayList<String>();
		list_img.add("http://img3.imgtn.bdimg.com/it/u=3254346133,779067902&fm=21&gp=0.jpg");
		list_img.add("http://img3.imgtn.bdimg.com/it/u=3254346133,779067902&fm=21&gp=0.jpg");
		list_img.add("http://img3.imgtn.bdimg.com/it/u=3254346133,779067902&fm=21&gp=0.jpg");
		list_img.add("http://img3.imgtn.bdimg.com/it/u=3254346133,779067902&fm=21&gp=0.jpg");
		list_img.add("http://img3.imgtn.bdimg.com/it/u=3254346133,779067902&fm=21&gp=0.jpg");
		list_img.add("http://img3.imgtn.bdimg.com/it/u=3254346133,779067902&fm=21&gp=0.jpg");
		// A null or empty image list hides the strip instead of attaching an adapter.
		if (list_img!=null&&list_img.size()>0){
			loadimgs.setAdapter(new evaluteImgAdapter(list_img,context));
		}else{
			loadimgs.setVisibility(View.GONE);
		}

		return convertView;
	}
	/**
	 * i is autoboxed to an Integer and added through the raw List, which throws
	 * UnsupportedOperationException if the caller passed a fixed-size list.
	 */
	public void addItem(int i){
		list.add(i);
	}
}
