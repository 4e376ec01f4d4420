package material.com.floating_window.overlay;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garsario.data.entity.SupplyInfoEntity;
import com.garsario.data.manager.BigfootDataClient;
import com.oz.config.AppPrefs;
import com.oz.libscreenlocation.model.Bounds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import material.com.base.util.DisplayUtils;
import material.com.floating_window.R;
import material.com.floating_window.WindowProvider;
import material.com.floating_window.component.ComponentManager;
import material.com.floating_window.component.CrossHairView;
import material.com.floating_window.component.capture_result_view.CaptureResultView;
import material.com.floating_window.component.exit_view.ExitAlertView;
import material.com.floating_window.component.marker.MarkerFloatingView;
import material.com.floating_window.component.marker.MarkerWindowAccess;
import material.com.floating_window.component.setting_view.SettingView;
import material.com.floating_window.component.floating_view.FloatingView;
import material.com.floating_window.component.top_setting_view.TopSettingView;
import material.com.floating_window.util.PreferenceUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FloatingWindowPresenterTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The provider and the component cache are process-wide; each test starts without them.
        Field active = WindowProvider.class.getDeclaredField("activeWindow");
        active.setAccessible(true);
        active.set(null, null);
        Field components = ComponentManager.class.getDeclaredField("components");
        components.setAccessible(true);
        ((Map<?, ?>) components.get(ComponentManager.getInstance())).clear();
    }

    private List<View> overlays() {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(manager)).getViews();
    }

    private <T extends View> List<T> overlays(Class<T> type) {
        List<T> found = new ArrayList<>();
        for (View view : overlays()) {
            if (type.isInstance(view)) {
                found.add(type.cast(view));
            }
        }
        return found;
    }

    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void aMenuTapReachesItsListener() {
        FloatingWindowPresenter presenter = WindowProvider.getWindow(context, "com.tencent.ig");
        assertTrue(presenter instanceof SupplyWindow);
        final List<String> taps = new ArrayList<>();
        presenter.setTopSettingListener(new TopSettingView.TopSettingListener() {
            public void onFirstImageClick() { taps.add("settings"); }
            public void onSecondImageClick() { taps.add("record"); }
            public void onThirdImageClick() { taps.add("capture"); }
            public void onForthImageClick() { taps.add("exit"); }
            public void onTopLeftArrowClick() { taps.add("left"); }
            public void onTopRightArrowClick() { taps.add("right"); }
            public void onTopViewClick() { taps.add("close"); }
        });
        presenter.onShow();
        FloatingView ball = overlays(FloatingView.class).get(0);
        assertEquals(View.VISIBLE, ball.getVisibility());
        ball.findViewById(R.id.view_floating_ball).performClick();
        idle(400);

        // the ball gives way to the menu
        assertEquals(View.GONE, ball.getVisibility());
        TopSettingView menu = overlays(TopSettingView.class).get(0);
        assertEquals(View.VISIBLE, menu.getVisibility());
        menu.findViewById(R.id.second_image_view).performClick();
        menu.findViewById(R.id.right_setting_content).findViewById(R.id.forth_image_view).performClick();
        assertEquals("[record, exit]", taps.toString());
    }

    @Test
    public void hooksHideTheBallAndMenuAndSwitchingGameRemovesThem() {
        FloatingWindowPresenter presenter = WindowProvider.getWindow(context, "com.tencent.ig");
        presenter.onShow();
        presenter.onResume();
        FloatingView ball = overlays(FloatingView.class).get(0);
        TopSettingView menu = overlays(TopSettingView.class).get(0);

        presenter.onCreate();
        presenter.onStart();
        idle(400);
        assertEquals(View.GONE, ball.getVisibility());
        assertEquals(View.GONE, menu.getVisibility());
        assertEquals(2, overlays().size());

        presenter.onShow();
        assertEquals(View.VISIBLE, ball.getVisibility());

        FloatingWindowPresenter other = WindowProvider.getWindow(context, "com.example.game");
        assertTrue(other instanceof PackageWindow);
        assertEquals(0, overlays().size());
    }

    @Test
    public void aDraggedBallSettlesOnTheNearerEdgeAndItsPositionIsSavedAndRestored() {
        String key = "location_fornite_new_" + context.getResources().getConfiguration().orientation;
        FloatingWindowPresenter presenter = WindowProvider.getWindow(context, "com.example.game");
        presenter.onShow();
        assertEquals("0_0", PreferenceUtils.getString(context, key, null));

        FloatingView ball = overlays(FloatingView.class).get(0);
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 600, 190, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 600, 190, 0));
        WindowManager.LayoutParams params = ball.getLayoutParams();
        assertEquals(DisplayUtils.getScreenWidth(context) - ball.getWidth(), params.x);
        assertEquals(180, params.y);
        assertEquals(params.x + "_180", PreferenceUtils.getString(context, key, null));

        presenter.onRefresh();
        PreferenceUtils.saveString(context, key, "120_40");
        presenter.onShow();
        params = overlays(FloatingView.class).get(0).getLayoutParams();
        assertEquals(120, params.x);
        assertEquals(40, params.y);
    }

    @Test
    public void markersAreDrawnFromTheProvidersSupplyRows() {
        ContentValues row = new ContentValues();
        row.put("id", "i1");
        row.put("groupId", "g1");
        row.put("img", "crate.png");
        row.put("x", 200);
        row.put("y", 100);
        row.put("z", 0);
        row.put("w", 40);
        row.put("h", 40);
        row.put("pkg", "com.epicgames.fortnite");
        BigfootDataClient.getInstance().insertSupply(SupplyInfoEntity.fromContentValues(row));
        List<SupplyInfoEntity> rows = BigfootDataClient.getInstance().loadSupplyInfosByIds(Collections.singletonList("g1"));
        assertEquals(1, rows.size());

        FloatingWindowPresenter presenter = WindowProvider.getWindow(context, "com.epicgames.fortnite");
        presenter.onShareCancelled();
        presenter.setSupplyInfos(rows);
        presenter.showMarkerAt(new Bounds(0, 0, 400, 300), 0.5f, 0.5f, new HashMap<String, String>(), false, 0);
        presenter.showMarker();

        MarkerFloatingView markers = overlays(MarkerFloatingView.class).get(0);
        assertEquals(View.VISIBLE, markers.getVisibility());
        Bitmap frame = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        MarkerWindowAccess.renderer(markers).draw(context, new Canvas(frame), true);
        // The row's x/y are scaled by 0.5: the marker covers (100, 50), the corner stays clear.
        assertTrue(Color.alpha(frame.getPixel(100, 50)) > 0);
        assertEquals(0, Color.alpha(frame.getPixel(5, 5)));
    }

    @Test
    public void aCrosshairSizeSetInThePanelShowsAtOnceOverTheGame() {
        FloatingWindowPresenter presenter = WindowProvider.getWindow(context, "com.tencent.ig");
        // Nothing chosen yet: no crosshair key.
        assertEquals("", AppPrefs.getCrosshairSkinPath());
        presenter.onListenerAttached(new FloatingWindowPresenter.WindowListener() {
        });
        SettingView panel = overlays(SettingView.class).get(0);
        ((SeekBar) panel.findViewById(R.id.setting_size_bar)).setProgress(3);
        idle(10);
        assertEquals(3, AppPrefs.getCrosshairSize());

        // The saved size goes into the crosshair key at once; the crosshair over the game reads it
        // and shows without leaving the game, and hides with the overlay.
        String key = AppPrefs.getCrosshairSkinPath();
        assertTrue(key, key.startsWith("fw_crosshair_skin_") && key.endsWith("_3"));
        CrossHairView crosshair = overlays(CrossHairView.class).get(0);
        assertEquals(View.VISIBLE, crosshair.getVisibility());
        float density = context.getResources().getDisplayMetrics().density;
        assertEquals(Math.round(40 * density), crosshair.getLayoutParams().width);

        // Another size takes that crosshair off the screen for one of the new size.
        ((SeekBar) panel.findViewById(R.id.setting_size_bar)).setProgress(5);
        idle(10);
        assertFalse(overlays(CrossHairView.class).contains(crosshair));
        CrossHairView resized = overlays(CrossHairView.class).get(0);
        assertEquals(View.VISIBLE, resized.getVisibility());
        assertEquals(Math.round(56 * density), resized.getLayoutParams().width);
        presenter.onHide();
        idle(10);
        assertEquals(View.GONE, resized.getVisibility());
    }

    @Test
    public void theCaptureCardShowsItsResultThenGivesWayToTheBall() {
        FloatingWindowPresenter presenter = WindowProvider.getWindow(context, "com.tencent.ig");
        presenter.showCaptureResult(11, "/sdcard/Pictures/shot.png");
        presenter.autoHideCaptureResult(false);
        CaptureResultView card = overlays(CaptureResultView.class).get(0);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals(context.getString(R.string.fw_capture_success), ((TextView) card.findViewById(R.id.text_view)).getText().toString());

        idle(4500);
        assertEquals(View.GONE, card.getVisibility());
        assertEquals(View.VISIBLE, overlays(FloatingView.class).get(0).getVisibility());

        presenter.showExitAlert();
        ExitAlertView alert = overlays(ExitAlertView.class).get(0);
        String question = ((TextView) alert.findViewById(R.id.exit_text)).getText().toString();
        assertTrue(question, question.startsWith(context.getString(R.string.fw_exit_text)) && question.endsWith("?"));
    }
}
