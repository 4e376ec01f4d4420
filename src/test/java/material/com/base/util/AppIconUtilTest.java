package material.com.base.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppIconUtilTest {

    /**
     * The application's start compares this with "com.ozteam.gamera" to run the main-process
     * set-up.
     */
    @Test
    public void appIdentifierIsTheProcessName() {
        assertEquals("com.ozteam.gamera", AppIconUtil.getProcessName(RuntimeEnvironment.getApplication()));
    }
}
