package material.com.floating_window.component.top_setting_view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TopSettingViewTest {
    private final List<String> taps = new ArrayList<>();
    private TopSettingView menu;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        menu = new TopSettingView(context);
        menu.initGestureDetector();
        menu.setTopSettingListener(new TopSettingView.TopSettingListener() {
            public void onFirstImageClick() { taps.add("settings"); }
            public void onSecondImageClick() { taps.add("record"); }
            public void onThirdImageClick() { taps.add("capture"); }
            public void onForthImageClick() { taps.add("exit"); }
            public void onTopLeftArrowClick() { taps.add("left"); }
            public void onTopRightArrowClick() { taps.add("right"); }
            public void onTopViewClick() { taps.add("close"); }
        });
    }

    @Test
    public void aTapOrASwipeUpOnTheBackgroundClosesTheMenuAndASwipeDownDoesNot() {
        swipe(menu, 500, 900);
        assertEquals("[]", taps.toString());
        swipe(menu, 500, 500);
        swipe(menu, 500, 100);
        assertEquals("[close, close]", taps.toString());
    }

    private static void swipe(View view, float fromY, float toY) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, toY, 0));
    }
}
