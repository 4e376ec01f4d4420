package com.oz.reporter.database.manager;

import org.robolectric.annotation.Config;
import material.com.base.app.BaseApplication;
import android.app.Application;

import com.oz.reporter.ReporterState;
import com.oz.reporter.config.ReporterConfig;
import com.oz.reporter.database.entity.ReporterEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ReporterContentProviderTest {
    private ReporterPreferenceClient client;

    @Before
    public void setUp() throws Exception {
        // a test that booted the app may leave its re-send thread, which marks the cached list as
        // just given: it ends first, and the mark is cleared
        ReporterState.joinResend();
        ReporterState.reset();
        Application app = RuntimeEnvironment.getApplication();
        ReporterConfig.init(new ReporterConfig(app, "NewGamera"));
        client = ReporterPreferenceClient.getInstance();
        ReporterSettings.setLastLessListTime(0);
    }

    private static ReporterEntity entity(long createTime, String json) {
        ReporterEntity entity = new ReporterEntity();
        entity.createTime = createTime;
        entity.reporterJson = json;
        return entity;
    }

    private List<ReporterEntity> all() {
        return ReporterEntity.fromCursor(client.getAll());
    }

    @Test
    public void tablePathsReachTheDatabase() {
        client.insertAll(Arrays.asList(entity(1, "a"), entity(2, "b")));
        client.insert(entity(3, "c"));
        assertEquals(3, all().size());

        ReporterEntity first = all().get(0);
        first.reporterJson = "a2";
        client.update(first);
        assertEquals("a2", all().get(0).reporterJson);

        client.deleteByCreateTime("2");
        assertEquals(Arrays.asList(1L, 3L), Arrays.asList(all().get(0).createTime, all().get(1).createTime));
    }

    @Test
    public void cachedListIsGivenAtMostOnceInTwoMinutes() {
        client.insert(entity(1, "a"));
        assertEquals(1, client.getLessList(System.currentTimeMillis() + "").size());
        assertEquals(0, client.getLessList(System.currentTimeMillis() + "").size());
        ReporterSettings.setLastLessListTime(System.currentTimeMillis() - 2 * 60 * 1000 - 1);
        assertEquals(1, client.getLessList(System.currentTimeMillis() + "").size());
    }
}
