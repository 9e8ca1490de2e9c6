/*
 * Shows the shopping cart and lets the user pick coupons to order. On creation it sends the ids of
 * every locally stored cart entry to the server on a background thread, and the main-thread
 * handler turns the returned coupons into Goods rows whose quantities come from the local cart
 * store. goodsList holds the rows and selectedList the checked subset. Selecting, selecting all,
 * deleting and changing a quantity each end in getTotalMoney, which refreshes the total, the
 * select-all icon and the list. Settling copies the selection into orderedList and opens the order
 * screen; a later "placeOrder_success" broadcast deletes those entries and reloads the cart.
 */
package com.calsalor.main.shoppingCart;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calsalor.R;
import com.calsalor.TActivityWhite;
import com.calsalor.entity.CollectionCoupon;
import com.calsalor.entity.Coupon;
import com.calsalor.main.order.PlaceOrderActivity;
import com.calsalor.main.serverUtil.ServerMain;
import com.calsalor.main.shoppingCart.dao.ShoppingCartDao;
import com.calsalor.main.shoppingCart.entity.ShoppingCartBean.Goods;
import com.calsalor.main.shoppingCart.listener.OnShoppingCartChangeListener;
import com.calsalor.main.shoppingCart.listener.ShoppingCartBiz;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 购物车：商品编号为 门店id:优惠券id
 */
public class ShoppingCartActivity extends TActivityWhite implements View.OnClickListener, OnShoppingCartChangeListener {

    private ListView cart_listview;
    private ImageView cart_select_all;
    private TextView cart_total;
    /**
     * Rows shown by the adapter; rebuilt from scratch each time a server reply arrives.
     */
    private List<Goods> goodsList = new ArrayList<Goods>();
    /**
     * Holds the same Goods objects as goodsList; it is cleared on every reload, so it never points
     * at rows from an earlier reply.
     */
    private List<Goods> selectedList = new ArrayList<Goods>();
    /**
     * Snapshot of the selection at settle time, kept apart so the receiver deletes exactly what
     * was sent to the order screen even if the selection changes afterwards.
     */
    private List<Goods> orderedList = new ArrayList<Goods>();
    /**
     * Written by the worker thread before it posts its message, and read only by the handler, so
     * the handler sees the new value.
     */
    private List<CollectionCoupon> couponList;
    private CartAdapter adapter = new CartAdapter();
    private PlaceOrderReceiver placeOrderReceiver = new PlaceOrderReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shopping_cart);
        cart_listview = (ListView) findViewById(R.id.cart_listview);
        cart_listview.setEmptyView(findViewById(R.id.cart_empty));
        cart_listview.setAdapter(adapter);
        cart_select_all = (ImageView) findViewById(R.id.cart_select_all);
        cart_total = (TextView) findViewById(R.id.cart_total);
        for (int id : new int[]{R.id.cart_back, R.id.cart_select_all, R.id.cart_delete, R.id.cart_settle}) {
            findViewById(id).setOnClickListener(this);
        }
        // Stays registered for the activity's whole life and is unregistered in onDestroy.
        registerReceiver(placeOrderReceiver, new IntentFilter("placeOrder_success"));
        getCart();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(placeOrderReceiver);
        super.onDestroy();
    }

    // 从服务器取购物车中仍有效的优惠券
    private void getCart() {
        // Ids are joined with a trailing comma, e.g. entries "7:12" and "8:3" give "7:12,8:3,"; an
        // empty cart still sends a request with an empty string.
        final StringBuffer ids = new StringBuffer();
        for (String productID : ShoppingCartBiz.getAllProductID()) {
            ids.append(productID + ",");
        }
        new Thread(new Runnable() {
            public void run() {
                try {
                    List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
                    list.add(new BasicNameValuePair("type", "1"));
                    list.add(new BasicNameValuePair("ids", ids.toString()));
                    couponList = ServerMain.getCouponList(getResources().getString(R.string.path) + getResources().getString(R.string.shoppingCart), list);
                    // An empty message has what == 0, which the handler treats as success.
                    handler.sendMessage(new Message());
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(1);
                }
            }
        }).start();
    }

    /**
     * Created while the activity's fields are initialised on the main thread, so handleMessage
     * runs there and can touch views.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {// 请求失败
                Toast.makeText(getApplicationContext(), "请求异常", Toast.LENGTH_SHORT).show();
                return;
            }
            // The selection is dropped together with the rows, because the new Goods objects would
            // not match the old ones.
            goodsList.clear();
            selectedList.clear();
            for (CollectionCoupon c : couponList) {
                Coupon coupon = c.getCoupon();
                Goods goods = new Goods();
                // The key is "storeId:couponId", the same form the cart store uses, so the lookup
                // below finds the saved quantity; store 7 and coupon 12 give "7:12".
                goods.setProductID(coupon.getBranchStore().getId() + ":" + coupon.getId());
                goods.setGoodsID(coupon.getId());
                goods.setNumber(ShoppingCartDao.getInstance().getNumByProductID(goods.getProductID()));
                goods.setPrice(coupon.getPresentPrice());
                goods.setGoodsName(coupon.getName());
                goods.setGoodsLogo(coupon.getPhotos());
                goods.setType(coupon.getCouponType());
                goods.setLimitNum(coupon.getLimitNum());
                goods.setEndTime(coupon.getEndTime());
                goods.setParentId(coupon.getBranchStore().getId());
                goodsList.add(goods);
            }
            getTotalMoney(goodsList);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cart_back:
                finish();
                break;
            case R.id.cart_select_all:// 全选或全不选
                // Selects everything unless all rows are already selected, in which case it
                // clears; with 2 of 3 selected all is true and all three become selected, with 3
                // of 3 the selection empties, and an empty list stays empty.
                boolean all = selectedList.size() < goodsList.size();
                selectedList.clear();
                if (all) {
                    selectedList.addAll(goodsList);
                }
                getTotalMoney(goodsList);
                break;
            case R.id.cart_delete:
                // Removes each entry from both the local store and the rows; iterating
                // selectedList while removing from goodsList is fine because they are separate
                // lists.
                for (Goods goods : selectedList) {
                    ShoppingCartBiz.delGood(goods.getProductID());
                    goodsList.remove(goods);
                }
                selectedList.clear();
                getTotalMoney(goodsList);
                break;
            case R.id.cart_settle:// 结算
                if (selectedList.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "请选择优惠券", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A copy, so toggling rows after this point does not change what the order screen
                // received or what the receiver deletes.
                orderedList = new ArrayList<Goods>(selectedList);
                Intent intent = new Intent(this, PlaceOrderActivity.class);
                Bundle bundle = new Bundle();
                // The cast works because ArrayList is Serializable; each Goods must be
                // Serializable as well for the bundle to carry it.
                bundle.putSerializable("goodsList", (Serializable) orderedList);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onDataChange(String selectCount, String selectMoney) {
        cart_total.setText("已选" + selectCount + "张  合计 ¥" + selectMoney);
    }

    @Override
    public void onSelectItem(boolean isSelectedAll) {
        cart_select_all.setImageResource(isSelectedAll ? R.mipmap.ic_checked : R.mipmap.ic_uncheck);
    }

    @Override
    public void getTotalMoney(List<Goods> list) {
        // count[0] is the number selected and count[1] the amount, in the order onDataChange
        // displays them.
        String[] count = ShoppingCartBiz.getShoppingCount(selectedList);
        onDataChange(count[0], count[1]);
        // An empty cart shows the unchecked icon even though 0 == 0.
        onSelectItem(!list.isEmpty() && selectedList.size() == list.size());
        adapter.notifyDataSetChanged();
    }

    // 下单成功后，已下单的优惠券移出购物车
    public class PlaceOrderReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Deletes only what was settled last; replacing the list afterwards means a repeated
            // broadcast deletes nothing twice.
            for (Goods goods : orderedList) {
                ShoppingCartBiz.delGood(goods.getProductID());
            }
            orderedList = new ArrayList<Goods>();
            getCart();
        }
    }

    class CartAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return goodsList.size();
        }

        @Override
        public Object getItem(int position) {
            return goodsList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is ignored, so each row's
            // listeners always bind to the Goods at that position.
            View v = View.inflate(ShoppingCartActivity.this, R.layout.shopping_cart_item, null);
            final Goods goods = goodsList.get(position);
            ImageView select = (ImageView) v.findViewById(R.id.cart_item_select);
            // The icon follows membership in selectedList, so redrawing a row never loses its
            // checked state.
            select.setImageResource(selectedList.contains(goods) ? R.mipmap.ic_checked : R.mipmap.ic_uncheck);
            ImageLoader.getInstance().displayImage(goods.getGoodsLogo(), (ImageView) v.findViewById(R.id.cart_item_img));
            ((TextView) v.findViewById(R.id.cart_item_name)).setText(goods.getGoodsName());
            ((TextView) v.findViewById(R.id.cart_item_price)).setText("¥" + goods.getPrice());
            ((TextView) v.findViewById(R.id.cart_item_num)).setText(goods.getNumber());
            select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // remove returns false when the row was not selected, so one call toggles:
                    // selected rows are removed, others are added.
                    if (!selectedList.remove(goods)) {
                        selectedList.add(goods);
                    }
                    getTotalMoney(goodsList);
                }
            });
            v.findViewById(R.id.cart_item_add).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The quantity is kept as a string and parsed here; a limit of 0 or less means
                    // no limit, while with a limit of 2 and a quantity of 2 the new value 3 is
                    // refused with a toast.
                    int num = Integer.parseInt(goods.getNumber()) + 1;
                    if (goods.getLimitNum() > 0 && num > goods.getLimitNum()) {
                        Toast.makeText(getApplicationContext(), "该优惠券限购" + goods.getLimitNum() + "张", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    changeNumber(goods, num);
                }
            });
            v.findViewById(R.id.cart_item_reduce).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The quantity never drops below 1; removing a row is done only through
                    // delete.
                    if (Integer.parseInt(goods.getNumber()) > 1) {
                        changeNumber(goods, Integer.parseInt(goods.getNumber()) - 1);
                    }
                }
            });
            return v;
        }

        /**
         * Updates the row object and the local store together, then redraws so the total includes
         * the new quantity.
         */
        private void changeNumber(Goods goods, int num) {
            goods.setNumber(String.valueOf(num));
            ShoppingCartBiz.updateGoodsNumber(goods.getProductID(), goods.getNumber());
            getTotalMoney(goodsList);
        }
    }
}
