/*
 * Collects timing samples under one section per top-level StatType and renders them as a text
 * report. addSample hangs each sample under the section whose name matches the type's label.
 * report writes only the sections that have children, sums every section's elapsed value, then
 * resets each section for the next interval.
 */
package com.oz.perf;

import android.os.Debug;

import com.oz.timing.PerfNode;
import com.oz.timing.StatType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PerfMonitor {
    private ArrayList<PerfNode> sections;
    private StringBuilder buffer;
    private String name;
    private volatile long lastCpuNanos;
    private Map<String, PerfNode> sectionMap;

    /**
     * Sections keep StatType declaration order, which is the report order. If two top-level types
     * share a label, both are in the list, but the map keeps only the later one.
     */
    public PerfMonitor(String name) {
        sections = new ArrayList<>();
        sectionMap = new HashMap<>();
        for (StatType e : StatType.values()) {
            // Only top-level types (codes divisible by 100) get their own section.
            if (e.code % 100 == 0) {
                PerfNode section = new PerfNode(e.label);
                sections.add(section);
                sectionMap.put(section.name, section);
            }
        }

        buffer = new StringBuilder();
        this.name = name;
        lastCpuNanos = Debug.threadCpuTimeNanos();
    }

    /**
     * A sample whose type's label matches no section is dropped silently, for example one from a
     * type whose code is not a multiple of 100 and whose label differs from all top-level labels.
     */
    public void addSample(StatType key, String name, long startTime, long endTime) {
        PerfNode section = sectionMap.get(key.label);
        if (section != null) {
            PerfNode child = new PerfNode(name, startTime, endTime);
            child.setParent(section);
            section.add(child);
        }
    }

    /**
     * Resamples the CPU time of the calling thread, which may differ from the thread that built
     * this monitor.
     */
    public void reset() {
        lastCpuNanos = Debug.threadCpuTimeNanos();
    }

    /**
     * The shared buffer is cleared and reused on each call. Sections without children still add
     * their elapsed value and are reset.
     */
    public String report() {
        buffer.setLength(0);
        buffer.append("----------").append(name).append("---------");
        buffer.append("\n");
        long tt = 0;
        for (PerfNode node : sections) {
            if (node.hasChildren) {
                node.update();
                buffer.append(node.describe());
                buffer.append("\n");
            }
            tt += node.elapsed;
            node.reset();
        }
        // The total is divided by 1,000,000 with integer truncation, so a total of 2,500,000
        // prints as "(t=2)".
        buffer.append("----------").append("(t=").append(tt / 1000000).append(")").append("---------");
        buffer.append("\n");
        return buffer.toString();
    }

}
