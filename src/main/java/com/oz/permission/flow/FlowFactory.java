package com.oz.permission.flow;

/**
 * @param <T> any action
 */
public interface FlowFactory<T> {
    /**
     * Builds the step named by type with the given attempt count.
     */
    T create(String type, int times);
}
