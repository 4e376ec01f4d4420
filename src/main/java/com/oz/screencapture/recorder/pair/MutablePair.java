/*
 * Holds two public, freely reassignable values of independent types; the no-argument constructor
 * leaves both null.
 */
package com.oz.screencapture.recorder.pair;

public class MutablePair<S, E> {
    public S first;
    public E second;

    public MutablePair(S first, E second) {
        this.first = first;
        this.second = second;
    }

    public MutablePair() {
    }

    public void setFirst(S first) {
        this.first = first;
    }

    public void setSecond(E second) {
        this.second = second;
    }

    @Override
    public String toString() {
        // Uses each value's own toString, printing "null" for unset fields.
        return "MutablePair{" +
                "first=" + first +
                ", second=" + second +
                '}';
    }
}
