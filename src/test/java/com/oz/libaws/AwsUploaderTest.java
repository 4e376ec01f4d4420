package com.oz.libaws;

import org.robolectric.annotation.Config;
import material.com.base.app.BaseApplication;
import com.oz.libaws.exception.UploadException;
import com.oz.libaws.model.UploadRequest;
import com.oz.libaws.model.UploadResult;
import com.oz.libaws.upload.UploadListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import server.StubServer;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class AwsUploaderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = new StubServer(0).start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Uploads through the handler the app gets from UploaderFactory; completes with the url or the failure. */
    private CompletableFuture<Object> upload(String key, String path) {
        CompletableFuture<Object> outcome = new CompletableFuture<>();
        UploaderFactory.create(RuntimeEnvironment.getApplication(), 1).handle(
                new UploadRequest.Builder(key, path).build(), new UploadListener() {
                    @Override
                    public void onProgress(UploadRequest request, int progress) {
                    }

                    @Override
                    public void onFailure(UploadRequest request, UploadException exception) {
                        outcome.complete(exception);
                    }

                    @Override
                    public void onSuccess(UploadRequest request, UploadResult result) {
                        outcome.complete(result);
                    }
                });
        return outcome;
    }

    @Test
    public void aMissingFileFailsAndNothingIsSent() throws Exception {
        // the PUT's success and refusal are UploadServiceTest's and MinimapClientTest's
        assertTrue(upload("ok/3.jpg", new File(folder.getRoot(), "3.jpg").getPath()).get(10, TimeUnit.SECONDS) instanceof UploadException);
        assertTrue(server.received().isEmpty());
    }
}
