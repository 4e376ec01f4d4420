/*
 * Observable record of a screen recording's file, status code, message and progress. The setters
 * notify observers only when the value actually changes, and toString renders the status code as a
 * readable label.
 */
package com.oz.screencapture.recorder.state;

import java.io.File;
import java.util.Observable;

public class RecorderState extends Observable {

    public String filePath;//视频输入路径
    public String name;//文件名称

    public int state = -5001;//当前录屏状态
    public String message;//消息


    public long elapsedTime;//当前已录制的时间
    public float progress;//录制进度
    public float availableSpace;

    public File file;
    public String tag;//标签

    /**
     * 文件名称
     */
    public void setName(String name) {
        // The comparison ignores case, so a rename that only changes case is dropped. A null
        // argument throws, while a null current name counts as a change. Observers receive the new
        // name string.
        if (!name.equalsIgnoreCase(this.name)) {
            this.name = name;
            setChanged();
            notifyObservers(this.name);
        }
    }

    /**
     * 录屏状态
     */
    public void setState(int state) {
        if (state != this.state) {
            this.state = state;
            setChanged();
            // Unlike setName, observers receive the whole state object.
            notifyObservers(this);
        }
    }

    String describeState() {
        switch (state) {
            case -5001:
                return "Recorder_Init";
            case 5000:
                return "Start";
            case -20:
                return "NoPermission";
            case 50010:
                return "Recording";
            case 41:
                return "NOStorageSpace";
            case 50030:
                return "Recorder_Stop";
        }
        // Any code outside the six listed falls back here.
        return "Unknown";
    }

    @Override
    public String toString() {
        return "RecorderState:" + name + "\t" + "facade=" + describeState() + "\n " +
                "\tfilePath=" + filePath + "\n " +
                "\t" + message;
    }
}
