package com.garsario.data.config;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;

import androidx.startup.InitializationProvider;

import com.calveto.ApplicationProvider;
import com.garsario.data.DataTestApp;
import com.garsario.data.config.abtest.AbTestReporter;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The A/B test config: fetched once in the main process (as WorkManager work while the app is in
 * the background), stored through the remote preferences, then handed to the callers and to every
 * report.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DataTestApp.class)
public class AbTestConfigTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // the main process, as Android names it (WorkManager runs work only there)
        ShadowApplication.setProcessName("com.ozteam.gamera");
        context.getApplicationInfo().processName = "com.ozteam.gamera";
        Robolectric.buildContentProvider(ApplicationProvider.class).create("com.ozteam.gamera.app_preference");
        // Android starts the manifest's providers with the process; WorkManager's initializer is one
        Robolectric.buildContentProvider(InitializationProvider.class).create("com.ozteam.gamera.androidx-startup");
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                "com.ozteam.gamera", android.os.Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
        // the config is one per process and earlier tests may have built theirs: start from a new one,
        // observing this application's preferences
        ReflectionHelpers.setStaticField(Class.forName("com.garsario.data.config.AbTestConfig$Holder"),
                "sInstance", ReflectionHelpers.callConstructor(AbTestConfig.class));
        server = new StubServer(0).start();
        server.handle("ab.example/v1/bdp/abtest/distribute/get/", request ->
                "{\"code\":0,\"msg\":\"ok\",\"data\":[{\"campaign\":\"crosshair_size\",\"tag\":\"30\"},{\"campaign\":\"test_using\",\"tag\":\"B\"}]}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theMainProcessFetchesTheTagsOnceAndReportsCarryThem() throws Exception {
        AbTestConfig.setMainProcess(true);
        long end = System.currentTimeMillis() + 10000;
        // the stored config reaches AbTestConfig through the preference observer
        while (AbTestConfig.getInstance().getReportString() == null) {
            assertTrue("no tags", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertEquals("30", AbTestConfig.getInstance().getTagForCampaign("crosshair_size"));
        assertEquals("B", AbTestConfig.getInstance().getTagForCampaign("TEST_USING"));
        StubServer.Received sent = server.received().get(0);
        assertEquals("POST", sent.method);
        assertEquals("com.ozteam.gamera", new JSONObject(sent.body).getString("pkn"));
        Map<String, Object> params = new HashMap<>();
        new AbTestReporter().fillParams(params);
        assertEquals("crosshair_size=30,test_using=B", params.get("abtag"));

        AbTestConfig.setMainProcess(true);
        Thread.sleep(200);
        assertEquals(1, server.received().size());
    }
}
