/*
 * Calls ServerMain's static request methods directly against CalsalorServer, with no activity
 * involved. The tests cover home-page content, login by SMS code with a user-data lookup, store
 * search, and receiving a free coupon up to its limit. Before each test the server is started and
 * reset. The tests rely on its seeded data, such as 13 home categories, one hotpot store and a
 * free coupon limited to 1 per user.
 */
package com.calsalor.main.serverUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calsalor.AppTestSupport;
import com.calsalor.R;
import com.calsalor.cycleViewPager.bean.FrontSlide;
import com.calsalor.entity.BranchStore;
import com.calsalor.entity.Coupon;
import com.calsalor.entity.DailySpecial;
import com.calsalor.entity.MyAllCoupon;
import com.calsalor.entity.User;
import com.calsalor.main.classificationTool.FrontCat;
import com.calsalor.server.CalsalorServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServerMainTest {

    /**
     * One phone number serves every test; the test that logs it in gets its SMS code first.
     */
    private static final String PHONE = "13912345678";

    @Before
    public void setUp() {
        CalsalorServer.start();
        CalsalorServer.reset();
    }


    /**
     * Pairs up alternating key and value arguments, e.g. ("token", "t", "type", "5") gives two
     * pairs. An odd count throws at kv[i + 1], and null values are kept as given.
     */
    private static List<BasicNameValuePair> params(String... kv) {
        List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
        for (int i = 0; i < kv.length; i += 2) {
            list.add(new BasicNameValuePair(kv[i], kv[i + 1]));
        }
        return list;
    }

    /**
     * Logs PHONE in with a null token and the given code, and returns the map the tests read
     * status, user, token and msg from.
     */
    private static Map<String, Object> loginByCode(String code) throws Exception {
        return ServerMain.login(AppTestSupport.url(R.string.loginByCode), params("token", null, "code", code, "phone", PHONE));
    }

    @Test
    public void homeContentLists() throws Exception {
        // Every home-content endpoint is this base plus "/" and a name.
        String content = AppTestSupport.url(R.string.frontContent) + "/";
        List<FrontCat> cats = ServerMain.getFrontCat(content + "front_cat");
        assertEquals(13, cats.size());
        assertEquals("美食", cats.get(0).getTitle());
        boolean link = false, coupon = false;
        for (FrontSlide slide : ServerMain.getFrontSlide(content + "front_slide")) {
            link |= slide.getContentCat().equals("4") && slide.getUrl().startsWith("http://127.0.0.1");
            coupon |= slide.getContentCat().equals("1") && slide.getCoupon().getBranchStore().getId() != null;
        }
        assertTrue(link && coupon);
        List<Coupon> guess = ServerMain.guessYouLike(content + "hefeiguess");
        assertFalse(guess.isEmpty());
        for (Coupon c : guess) {
            assertNotNull(c.getBranchStore().getDistance());
            assertNotNull(c.getOpenGrabTime());
        }
        List<DailySpecial> daily = ServerMain.tiantianSpecial(content + "hefeitiantian");
        assertFalse(daily.isEmpty());
        assertNotNull(daily.get(0).getCoupon().getBranchStore().getId());
        assertNotNull(ServerMain.todaySpecial(content + "hefeijinritehui").getUrl());
        assertNotNull(ServerMain.todaySpecial(content + "hefeiquanxiangdijia").getPic());
    }

    @Test
    public void loginBySmsCodeThenUserData() throws Exception {
        assertTrue(ServerMain.getMobileCode(PHONE));
        String code = CalsalorServer.smsCode(PHONE);
        // A wrong code sure to differ from the real one: "111111" if the real code happens to be
        // "000000", otherwise "000000".
        Map<String, Object> refused = loginByCode(code.equals("000000") ? "111111" : "000000");
        // A wrong code gives status "500", a message and no user.
        assertEquals("500", refused.get("status"));
        assertNull(refused.get("user"));
        assertNotNull(refused.get("msg"));

        Map<String, Object> map = loginByCode(code);
        assertEquals("200", map.get("status"));
        User user = (User) map.get("user");
        assertEquals(PHONE, user.getPhone());
        // A newly logged-in user has the balance as the string "0.00".
        assertEquals("0.00", user.getBalance());

        Map<String, Object> data = ServerMain.getUserData(AppTestSupport.url(R.string.getUserData), params("token", map.get("token").toString()));
        assertEquals("200", data.get("status"));
        assertEquals(user.getId(), ((User) data.get("user")).getId());
        // An unknown token gives status "201", not an error status in the 500s.
        assertEquals("201", ServerMain.getUserData(AppTestSupport.url(R.string.getUserData), params("token", "unknown")).get("status"));
    }

    @Test
    public void searchByWord() throws Exception {
        List<BranchStore> found = ServerMain.search(AppTestSupport.url(R.string.search), params("cityName", "合肥", "queryString", "火锅"));
        assertEquals(1, found.size());
        assertEquals("小肥羊火锅(三里庵店)", found.get(0).getName());
        assertTrue(found.get(0).getItemcatNames().contains("火锅"));
        // Each result carries a positive distance to the store.
        assertTrue(found.get(0).getDistance() > 0);
        // A word with no match gives an empty list rather than null.
        assertTrue(ServerMain.search(AppTestSupport.url(R.string.search), params("cityName", "合肥", "queryString", "潜水")).isEmpty());
    }

    @Test
    public void freeCouponReceivedThenRefusedPastItsLimit() throws Exception {
        ServerMain.getMobileCode(PHONE);
        String token = loginByCode(CalsalorServer.smsCode(PHONE)).get("token").toString();
        // 种子数据：s01 的 cp0102 满100减20，免费，每人限领 1 张
        List<BasicNameValuePair> receive = params("type", "1", "token", token, "ids", "s01:cp0102:1");
        // The first receipt succeeds with "200"; sending the same request again is refused with
        // "400" and a message, because the coupon allows 1 per user.
        assertEquals("200", ServerMain.ReceiveFreeCoupon(AppTestSupport.url(R.string.placeOrder), receive).get("status"));
        Map<String, Object> second = ServerMain.ReceiveFreeCoupon(AppTestSupport.url(R.string.placeOrder), receive);
        assertEquals("400", second.get("status"));
        assertNotNull(second.get("msg"));

        // Listing with type "5" shows one coupon holding one code, so the refused second receipt
        // added nothing.
        List<MyAllCoupon> mine = ServerMain.getMyCouponList(AppTestSupport.url(R.string.myAllCoupon), params("token", token, "type", "5"));
        assertEquals(1, mine.size());
        assertEquals(1, mine.get(0).getCouponCodeList().size());
    }
}
