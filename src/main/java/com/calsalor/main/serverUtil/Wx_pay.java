/*
 * Fetches WeChat payment parameters from a server URL by GET and copies them into a string map for
 * the caller. The body must be JSON whose data object carries its own code, and the map is filled
 * only when both the HTTP status and data.code are 200; otherwise the result is null.
 */
package com.calsalor.main.serverUtil;

import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 
 * 微信支付接收商家传入参数，返回参数的
 *
 */
public class Wx_pay {
	/**
	 * A missing data object or any missing field makes the JSONObject getters throw out of this
	 * method.
	 */
	public static Map wx(String path) throws Exception {

        Map<String,String> Wx_payMap = null;
		Log.i("fsdfdsfdsfdsfd123", path);
		URL url = new URL(path);
		// 得到connection对象。
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		// 设置请求方式
		connection.setConnectTimeout(5000);
		connection.setRequestMethod("GET");
		// 连接服务器
		if (connection.getResponseCode() == 200) {
			InputStream is = connection.getInputStream();
			// 返回字节数组
			byte[] s = ReadInputStream.read(is);
			// The bytes are decoded with the platform default charset.
			String jsonString = new String(s);
			JSONObject js = new JSONObject(jsonString);
			JSONObject data=js.getJSONObject("data");

			if (data.getInt("code") == 200) {
				Wx_payMap=new HashMap<String,String>();
				//时间戳
				Wx_payMap.put("timeStamp",data.getString("timeStamp"));
				Wx_payMap.put("package",data.getString("package"));
				Wx_payMap.put("appId",data.getString("appId"));
				//签名
				Wx_payMap.put("sign",data.getString("sign"));
				Wx_payMap.put("prepayId",data.getString("prepayId"));
				//商家后台标识
				Wx_payMap.put("partnerid",data.getString("partnerid"));
				//随机数
				Wx_payMap.put("nonceStr",data.getString("nonceStr"));
				//商家订单号
				Wx_payMap.put("orderId",data.getString("orderId"));
			}
		}
		return  Wx_payMap;
	}

}
