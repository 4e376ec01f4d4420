package com.oz.report;

import com.oz.reporter.ReporterState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ReportFacadeTest {

    @Before
    public void setUp() throws Exception {
        ReporterState.reset();
        ReportFacade.init(RuntimeEnvironment.getApplication(), "NewGamera", false, false);
        ReporterState.joinResend();
    }

    @After
    public void tearDown() {
        ReportFacade.setParamsProvider(null);
    }

    private static String firebase(String event) {
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream().map(log -> log.msg)
                .filter(msg -> msg.startsWith("event " + event + " ")).findFirst().orElse("");
    }

    @Test
    public void eventReachesTheReportersWithItsParamsAndTheAbTagAndALaterOneWaitsForTheFlush() {
        ReportFacade.setParamsProvider(params -> params.put("abtag", "home_v2"));
        HashMap<String, Object> params = new HashMap<>();
        params.put("source", "home");
        ReportFacade.reportWithParams("feedback_confirm_click", params);
        ReportFacade.flush();

        String sent = firebase("feedback_confirm_click");
        assertTrue(sent, sent.contains(" source=home") && sent.contains(" abtag=home_v2"));
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .anyMatch(log -> log.msg.equals("property device=robolectric"))); // a property set by init

        // within five seconds of the last flush a report waits in the buffer until the next one
        ReportFacade.report("feedback_cancel_click");
        assertEquals("", firebase("feedback_cancel_click"));
        ReportFacade.flush();
        assertTrue(firebase("feedback_cancel_click").contains("feedback_cancel_click="));
    }
}
