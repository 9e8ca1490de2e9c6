/*
 * Static client for the server's JSON API. Every call POSTs URL-encoded form fields through post,
 * which reads the reply object into a map of status, msg and data. status keeps only status and
 * msg, and data returns data only when status is "200". parse turns that data into entity objects
 * by reflection, matching JSON keys to declared field names. The public methods choose one of
 * these paths and a target class, and some reshape the result, for example by flattening store
 * coupons or wrapping items for selection lists. Network and JSON errors propagate as exceptions,
 * while a non-200 status from data() becomes a null result.
 */
package com.calsalor.main.serverUtil;

import com.calsalor.DemoCache;
import com.calsalor.R;
import com.calsalor.cycleViewPager.bean.FrontSlide;
import com.calsalor.entity.Area;
import com.calsalor.entity.BranchStore;
import com.calsalor.entity.City;
import com.calsalor.entity.CollectionCoupon;
import com.calsalor.entity.CollectionStore;
import com.calsalor.entity.ConsumeOrder;
import com.calsalor.entity.ConsumeOrderDetail;
import com.calsalor.entity.Coupon;
import com.calsalor.entity.CouponClassification;
import com.calsalor.entity.DailySpecial;
import com.calsalor.entity.MyAllCoupon;
import com.calsalor.entity.MyCoupon;
import com.calsalor.entity.Order;
import com.calsalor.entity.OrderDetail;
import com.calsalor.entity.TodayOrCouponSpecial;
import com.calsalor.entity.User;
import com.calsalor.entity.balanceChange;
import com.calsalor.main.classificationTool.FrontCat;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 服务器接口：向 url 提交表单参数，把返回的 {"status","msg","data"} 解析成实体
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public class ServerMain {

	// ---------------- 首页 ----------------

	public static List<FrontCat> getFrontCat(String url) throws Exception {
		// The raw List cast is needed because parse returns Object. A JSON array yields an
		// ArrayList whose elements are parsed as FrontCat.
		return (List) parse(data(url, null), FrontCat.class);
	}

	public static List<FrontSlide> getFrontSlide(String url) throws Exception {
		return (List) parse(data(url, null), FrontSlide.class);
	}

	public static List<Coupon> guessYouLike(String url) throws Exception {
		return (List) parse(data(url, null), Coupon.class);
	}

	public static List<DailySpecial> tiantianSpecial(String url) throws Exception {
		return (List) parse(data(url, null), DailySpecial.class);
	}

	public static TodayOrCouponSpecial todaySpecial(String url) throws Exception {
		return (TodayOrCouponSpecial) parse(data(url, null), TodayOrCouponSpecial.class);
	}

	// The reply is discarded, so only a thrown exception signals failure.
	public static void updateHits(String url, List<BasicNameValuePair> params) throws Exception {
		post(url, params);
	}

	public static void getTime() throws Exception {
		// The server time request is sent and its reply ignored.
		post(DemoCache.getContext().getString(R.string.path)
				+ DemoCache.getContext().getString(R.string.serverTime), null);
	}

	public static List<City> getCity(String url) throws Exception {
		return (List) parse(data(url, null), City.class);
	}

	// 区域、分类筛选菜单：[左列, 左列第0项的子项, 左列第1项的子项, …]
	public static List<List<Area>> getAreaList(String url) throws Exception {
		// Nested arrays become nested lists because parse recurses into each inner array with the
		// same Area type. Example: [[a],[b,c]] gives a list of two lists.
		return (List) parse(data(url, null), Area.class);
	}

	public static List<List<CouponClassification>> getClassificationList(String url) throws Exception {
		return (List) parse(data(url, null), CouponClassification.class);
	}

	// ---------------- 商家、优惠券 ----------------

	// size 为累计要取的条数，作为 pageSize 加在参数副本上
	public static List<BranchStore> getFront(String url, List<BasicNameValuePair> params, int size) throws Exception {
		// Works on a copy, so repeated calls with the same caller list never stack several
		// pageSize entries.
		List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>(params);
		list.add(new BasicNameValuePair("pageSize", String.valueOf(size)));
		return (List) parse(data(url, list), BranchStore.class);
	}

	// 附近商家的优惠券：把每个商家的券摊平，券的 branchStore 指向所属商家
	public static List<Coupon> getNearByCoupon(String url, List<BasicNameValuePair> params) throws Exception {
		// Returns null for a non-200 status and an empty list when no store has coupons.
		List<BranchStore> stores = (List) parse(data(url, params), BranchStore.class);
		if (stores == null) {
			return null;
		}
		List<Coupon> coupons = new ArrayList<Coupon>();
		for (BranchStore store : stores) {
			if (store.getCoupons() != null) {
				for (Coupon coupon : store.getCoupons()) {
					// Each coupon is linked to its store.
					coupon.setBranchStore(store);
					coupons.add(coupon);
				}
			}
			// The store's own coupon list is cleared, so every linked store object no longer holds
			// its coupons.
			store.setCoupons(null);
		}
		return coupons;
	}

	// 城市全部商家，失败时返回空列表（调用处直接遍历）
	public static List<BranchStore> getFrontClassification(String url) throws Exception {
		List<BranchStore> list = (List) parse(data(url, null), BranchStore.class);
		return list == null ? new ArrayList<BranchStore>() : list;
	}

	public static List<BranchStore> search(String url, List<BasicNameValuePair> params) throws Exception {
		return (List) parse(data(url, params), BranchStore.class);
	}

	public static List<String> hotSearchWord(String url, List<BasicNameValuePair> params) throws Exception {
		// Each array element goes through the String branch of parse, so numbers come back as
		// their text.
		return (List) parse(data(url, params), String.class);
	}

	public static BranchStore findOffice(String url, List<BasicNameValuePair> params) throws Exception {
		return (BranchStore) parse(data(url, params), BranchStore.class);
	}

	public static Coupon getCouponDetial(String url, List<BasicNameValuePair> params) throws Exception {
		return (Coupon) parse(data(url, params), Coupon.class);
	}

	public static void CouponZan(String url, List<BasicNameValuePair> params) throws Exception {
		post(url, params);
	}

	// 浏览、收藏、点赞的优惠券，失败时返回空列表
	public static List<CollectionCoupon> getCouponList(String url, List<BasicNameValuePair> params) throws Exception {
		List<Coupon> coupons = (List) parse(data(url, params), Coupon.class);
		List<CollectionCoupon> list = new ArrayList<CollectionCoupon>();
		if (coupons != null) {
			for (Coupon coupon : coupons) {
				// Each coupon is wrapped with false as the first constructor argument.
				list.add(new CollectionCoupon(false, coupon));
			}
		}
		return list;
	}

	public static int getShoppingCartNum(String url, List<BasicNameValuePair> params) throws Exception {
		List coupons = (List) parse(data(url, params), Coupon.class);
		// The cart count is the number of coupons returned; a non-200 status counts as 0.
		return coupons == null ? 0 : coupons.size();
	}

	public static List<CollectionStore> getBranchStoreList(String url, List<BasicNameValuePair> params) throws Exception {
		// Unlike getCouponList, a non-200 status here returns null rather than an empty list.
		List<BranchStore> stores = (List) parse(data(url, params), BranchStore.class);
		if (stores == null) {
			return null;
		}
		List<CollectionStore> list = new ArrayList<CollectionStore>();
		for (BranchStore store : stores) {
			list.add(new CollectionStore(false, store));
		}
		return list;
	}

	// ---------------- 登录、用户 ----------------

	public static boolean getMobileCode(String phone) throws Exception {
		List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
		list.add(new BasicNameValuePair("phone", phone));
		// True only when status is exactly "200"; any other status gives false.
		return "200".equals(post(DemoCache.getContext().getString(R.string.path)
				+ DemoCache.getContext().getString(R.string.mobileCode), list).get("status"));
	}

	// 成功时 map 里有 user 和 token
	public static Map<String, Object> login(String url, List<BasicNameValuePair> params) throws Exception {
		Map map = post(url, params);
		// data is removed before the status check, so callers never see the raw JSON and keep only
		// status and msg.
		JSONObject data = (JSONObject) map.remove("data");
		if ("200".equals(map.get("status"))) {
			// The user comes from data.user. optString yields "" when the token key is absent.
			map.put("user", parse(data.opt("user"), User.class));
			map.put("token", data.optString("token"));
		}
		return map;
	}

	public static Map<String, Object> getUserData(String url, List<BasicNameValuePair> params) throws Exception {
		// Shares login's reply shape, so the map gets user and token on "200".
		return login(url, params);
	}

	public static Map<String, Object> modifyInfo(String url, List<BasicNameValuePair> params) throws Exception {
		return status(url, params);
	}

	public static Map<String, Object> withdrawApply(String url, List<BasicNameValuePair> params) throws Exception {
		return status(url, params);
	}

	// 余额明细放在 list 里
	public static Map<String, Object> getBalanceLog(String url, List<BasicNameValuePair> params) throws Exception {
		Map map = post(url, params);
		// Removed in every case. The list key is added only for "200", as an ArrayList of
		// balanceChange when data is an array.
		Object data = map.remove("data");
		if ("200".equals(map.get("status"))) {
			map.put("list", parse(data, balanceChange.class));
		}
		return map;
	}

	public static Map<String, Integer> getCouponOrderNum(String url, List<BasicNameValuePair> params) throws Exception {
		// Null for a non-200 status. Each value is read with getInt, so {"k":2} gives k→2, and a
		// non-numeric value throws JSONException.
		JSONObject data = (JSONObject) data(url, params);
		if (data == null) {
			return null;
		}
		Map<String, Integer> map = new HashMap<String, Integer>();
		for (Iterator<String> it = data.keys(); it.hasNext();) {
			String key = it.next();
			map.put(key, data.getInt(key));
		}
		return map;
	}

	// ---------------- 订单 ----------------

	public static List<MyAllCoupon> getMyCouponList(String url, List<BasicNameValuePair> params) throws Exception {
		return (List) parse(data(url, params), MyAllCoupon.class);
	}

	public static List<Order> getCouponOrder(String url, List<BasicNameValuePair> params) throws Exception {
		return (List) parse(data(url, params), Order.class);
	}

	public static OrderDetail getOrderDetail(String url, List<BasicNameValuePair> params) throws Exception {
		return (OrderDetail) parse(data(url, params), OrderDetail.class);
	}

	public static Map<String, String> orderRefund(String url, List<BasicNameValuePair> params) throws Exception {
		return status(url, params);
	}

	public static List<ConsumeOrder> getBusinessOrder(String url, List<BasicNameValuePair> params) throws Exception {
		return (List) parse(data(url, params), ConsumeOrder.class);
	}

	public static ConsumeOrderDetail getBusinessOrderDetail(String url, List<BasicNameValuePair> params) throws Exception {
		return (ConsumeOrderDetail) parse(data(url, params), ConsumeOrderDetail.class);
	}

	public static Map<String, String> businessorderRefund(String url, List<BasicNameValuePair> params) throws Exception {
		return status(url, params);
	}

	// 单个商品下单检查：250 时 num 为还能购买的数量
	public static Map<String, String> checkOrderOne(String url, List<BasicNameValuePair> params) throws Exception {
		Map map = post(url, params);
		Object data = map.remove("data");
		// num is copied as a string only when data is an object that has it. Otherwise only status
		// and msg remain.
		if (data instanceof JSONObject && ((JSONObject) data).has("num")) {
			map.put("num", ((JSONObject) data).getString("num"));
		}
		return map;
	}

	// 多个商品下单检查：{"400":{names,ids},"250":{couponId:限购数}}，空 map 表示都可以买
	public static Map<String, Map<String, String>> checkOrder(String url, List<BasicNameValuePair> params) throws Exception {
		// Null for a non-200 status. Every top-level value must be an object, and inner values are
		// converted to strings. Example: {"250":{"7":2}} gives "250"→{"7"→"2"}.
		JSONObject data = (JSONObject) data(url, params);
		if (data == null) {
			return null;
		}
		Map<String, Map<String, String>> map = new HashMap<String, Map<String, String>>();
		for (Iterator<String> it = data.keys(); it.hasNext();) {
			String key = it.next();
			JSONObject item = data.getJSONObject(key);
			Map<String, String> m = new HashMap<String, String>();
			for (Iterator<String> i = item.keys(); i.hasNext();) {
				String k = i.next();
				m.put(k, item.getString(k));
			}
			map.put(key, m);
		}
		return map;
	}

	public static Map<String, Object> ReceiveFreeCoupon(String url, List<BasicNameValuePair> params) throws Exception {
		return status(url, params);
	}

	public static Map<String, String> payResultCheck(String url, List<BasicNameValuePair> params) throws Exception {
		return status(url, params);
	}

	public static List<MyCoupon> enterDiscountBill(String url, List<BasicNameValuePair> params) throws Exception {
		return (List) parse(data(url, params), MyCoupon.class);
	}

	public static Map<String, String> couponConsume(String url, List<BasicNameValuePair> params) throws Exception {
		return status(url, params);
	}

	// ---------------- 请求与解析 ----------------

	// POST 表单（UTF-8，空值发空串），返回 {status, msg, data}；status、msg 总是字符串
	private static Map post(String url, List<BasicNameValuePair> params) throws Exception {
		StringBuilder body = new StringBuilder();
		// Null params send an empty body. Pairs are joined with '&', with none before the first.
		// URLEncoder turns a space into '+', so "a b" is sent as a+b.
		if (params != null) {
			for (BasicNameValuePair p : params) {
				body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
						.append(p.getValue() == null ? "" : URLEncoder.encode(p.getValue(), "UTF-8"));
			}
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// Connecting may take up to 5 s before an exception is thrown.
		connection.setConnectTimeout(5000);
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = connection.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		// The whole reply is decoded as UTF-8 and must be a JSON object; anything else throws
		// JSONException.
		JSONObject js = new JSONObject(new String(ReadInputStream.read(connection.getInputStream()), "UTF-8"));
		Map map = new HashMap();
		// optString gives "" for a missing key, so status and msg are never null.
		map.put("status", js.optString("status"));
		map.put("msg", js.optString("msg"));
		// data may be a JSONObject, JSONArray, plain value, JSONObject.NULL, or null when the key
		// is absent.
		map.put("data", js.opt("data"));
		return map;
	}

	// 只要状态和提示
	private static Map status(String url, List<BasicNameValuePair> params) throws Exception {
		Map map = post(url, params);
		map.remove("data");
		return map;
	}

	// 状态为 200 时的 data，否则 null
	private static Object data(String url, List<BasicNameValuePair> params) throws Exception {
		Map map = post(url, params);
		// A non-200 status gives null, and parse passes that null through.
		return "200".equals(map.get("status")) ? map.get("data") : null;
	}

	// 按实体声明的字段（JSON 键即字段名）填值；数组逐项解析成 ArrayList
	private static Object parse(Object v, Type type) throws Exception {
		// Both Java null and JSON null become null, so the field keeps its default and a list
		// element stays null.
		if (v == null || v == JSONObject.NULL) {
			return null;
		}
		if (type instanceof ParameterizedType) { // List<X>、ArrayList<X>：按元素类型解析
			// For a generic field such as List<X>, only X is used; parse builds the ArrayList
			// itself.
			type = ((ParameterizedType) type).getActualTypeArguments()[0];
		}
		// Each element is parsed with the same type, so arrays of arrays become lists of lists.
		if (v instanceof JSONArray) {
			JSONArray array = (JSONArray) v;
			ArrayList list = new ArrayList();
			for (int i = 0; i < array.length(); i++) {
				list.add(parse(array.opt(i), type));
			}
			return list;
		}
		Class<?> c = (Class<?>) type;
		String s = v.toString();
		// Scalars are parsed from their text. Example: 12 into an int field gives
		// Integer.valueOf("12"), while "1.5" into an int field throws NumberFormatException.
		// Boolean.valueOf is true only for "true", ignoring case.
		if (c == String.class) {
			return s;
		} else if (c == Double.class || c == double.class) {
			return Double.valueOf(s);
		} else if (c == Float.class || c == float.class) {
			return Float.valueOf(s);
		} else if (c == Integer.class || c == int.class) {
			return Integer.valueOf(s);
		} else if (c == Long.class || c == long.class) {
			return Long.valueOf(s);
		} else if (c == Boolean.class || c == boolean.class) {
			return Boolean.valueOf(s);
		}
		// Any other target must be an entity class with a no-argument constructor, and v must be a
		// JSONObject or the cast throws.
		JSONObject js = (JSONObject) v;
		Object bean = c.getDeclaredConstructor().newInstance();
		// Only fields declared by the class itself are filled, not inherited ones. Static fields
		// are skipped, and keys with no matching field name are ignored.
		for (Field f : c.getDeclaredFields()) {
			Object value = Modifier.isStatic(f.getModifiers()) ? null : parse(js.opt(f.getName()), f.getGenericType());
			if (value != null) {
				// setAccessible lets private fields be set. A null value leaves the field's
				// default in place.
				f.setAccessible(true);
				f.set(bean, value);
			}
		}
		return bean;
	}
}
