/*
 * Shows a vertical list of coupon images, one URL per row, loaded through ImageLoader. An optional
 * frontPic URL comes first, followed by each non-empty entry of the comma-separated ImgList extra.
 * The back view finishes the activity.
 */
package com.calsalor.main.coupon;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.calsalor.R;
import com.calsalor.TActivityWhite;

import java.util.ArrayList;
import java.util.List;

public class CouponImgListActivity extends TActivityWhite implements View.OnClickListener {

    private ListView coupon_img_list;
    private View coupon_imgs_back;
    private String imgs;
    private List<String> list=new ArrayList<String>();
    /**
     * Kept as a field because init reads the frontPic extra after onCreate has stored it.
     */
    Intent intent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coupon_imgs);
        intent=getIntent();
        if(intent.getSerializableExtra("ImgList")!=null){
            // String.valueOf turns whatever Serializable is passed into its string form, so a
            // String extra passes through unchanged.
            imgs=String.valueOf(intent.getSerializableExtra("ImgList"));
        }
        init();
    }
    private void init(){
        coupon_img_list=(ListView)findViewById(R.id.coupon_img_list);
        coupon_imgs_back=findViewById(R.id.coupon_imgs_back);
        coupon_imgs_back.setOnClickListener(this);
        // The front picture is added before the split images, so it is always the first row when
        // present.
        if(intent.getStringExtra("frontPic") !=null){
            list.add(intent.getStringExtra("frontPic"));
        }
        // For "a,,b," the split yields a, an empty string and b, because split drops trailing
        // empty strings. The length test then skips the empty entry, leaving two rows after any
        // front picture.
        if(imgs!=null&&imgs.length()>0){
            String[]img=imgs.split(",");
            if(img!=null&&img.length>0){
                for(String imgUrl:img){
                    if(imgUrl.length()>0){
                        list.add(imgUrl);
                    }
                }
            }
        }
        // The adapter is attached once, after the list is complete, so no change notification is
        // needed.
        coupon_img_list.setAdapter(new imgAdapter());
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.coupon_imgs_back:
                finish();
                break;
        }
    }
    /**
     * Inner adapter that reads the activity's list directly.
     */
    class imgAdapter extends BaseAdapter {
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
            // Every call inflates a new row and ignores convertView, so each position gets its own
            // ImageView for the loader to fill.
            convertView=View.inflate(CouponImgListActivity.this, R.layout.coupon_imgs_item, null);
            ImageView coupon_img_item=(ImageView)convertView.findViewById(R.id.coupon_img_item);
            ImageLoader.getInstance().displayImage(list.get(position),coupon_img_item);

            return convertView;
        }
    }
}
