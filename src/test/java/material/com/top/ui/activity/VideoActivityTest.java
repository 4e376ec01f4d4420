package material.com.top.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import material.com.top.R;
import material.com.top.ui.video.HomeDetailVideoPlayer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

    @Test
    public void theVideoScreenPlaysThePathAndSharesIt() {
        Activity moments = Robolectric.buildActivity(Activity.class).setup().get();
        String clip = new File(moments.getFilesDir(), "clip.mp4").getPath();
        VideoActivity.startVideoActivity(moments, clip, "clip");
        Intent started = shadowOf(moments).getNextStartedActivity();

        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class, started).setup().get();

        HomeDetailVideoPlayer player = activity.findViewById(R.id.video_player);
        assertEquals(clip, player.jzDataSource.getCurrentUrl().toString());
        RecyclerView shares = activity.findViewById(R.id.video_share_list);
        shares.measure(0, 0);
        shares.layout(0, 0, 1000, 200);
        assertEquals(4, shares.getAdapter().getItemCount());
        // the last target hands the file to the system's share sheet
        shares.getChildAt(3).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
