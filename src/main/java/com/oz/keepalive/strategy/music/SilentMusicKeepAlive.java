/*
 * Loops a bundled silent audio clip with a MediaPlayer, which the start_music and stop_music
 * commands start and pause. Each start runs on a new background thread. The stopRequested flag,
 * guarded by the instance lock, lets a stop or release that arrives first cancel a start that has
 * not run yet. The player is created once, in the constructor. After release() it is null, and
 * every later command leaves playback alone.
 */
package com.oz.keepalive.strategy.music;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.annotation.MainThread;
import android.util.Log;

import com.oz.keepalive.R;

/**
 * 无声音乐保活
 */
public class SilentMusicKeepAlive {
    private MediaPlayer player;
    /** Set by a stop command so a start thread that has not yet begun playback does nothing. */
    private boolean stopRequested;
    Context context;
    public SilentMusicKeepAlive(Context context){
        this.context = context;
        try {
            // If create returns null or throws, player stays null, and every later start or stop
            // skips it.
            player = MediaPlayer.create(context, R.raw.silent);
            if (player != null)
                player.setLooping(true);
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    @MainThread
    public int handleCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            if ("start_music".equals(action)) {
                Log.e("ALive", "worker start music keep alive");
                // The isPlaying check keeps a repeated start command from spawning another thread
                // while audio already plays.
                if(player != null && !player.isPlaying()) {
                    synchronized (this) {
                        // Cleared under the lock, so a stop issued before this command does not
                        // block the new start.
                        stopRequested = false;
                    }
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            startPlayback();
                        }
                    };
                    Thread thread = new Thread(runnable);
                    thread.setName("start-music");
                    thread.start();
                }
            } else if ("stop_music".equals(action)) {
                Log.e("ALive", "worker stop music keep alive");
                stopPlayback();
            }
        }
        return Service.START_STICKY;
    }

    /**
     * Shares the instance lock with stopPlayback and release, and rereads stopRequested inside it.
     * A stop or release that got the lock first therefore keeps this start from touching the
     * player.
     */
    synchronized void startPlayback(){
        try {
            if(player != null && !stopRequested) {
                player.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @MainThread
    public synchronized void stopPlayback() {
        stopRequested = true;
        try {
            if (player != null) {
                if (player.isPlaying()) {
                    // Paused rather than stopped so a later start() can resume playback.
                    player.pause();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Setting the flag makes any start thread still waiting skip playback; clearing player makes
     * all later commands no-ops.
     */
    public synchronized void release() {
        stopRequested = true;
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
