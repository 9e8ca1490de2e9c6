/*
 * Builds a filter panel with two independent single-choice rows of buttons, seven for type and six
 * for money, and reports the chosen pair when the confirm text is tapped. initView inflates the
 * layout, looks up every button and gives each a listener that stores its index in the type or
 * money field and restyles its whole row so only the tapped button shows the highlighted
 * background and white text. The two fields are shared state read only by the confirm listener,
 * which passes them to OnSelectedInfoListener, while the cancel text only notifies
 * OnCloseListener. Both listeners are optional and are read at click time, so they may be set
 * before or after initView.
 */
package com.calsalor.main.nearby.holder;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.calsalor.R;

import java.util.List;

/**
 * 筛选widget
 * 
 */
public class SelectHolder extends BaseWidgetHolder<List<String>> {
	
	/**
	 * Thirteen buttons in two groups: type0 to type6 map to type values 0 to 6 and money0 to
	 * money5 map to money values 0 to 5, and each button's index is exactly the value its listener
	 * stores.
	 */
	private Button type0,type1,type2,type3,type4,type5,type6,money0,money1,money2,money3,money4,money5;
	/**
	 * Index of the chosen type button, 0 to 6; it starts at 0, so a confirm before any type tap
	 * reports type 0.
	 */
	private int type=0;
	/**
	 * Index of the chosen money button, 0 to 5, kept apart from type; it also starts at 0, so a
	 * confirm before any money tap reports money 0.
	 */
	private int money=0;
	private TextView holder_select_cancel;
	private TextView holder_select_sure;
	/**
	 * Optional; while it is null, taps on the cancel text do nothing.
	 */
	private OnCloseListener mCloseListener = null;
	public SelectHolder(Context context) {
		super(context);
	}

	@Override
	public View initView() {
		// Inflated without a parent, so the view returned at the end is not attached to anything
		// until the caller places it.
		View view = View.inflate(mContext, R.layout.layout_holder_select, null);
		// Each row listener touches every sibling in its row, so all thirteen ids must resolve in
		// the layout; a missing one would make findViewById return null and setOnClickListener
		// throw during initView.
		type0 = (Button) view.findViewById(R.id.type0);
		// This listener names type1 to type6 before they are assigned below, which works because a
		// click can only be handled after initView has returned and every field is set.
		type0.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				// Record the choice first, then restyle: the tapped button gets the
				// bg_solid_white_blue background and white text, the other six get bg_solid_white
				// and grey #797979 text, so exactly one type button looks selected. Example:
				// tapping type0 after type4 sets type to 0, highlights type0 and returns type4 to
				// grey.
				type=0;
				type0.setBackgroundResource(R.drawable.bg_solid_white_blue);
				type0.setTextColor(Color.parseColor("#ffffff"));
				type1.setBackgroundResource(R.drawable.bg_solid_white);
				type1.setTextColor(Color.parseColor("#797979"));
				type2.setBackgroundResource(R.drawable.bg_solid_white);
				type2.setTextColor(Color.parseColor("#797979"));
				type3.setBackgroundResource(R.drawable.bg_solid_white);
				type3.setTextColor(Color.parseColor("#797979"));
				type4.setBackgroundResource(R.drawable.bg_solid_white);
				type4.setTextColor(Color.parseColor("#797979"));
				type5.setBackgroundResource(R.drawable.bg_solid_white);
				type5.setTextColor(Color.parseColor("#797979"));
				type6.setBackgroundResource(R.drawable.bg_solid_white);
				type6.setTextColor(Color.parseColor("#797979"));
			}
		});
		
		type1 = (Button) view.findViewById(R.id.type1);
		type1.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				// Same pattern with value 1; the siblings are reset in a different order, but it
				// is still the same six other buttons.
				type=1;
				type1.setBackgroundResource(R.drawable.bg_solid_white_blue);
				type1.setTextColor(Color.parseColor("#ffffff"));
				type0.setBackgroundResource(R.drawable.bg_solid_white);
				type0.setTextColor(Color.parseColor("#797979"));
				type2.setBackgroundResource(R.drawable.bg_solid_white);
				type2.setTextColor(Color.parseColor("#797979"));
				type3.setBackgroundResource(R.drawable.bg_solid_white);
				type3.setTextColor(Color.parseColor("#797979"));
				type4.setBackgroundResource(R.drawable.bg_solid_white);
				type4.setTextColor(Color.parseColor("#797979"));
				type5.setBackgroundResource(R.drawable.bg_solid_white);
				type5.setTextColor(Color.parseColor("#797979"));
				type6.setBackgroundResource(R.drawable.bg_solid_white);
				type6.setTextColor(Color.parseColor("#797979"));
			}
		});
		
		type2 = (Button) view.findViewById(R.id.type2);
		type2.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				// Same pattern with value 2; a listener that missed a sibling here would leave two
				// type buttons highlighted at once.
				type=2;
				type2.setBackgroundResource(R.drawable.bg_solid_white_blue);
				type2.setTextColor(Color.parseColor("#ffffff"));
				type1.setBackgroundResource(R.drawable.bg_solid_white);
				type1.setTextColor(Color.parseColor("#797979"));
				type0.setBackgroundResource(R.drawable.bg_solid_white);
				type0.setTextColor(Color.parseColor("#797979"));
				type3.setBackgroundResource(R.drawable.bg_solid_white);
				type3.setTextColor(Color.parseColor("#797979"));
				type4.setBackgroundResource(R.drawable.bg_solid_white);
				type4.setTextColor(Color.parseColor("#797979"));
				type5.setBackgroundResource(R.drawable.bg_solid_white);
				type5.setTextColor(Color.parseColor("#797979"));
				type6.setBackgroundResource(R.drawable.bg_solid_white);
				type6.setTextColor(Color.parseColor("#797979"));
			}
		});
		
		type3 = (Button) view.findViewById(R.id.type3);
		type3.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				// Same pattern with value 3.
				type=3;
				type3.setBackgroundResource(R.drawable.bg_solid_white_blue);
				type3.setTextColor(Color.parseColor("#ffffff"));
				type1.setBackgroundResource(R.drawable.bg_solid_white);
				type1.setTextColor(Color.parseColor("#797979"));
				type2.setBackgroundResource(R.drawable.bg_solid_white);
				type2.setTextColor(Color.parseColor("#797979"));
				type0.setBackgroundResource(R.drawable.bg_solid_white);
				type0.setTextColor(Color.parseColor("#797979"));
				type4.setBackgroundResource(R.drawable.bg_solid_white);
				type4.setTextColor(Color.parseColor("#797979"));
				type5.setBackgroundResource(R.drawable.bg_solid_white);
				type5.setTextColor(Color.parseColor("#797979"));
				type6.setBackgroundResource(R.drawable.bg_solid_white);
				type6.setTextColor(Color.parseColor("#797979"));
			}
		});
		
		type4 = (Button) view.findViewById(R.id.type4);
		type4.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				// Same pattern with value 4.
				type=4;
				type4.setBackgroundResource(R.drawable.bg_solid_white_blue);
				type4.setTextColor(Color.parseColor("#ffffff"));
				type1.setBackgroundResource(R.drawable.bg_solid_white);
				type1.setTextColor(Color.parseColor("#797979"));
				type2.setBackgroundResource(R.drawable.bg_solid_white);
				type2.setTextColor(Color.parseColor("#797979"));
				type3.setBackgroundResource(R.drawable.bg_solid_white);
				type3.setTextColor(Color.parseColor("#797979"));
				type0.setBackgroundResource(R.drawable.bg_solid_white);
				type0.setTextColor(Color.parseColor("#797979"));
				type5.setBackgroundResource(R.drawable.bg_solid_white);
				type5.setTextColor(Color.parseColor("#797979"));
				type6.setBackgroundResource(R.drawable.bg_solid_white);
				type6.setTextColor(Color.parseColor("#797979"));
			}
		});
		
		type5 = (Button) view.findViewById(R.id.type5);
		type5.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				// Same pattern with value 5.
				type=5;
				type5.setBackgroundResource(R.drawable.bg_solid_white_blue);
				type5.setTextColor(Color.parseColor("#ffffff"));
				type1.setBackgroundResource(R.drawable.bg_solid_white);
				type1.setTextColor(Color.parseColor("#797979"));
				type2.setBackgroundResource(R.drawable.bg_solid_white);
				type2.setTextColor(Color.parseColor("#797979"));
				type3.setBackgroundResource(R.drawable.bg_solid_white);
				type3.setTextColor(Color.parseColor("#797979"));
				type4.setBackgroundResource(R.drawable.bg_solid_white);
				type4.setTextColor(Color.parseColor("#797979"));
				type0.setBackgroundResource(R.drawable.bg_solid_white);
				type0.setTextColor(Color.parseColor("#797979"));
				type6.setBackgroundResource(R.drawable.bg_solid_white);
				type6.setTextColor(Color.parseColor("#797979"));
			}
		});
		
		type6 = (Button) view.findViewById(R.id.type6);
		type6.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				// Same pattern with value 6, the highest type index.
				type=6;
				type6.setBackgroundResource(R.drawable.bg_solid_white_blue);
				type6.setTextColor(Color.parseColor("#ffffff"));
				type1.setBackgroundResource(R.drawable.bg_solid_white);
				type1.setTextColor(Color.parseColor("#797979"));
				type2.setBackgroundResource(R.drawable.bg_solid_white);
				type2.setTextColor(Color.parseColor("#797979"));
				type3.setBackgroundResource(R.drawable.bg_solid_white);
				type3.setTextColor(Color.parseColor("#797979"));
				type4.setBackgroundResource(R.drawable.bg_solid_white);
				type4.setTextColor(Color.parseColor("#797979"));
				type0.setBackgroundResource(R.drawable.bg_solid_white);
				type0.setTextColor(Color.parseColor("#797979"));
				type5.setBackgroundResource(R.drawable.bg_solid_white);
				type5.setTextColor(Color.parseColor("#797979"));
			}
		});
		
		
		
		// The money row repeats the type row's single-choice pattern over its own six buttons,
		// with no link to the type buttons.
		money0 = (Button) view.findViewById(R.id.money0);
		money0.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				// Writes only money, so the type choice survives any money tap and the reverse
				// also holds. Tapping money0 highlights it and resets money1 to money5 to the
				// plain background and grey text.
				money=0;
				money0.setBackgroundResource(R.drawable.bg_solid_white_blue);
				money0.setTextColor(Color.parseColor("#ffffff"));
				money1.setBackgroundResource(R.drawable.bg_solid_white);
				money1.setTextColor(Color.parseColor("#797979"));
				money2.setBackgroundResource(R.drawable.bg_solid_white);
				money2.setTextColor(Color.parseColor("#797979"));
				money3.setBackgroundResource(R.drawable.bg_solid_white);
				money3.setTextColor(Color.parseColor("#797979"));
				money4.setBackgroundResource(R.drawable.bg_solid_white);
				money4.setTextColor(Color.parseColor("#797979"));
				money5.setBackgroundResource(R.drawable.bg_solid_white);
				money5.setTextColor(Color.parseColor("#797979"));
			}
		});
		
		money1 = (Button) view.findViewById(R.id.money1);
		money1.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				// Same pattern with value 1.
				money=1;
				money1.setBackgroundResource(R.drawable.bg_solid_white_blue);
				money1.setTextColor(Color.parseColor("#ffffff"));
				money0.setBackgroundResource(R.drawable.bg_solid_white);
				money0.setTextColor(Color.parseColor("#797979"));
				money2.setBackgroundResource(R.drawable.bg_solid_white);
				money2.setTextColor(Color.parseColor("#797979"));
				money3.setBackgroundResource(R.drawable.bg_solid_white);
				money3.setTextColor(Color.parseColor("#797979"));
				money4.setBackgroundResource(R.drawable.bg_solid_white);
				money4.setTextColor(Color.parseColor("#797979"));
				money5.setBackgroundResource(R.drawable.bg_solid_white);
				money5.setTextColor(Color.parseColor("#797979"));
			}
		});
		
		money2 = (Button) view.findViewById(R.id.money2);
		money2.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				// Same pattern with value 2.
				money=2;
				money2.setBackgroundResource(R.drawable.bg_solid_white_blue);
				money2.setTextColor(Color.parseColor("#ffffff"));
				money1.setBackgroundResource(R.drawable.bg_solid_white);
				money1.setTextColor(Color.parseColor("#797979"));
				money0.setBackgroundResource(R.drawable.bg_solid_white);
				money0.setTextColor(Color.parseColor("#797979"));
				money3.setBackgroundResource(R.drawable.bg_solid_white);
				money3.setTextColor(Color.parseColor("#797979"));
				money4.setBackgroundResource(R.drawable.bg_solid_white);
				money4.setTextColor(Color.parseColor("#797979"));
				money5.setBackgroundResource(R.drawable.bg_solid_white);
				money5.setTextColor(Color.parseColor("#797979"));
			}
		});
		
		money3 = (Button) view.findViewById(R.id.money3);
		money3.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				// Same pattern with value 3.
				money=3;
				money3.setBackgroundResource(R.drawable.bg_solid_white_blue);
				money3.setTextColor(Color.parseColor("#ffffff"));
				money1.setBackgroundResource(R.drawable.bg_solid_white);
				money1.setTextColor(Color.parseColor("#797979"));
				money2.setBackgroundResource(R.drawable.bg_solid_white);
				money2.setTextColor(Color.parseColor("#797979"));
				money0.setBackgroundResource(R.drawable.bg_solid_white);
				money0.setTextColor(Color.parseColor("#797979"));
				money4.setBackgroundResource(R.drawable.bg_solid_white);
				money4.setTextColor(Color.parseColor("#797979"));
				money5.setBackgroundResource(R.drawable.bg_solid_white);
				money5.setTextColor(Color.parseColor("#797979"));
			}
		});
		
		money4 = (Button) view.findViewById(R.id.money4);
		money4.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				// Same pattern with value 4.
				money=4;
				money4.setBackgroundResource(R.drawable.bg_solid_white_blue);
				money4.setTextColor(Color.parseColor("#ffffff"));
				money1.setBackgroundResource(R.drawable.bg_solid_white);
				money1.setTextColor(Color.parseColor("#797979"));
				money2.setBackgroundResource(R.drawable.bg_solid_white);
				money2.setTextColor(Color.parseColor("#797979"));
				money3.setBackgroundResource(R.drawable.bg_solid_white);
				money3.setTextColor(Color.parseColor("#797979"));
				money0.setBackgroundResource(R.drawable.bg_solid_white);
				money0.setTextColor(Color.parseColor("#797979"));
				money5.setBackgroundResource(R.drawable.bg_solid_white);
				money5.setTextColor(Color.parseColor("#797979"));
			}
		});
		
		money5 = (Button) view.findViewById(R.id.money5);
		money5.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				// Same pattern with value 5, the highest money index.
				money=5;
				money5.setBackgroundResource(R.drawable.bg_solid_white_blue);
				money5.setTextColor(Color.parseColor("#ffffff"));
				money1.setBackgroundResource(R.drawable.bg_solid_white);
				money1.setTextColor(Color.parseColor("#797979"));
				money2.setBackgroundResource(R.drawable.bg_solid_white);
				money2.setTextColor(Color.parseColor("#797979"));
				money3.setBackgroundResource(R.drawable.bg_solid_white);
				money3.setTextColor(Color.parseColor("#797979"));
				money4.setBackgroundResource(R.drawable.bg_solid_white);
				money4.setTextColor(Color.parseColor("#797979"));
				money0.setBackgroundResource(R.drawable.bg_solid_white);
				money0.setTextColor(Color.parseColor("#797979"));
			}
		});
		
		holder_select_cancel=(TextView) view.findViewById(R.id.holder_select_cancel);
		holder_select_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel only notifies; it leaves type and money and the button styles as they
				// are, so a later confirm still reports the last taps.
				if(mCloseListener!=null){
					mCloseListener.OnClose();
				}
			}
		});
		holder_select_sure=(TextView) view.findViewById(R.id.holder_select_sure);
		holder_select_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {	
				// Reports the current pair. Example: tapping type2, then money5, then money1
				// passes (2, 1), because each row keeps only its latest tap. With no listener set,
				// the tap is ignored.
				if(mOnSelectedInfoListener!=null){
					mOnSelectedInfoListener.OnselectedInfo(type,money);
				}
				
			}
		});
		return view;
	}

	@Override
	public void refreshView(List<String> data) {

	}

	/**
	 * 筛选条件选中监听器
	 * 
	 */
	public interface OnSelectedInfoListener {
		/**
		 * Receives type in 0 to 6 and money in 0 to 5, the index of the last tapped button in each
		 * row, or 0 for a row that was never tapped.
		 */
		void OnselectedInfo(int type,int money);	
	}

	/**
	 * Read at confirm time, so replacing it affects the next confirm tap; null turns reporting
	 * off.
	 */
	private OnSelectedInfoListener mOnSelectedInfoListener = null;

	public void setOnSelectedInfoListener(
			OnSelectedInfoListener onSelectedInfoListener) {
		this.mOnSelectedInfoListener = onSelectedInfoListener;
	}
	
	/**
	 * 关闭
	 * 
	 */
	public interface OnCloseListener {
		/**
		 * Called on every tap of the cancel text; the holder takes no other action on cancel.
		 */
		void OnClose();
	}
	/**
	 * Replaces any earlier close listener; passing null stops cancel notifications.
	 */
	public void setOnCloseListener(
			OnCloseListener OnCloseListener) {
		this.mCloseListener = OnCloseListener;
	}
}
