package com.garsario.data.config;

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

import java.util.HashMap;
import java.util.Map;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The A/B test config: fetched once in the main process, stored through the remote preferences,
 * then handed to the callers and to every report.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DataTestApp.class)
public class AbTestConfigTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        Robolectric.buildContentProvider(ApplicationProvider.class).create("com.ozteam.gamera.app_preference");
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
