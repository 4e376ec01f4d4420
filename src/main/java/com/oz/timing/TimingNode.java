/*
 * Base for timing entries: it holds a name, raw start and end stamps, a count, the computed
 * elapsed time, and a buffer that subclasses fill in update.
 */
package com.oz.timing;

public abstract class TimingNode {
    public long start;
    public long end;
    public int count;
    public long elapsed;
    public StringBuilder buffer = new StringBuilder();
    public final String name;

    public TimingNode(String name){
        this.name = name;
    }

    public abstract String describe();
    public abstract void update();

    /**
     * Only the numbers are cleared; the buffer keeps its old text until the next update.
     */
    public void reset(){
        start = 0;
        end = 0;
        count = 0;
        elapsed = 0;
    }
}
