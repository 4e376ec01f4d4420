package material.com.top.service.pubg;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import material.com.top.R;
import material.com.top.ui.activity.MainActivity;
import material.com.top.app.BigFootApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = BigFootApplication.class)
public class PubgTipDialogActivityTest {

    @Test
    public void openOnTheTipGoesToMainActivityWithTheGame() {
        PubgTipDialogActivity activity = Robolectric.buildActivity(PubgTipDialogActivity.class).setup().get();

        ShadowDialog.getLatestDialog().findViewById(R.id.open_bigfoot_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("com.tencent.ig", next.getStringExtra(MainActivity.EXTRA_PACKAGE_NAME));
        assertTrue(activity.isFinishing());
    }
}
