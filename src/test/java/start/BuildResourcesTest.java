package start;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The aapt-built resources reach Robolectric: a layout of the app inflates with its strings. */
@RunWith(RobolectricTestRunner.class)
public class BuildResourcesTest {
    @Test
    public void layoutInflatesFromTheBuiltResources() {
        View root = LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(material.com.floating_window.R.layout.activity_fw_video, null);
        Button share = root.findViewById(material.com.top.R.id.fw_video_share);
        assertEquals("Share", share.getText().toString());
    }
}
