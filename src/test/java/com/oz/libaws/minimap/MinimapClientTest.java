package com.oz.libaws.minimap;

import com.oz.libaws.MinimapUploader;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MinimapClientTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = new StubServer(0).handle("storage.example/gamera-uploads/refused/", r -> null).start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private StubServer.Received last(String host) {
        return server.received().stream().filter(r -> r.host.equals(host)).reduce((a, b) -> b).orElse(null);
    }

    @Test
    public void capturedMapIsUploadedThenRecognised() throws Exception {
        File jpg = folder.newFile("map.jpg");
        Files.write(jpg.toPath(), new byte[]{1, 2, 3});
        CompletableFuture<MinimapResp> answer = new CompletableFuture<>();

        new MinimapClient().requestOnce("main_pubg_smallmap_pos_svc", jpg.getPath(),
                MinimapUploader.buildRequest("com.tencent.ig", "0.9.5", "user-1"), answer::complete);

        assertTrue(answer.get(10, TimeUnit.SECONDS).isOK());
        assertEquals("/gamera-uploads/main_pubg_smallmap_pos_svc/map.jpg", last("storage.example").path);
        String sent = last("ml.api.example").body;
        assertTrue(sent, sent.contains("\"imgUrl\":\"https://storage.example/gamera-uploads/main_pubg_smallmap_pos_svc/map.jpg\""));
        assertTrue(sent, sent.contains("\"gamePack\":\"com.tencent.ig\"") && sent.contains("\"mid\":\"user-1\""));
    }

    @Test
    public void failedUploadSendsNothingToRecogniseAndFreesTheClient() throws Exception {
        File jpg = folder.newFile("map.jpg");
        MinimapClient client = new MinimapClient();
        CompletableFuture<MinimapResp> answer = new CompletableFuture<>();

        client.requestOnce("refused", jpg.getPath(), MinimapUploader.buildRequest("com.tencent.ig", "0.9.5", "u"), answer::complete);
        // a later request runs once the failure has freed the client; until then requestOnce drops it
        for (int i = 0; i < 50 && !answer.isDone(); i++) {
            client.requestOnce("main_pubg_smallmap_pos_svc", jpg.getPath(), MinimapUploader.buildRequest("com.tencent.ig", "0.9.5", "u"), answer::complete);
            Thread.sleep(200);
        }
        assertTrue(answer.get(1, TimeUnit.SECONDS).isOK());
        assertEquals(1, server.received().stream().filter(r -> r.host.equals("ml.api.example")).count());
    }
}
