package com.oz.report;

import com.oz.reporter.ReporterState;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ReportFacadeTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        ReporterState.reset();
        server = new StubServer(0).start();
        ReportFacade.init(RuntimeEnvironment.getApplication(), "NewGamera", false, false);
        ReporterState.joinResend();
    }

    @After
    public void tearDown() {
        ReportFacade.setParamsProvider(null);
        server.stop();
    }

    private List<StubServer.Received> events() {
        return server.received().stream().filter(r -> r.host.equals("events.example")).collect(Collectors.toList());
    }

    @Test
    public void eventReachesBothReportersWithItsParamsAndTheAbTag() throws Exception {
        ReportFacade.setParamsProvider(params -> params.put("abtag", "home_v2"));
        HashMap<String, Object> params = new HashMap<>();
        params.put("source", "home");
        ReportFacade.reportWithParams("feedback_confirm_click", params);
        ReportFacade.flush();

        String firebase = ShadowLog.getLogsForTag("FirebaseAnalytics").stream().map(log -> log.msg)
                .filter(msg -> msg.startsWith("event feedback_confirm_click ")).findFirst().orElse("");
        assertTrue(firebase, firebase.contains(" source=home") && firebase.contains(" abtag=home_v2"));

        ReporterState.await(() -> events().size() == 1);
        JSONObject body = new JSONObject(events().get(0).body);
        assertEquals("feedback_confirm_click", body.getString("event_name"));
        JSONArray sent = body.getJSONArray("event_param");
        HashMap<String, Object> received = new HashMap<>();
        for (int i = 0; i < sent.length(); i++) {
            received.put(sent.getJSONObject(i).getString("key"), sent.getJSONObject(i).get("value"));
        }
        params.put("abtag", "home_v2");
        assertEquals(params, received);
        assertEquals("robolectric", body.getString("device")); // a property set by init
    }
}
