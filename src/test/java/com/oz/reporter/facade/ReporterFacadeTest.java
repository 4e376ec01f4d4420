package com.oz.reporter.facade;

import org.robolectric.annotation.Config;
import material.com.base.app.BaseApplication;
import android.app.Application;

import com.oz.reporter.ReporterState;
import com.oz.reporter.database.base.AppDatabase;
import com.oz.reporter.database.entity.ReporterEntity;
import com.oz.reporter.database.manager.ReporterSettings;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import server.StubServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ReporterFacadeTest {
    private final AtomicBoolean serverDown = new AtomicBoolean();
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        ReporterState.reset();
        server = new StubServer(0).handle("events.example/v1", r -> serverDown.get() ? null : "{}").start();
        app = RuntimeEnvironment.getApplication();
        ReporterFacade.init(app, "NewGamera");
        ReporterState.joinResend();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private List<StubServer.Received> events() {
        return server.received().stream().filter(r -> r.host.equals("events.example")).collect(Collectors.toList());
    }

    private int cached() {
        return ReporterEntity.fromCursor(AppDatabase.getInstance(app).reporterDao().getAll()).size();
    }

    @Test
    public void eventIsPostedWithItsParamsThenDeleted() throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("screen", "home");
        ReporterFacade.report("open", params);

        ReporterState.await(() -> events().size() == 1 && cached() == 0);
        JSONObject body = new JSONObject(events().get(0).body);
        assertEquals("POST", events().get(0).method);
        assertEquals("NewGamera", body.getString("project"));
        assertEquals("open", body.getString("event_name"));
        assertEquals("screen", body.getJSONArray("event_param").getJSONObject(0).getString("key"));
        assertEquals("home", body.getJSONArray("event_param").getJSONObject(0).getString("value"));
    }

    @Test
    public void failedPostIsKeptAndResentOnTheNextStart() throws Exception {
        serverDown.set(true);
        ReporterFacade.report("open", new HashMap<>());
        ReporterState.await(() -> events().size() == 1);
        Thread.sleep(200);
        assertEquals(1, cached());

        serverDown.set(false);
        ReporterSettings.setLastLessListTime(0); // the last re-send was more than two minutes ago
        ReporterFacade.init(app, "NewGamera");

        ReporterState.await(() -> events().size() == 2 && cached() == 0);
        assertEquals(events().get(0).body, events().get(1).body);
    }
}
