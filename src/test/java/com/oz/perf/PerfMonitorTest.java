package com.oz.perf;

import com.oz.timing.StatType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PerfMonitorTest {

    @Test
    public void reportSumsEachSectionsSamplesOnceAndClears() {
        PerfMonitor monitor = new PerfMonitor("frame");
        monitor.addSample(StatType.STAT_BIGMAP, "match", 1_000_000L, 3_500_000L);
        monitor.addSample(StatType.STAT_BIGMAP, "locate", 0L, 4_000_000L);
        monitor.addSample(StatType.STAT_CROSSHAIR, "aim", 0L, 1_000_000L);

        String report = monitor.report();
        assertTrue(report, report.contains("Bigmap(t=6)"));
        assertTrue(report, report.contains("{ locate t=4 }"));
        assertTrue(report, report.contains("(t=7)"));
        assertFalse(report, report.contains("Smallmap"));

        String next = monitor.report();
        assertFalse(next, next.contains("Bigmap"));
        assertTrue(next, next.contains("(t=0)"));
    }
}
