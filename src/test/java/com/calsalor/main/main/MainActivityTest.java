/*
 * Robolectric tests of the home screen against the test server. The first test compares the
 * category grid, banner, daily-special strip and guess-you-like section with what ServerMain reads
 * from the same content URLs, and checks that a category tap opens the store list with that
 * category's title and id. The second clicks every banner page and one daily special and matches
 * the started intents to each item's target, then feeds the banner empty data. The third sends the
 * login broadcast and checks that the home reloads with a single registered receiver, which is
 * gone after destroy. The fourth checks that an unknown token logs the user out. started() empties
 * Robolectric's started-activity queue, so each call returns only the intents started since the
 * previous call.
 */
package com.calsalor.main.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsalor.AppTestSupport;
import com.calsalor.NimApplication;
import com.calsalor.R;
import com.calsalor.config.Preferences;
import com.calsalor.cycleViewPager.CycleViewPager;
import com.calsalor.cycleViewPager.bean.FrontSlide;
import com.calsalor.entity.Coupon;
import com.calsalor.entity.DailySpecial;
import com.calsalor.main.GuidePageActivity;
import com.calsalor.main.classificationTool.FrontCat;
import com.calsalor.main.coupon.CouponDetailActivity;
import com.calsalor.main.login.LoginActivity;
import com.calsalor.main.serverUtil.ServerMain;
import com.calsalor.server.CalsalorServer;
import com.calsalor.util.HorizontialListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        AppTestSupport.startServer();
    }

    @Test
    public void homeShowsTheServersContentAndACategoryOpensItsStores() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Shared base URL for the home content; each section appends its own name, such as
        // "front_cat" or "front_slide".
        String content = home.getString(R.string.path) + home.getString(R.string.frontContent) + "/";
        final ViewGroup guessYouLike = (ViewGroup) home.findViewById(R.id.guess_you_like);
        // Guess-you-like gaining children is the signal this test waits on before it reads the
        // other sections.
        AppTestSupport.waitFor(() -> guessYouLike.getChildCount() > 0);
        // The guide page must be among the activities started while the home screen loaded.
        assertTrue(started(home).contains(GuidePageActivity.class.getName()));

        List<FrontCat> cats = ServerMain.getFrontCat(content + "front_cat");
        GridView firstPage = (GridView) ((ViewPager) home.findViewById(R.id.viewpager)).getChildAt(0);
        // The first grid page holds 10 categories.
        assertEquals(10, firstPage.getAdapter().getCount());
        assertTrue(text(firstPage).contains(cats.get(0).getTitle()));

        List<FrontSlide> slides = ServerMain.getFrontSlide(content + "front_slide");
        // The banner adapter reports two pages more than there are slides. For example, 3 slides
        // give a count of 5.
        assertEquals(slides.size() + 2, ((ViewPager) home.findViewById(R.id.cycle_view_pager)).getAdapter().getCount());

        List<DailySpecial> daily = ServerMain.tiantianSpecial(content + "hefeitiantian");
        HorizontialListView strip = (HorizontialListView) home.findViewById(R.id.listview_grab_tickets);
        assertEquals(daily.size(), strip.getAdapter().getCount());
        assertTrue(text(strip).contains(daily.get(0).getCoupon().getName()));

        List<Coupon> guess = ServerMain.guessYouLike(content + "hefeiguess");
        assertTrue(text(guessYouLike).contains(guess.get(0).getName()));

        // Tapping position 1 must open ClassificationActivity, with cats.get(1)'s title as
        // "classification" and its url as "classificationId".
        firstPage.performItemClick(firstPage.getChildAt(1), 1, 1);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(ClassificationActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(cats.get(1).getTitle(), intent.getStringExtra("classification"));
        assertEquals(cats.get(1).getUrl(), intent.getStringExtra("classificationId"));
    }

    @Test
    public void bannerAndDailySpecialClicksOpenTheirCoupon() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        String content = home.getString(R.string.path) + home.getString(R.string.frontContent) + "/";
        final ViewPager banner = (ViewPager) home.findViewById(R.id.cycle_view_pager);
        final HorizontialListView strip = (HorizontialListView) home.findViewById(R.id.listview_grab_tickets);
        AppTestSupport.waitFor(() -> banner.getAdapter() != null && strip.getChildCount() > 0);
        // Discards the intents started during loading, so the next started() call sees only those
        // started by the clicks.
        started(home);

        // 三张轮播都已放进 ViewPager：链接打开网页，券打开它的详情
        for (int i = 0; i < banner.getChildCount(); i++) {
            banner.getChildAt(i).performClick();
        }
        String opened = started(home);
        for (FrontSlide slide : ServerMain.getFrontSlide(content + "front_slide")) {
            // Slides whose content category is "4" must open MainUrlActivity with their url. Every
            // other slide must open the coupon detail with its coupon id and branch store id.
            if (slide.getContentCat().equals("4")) {
                // The whole started text is passed as the failure message, so a miss shows every
                // intent that was actually opened.
                assertTrue(opened, opened.contains(MainUrlActivity.class.getName() + " url=" + slide.getUrl() + "\n"));
            } else {
                assertTrue(opened, opened.contains(CouponDetailActivity.class.getName() + " itemid=" + slide.getCoupon().getId()
                        + " officeid=" + slide.getCoupon().getBranchStore().getId() + "\n"));
            }
        }

        DailySpecial second = ServerMain.tiantianSpecial(content + "hefeitiantian").get(1);
        // Clicks the second strip item. Because the queue was emptied just before, started() must
        // return exactly that one line.
        strip.performItemClick(strip.getChildAt(1), 1, 1);
        assertEquals(CouponDetailActivity.class.getName() + " itemid=" + second.getCoupon().getId()
                + " officeid=" + second.getCoupon().getBranchStore().getId() + "\n", started(home));

        // 轮播刷新成没有图时不崩，显示空的轮播
        CycleViewPager cycle = (CycleViewPager) home.getFragmentManager().findFragmentById(R.id.fragment_cycle_viewpager_content);
        // Empty image and slide lists with a null third argument must leave the banner adapter
        // with 0 pages.
        cycle.setData(new ArrayList<ImageView>(), new ArrayList<FrontSlide>(), null);
        assertEquals(0, banner.getAdapter().getCount());
    }

    @Test
    public void aLoginReloadsHomeOnceAndItsCategoriesStartAtTheFirstPage() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = controller.get();
        final ViewPager pager = (ViewPager) home.findViewById(R.id.viewpager);
        AppTestSupport.waitFor(() -> pager.getAdapter() != null);
        final PagerAdapter first = pager.getAdapter();
        pager.setCurrentItem(1);//翻到第二页分类
        home.sendBroadcast(new Intent("loginSuccess"));//登录成功，首页重新加载
        // Waits for a new adapter and a filled first grid. The pager was moved to page 1 first, so
        // the later tap on child 0 that expects cats.get(0) checks that the reloaded grid starts
        // at the first page.
        AppTestSupport.waitFor(() -> pager.getAdapter() != first && ((GridView) pager.getChildAt(0)).getChildCount() > 0);
        Intent login = new Intent("loginSuccess");
        // Exactly one receiver for "loginSuccess" means the reload did not register a second one.
        assertEquals(1, shadowOf(home.getApplication()).getReceiversForIntent(login).size());

        started(home);
        GridView firstPage = (GridView) pager.getChildAt(0);
        firstPage.performItemClick(firstPage.getChildAt(0), 0, 0);
        List<FrontCat> cats = ServerMain.getFrontCat(home.getString(R.string.path) + home.getString(R.string.frontContent) + "/front_cat");
        assertEquals(cats.get(0).getTitle(), shadowOf(home).getNextStartedActivity().getStringExtra("classification"));
        controller.destroy();
        // Destroying the activity must unregister its login receiver.
        assertEquals(0, shadowOf(home.getApplication()).getReceiversForIntent(login).size());
    }

    @Test
    public void anExpiredTokenLogsOut() throws Exception {
        AppTestSupport.login("13800000001");
        // After reset the server no longer recognises the token saved by login above, so the home
        // screen's first authenticated request fails.
        CalsalorServer.reset(); // 服务器不再认得这个 token
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home screen's handling of the rejected token clears the stored token; the test waits
        // for that before checking the toast, the user and the login screen.
        AppTestSupport.waitFor(() -> Preferences.getToken() == null);
        assertEquals("登录已过期", ShadowToast.getTextOfLatestToast());
        assertNull(((NimApplication) home.getApplication()).getCurrentUser());
        assertTrue(started(home).contains(LoginActivity.class.getName()));
    }

    // 启动的页面（或权限请求的 action）及其参数（itemid、officeid、url）
    private static String started(MainActivity home) {
        StringBuilder all = new StringBuilder();
        // Each getNextStartedActivity call removes the intent it returns, so the loop runs until
        // the queue is empty and a later call starts fresh.
        for (Intent i = shadowOf(home).getNextStartedActivity(); i != null; i = shadowOf(home).getNextStartedActivity()) {
            all.append(i.getComponent() == null ? i.getAction() : i.getComponent().getClassName());
            // Only these three extras are written, in this fixed order, so expected strings such
            // as the banner checks must follow the itemid, officeid, url order.
            for (String key : new String[] {"itemid", "officeid", "url"}) {
                if (i.hasExtra(key)) {
                    all.append(' ').append(key).append('=').append(i.getStringExtra(key));
                }
            }
            all.append('\n');
        }
        return all.toString();
    }


    /**
     * Collects the text of a view tree depth-first, with one line per TextView. Views that are
     * neither TextView nor ViewGroup add nothing. Callers use the result only for contains checks.
     */
    private static String text(android.view.View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }
}
