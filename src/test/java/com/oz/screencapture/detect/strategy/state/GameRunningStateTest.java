package com.oz.screencapture.detect.strategy.state;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameRunningStateTest {

    @Test
    public void killReadingsCountOnlyOnceConfirmed() {
        GameRunningState state = new GameRunningState();
        assertEquals(-1, state.scoreKill(1));   // a first reading waits for the same one again
        assertEquals(80, state.scoreKill(1));
        assertEquals(100, state.scoreKill(2));  // one more kill counts at once
        assertEquals(-1, state.scoreKill(2));   // already counted
        assertEquals(-1, state.scoreKill(0));
        for (int i = 0; i < 4; i++) {
            assertEquals(-1, state.scoreKill(6)); // a jump of four needs four readings first
        }
        assertEquals(50, state.scoreKill(6));
    }
}
