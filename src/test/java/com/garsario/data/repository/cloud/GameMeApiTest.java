package com.garsario.data.repository.cloud;

import com.garsario.data.DataTestApp;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The cloud API's posts, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DataTestApp.class)
public class GameMeApiTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = new StubServer(0).start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Collects what the API hands to its callback. */
    private static class Result implements ApiCallbacks.Callback<String> {
        final CountDownLatch done = new CountDownLatch(1);
        boolean started;
        String body;
        GameMeApiException error;

        @Override
        public void onStart() {
            started = true;
        }

        @Override
        public void onSuccess(String result) {
            body = result;
            done.countDown();
        }

        @Override
        public void onError(GameMeApiException e) {
            error = e;
            done.countDown();
        }

        Result await() throws InterruptedException {
            assertTrue("no answer", done.await(10, TimeUnit.SECONDS));
            return this;
        }
    }

    @Test
    public void feedbackAndKillNotificationArePostedAsJson() throws Exception {
        Result feedback = new Result();
        GameMeApi.sendFeedback(RuntimeEnvironment.getApplication(), "Supply map is great", "me@mail.example", feedback);
        Result kill = new Result();
        GameMeApi.pushKillNotification("token-1", "com.tencent.ig", "3", kill);

        assertEquals("{}", feedback.await().body);
        assertTrue(feedback.started);
        assertEquals("{}", kill.await().body);
        StubServer.Received sent = server.received().get(0);
        if (!sent.host.equals("feedback.service.example")) {
            sent = server.received().get(1);
        }
        assertEquals("POST /hk/gf/api/v1/comment/save", sent.method + " " + sent.path);
        JSONObject json = new JSONObject(sent.body);
        assertEquals("Supply map is great", json.getString("content"));
        assertEquals("me@mail.example", json.getString("email"));
        assertEquals("com.ozteam.bigfoot", new JSONObject(json.getString("phone")).getString("objectUuid"));
        String all = server.received().toString();
        assertTrue(all, all.contains("POST push.service.example/api/v2/pushFcm"));
        assertTrue(all, all.contains("\"event_param\":{\"kills\":\"3\"}"));
    }

    @Test
    public void aServerErrorReachesTheCallbackAsAnApiError() throws Exception {
        server.handle("reg.gw.registry.example/", request -> null);
        Result result = new Result();
        GameMeApi.pushFcmToken("token-2", result);

        assertTrue(result.await().error != null);
        assertTrue(server.received().get(0).body.contains("\"fcmToken\":\"token-2\""));
    }
}
