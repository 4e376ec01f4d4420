package com.oz.screencapture.detect.strategy.base;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.oz.screencapture.facade.model.CaptureState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
// Its own sandbox (instrumentedPackages names no class): a game session leaves the recorder's
// worker writing rows that other tests would count.
@Config(instrumentedPackages = "detection.sandbox")
public class PubgStrategyTest {
    static final int BAR = Color.rgb(255, 152, 0);
    static final int MARK = Color.rgb(30, 136, 229);
    static final int FIRE = Color.rgb(67, 160, 71);

    static Bitmap frame(int... boxes) {
        int w = 1280, h = 720;
        int[] px = new int[w * h];
        Arrays.fill(px, Color.DKGRAY);
        for (int i = 0; i < boxes.length; i += 5) {
            for (int y = boxes[i + 2]; y < boxes[i + 2] + boxes[i + 4]; y++) {
                Arrays.fill(px, y * w + boxes[i + 1], y * w + boxes[i + 1] + boxes[i + 3], boxes[i]);
            }
        }
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.setPixels(px, 0, w, 0, 0, w, h);
        return b;
    }

    @Test
    public void framesFromLobbyThroughAMatchBackToLobbyDriveTheStates() throws Exception {
        PubgStrategy strategy = new PubgStrategy(RuntimeEnvironment.getApplication(), "com.tencent.ig");
        Bitmap lobby = frame(BAR, 480, 660, 320, 40);
        Bitmap match = frame(MARK, 1200, 40, 36, 36, FIRE, 1150, 600, 64, 64);

        List<CaptureState> states = new ArrayList<>();
        states.add(strategy.detect(0, lobby).state);
        // a new game waits a second in the lobby (wall-clock time)
        Thread.sleep(1100);
        for (Bitmap f : new Bitmap[]{lobby, lobby, match, match, match, lobby, lobby}) {
            states.add(strategy.detect(0, f).state);
        }

        assertEquals(Arrays.asList(CaptureState.New, CaptureState.Start, CaptureState.First_Start,
                CaptureState.Start, CaptureState.Running, CaptureState.Running, CaptureState.Stop,
                CaptureState.New), states);
    }
}
