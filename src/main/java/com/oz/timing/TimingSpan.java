/*
 * Times one interval. update turns the start and end stamps into an elapsed time and writes a
 * one-line report. describe returns that text unchanged, so update has to be called first.
 */
package com.oz.timing;

public class TimingSpan extends TimingNode {
    private TimingNode parent;

    public TimingSpan(String name){
        super(name);
    }

    public TimingSpan(String name, long start, long end){
        super(name);
        this.start = start;
        this.end = end;
    }

    @Override
    public String describe() {
        return buffer.toString();
    }

    @Override
    public void update() {
        buffer.setLength(0);

        elapsed = end - start;
        buffer.append(" { ");
        buffer.append(name);
        buffer.append(" t=");
        // nanoseconds to milliseconds
        buffer.append(elapsed/1000000);
        buffer.append(" } ");
    }

    public void setParent(TimingNode parent) {
        this.parent = parent;
    }
}
