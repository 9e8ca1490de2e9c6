/*
 * Stand-in for the calsalor backend (the app's own server, which can't be had here).
 * An HTTP server on 127.0.0.1 at the port and path of R.string.path (src/main/res/values/strings.xml) that
 * answers every endpoint of ServerMain and Wx_pay from the seed (stubs/server/seed.json) and from in-memory
 * state: users, SMS codes, tokens, hits, likes, orders and their coupon codes, stock and per-user limits,
 * balances, withdrawals, refunds, WeChat prepay orders and consume orders.
 * Not rebuilt: the SMS gateway (each code is printed to the log and kept, see smsCode) and WeChat's payment
 * notification to the merchant (only a test marks a prepay order paid, see markPaid).
 * Tests and the start command run it in their own JVM: start() is idempotent, one server per JVM
 * (Robolectric loads this class once per sandbox, so the instance is kept in the system properties).
 */
package com.calsalor.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class CalsalorServer implements HttpHandler, Function<String[], String> {

    private static final String KEY = "calsalor.server";
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");
    // 以下接口要登录（token），无效时 201
    private static final Set<String> ACCOUNT = new LinkedHashSet<>(Arrays.asList("getUserData", "modifyUsername",
            "changeBindPhone", "withdrawApply", "balanceChange", "couponOrderNum", "myAllCoupon", "couponOrder",
            "orderDetail", "orderRefund", "businessorder", "businessorderDetail", "businessorderRefund", "checkOrder",
            "placeOrder", "payCheck", "enterDiscountBill", "couponConsume"));
    // couponType "1".."6" -> 商家标志；免费券 -> isMian
    private static final String[] FLAG = {"", "isDai", "isZhe", "isTi", "isTihuo", "isman", "isZeng"};

    private final String base, prefix, appId;
    private final Random random = new Random();
    private JSONObject seed;
    private final Map<String, JSONObject> cities = new LinkedHashMap<>(), areas = new HashMap<>(),
            cats = new HashMap<>(), stores = new LinkedHashMap<>(), coupons = new LinkedHashMap<>();
    private final Map<String, JSONObject> users = new LinkedHashMap<>(), orders = new LinkedHashMap<>(),
            codes = new HashMap<>(), prepays = new HashMap<>(), consumes = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>(), smsCodes = new HashMap<>();
    private final Map<String, Integer> hits = new HashMap<>();
    private final List<JSONObject> logs = new ArrayList<>();
    private int seq;
    private volatile boolean down;

    // ---------------- API for tests and the start command ----------------

    /** Starts the server once per JVM; later calls do nothing. */
    public static void start() {
        api();
    }

    /** Reloads the seed and forgets every user, code, token, order and payment. */
    public static void reset() {
        api().apply(new String[] {"reset"});
    }

    /** The last SMS code issued for phone (and not used yet), or null. */
    public static String smsCode(String phone) {
        return api().apply(new String[] {"sms", phone});
    }

    /** A field of the order with this id as kept here (e.g. paybackDetail, the refund reason received), or null. */
    public static String order(String id, String field) {
        return api().apply(new String[] {"order", id, field});
    }

    /** WeChat's payment notification: marks the prepay order paid; false if unknown or paid already. */
    public static boolean markPaid(String prepayId) {
        return "true".equals(api().apply(new String[] {"paid", prepayId}));
    }

    /** Sets a field of the user with this phone (balance, freezeBanlance, wxOpenid, wxName), creating the user. */
    public static void setUser(String phone, String field, String value) {
        api().apply(new String[] {"set", phone, field, value});
    }

    /** While down, every request is answered 503 with no body, as a failing server or network would. */
    public static void setDown(boolean down) {
        api().apply(new String[] {"down", String.valueOf(down)});
    }

    public static void main(String[] args) {
        start();
    }

    @SuppressWarnings("unchecked")
    private static Function<String[], String> api() {
        Properties props = System.getProperties();
        synchronized (props) {
            if (props.get(KEY) == null) {
                props.put(KEY, new CalsalorServer());
            }
            return (Function<String[], String>) props.get(KEY);
        }
    }

    public synchronized String apply(String[] c) {
        try {
            switch (c[0]) {
            case "reset":
                load();
                down = false;
                return null;
            case "down":
                down = Boolean.parseBoolean(c[1]);
                return null;
            case "sms":
                return smsCodes.get(c[1]);
            case "paid":
                return String.valueOf(pay(c[1]));
            case "order":
                return orders.containsKey(c[1]) ? orders.get(c[1]).optString(c[2], null) : null;
            default:
                JSONObject u = byPhone(c[1]);
                (u == null ? newUser(c[1]) : u).put(c[2], c[3]);
                return null;
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private CalsalorServer() {
        try {
            String xml = new String(Files.readAllBytes(Paths.get("src/main/res/values/strings.xml")), StandardCharsets.UTF_8);
            base = string(xml, "path");
            appId = string(xml, "wx_app_id");
            URI uri = URI.create(base);
            prefix = uri.getPath();
            load();
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", uri.getPort()), 0);
            server.createContext(prefix, this);
            server.start();
            log("listening at " + base);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static String string(String xml, String name) {
        Matcher m = Pattern.compile("<string name=\"" + name + "\">(.*?)</string>").matcher(xml);
        m.find();
        return m.group(1);
    }

    private static void log(String s) {
        System.out.println("[calsalor server] " + s);
    }

    // ---------------- seed ----------------

    private void load() throws Exception {
        // 种子数据里的 {path} 是本服务器的地址（R.string.path）
        seed = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8).replace("{path}", base));
        for (Map<?, ?> m : Arrays.asList(cities, areas, cats, stores, coupons, users, orders, codes, prepays, consumes,
                tokens, smsCodes, hits)) {
            m.clear();
        }
        logs.clear();
        seq = 1000;
        for (JSONObject c : each(seed.getJSONArray("cities"))) {
            cities.put(c.getString("id"), c);
        }
        for (JSONObject d : each(seed.getJSONArray("districts"))) {
            for (JSONObject a : each(d.getJSONArray("areas"))) {
                areas.put(a.getString("id"), a.put("district", d.getString("id")).put("cityId", d.getString("cityId")));
            }
        }
        for (JSONObject c : each(seed.getJSONArray("categories"))) {
            cats.put(c.getString("id"), c);
            for (JSONObject sub : each(c.getJSONArray("subs"))) {
                cats.put(sub.getString("id"), sub.put("parent", c.getString("id")));
            }
        }
        for (JSONObject s : each(seed.getJSONArray("stores"))) {
            JSONObject area = areas.get(s.getString("businessAreaId")), city = cities.get(area.getString("cityId"));
            s.put("cityId", city.getString("id")).put("businessAreaName", area.getString("name"));
            s.put("distance", meters(city.getDouble("latitude"), city.getDouble("longitude"),
                    Double.parseDouble(s.getString("latitude")), Double.parseDouble(s.getString("longitude"))));
            // 分类：子分类连同它的大类；名称用逗号连起来
            Set<String> ids = new LinkedHashSet<>(), names = new LinkedHashSet<>();
            for (String id : strings(s.getJSONArray("tbItemCatList"))) {
                JSONObject cat = cats.get(id);
                for (JSONObject c : cat.has("parent") ? Arrays.asList(cats.get(cat.getString("parent")), cat) : Arrays.asList(cat)) {
                    ids.add(c.getString("id"));
                    names.add(c.getString("name"));
                }
            }
            s.put("tbItemCatList", new JSONArray(ids)).put("itemcatNames", String.join(",", names));
            def(s, "favouriteNum", "0", "newest", "", "consumeWay", "1");
            JSONArray list = (JSONArray) s.remove("coupons"), couponIds = new JSONArray();
            for (JSONObject c : each(list)) {
                def(c, "type", c.getString("couponType"), "value", 0, "fullValue", 0, "OpenGrabTime", "", "limitNum", 0,
                        "stock", Integer.MAX_VALUE, "receiveNum", 0, "favouriteNum", "0", "singleLimitQuantity", "1");
                coupons.put(c.getString("id"), c.put("officeId", s.getString("id")));
                couponIds.put(c.getString("id"));
                s.put(FLAG[Integer.parseInt(c.getString("couponType"))], true);
                if (c.getBoolean("isFree")) {
                    s.put("isMian", true);
                }
            }
            stores.put(s.getString("id"), s.put("couponIds", couponIds));
        }
    }

    private static void def(JSONObject o, Object... kv) throws Exception {
        for (int i = 0; i < kv.length; i += 2) {
            if (!o.has((String) kv[i])) {
                o.put((String) kv[i], kv[i + 1]);
            }
        }
    }

    // 城市中心到商家的距离（米），App 按米换算成 km 显示
    private static double meters(double lat1, double lon1, double lat2, double lon2) {
        double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lon2 - lon1) / 2), 2);
        return Math.round(2 * 6371000 * Math.asin(Math.sqrt(a)));
    }

    // ---------------- HTTP ----------------

    public void handle(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring(prefix.length());
        byte[] body;
        int code = 200;
        if (down) {
            ex.sendResponseHeaders(503, -1);
            ex.close();
            return;
        }
        if (name.startsWith("img/")) {
            body = PNG;
            ex.getResponseHeaders().set("Content-Type", "image/png");
        } else {
            Object answer;
            try {
                Map<String, String> p = form(ex.getRequestURI().getRawQuery());
                p.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                synchronized (this) {
                    answer = answer(name, p);
                }
                if (answer == null) {
                    code = 404;
                    answer = env("500", "接口不存在", null);
                }
            } catch (Exception e) {
                e.printStackTrace();
                answer = env("500", "请求有误", null);
            }
            body = answer.toString().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        }
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private static Map<String, String> form(String s) throws Exception {
        Map<String, String> p = new HashMap<>();
        for (String pair : s == null ? new String[0] : s.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                p.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8").trim());
            }
        }
        return p;
    }

    private static JSONObject env(String status, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", status);
        m.put("msg", msg);
        if (data != null) {
            m.put("data", data);
        }
        return new JSONObject(m);
    }

    private static JSONObject ok(Object data) {
        return env("200", "成功", data);
    }

    private static JSONObject fail(String status, String msg) {
        return env(status, msg, null);
    }

    private Object answer(String name, Map<String, String> p) throws Exception {
        String[] seg = name.split("/");
        switch (seg[0]) {
        case "frontContent":
            return frontContent(seg.length > 1 ? seg[1] : "");
        case "updateHits":
            hits.merge(arg(p, "tbContentId"), 1, Integer::sum);
            return ok(null);
        case "getCityList": {
            JSONArray list = new JSONArray();
            for (JSONObject c : cities.values()) {
                list.put(new JSONObject().put("id", c.getString("id")).put("cityName", c.getString("cityName")));
            }
            return ok(list);
        }
        case "businessArea": {
            List<JSONObject> districts = new ArrayList<>();
            for (JSONObject d : each(seed.getJSONArray("districts"))) {
                if (d.getString("cityId").equals(city(arg(p, "cityId")))) {
                    districts.add(d);
                }
            }
            return ok(menu("全城区域", districts, "areas"));
        }
        case "classificationList":
            return ok(menu("全部分类", each(seed.getJSONArray("categories")), "subs"));
        case "getfrontClassificationItems":
            return ok(front(p));
        case "neayBy":
            return ok(storeList(seg.length > 1 ? seg[1] : "", null));
        case "search":
            return ok(storeList(cityByName(arg(p, "cityName")), arg(p, "queryString").toLowerCase(Locale.ROOT)));
        case "hotSearchWord":
            return ok(hotWords(arg(p, "key").toLowerCase(Locale.ROOT)));
        case "findOffice": {
            JSONObject s = stores.get(arg(p, "id"));
            return s == null ? fail("500", "商家不存在") : ok(storeJson(s, couponsOf(s)));
        }
        case "getCouponDetial":
            return couponDetail(coupons.get(arg(p, "itemid")), arg(p, "officeid"));
        case "CouponZan": {
            JSONObject c = coupons.get(arg(p, "itemid"));
            if (c == null) {
                return fail("500", "优惠券不存在");
            }
            c.put("favouriteNum", String.valueOf(Integer.parseInt(c.getString("favouriteNum")) + 1));
            return ok(null);
        }
        case "shoppingCart":
            return ok(cart(arg(p, "type"), arg(p, "ids")));
        case "mobileCode": {
            String phone = arg(p, "phone");
            if (!phone.matches("1[3-9]\\d{9}")) {
                return fail("500", "手机号码格式不正确");
            }
            String code = String.format("%06d", random.nextInt(1000000));
            smsCodes.put(phone, code);
            log("SMS code for " + phone + ": " + code);
            return ok(null);
        }
        case "serverTime":
            return ok(System.currentTimeMillis());
        case "loginByCode":
        case "loginByPassword":
        case "forgetPassword":
            return login(seg[0], p);
        case "weixin_pay":
            return wxPay(p);
        }
        if (!ACCOUNT.contains(seg[0])) {
            return null;
        }
        JSONObject u = users.get(tokens.get(arg(p, "token")));
        return u == null ? fail("201", "登录已过期，请重新登录") : account(seg[0], u, p);
    }

    private static String arg(Map<String, String> p, String key) {
        return p.containsKey(key) ? p.get(key) : "";
    }

    // ---------------- content, stores, coupons ----------------

    private Object frontContent(String key) throws Exception {
        if (key.equals("front_cat")) {
            JSONArray list = new JSONArray();
            for (JSONObject c : each(seed.getJSONArray("categories"))) {
                list.put(new JSONObject().put("id", "cat-" + c.getString("id")).put("title", c.getString("name"))
                        .put("url", c.getString("id")).put("pic", base + "img/" + c.getString("id") + ".png"));
            }
            return ok(content(list));
        }
        Object v = seed.getJSONObject("content").opt(key);
        return v == null ? fail("500", "内容不存在") : ok(content(v));
    }

    // 内容条目：券 id 换成券（带商家），每条带上点击数
    private Object content(Object v) throws Exception {
        if (v instanceof String) {
            return couponJson(coupons.get(v), true);
        }
        if (v instanceof JSONArray) {
            JSONArray list = new JSONArray();
            for (int i = 0; i < ((JSONArray) v).length(); i++) {
                list.put(content(((JSONArray) v).get(i)));
            }
            return list;
        }
        JSONObject o = copy((JSONObject) v);
        if (o.has("coupon")) {
            o.put("coupon", content(o.getString("coupon")));
        }
        return o.put("hits", hits.getOrDefault(o.getString("id"), 0));
    }

    // 筛选菜单：[左列, 左列第 0 项的子项, 左列第 1 项的子项, …]
    private static JSONArray menu(String all, List<JSONObject> groups, String children) throws Exception {
        JSONArray left = new JSONArray().put(new JSONObject().put("id", "").put("name", all));
        JSONArray menu = new JSONArray().put(left).put(new JSONArray());
        for (JSONObject g : groups) {
            left.put(new JSONObject().put("id", g.getString("id")).put("name", g.getString("name")));
            JSONArray right = new JSONArray();
            for (JSONObject c : each(g.getJSONArray(children))) {
                right.put(new JSONObject().put("id", c.getString("id")).put("name", c.getString("name")));
            }
            menu.put(right);
        }
        return menu;
    }

    private String city(String id) {
        return cities.containsKey(id) ? id : seed.optString("defaultCity");
    }

    private String cityByName(String name) {
        for (JSONObject c : cities.values()) {
            if (c.optString("cityName").equals(name)) {
                return c.optString("id");
            }
        }
        return name.isEmpty() ? seed.optString("defaultCity") : "";
    }

    // 城市的商家（带券）；word 不为 null 时只要店名、分类名或券名含有它的
    private JSONArray storeList(String cityId, String word) throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject s : stores.values()) {
            String text = s.getString("name") + "," + s.getString("itemcatNames");
            for (JSONObject c : couponsOf(s)) {
                text += "," + c.getString("name");
            }
            if (s.getString("cityId").equals(cityId) && (word == null || text.toLowerCase(Locale.ROOT).contains(word))) {
                list.put(storeJson(s, couponsOf(s)));
            }
        }
        return list;
    }

    // 分类页、附近：按城市、大类/子类、商圈（或城区）、券类型、价格筛选，排序，取前 pageNo*pageSize 个
    private JSONArray front(Map<String, String> p) throws Exception {
        String cat = arg(p, "catId"), area = arg(p, "businessAreaId"), type = arg(p, "couponType");
        String low = arg(p, "pricelow"), high = arg(p, "pricehigh"), order = arg(p, "order");
        boolean couponFilter = !(type + low + high).isEmpty();
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject s : stores.values()) {
            JSONObject a = areas.get(s.getString("businessAreaId"));
            if (!s.getString("cityId").equals(city(arg(p, "cityId")))
                    || !cat.isEmpty() && !strings(s.getJSONArray("tbItemCatList")).contains(cat)
                    || !area.isEmpty() && !area.equals(a.getString("id")) && !area.equals(a.getString("district"))) {
                continue;
            }
            List<JSONObject> shown = new ArrayList<>();
            for (JSONObject c : couponsOf(s)) {
                double price = Double.parseDouble(c.getString("presentPrice"));
                if ((type.isEmpty() || type.equals(c.getString("couponType")))
                        && (low.isEmpty() || price >= Double.parseDouble(low)) && (high.isEmpty() || price <= Double.parseDouble(high))) {
                    shown.add(c);
                }
            }
            if (!couponFilter || !shown.isEmpty()) {
                list.add(storeJson(s, shown));
            }
        }
        if (order.equals("1")) {
            list.sort((x, y) -> Double.compare(y.optDouble("stars"), x.optDouble("stars")));
        } else if (order.equals("2")) {
            list.sort((x, y) -> Integer.parseInt(y.optString("favouriteNum")) - Integer.parseInt(x.optString("favouriteNum")));
        }
        int n = (arg(p, "pageNo").isEmpty() ? 1 : Integer.parseInt(arg(p, "pageNo")))
                * (arg(p, "pageSize").isEmpty() ? 20 : Integer.parseInt(arg(p, "pageSize")));
        return new JSONArray(list.subList(0, Math.min(n, list.size())));
    }

    private JSONArray hotWords(String key) throws Exception {
        JSONArray hot = seed.getJSONArray("hotWords");
        if (key.isEmpty()) {
            return hot;
        }
        Set<String> words = new LinkedHashSet<>(strings(hot));
        for (Map<String, JSONObject> m : Arrays.asList(cats, stores, coupons)) {
            for (JSONObject o : m.values()) {
                words.add(o.getString("name"));
            }
        }
        JSONArray list = new JSONArray();
        for (String w : words) {
            if (w.toLowerCase(Locale.ROOT).contains(key) && list.length() < 10) {
                list.put(w);
            }
        }
        return list;
    }

    // 券详情：带上所属商家和可用门店
    private JSONObject couponDetail(JSONObject c, String officeId) throws Exception {
        if (c == null || !officeId.isEmpty() && !officeId.equals(c.getString("officeId"))) {
            return fail("500", "优惠券不存在");
        }
        JSONArray offices = new JSONArray().put(storeJson(stores.get(c.getString("officeId")), null));
        return ok(couponJson(c, true).put("availableOffices", offices).put("officesList", offices));
    }

    // 购物车、收藏、浏览：type 1 ids="商家id:券id,…" 仍有效的券；type 2 ids="商家id,…" 商家
    private JSONArray cart(String type, String ids) throws Exception {
        JSONArray list = new JSONArray();
        for (String id : ids.split(",")) {
            String[] parts = id.split(":");
            JSONObject c = coupons.get(parts[parts.length - 1]), s = stores.get(parts[0]);
            if (type.equals("1") && c != null && !expired(c)) {
                list.put(couponJson(c, true));
            } else if (type.equals("2") && s != null) {
                list.put(storeJson(s, null));
            }
        }
        return list;
    }

    private List<JSONObject> couponsOf(JSONObject s) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (String id : strings(s.getJSONArray("couponIds"))) {
            list.add(coupons.get(id));
        }
        return list;
    }

    // 商家；shown 不为 null 时带上这些券，每张券带上不含券的商家
    private JSONObject storeJson(JSONObject s, List<JSONObject> shown) throws Exception {
        JSONObject o = copy(s);
        o.remove("couponIds");
        if (shown != null) {
            JSONObject store = storeJson(s, null);
            JSONArray list = new JSONArray();
            for (JSONObject c : shown) {
                list.put(couponJson(c, false).put("branchStore", store));
            }
            o.put("coupons", list);
        }
        return o;
    }

    private JSONObject couponJson(JSONObject c, boolean withStore) throws Exception {
        JSONObject o = copy(c);
        return withStore ? o.put("branchStore", storeJson(stores.get(c.getString("officeId")), null)) : o;
    }

    private static JSONObject copy(JSONObject o) throws Exception {
        return new JSONObject(o.toString());
    }

    private static List<JSONObject> each(JSONArray a) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) {
            list.add(a.getJSONObject(i));
        }
        return list;
    }

    private static List<String> strings(JSONArray a) throws Exception {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) {
            list.add(a.getString(i));
        }
        return list;
    }

    private static String now(String format) {
        return new SimpleDateFormat(format, Locale.US).format(new Date());
    }

    private static boolean expired(JSONObject c) {
        return c.optString("endTime").compareTo(now("yyyy-MM-dd")) < 0;
    }

    private static boolean notOpen(JSONObject c) {
        return c.optString("OpenGrabTime").compareTo(now("yyyy-MM-dd HH:mm:ss")) > 0;
    }

    private static String money(double d) {
        return String.format(Locale.US, "%.2f", d);
    }

    // ---------------- users ----------------

    private JSONObject byPhone(String phone) {
        for (JSONObject u : users.values()) {
            if (u.optString("phone").equals(phone)) {
                return u;
            }
        }
        return null;
    }

    private JSONObject newUser(String phone) throws Exception {
        JSONObject u = new JSONObject().put("id", "u" + ++seq).put("phone", phone).put("username", "卡友" + phone.substring(7))
                .put("password", "").put("balance", "0.00").put("freezeBanlance", "0.00");
        users.put(u.getString("id"), u);
        return u;
    }

    private boolean codeOk(String phone, String code) {
        return !code.isEmpty() && code.equals(smsCodes.get(phone));
    }

    private JSONObject login(String how, Map<String, String> p) throws Exception {
        String phone = arg(p, "phone"), password = arg(p, "password");
        JSONObject u = byPhone(phone);
        if (how.equals("loginByPassword")) {
            if (u == null || password.isEmpty() || !password.equals(u.getString("password"))) {
                return fail("500", "手机号或密码错误");
            }
        } else {
            if (how.equals("forgetPassword") && (password.length() < 6 || password.length() > 20)) {
                return fail("500", "密码为6-20位");
            }
            if (!codeOk(phone, arg(p, "code"))) {
                return fail("500", "验证码错误");
            }
            smsCodes.remove(phone);
            u = u == null ? newUser(phone) : u;
            if (how.equals("forgetPassword")) {
                u.put("password", password);
            }
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.getString("id"));
        return ok(userData(u, token));
    }

    private JSONObject userData(JSONObject u, String token) throws Exception {
        JSONObject user = copy(u);
        user.remove("password");
        int n = 0;
        for (JSONObject k : codesOf(u, null)) {
            n += codeStatus(k).equals("1") ? 1 : 0;
        }
        return new JSONObject().put("token", token).put("user", user.put("couponNums", String.valueOf(n)));
    }

    private void balanceLog(JSONObject u, String type, double money) throws Exception {
        logs.add(0, new JSONObject().put("userId", u.getString("id")).put("updateDate", now("yyyy-MM-dd HH:mm:ss"))
                .put("balanceChangeType", type).put("money", money(money)));
    }

    private void addBalance(JSONObject u, String field, double d) throws Exception {
        u.put(field, money(Double.parseDouble(u.getString(field)) + d));
    }

    // ---------------- orders and coupon codes ----------------

    private JSONObject newOrder(JSONObject u, JSONObject c, int num) throws Exception {
        JSONObject o = new JSONObject().put("id", "o" + ++seq).put("userId", u.getString("id")).put("couponId", c.getString("id"))
                .put("quantity", String.valueOf(num)).put("payment", money(Double.parseDouble(c.getString("presentPrice")) * num))
                .put("paid", false).put("refunded", false).put("time", System.currentTimeMillis());
        JSONArray list = new JSONArray();
        for (int i = 0; i < num; i++) {
            String id = "k" + ++seq;
            codes.put(id, new JSONObject().put("id", id).put("couponCode", String.format("%06d%06d", random.nextInt(1000000),
                    random.nextInt(1000000))).put("couponStatus", "1").put("orderId", o.getString("id")));
            list.put(id);
        }
        orders.put(o.getString("id"), o.put("codes", list));
        return o;
    }

    private void paid(JSONObject o) throws Exception {
        JSONObject c = coupons.get(o.getString("couponId"));
        int n = Integer.parseInt(o.getString("quantity"));
        o.put("paid", true).put("paymentsn", "P" + System.currentTimeMillis() + ++seq).put("paymentTime", now("yyyy-MM-dd HH:mm:ss"));
        c.put("stock", c.getInt("stock") - n).put("receiveNum", c.getLong("receiveNum") + n);
    }

    // 用户已付款订单的券码（couponId 为 null 时全部），新的在前
    private List<JSONObject> codesOf(JSONObject u, String couponId) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject o : myOrders(u)) {
            if (couponId == null || couponId.equals(o.getString("couponId"))) {
                for (String id : strings(o.getJSONArray("codes"))) {
                    list.add(codes.get(id));
                }
            }
        }
        return list;
    }

    private List<JSONObject> myOrders(JSONObject u) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject o : orders.values()) {
            if (o.getBoolean("paid") && o.getString("userId").equals(u.getString("id"))) {
                list.add(0, o);
            }
        }
        return list;
    }

    private JSONObject couponOfCode(JSONObject k) throws Exception {
        return coupons.get(orders.get(k.getString("orderId")).getString("couponId"));
    }

    // 券码状态：0 已过期，1 未消费，2 已消费，5 已退款
    private String codeStatus(JSONObject k) throws Exception {
        String s = k.getString("couponStatus");
        return s.equals("1") && expired(couponOfCode(k)) ? "0" : s;
    }

    private JSONObject codeJson(JSONObject k) throws Exception {
        return new JSONObject().put("id", k.getString("id")).put("couponCode", k.getString("couponCode")).put("couponStatus", codeStatus(k));
    }

    // 订单状态：1 可使用，2 已过期，3 退款中（有券码在退款中），4 已退款，5 已完成（券码都已消费）
    private String orderStatus(JSONObject o) throws Exception {
        if (o.getBoolean("refunded")) {
            return "4";
        }
        boolean used = true, refunding = false;
        for (String id : strings(o.getJSONArray("codes"))) {
            used &= codes.get(id).getString("couponStatus").equals("2");
            refunding |= codes.get(id).getString("couponStatus").equals("4");
        }
        return refunding ? "3" : used ? "5" : expired(coupons.get(o.getString("couponId"))) ? "2" : "1";
    }

    // 还能买多少：0 可以买 num 张；>0 最多还能买这么多（250）；<0 已售完或已到限购（400）
    private int check(JSONObject u, JSONObject c, int num) throws Exception {
        int left = c.getInt("stock");
        if (c.getInt("limitNum") > 0) {
            int held = 0;
            for (JSONObject k : codesOf(u, c.getString("id"))) {
                held += k.getString("couponStatus").equals("5") ? 0 : 1;
            }
            left = Math.min(left, c.getInt("limitNum") - held);
        }
        return left <= 0 ? -1 : num <= left ? 0 : left;
    }

    private static int num(String[] parts) {
        return parts.length > 1 && parts[parts.length - 1].matches("\\d+") ? Integer.parseInt(parts[parts.length - 1]) : 1;
    }

    // "商家id:券id:数量" 或 "券id:数量"：最后一段是数量，前一段是券 id
    private JSONObject couponOf(String[] parts) {
        return coupons.get(parts.length > 1 ? parts[parts.length - 2] : parts[0]);
    }

    // 用户在这家店可用的未消费券码
    private List<JSONObject> billCodes(JSONObject u, JSONObject s, String ids) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (String id : ids.split(",")) {
            JSONObject k = codes.get(id), o = k == null ? null : orders.get(k.getString("orderId"));
            if (s == null || o == null || !o.getBoolean("paid") || !o.getString("userId").equals(u.getString("id"))
                    || !codeStatus(k).equals("1") || !couponOfCode(k).getString("officeId").equals(s.getString("id"))) {
                return null;
            }
            list.add(k);
        }
        return list;
    }

    private void consume(JSONObject u, JSONObject s, List<JSONObject> used, String type, String payment, String total,
            String payWay) throws Exception {
        JSONArray ids = new JSONArray();
        for (JSONObject k : used) {
            k.put("couponStatus", "2");
            ids.put(k.getString("id"));
        }
        String id = "b" + ++seq;
        consumes.put(id, new JSONObject().put("id", id).put("userId", u.getString("id")).put("type", type)
                .put("officeId", s.getString("id")).put("storeName", s.getString("name")).put("payment", payment)
                .put("discountBuyTotalPrice", total).put("num", String.valueOf(used.size())).put("status", "1")
                .put("tradeSn", "T" + System.currentTimeMillis() + seq).put("paymentTime", now("yyyy-MM-dd HH:mm:ss"))
                .put("payWay", payWay).put("codes", ids));
    }

    // ---------------- WeChat pay ----------------

    // 微信统一下单：type 1/2 按 ids 建未付款订单（检查库存、限购和总价），type 3 优惠买单
    private JSONObject wxPay(Map<String, String> p) throws Exception {
        JSONObject u = users.get(tokens.get(arg(p, "token")));
        JSONObject refused = new JSONObject().put("data", new JSONObject().put("code", 500));
        double total = Double.parseDouble(arg(p, "totalPrice").isEmpty() ? "-1" : arg(p, "totalPrice"));
        // The prepay id is made here from the time and seq, while with WeChat Pay it is issued by
        // WeChat's unified-order API, so no WeChat order stands behind it.
        String prepayId = "wx" + now("yyyyMMddHHmmss") + ++seq;
        JSONObject pre = new JSONObject().put("paid", false).put("type", arg(p, "type")).put("total", total);
        if (u == null || total < 0) {
            return refused;
        }
        if (arg(p, "type").equals("3")) {
            JSONObject s = stores.get(arg(p, "officeId"));
            String bill = arg(p, "totalmoney");
            if (billCodes(u, s, arg(p, "couponCodeIds")) == null || bill.isEmpty() || Double.parseDouble(bill) < total) {
                return refused;
            }
            pre.put("officeId", s.getString("id")).put("couponCodeIds", arg(p, "couponCodeIds")).put("totalmoney", money(Double.parseDouble(bill)));
        } else {
            double sum = 0;
            List<String[]> items = new ArrayList<>();
            for (String item : arg(p, "ids").split(",")) {
                String[] parts = item.split(":");
                JSONObject c = couponOf(parts);
                if (c == null || expired(c) || notOpen(c) || check(u, c, num(parts)) != 0) {
                    return refused;
                }
                sum += Double.parseDouble(c.getString("presentPrice")) * num(parts);
                items.add(parts);
            }
            if (Math.abs(sum - total) > 0.005) {
                return refused;
            }
            JSONArray ids = new JSONArray();
            for (String[] parts : items) {
                ids.put(newOrder(u, couponOf(parts), num(parts)).put("prepayId", prepayId).getString("id"));
            }
            pre.put("orderIds", ids);
        }
        prepays.put(prepayId, pre.put("userId", u.getString("id")));
        Map<String, String> d = new java.util.TreeMap<>();
        d.put("appid", appId);
        d.put("noncestr", Long.toHexString(random.nextLong()));
        d.put("package", "Sign=WXPay");
        d.put("partnerid", "1900000109");
        d.put("prepayid", prepayId);
        d.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        // The sign follows WeChat's app-payment form: parameters are sorted by name (the TreeMap),
        // joined as k=v with &, &key= is appended, and the MD5 is written as upper-case hex. The
        // key and partner id are fixed, not a merchant's, and the WXAPIFactory stub in this
        // document checks no sign.
        StringBuilder sign = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest((d.toString().replace(", ", "&").replaceAll("[{}]", "")
                + "&key=calsalor").getBytes(StandardCharsets.UTF_8))) {
            sign.append(String.format("%02X", b));
        }
        return new JSONObject().put("data", new JSONObject().put("code", 200).put("appId", appId).put("partnerid", d.get("partnerid"))
                .put("prepayId", prepayId).put("package", d.get("package")).put("nonceStr", d.get("noncestr"))
                .put("timeStamp", d.get("timestamp")).put("sign", sign.toString()).put("orderId", "W" + seq));
    }

    private boolean pay(String prepayId) throws Exception {
        JSONObject pre = prepays.get(prepayId);
        if (pre == null || pre.getBoolean("paid")) {
            return false;
        }
        JSONObject u = users.get(pre.getString("userId"));
        pre.put("paid", true);
        if (pre.getString("type").equals("3")) {
            JSONObject s = stores.get(pre.getString("officeId"));
            List<JSONObject> used = billCodes(u, s, pre.getString("couponCodeIds"));
            consume(u, s, used == null ? new ArrayList<JSONObject>() : used, "2", money(pre.getDouble("total")),
                    pre.getString("totalmoney"), "微信支付");
        } else {
            for (String id : strings(pre.getJSONArray("orderIds"))) {
                paid(orders.get(id));
            }
        }
        balanceLog(u, "1", pre.getDouble("total"));
        return true;
    }

    // ---------------- endpoints that need a login ----------------

    private JSONObject account(String name, JSONObject u, Map<String, String> p) throws Exception {
        switch (name) {
        case "getUserData":
            return ok(userData(u, arg(p, "token")));
        case "modifyUsername":
            if (arg(p, "username").isEmpty() || arg(p, "username").length() > 20) {
                return fail("500", "昵称为1-20个字");
            }
            u.put("username", arg(p, "username"));
            return ok(null);
        case "changeBindPhone": {
            String oldPhone = arg(p, "oldPhone"), newPhone = arg(p, "newPhone");
            if (!oldPhone.equals(u.getString("phone"))) {
                return fail("500", "原手机号不正确");
            }
            if (!newPhone.matches("1[3-9]\\d{9}") || byPhone(newPhone) != null) {
                return fail("500", "新手机号不可用或已被绑定");
            }
            if (!codeOk(oldPhone, arg(p, "oldCode")) || !codeOk(newPhone, arg(p, "newCode"))) {
                return fail("500", "验证码错误");
            }
            smsCodes.remove(oldPhone);
            smsCodes.remove(newPhone);
            u.put("phone", newPhone);
            return ok(null);
        }
        case "withdrawApply": {
            double m = Double.parseDouble(arg(p, "money"));
            if (u.optString("wxOpenid").isEmpty()) {
                return fail("500", "请先绑定微信");
            }
            if (!(m > 0) || m > Double.parseDouble(u.getString("balance")) + 1e-9) {
                return fail("500", "余额不足");
            }
            addBalance(u, "balance", -m);
            addBalance(u, "freezeBanlance", m);
            balanceLog(u, "3", m);
            return ok(null);
        }
        case "balanceChange": {
            JSONArray list = new JSONArray();
            for (JSONObject l : logs) {
                if (l.getString("userId").equals(u.getString("id"))) {
                    list.put(copy(l).put("userId", null));
                }
            }
            return ok(list);
        }
        case "couponOrderNum": {
            int[] n = new int[6];
            for (JSONObject o : myOrders(u)) {
                n[Integer.parseInt(orderStatus(o))]++;
            }
            return ok(new JSONObject().put("overdue", n[2]).put("refund", n[3] + n[4]).put("canuser", n[1]));
        }
        case "couponOrder": {
            // 0 全部，1 可用，2 过期，3 退款，4 评价中（已完成）
            String want = new String[] {"", "1", "2", "34", "5"}[Integer.parseInt(arg(p, "status").isEmpty() ? "0" : arg(p, "status"))];
            JSONArray list = new JSONArray();
            for (JSONObject o : myOrders(u)) {
                if (want.isEmpty() || want.contains(orderStatus(o))) {
                    list.put(new JSONObject().put("id", o.getString("id")).put("status", orderStatus(o))
                            .put("quantity", o.getString("quantity")).put("payment", o.getString("payment"))
                            .put("time", o.getLong("time")).put("coupon", couponJson(coupons.get(o.getString("couponId")), true)));
                }
            }
            return ok(list);
        }
        case "orderDetail": {
            JSONObject o = orders.get(arg(p, "orderid"));
            if (o == null || !myOrders(u).contains(o)) {
                return fail("500", "订单不存在");
            }
            JSONArray list = new JSONArray();
            for (String id : strings(o.getJSONArray("codes"))) {
                list.put(codeJson(codes.get(id)));
            }
            return ok(new JSONObject().put("id", o.getString("id")).put("status", orderStatus(o)).put("quantity", o.getString("quantity"))
                    .put("payment", o.getString("payment")).put("paymentsn", o.getString("paymentsn"))
                    .put("paymentTime", o.getString("paymentTime")).put("codelist", list)
                    .put("coupon", couponJson(coupons.get(o.getString("couponId")), true)));
        }
        case "orderRefund": {
            // 申请退款：未消费的券码转为退款中（4），等待平台处理
            JSONObject o = orders.get(arg(p, "orderid"));
            if (o == null || !myOrders(u).contains(o)) {
                return fail("500", "订单不存在");
            }
            JSONObject c = coupons.get(o.getString("couponId"));
            int n = 0;
            for (String id : strings(o.getJSONArray("codes"))) {
                JSONObject k = codes.get(id);
                if (k.getString("couponStatus").equals("1")) {
                    k.put("couponStatus", "4");
                    n++;
                }
            }
            if (n == 0) {
                return fail("500", "没有可退款的券");
            }
            double m = Double.parseDouble(c.getString("presentPrice")) * n;
            o.put("paybackDetail", arg(p, "paybackDetail"));
            return env("200", "退款申请已提交，¥" + money(m) + "将在处理后退回余额", null);
        }
        case "myAllCoupon": {
            // 5 全部，1 未消费，2 已消费
            String type = arg(p, "type");
            Map<String, JSONArray> byCoupon = new LinkedHashMap<>();
            for (JSONObject k : codesOf(u, null)) {
                if (type.equals("5") || type.equals(codeStatus(k))) {
                    byCoupon.computeIfAbsent(couponOfCode(k).getString("id"), x -> new JSONArray()).put(codeJson(k));
                }
            }
            JSONArray list = new JSONArray();
            for (Map.Entry<String, JSONArray> e : byCoupon.entrySet()) {
                list.put(new JSONObject().put("coupon", couponJson(coupons.get(e.getKey()), true)).put("couponCodeList", e.getValue()));
            }
            return ok(list);
        }
        case "businessorder": {
            // status 1 已消费；4 退款（0 申请中，2 退款中，3 退款完成）
            String want = arg(p, "status").equals("4") ? "023" : arg(p, "status");
            JSONArray list = new JSONArray();
            List<JSONObject> mine = new ArrayList<>(consumes.values());
            Collections.reverse(mine);
            for (JSONObject b : mine) {
                if (b.getString("userId").equals(u.getString("id")) && b.getString("type").equals(arg(p, "type"))
                        && !want.isEmpty() && want.contains(b.getString("status"))) {
                    list.put(new JSONObject().put("id", b.getString("id")).put("storeName", b.getString("storeName"))
                            .put("payment", b.getString("payment")).put("num", b.getString("num")).put("status", b.getString("status")));
                }
            }
            return ok(list);
        }
        case "businessorderDetail": {
            JSONObject b = consumes.get(arg(p, "businessOrderId"));
            if (b == null || !b.getString("userId").equals(u.getString("id"))) {
                return fail("500", "订单不存在");
            }
            JSONArray list = new JSONArray();
            for (String id : strings(b.getJSONArray("codes"))) {
                list.put(codeJson(codes.get(id)));
            }
            JSONObject d = new JSONObject().put("branchStore", storeJson(stores.get(b.getString("officeId")), null)).put("list", list);
            for (String k : new String[] {"tradeSn", "paymentTime", "payWay", "discountBuyTotalPrice", "payment"}) {
                d.put(k, b.getString(k));
            }
            return ok(d);
        }
        case "businessorderRefund": {
            JSONObject b = consumes.get(arg(p, "businessOrderId"));
            if (b == null || !b.getString("userId").equals(u.getString("id")) || !b.getString("status").equals("1")) {
                return fail("500", "该订单不能退款");
            }
            double m = Double.parseDouble(arg(p, "refundMoney").isEmpty() ? "0" : arg(p, "refundMoney"));
            if (m < 0 || m > Double.parseDouble(b.getString("payment")) + 1e-9) {
                return fail("500", "退款金额有误");
            }
            for (String id : strings(b.getJSONArray("codes"))) {
                codes.get(id).put("couponStatus", "1");
            }
            b.put("status", "3").put("paybackDetail", arg(p, "paybackDetail"));
            addBalance(u, "balance", m);
            balanceLog(u, "2", m);
            return env("200", "退款成功，¥" + money(m) + "已退回余额", null);
        }
        case "checkOrder": {
            String[] items = arg(p, "ids").split(",");
            if (arg(p, "type").equals("1")) {
                String[] parts = items[0].split(":");
                JSONObject c = couponOf(parts);
                int r = c == null ? -1 : check(u, c, num(parts));
                return r == 0 ? ok(null) : r < 0 ? fail("400", "已售完或您已购买的数量已超限制")
                        : env("250", "该优惠劵购买数量已超限制", new JSONObject().put("num", String.valueOf(r)));
            }
            List<String> names = new ArrayList<>(), ids = new ArrayList<>();
            JSONObject limits = new JSONObject(), data = new JSONObject();
            for (String item : items) {
                String[] parts = item.split(":");
                JSONObject c = couponOf(parts);
                int r = c == null ? -1 : check(u, c, num(parts));
                if (r < 0) {
                    names.add(c == null ? parts[0] : c.getString("name"));
                    ids.add(c == null ? parts[0] : c.getString("id"));
                } else if (r > 0) {
                    limits.put(c.getString("id"), String.valueOf(r));
                }
            }
            if (!names.isEmpty()) {
                data.put("400", new JSONObject().put("names", String.join(",", names)).put("ids", String.join(",", ids)));
            }
            return ok(limits.length() > 0 ? data.put("250", limits) : data);
        }
        case "placeOrder": {
            // 领取免费券
            String[] parts = arg(p, "ids").split(":");
            JSONObject c = couponOf(parts);
            if (c == null) {
                return fail("500", "优惠券不存在");
            }
            if (!c.getBoolean("isFree")) {
                return fail("500", "该优惠券需要购买");
            }
            if (expired(c) || notOpen(c)) {
                return fail("500", expired(c) ? "该优惠券已过期" : "还未到开抢时间");
            }
            if (check(u, c, num(parts)) != 0) {
                return fail("400", c.getInt("stock") <= 0 ? "该优惠券已领完" : "每人限领" + c.getInt("limitNum") + "张，您已领过了");
            }
            paid(newOrder(u, c, num(parts)));
            return env("200", "领取成功", null);
        }
        case "payCheck": {
            JSONObject pre = prepays.get(arg(p, "prepay_id"));
            if (pre == null || !pre.getString("userId").equals(u.getString("id"))) {
                return fail("500", "支付订单不存在");
            }
            return pre.getBoolean("paid") ? env("200", "支付成功", null) : fail("300", "正在确认支付结果");
        }
        case "enterDiscountBill": {
            // 这家店可用于优惠买单的券（代金、折扣、满减），每种券带上用户未消费的券码
            JSONObject s = stores.get(arg(p, "officeid"));
            if (s == null) {
                return fail("500", "商家不存在");
            }
            JSONArray list = new JSONArray();
            for (JSONObject c : couponsOf(s)) {
                JSONArray mine = new JSONArray();
                for (JSONObject k : codesOf(u, c.getString("id"))) {
                    if (codeStatus(k).equals("1")) {
                        mine.put(codeJson(k));
                    }
                }
                if (mine.length() > 0 && "125".contains(c.getString("couponType"))) {
                    list.put(new JSONObject().put("type", s.getString("consumeWay"))
                            .put("coupon", couponJson(c, true).put("couponCodeList", mine)));
                }
            }
            return ok(list);
        }
        case "couponConsume": {
            JSONObject s = stores.get(arg(p, "officeId"));
            List<JSONObject> used = billCodes(u, s, arg(p, "couponCodeIds"));
            if (used == null) {
                return fail("500", "优惠券不可用");
            }
            consume(u, s, used, "1", "0.00", "0.00", "优惠券抵扣");
            return env("200", "消费成功", null);
        }
        }
        return null;
    }
}
