package com.calsalor;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calsalor.main.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README), not a test: starts the replacement server, then the app the way the
 * launcher does, in its host (Robolectric), and prints what the home screen shows once it has loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppTestSupport.startServer();
        final MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ViewGroup guessYouLike = (ViewGroup) home.findViewById(R.id.guess_you_like);
        // The home screen fills this view from a background request, so the test waits for it.
        AppTestSupport.waitFor(() -> guessYouLike.getChildCount() > 0);
        AppTestSupport.waitFor(() -> true);
        System.out.println("==== calsalor home screen ====");
        ViewPager banner = (ViewPager) home.findViewById(R.id.cycle_view_pager);
        System.out.println(" 轮播图: " + (banner.getAdapter().getCount() - 2) + " 张");
        print(home.findViewById(R.id.main_view), "");
    }

    private static void print(View view, String indent) {
        // Hidden views are skipped along with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only non-empty text is printed, indented one space per nesting level.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + " ");
            }
        }
    }
}
