/*
 * Capture lifecycle states, each carrying a fixed integer code that records store as their game
 * state.
 */
package com.oz.screencapture.facade.model;

public enum CaptureState {

    New(0),

    First_Start(10),

    Start(11),

    Running(20),

    Stop(100);

    private final int code;

    //状态的值
    CaptureState(int i) {
        this.code = i;
    }

    public int getCode() {
        return this.code;
    }
}
