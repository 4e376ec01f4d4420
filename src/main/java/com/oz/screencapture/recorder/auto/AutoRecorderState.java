/*
 * Holds the observable status of an automatic recording: a result code, status text, capture
 * source, progress, free space and output file. Each setter notifies observers only when its value
 * actually changes, passing the new status string, this whole object, or caller-supplied data.
 * toString builds a diagnostic line that includes a readable name for the current code.
 */
package com.oz.screencapture.recorder.auto;

import com.oz.screencapture.facade.model.CaptureState;

import java.io.File;
import java.util.Observable;

public class AutoRecorderState extends Observable {
    /**
     * Starts at -5001, which getStateName reports as "Recorder_Init". The other codes it names are
     * the same numbers ScreenRecorder keeps in recorderState.
     */
    public int code = -5001;
    public StringBuffer log;
    public String tag;
    public String tip;
    public String status;

    public CaptureState source;
    public float progress;
    public float availableSpace;

    public long duration;
    public String filePath;
    public File file;

    public void setStatus(String status) {
        // The comparison ignores letter case, so a change only in case sends no notification. The
        // argument is dereferenced here, so a null status throws NullPointerException.
        if (!status.equalsIgnoreCase(this.status)) {
            this.status = status;
            setChanged();
            notifyObservers(this.status);
        }
    }

    public void setCode(int code) {
        if (code!=this.code) {
            this.code = code;
            setChanged();
            notifyObservers(this);
        }
    }

    public void setSource(CaptureState source, Object data) {
        // The source is compared by reference. Observers receive the data argument, not the new
        // source.
        if (source!=this.source) {
            this.source = source;
            setChanged();
            notifyObservers(data);
        }
    }

    /**
     * Maps the numeric code to a name for toString. Any code not listed, such as 50020, yields
     * "Unknown".
     */
    String getStateName(){
        String s;
        switch (code){
            case -5001:
                s="Recorder_Init";
                break;
            case 5000:
                s="Start";
                break;
            case 50010:
                s="Recording";
                break;
            case 50030:
                s="Recorder_Stop";
                break;
            //异常
            case -20:
                s="NoPermission";
                break;
            case 41:
                s="NOStorageSpace";
                break;
            default:s="Unknown";
        }
        return s;
    }

    @Override
    public String toString() {
        return "AutoRecorderState:"+status+"\tfacade="+getStateName()+"\n \t"+"filePath="+filePath+"\n \t"+tip+"\n \t"+log;
    }
}
