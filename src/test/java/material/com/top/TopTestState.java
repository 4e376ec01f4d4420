package material.com.top;

import com.garsario.data.base.AppDatabase;
import com.garsario.data.config.BigfootConfig;
import com.oz.launcher_float_window.manager.LauncherFloatManager;
import com.oz.report.ReportFacade;

import java.lang.reflect.Field;

/**
 * Test helper: the app keeps singletons in statics, which outlive a Robolectric test; this ends
 * what a test of the home screen left behind, so the next test starts clean.
 */
public class TopTestState {

    public static void forget() throws Exception {
        AppDatabase.getInstance().close();
        ReportFacade.flush();
        clear(LauncherFloatManager.class, "instance");
        clear(BigfootConfig.class, "instance");
    }

    private static void clear(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
