package com.garsario.capture_uploader.service;

import org.robolectric.annotation.Config;
import material.com.base.app.BaseApplication;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;

import com.garsario.capture_uploader.database.UploaderDatabase;
import com.garsario.capture_uploader.database.entity.MapData;
import com.garsario.capture_uploader.database.entity.RadarData;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import server.StubServer;

import static com.oz.reporter.ReporterState.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class UploadServiceTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StubServer server;
    private Application app;
    private UploadService service;

    @Before
    public void setUp() throws Exception {
        Field instance = UploaderDatabase.class.getDeclaredField("instance"); // static, outlives a test
        instance.setAccessible(true);
        instance.set(null, null);
        server = new StubServer(0).handle("storage.example/gamera-uploads/main_pubg_end_arg/", r -> null).start();
        app = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(UploadService.class).create().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Hands the intent that the app's enqueue method started to the service. */
    private void handleStarted() {
        Intent intent = shadowOf(app).getNextStartedService();
        service.onHandleIntent(intent);
    }

    /** (status, uploadStrategy) of each upload item. */
    private List<String> items() {
        List<String> rows = new ArrayList<>();
        try (Cursor cursor = UploaderDatabase.getInstance(app).query("SELECT status, uploadStrategy FROM upload_item", null)) {
            while (cursor.moveToNext()) {
                rows.add(cursor.getInt(0) + "," + cursor.getInt(1));
            }
        }
        return rows;
    }

    private File capture(String name) throws Exception {
        File file = folder.newFile(name);
        java.nio.file.Files.write(file.toPath(), new byte[]{1, 2, 3});
        return file;
    }

    @Test
    public void addUploadTakesTheItemFromPendingToDone() throws Exception {
        File png = capture("123.png");
        UploadService.enqueueMapData(app, UploadService.ACTION_ADD_UPLOAD,
                new MapData.Builder().withGid("100").withLocalPath(png.getPath()).withType(3).build());
        handleStarted();

        await(() -> items().equals(List.of("1,100")));
        assertFalse(png.exists());
        assertEquals("PUT", server.received().get(0).method);
        assertEquals("/gamera-uploads/main_pubg_start_arg/123.png", server.received().get(0).path);
    }

    @Test
    public void failedUploadIsLeftPending() throws Exception {
        File png = capture("456.png");
        UploadService.enqueueMapData(app, UploadService.ACTION_ADD_UPLOAD,
                new MapData.Builder().withLocalPath(png.getPath()).withType(4).build());
        handleStarted();

        await(() -> server.received().size() == 1);
        Thread.sleep(200);
        assertEquals(List.of("0,100"), items());
        assertTrue(png.exists());
    }

    @Test
    public void addOnlyWaitsForTheUploadHandler() throws Exception {
        File jpg = capture("ring.jpg");
        UploadService.enqueueRadarData(app, UploadService.ACTION_ADD_ONLY,
                new RadarData.Builder().withPkg("com.pubg.ig").withRingLength("12").withLocalPath(jpg.getPath()).build());
        handleStarted();
        assertEquals(List.of("0,101"), items());
        assertEquals(0, server.received().size());

        UploadService.enqueueMapData(app, UploadService.ACTION_UPLOAD_HANDLER, null);
        handleStarted();
        await(() -> items().equals(List.of("1,101")));
        assertEquals("/gamera-uploads/main_pubg_radar_ring_arg/ring.jpg", server.received().get(0).path);
        assertFalse(jpg.exists());
    }

    @Test
    public void aPairOfCapturesIsStoredWithEachOthersLeftX() throws Exception {
        MapData first = new MapData.Builder().withLocalPath(capture("a.png").getPath()).withType(1).withLeftX("10").build();
        MapData second = new MapData.Builder().withLocalPath(capture("b.png").getPath()).withType(1).withLeftX("20").build();
        UploadService.enqueueMapDataPair(app, UploadService.ACTION_ADD_ONLY, first, second);
        handleStarted();

        List<String> links = new ArrayList<>();
        try (Cursor cursor = UploaderDatabase.getInstance(app).query("SELECT relativeLeftX FROM map_data ORDER BY id", null)) {
            while (cursor.moveToNext()) {
                links.add(cursor.getString(0));
            }
        }
        assertEquals(List.of("20", "10"), links);
    }
}
