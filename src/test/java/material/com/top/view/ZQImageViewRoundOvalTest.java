package material.com.top.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZQImageViewRoundOvalTest {

    /** The view shown 200x120 in an activity, laid out once. */
    private static ZQImageViewRoundOval shown() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ZQImageViewRoundOval view = new ZQImageViewRoundOval(activity);
        activity.setContentView(view, new ViewGroup.LayoutParams(200, 120));
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    @Test
    public void aColourWithoutIntrinsicSizeIsPaintedOverTheView() {
        ZQImageViewRoundOval view = shown();
        view.setImageDrawable(new ColorDrawable(Color.RED));
        Bitmap drawn = Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888);

        view.draw(new Canvas(drawn));

        assertEquals(Color.RED, drawn.getPixel(100, 60));
    }

    @Test
    public void circleModeSetOnALaidOutViewSquaresItAtTheNextLayout() {
        ZQImageViewRoundOval view = shown();
        assertEquals(200, view.getMeasuredWidth());

        view.setType(0);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(120, view.getMeasuredWidth());
        assertEquals(120, view.getMeasuredHeight());
    }
}
