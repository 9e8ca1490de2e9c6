/*
 * Lists other branch stores received as a serializable list under the OtherStoreList extra,
 * through an inner adapter that reads the activity's list field directly. Tapping a row opens
 * BranchStoreDetailActivity with that store's id. A row's map icon opens MapActivity with the
 * store's latitude, longitude and name. Its phone icon builds a dial view with telView and shows
 * it in a full-screen PopupWindow through showPopwindow. The popup is kept in menuWindow, which
 * the buttons in telView use to dismiss it and which its dismiss listener resets to null.
 */
package com.calsalor.main.coupon;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calsalor.R;
import com.calsalor.TActivityWhite;
import com.calsalor.entity.BranchStore;
import com.calsalor.util.GetDistance;

import java.util.ArrayList;
import java.util.List;

public class BranchStoreListActivity extends TActivityWhite implements View.OnClickListener {
    private View other_branchstote_back;
    private ListView other_branchstore_listview;
    private otherBranchStoreAdapter adapter;
    /**
     * Set in onCreate and used by telView, which runs only after a row's phone icon is tapped, so
     * it is always assigned by then.
     */
    private LayoutInflater inflater = null;
    /**
     * Holds the most recently shown popup. It is null before the first phone tap and again after
     * each dismissal.
     */
    PopupWindow menuWindow;
    
    /**
     * Starts as an empty list, so the adapter reports zero rows when the extra is missing.
     */
    private List<BranchStore> list = new ArrayList<BranchStore>();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.other_branchstore);
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Intent intent=getIntent();
        // A missing extra leaves the empty list in place. The unchecked cast throws
        // ClassCastException if the extra is some other Serializable type.
        if(intent.getSerializableExtra("OtherStoreList")!=null){
        	list=(ArrayList<BranchStore>)intent.getSerializableExtra("OtherStoreList");
        }
        // init runs after the list is resolved, so the first layout pass counts the received
        // stores.
        init();
        
    }
    
    private void init() {
        other_branchstote_back=findViewById(R.id.other_branchstote_back);
        other_branchstote_back.setOnClickListener(this);
        other_branchstore_listview=(ListView)findViewById(R.id.other_branchstore_listview);
        adapter = new otherBranchStoreAdapter();
        other_branchstore_listview.setAdapter(adapter);
        other_branchstore_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	Intent intent=new Intent(BranchStoreListActivity.this,BranchStoreDetailActivity.class);
            	// The detail screen receives the store's getId value under the officeId key.
            	intent.putExtra("officeId", list.get(position).getId());
            	startActivity(intent);
            }
        });
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.other_branchstote_back:
                finish();
                break;
            default:
                break;
        }
        
    }

    /**
     * Builds the dial sheet for one number. Cancel closes the popup, and the call button dials
     * directly only when CALL_PHONE is already granted; otherwise the tap does nothing and the
     * popup stays open.
     */
    private View telView(final String mobileNum){
        View view = inflater.inflate(R.layout.show_branchstore_tel, null);
        View tel_cancel = view.findViewById(R.id.branchstore_tel_cancel);
        TextView phone= (TextView) view.findViewById(R.id.phone);
        phone.setText(mobileNum);
        tel_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuWindow.dismiss();
            }
        });
        View tel_call = view.findViewById(R.id.branchstore_telnumber);
        tel_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_CALL with a tel: URI places the call instead of opening the dialer, which
                // is why the CALL_PHONE check guards it.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobileNum));
                if (ActivityCompat.checkSelfPermission(BranchStoreListActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }else{
                    startActivity(intent);
                    menuWindow.dismiss();
                }
            }
        });
        return view;
    }
    private void showPopwindow(View view) {
        // The popup fills the whole screen and is focusable, so it takes input until it is
        // dismissed.
        menuWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        menuWindow.setFocusable(true);
        // A background drawable lets a focusable PopupWindow close on the back key or an outside
        // touch.
        menuWindow.setBackgroundDrawable(new BitmapDrawable());
        menuWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        // Clearing the field on dismiss keeps it from pointing at a closed popup.
        menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                menuWindow = null;
            }
        });
    }

    /**
     * Inner class with no fields of its own: every call reads the activity's list, so its counts
     * follow whatever list the field holds.
     */
    public class otherBranchStoreAdapter extends BaseAdapter{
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
            // A recycled row is reused when one is passed in, instead of inflating a new layout.
            convertView=convertView!=null?convertView:View.inflate(BranchStoreListActivity.this, R.layout.other_branchstore_item, null);
            ImageView other_branchstore_map=(ImageView) convertView.findViewById(R.id.other_branchstore_map);
            ImageView other_branchstore_tel=(ImageView)convertView.findViewById(R.id.other_branchstore_tel);
            TextView other_branchstore_name=(TextView)convertView.findViewById(R.id.other_branchstore_name);
            TextView other_branchstore_location=(TextView)convertView.findViewById(R.id.other_branchstore_location);
            TextView other_branchstore_address=(TextView)convertView.findViewById(R.id.other_branchstore_address);
            TextView other_branchstore_distance=(TextView)convertView.findViewById(R.id.other_branchstore_distance);
            TextView other_branchstore_opentime=(TextView)convertView.findViewById(R.id.other_branchstore_opentime);

            other_branchstore_name.setText(list.get(position).getName());
            other_branchstore_location.setText(list.get(position).getBusinessAreaName());
            other_branchstore_address.setText(list.get(position).getAddressDetial());
            // The raw distance goes through GetDistance.conversionDistance for display.
            other_branchstore_distance.setText(GetDistance.conversionDistance(list.get(position).getDistance()));
            // Opening hours are shown as begin and end times joined by two spaces.
            other_branchstore_opentime.setText(list.get(position).getBeginTime()+"  "+list.get(position).getEndTime());
            // Both icon listeners are replaced on every bind and capture the final position, so a
            // recycled row's icons act on the store now shown in it.
            other_branchstore_tel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopwindow(telView(list.get(position).getPhone()));
                }
            });
            other_branchstore_map.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(BranchStoreListActivity.this,MapActivity.class);
                    intent.putExtra("Lat",list.get(position).getLatitude());
                    intent.putExtra("Lon",list.get(position).getLongitude());
                    intent.putExtra("StoreName",list.get(position).getName());
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }
    
}
