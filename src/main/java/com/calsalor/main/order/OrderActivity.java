package com.calsalor.main.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calsalor.R;
import com.calsalor.TActivityWhite;
import com.calsalor.entity.Order;
import com.calsalor.main.adapter.OrderAdapter;
import com.calsalor.main.adapter.SelectOrderChangeListener;
import com.calsalor.main.serverUtil.ServerMain;
import com.calsalor.main.serverUtil.UtilList;
import com.calsalor.util.SaveUser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 消费者订单
 */
public class OrderActivity extends TActivityWhite implements View.OnClickListener {
    private View order_back, order_all, order_paying, order_canuser, order_evaluateing, order_refund, order_overdue;
    private TextView edit_order;
    private Button delete_order_btn;
    private boolean editordering;
    private View order_all_line, order_paying_line, order_canuser_line, order_evaluateing_line, order_refund_line, order_overdue_line;
    private ListView order_listview;
    private String orderType = "0";
    private OrderAdapter adapter;
    private List<Order> orderList;
    private MyReceiver_ApplyRefund myReceiver_applyRefund;

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.order);
        Intent intent = getIntent();
        if (intent.getStringExtra("orderType") != null && intent.getStringExtra("orderType").length() > 0) {
            orderType = intent.getStringExtra("orderType");
        }
        init();
    }

    private void init() {
        delete_order_btn = (Button) findViewById(R.id.delete_order_btn);
        delete_order_btn.setOnClickListener(this);
        edit_order = (TextView) findViewById(R.id.edit_order);
        edit_order.setVisibility(View.GONE);
        edit_order.setOnClickListener(this);
        order_back = findViewById(R.id.order_back);
        order_back.setOnClickListener(this);
        order_all = findViewById(R.id.order_all);
        order_all.setOnClickListener(this);
        order_paying = findViewById(R.id.order_paying);
        order_paying.setOnClickListener(this);
        order_canuser = findViewById(R.id.order_canuser);
        order_canuser.setOnClickListener(this);
        order_evaluateing = findViewById(R.id.order_evaluateing);
        order_evaluateing.setOnClickListener(this);
        order_refund = findViewById(R.id.order_refund);
        order_refund.setOnClickListener(this);
        order_overdue = findViewById(R.id.order_overdue);
        order_overdue.setOnClickListener(this);
        order_all_line = findViewById(R.id.order_all_line);
        order_paying_line = findViewById(R.id.order_paying_line);
        order_canuser_line = findViewById(R.id.order_canuser_line);
        order_evaluateing_line = findViewById(R.id.order_evaluateing_line);
        order_refund_line = findViewById(R.id.order_refund_line);
        order_overdue_line = findViewById(R.id.order_overdue_line);
        order_listview = (ListView) findViewById(R.id.order_listview);
        handleByOrderType(orderType);
        myReceiver_applyRefund = new MyReceiver_ApplyRefund();
        IntentFilter filter_success = new IntentFilter();
        filter_success.addAction("applyRefundSuccess");
        registerReceiver(myReceiver_applyRefund, filter_success);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(myReceiver_applyRefund);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.order_back:
                finish();
                break;
            case R.id.edit_order://编辑
                if (editordering) {
                    edit_order.setText("编辑");
                    delete_order_btn.setVisibility(View.GONE);
                    setAdapter(false);
                } else {
                    edit_order.setText("取消");
                    delete_order_btn.setVisibility(View.VISIBLE);
                    setAdapter(true);
                }
                editordering = !editordering;
                break;
            case R.id.delete_order_btn://删除
                deleteOrder();
                break;
            case R.id.order_all:// 全部
                getOrderList(0);
                setLine(order_all_line, order_paying_line, order_canuser_line, order_evaluateing_line, order_refund_line, order_overdue_line);
                break;
            case R.id.order_paying:// 待付款
                getOrderList(5);
                setLine(order_paying_line, order_all_line, order_canuser_line, order_evaluateing_line, order_refund_line, order_overdue_line);
                break;
            case R.id.order_canuser:// 可用
                getOrderList(1);
                setLine(order_canuser_line, order_paying_line, order_all_line, order_evaluateing_line, order_refund_line, order_overdue_line);
                break;
            case R.id.order_evaluateing:// 评价中
                getOrderList(4);
                setLine(order_evaluateing_line, order_canuser_line, order_paying_line, order_all_line, order_refund_line, order_overdue_line);
                break;
            case R.id.order_refund:// 退款
                getOrderList(3);
                setLine(order_refund_line, order_evaluateing_line, order_canuser_line, order_paying_line, order_all_line, order_overdue_line);
                break;
            case R.id.order_overdue:// 过期
                getOrderList(2);
                setLine(order_overdue_line, order_refund_line, order_evaluateing_line, order_canuser_line, order_paying_line, order_all_line);
                break;
        }
    }

    void handleByOrderType(String orderType) {
        if (orderType.equals("0")) {
            getOrderList(0);
            setLine(order_all_line, order_paying_line, order_canuser_line, order_evaluateing_line, order_refund_line, order_overdue_line);
        } else if (orderType.equals("5")) {
            getOrderList(5);
            setLine(order_paying_line, order_all_line, order_canuser_line, order_evaluateing_line, order_refund_line, order_overdue_line);
        } else if (orderType.equals("1")) {
            getOrderList(1);
            setLine(order_canuser_line, order_paying_line, order_all_line, order_evaluateing_line, order_refund_line, order_overdue_line);
        } else if (orderType.equals("4")) {
            getOrderList(4);
            setLine(order_evaluateing_line, order_canuser_line, order_paying_line, order_all_line, order_refund_line, order_overdue_line);
        } else if (orderType.equals("3")) {
            getOrderList(3);
            setLine(order_refund_line, order_evaluateing_line, order_canuser_line, order_paying_line, order_all_line, order_overdue_line);
        } else if (orderType.equals("2")) {
            getOrderList(2);
            setLine(order_overdue_line, order_refund_line, order_evaluateing_line, order_canuser_line, order_paying_line, order_all_line);
        }
    }

    void getOrderList(int type) {
        List<Order> orderPaying = SaveUser.readOrder(OrderActivity.this);
        orderType = String.valueOf(type);
        if (type == 5) {
            orderList = orderPaying;
            setAdapter(false);
            edit_order.setText("编辑");
            editordering = false;
            delete_order_btn.setVisibility(View.GONE);
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        List<BasicNameValuePair> list = UtilList.initList();
                        list.add(new BasicNameValuePair("status", String.valueOf(type)));
                        orderList = ServerMain.getCouponOrder(getResources().getString(R.string.path) + getResources().getString(R.string.couponOrder), list);
                        handler.sendMessage(new Message());
                    } catch (Exception e) {
                        e.printStackTrace();
                        orderList = null;
                        handler.sendEmptyMessage(1);
                    }
                }
            }).start();
        }
    }

    void setAdapter(boolean isEdit) {
        if (orderList != null && orderList.size() > 0) {
            order_listview.setVisibility(View.VISIBLE);
            adapter = new OrderAdapter(orderList, this, isEdit);
            order_listview.setAdapter(adapter);
            order_listview.setOnItemClickListener(new ListView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    if (!orderList.get(i).getStatus().equals("-1")) {
                        Intent intent = new Intent(OrderActivity.this, OrderDetailActivity.class);
                        intent.putExtra("orderid", orderList.get(i).getId());
                        startActivity(intent);
                    }
                }
            });
            adapter.setSelectOrderChangeListener(new SelectOrderChangeListener() {
                @Override
                public void deleteOrder(List<Order> orders) {
                    orderList = orders;
                }
            });
        } else {
            order_listview.setVisibility(View.GONE);
        }
    }

    void deleteOrder() {
        List<Order> orderList_new = new ArrayList<Order>();
        for (Order order : orderList) {
            if (!order.isSelect()) {
                orderList_new.add(order);
            }
        }
        orderList = orderList_new;
        setAdapter(false);
        delete_order_btn.setVisibility(View.GONE);
        edit_order.setText("编辑");
        editordering = false;
    }

    void setLine(View v1, View v2, View v3, View v4, View v5, View v6) {
        v1.setVisibility(View.VISIBLE);
        v2.setVisibility(View.GONE);
        v3.setVisibility(View.GONE);
        v4.setVisibility(View.GONE);
        v5.setVisibility(View.GONE);
        v6.setVisibility(View.GONE);
    }

    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {// 请求失败
                Toast.makeText(getApplicationContext(), "请求异常", Toast.LENGTH_SHORT).show();
            }
            List<Order> orderPaying = SaveUser.readOrder(OrderActivity.this);
            if (orderType.equals("0") && orderPaying != null && orderPaying.size() > 0) {
                if (orderList == null) {
                    orderList = new ArrayList<Order>();
                }
                for (Order order : orderPaying) {
                    orderList.add(order);
                }
            }
            setAdapter(false);
            edit_order.setText("编辑");
            editordering = false;
            delete_order_btn.setVisibility(View.GONE);
        }
    };

    public class MyReceiver_ApplyRefund extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            getOrderList(1);
            setLine(order_canuser_line, order_paying_line, order_all_line, order_evaluateing_line, order_refund_line, order_overdue_line);
        }
    }
}
