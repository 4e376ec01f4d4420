package material.com.base.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferenceUtilsTest {

    /**
     * The dialog stats and the game-list loader store a time stamp, counters, flags and a list
     * with put and read them back through the default's type.
     */
    @Test
    public void putThenGetKeepsEachValueType() {
        Context context = RuntimeEnvironment.getApplication();
        long stamp = 1_700_000_000_000L;
        PreferenceUtils.put(context, "stamp", stamp);
        PreferenceUtils.put(context, "count", 3);
        PreferenceUtils.put(context, "first", false);
        PreferenceUtils.put(context, "all_app_list", Arrays.asList("a", "b"));

        assertEquals(stamp, (long) PreferenceUtils.get(context, "stamp", 0L));
        assertEquals(3, (int) PreferenceUtils.get(context, "count", 0));
        assertEquals(false, PreferenceUtils.get(context, "first", true));
        assertEquals("[a, b]", PreferenceUtils.getString(context, "all_app_list"));
        assertEquals(7, (int) PreferenceUtils.get(context, "missing", 7));

        PreferenceUtils.remove(context, "all_app_list");
        assertEquals("", PreferenceUtils.getString(context, "all_app_list"));
    }
}
