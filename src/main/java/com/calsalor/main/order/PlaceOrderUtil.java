package com.calsalor.main.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.calsalor.R;
import com.calsalor.config.Preferences;
import com.calsalor.entity.Coupon;
import com.calsalor.main.login.LoginActivity;
import com.calsalor.main.serverUtil.ServerMain;
import com.calsalor.main.shoppingCart.entity.ShoppingCartBean.Goods;
import com.calsalor.util.LoginOut;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

public class PlaceOrderUtil {
	
	public static void submitOrder(Context context,Coupon coupon){
		List<Goods> goodsList = new ArrayList<Goods>();
		Goods	goods = new Goods();
			goods.setGoodsID(coupon.getId());
			goods.setProductID(coupon.getId());
			goods.setPrice(coupon.getPresentPrice());
			goods.setGoodsName(coupon.getName());
			goods.setGoodsLogo(coupon.getPhotos());
			goods.setType(coupon.getCouponType());
			goods.setLimitNum(coupon.getLimitNum());
			goods.setEndTime(coupon.getEndTime());
			goods.setParentId(coupon.getBranchStore().getId());
			goodsList.add(goods);
		Intent intent = new Intent(context,PlaceOrderActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("goodsList", (Serializable)goodsList);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
	
	public static void getFreeCoupon(final Context context,final Coupon coupon){
		final Handler handlerFree = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Map<String, Object> map = (Map<String, Object>) msg.obj;
				if (map != null) {
					if (map.get("status").toString().equals("200")) {
						Toast.makeText(context.getApplicationContext(),
								"领取成功", Toast.LENGTH_LONG).show();
						coupon.setReceiveNum(coupon.getReceiveNum()+1L);
					} else if (map.get("status").toString().equals("201")) {
						Toast.makeText(context.getApplicationContext(),
								"登录已过期", Toast.LENGTH_SHORT).show();
						// 清除登录信息
						LoginOut.out(context);
						context.startActivity(new Intent(context,
								LoginActivity.class));
					} else {
						Toast.makeText(context.getApplicationContext(),
								map.get("msg").toString(), Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					Toast.makeText(context.getApplicationContext(), "领取失败",
							Toast.LENGTH_LONG).show();
				}
			}

		};
		new Thread(new Runnable() {
			@Override
			public void run() {

				try {
					List<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>();
					paramList.add(new BasicNameValuePair("type", "1"));
					paramList.add(new BasicNameValuePair("token", Preferences
							.getToken()));
					
					paramList.add(new BasicNameValuePair("ids", coupon.getBranchStore().getId()
							+ ":" + coupon.getId() + ":1"));

					Map<String, Object> map = ServerMain
							.ReceiveFreeCoupon(
									context.getResources().getString(R.string.path)
											+ context.getResources().getString(
													R.string.placeOrder),paramList);
					handlerFree.sendMessage(handlerFree.obtainMessage(0, map));

				} catch (Exception e) {
					e.printStackTrace();
					handlerFree.sendMessage(new Message());
				}

			}
		}).start();
	}
}
