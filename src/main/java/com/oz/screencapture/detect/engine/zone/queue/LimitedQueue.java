package com.oz.screencapture.detect.engine.zone.queue;

import java.util.ArrayDeque;

/**
 * A first-in first-out queue that holds at most its limit: offering to a full queue drops the
 * oldest element.
 */
public class LimitedQueue<T> {
    private final int limit;
    private final ArrayDeque<T> items = new ArrayDeque<>();

    public LimitedQueue(int limit) {
        this.limit = limit;
    }

    public void offer(T item) {
        if (items.size() >= limit) {
            items.poll();
        }
        items.offer(item);
    }

    /** The oldest element, or null when empty. */
    public T peek() {
        return items.peek();
    }

    /** How many elements equal the given one. */
    public int count(T item) {
        int n = 0;
        for (T t : items) {
            if (t == null ? item == null : t.equals(item)) {
                n++;
            }
        }
        return n;
    }

    public void clear() {
        items.clear();
    }
}
