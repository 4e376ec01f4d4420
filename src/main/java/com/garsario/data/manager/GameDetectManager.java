/*
 * Holds process-wide state for game detection and recording in one lazily created singleton. That
 * state is a config map, the saved-game list and a LiveData for it, the current save game, and
 * recording progress, status and type. Each is read and written through plain accessors with no
 * locking. Three feature flags are read from AppPrefs once, when the instance is built. A
 * main-looper handler gives package classes a way to run work on the main thread.
 */
package com.garsario.data.manager;

import android.arch.lifecycle.MutableLiveData;
import android.os.Handler;
import android.os.Looper;

import com.garsario.data.entity.SaveGameEntity;
import com.oz.config.AppPrefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameDetectManager {
    /**
     * A public, unsynchronized HashMap that any caller may mutate directly; concurrent writers
     * from different threads need their own locking.
     */
    public Map<String, String> configMap = new HashMap<>();
    /**
     * Created on the first getSaveGameLiveData call rather than with the instance.
     */
    private MutableLiveData<List<SaveGameEntity>> saveGameLiveData;
    /**
     * Kept separately from saveGameLiveData: changing this list does not post anything to the
     * LiveData's observers.
     */
    private List<SaveGameEntity> saveGames = new ArrayList<>();
    private int recordProgress;
    private SaveGameEntity currentSaveGame;
    private int recordStatus;
    private int recordType;

    // Every game is currently treated as supported
    public static boolean isGameSupported(String packageName) {
        return true;
    }

    private static ArrayList<String> excludedPackages = new ArrayList<>(Arrays.asList(
            "com.epicgames.fortnite",
            "com.tencent.ig",
            "cn.jzvd.demo"
    ));

    /**
     * Package-private so callback relays such as GameRecCallbackRelay can post onto the main
     * thread.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The three flags are read once, when Holder builds the instance. Later preference changes are
     * not seen unless these public fields are reassigned.
     */
    public boolean radarEnabled = AppPrefs.getKeepAliveFlag("trigger_radar", true);
    public boolean allDetectEnabled = AppPrefs.getKeepAliveFlag("trigger_all_detect", true);
    public boolean autoRecorderEnabled = AppPrefs.getKeepAliveFlag("trigger_auto_recorder", true);


    /**
     * The JVM initializes Holder on the first getInstance call and does it once, so the instance
     * is created lazily and only one is ever built.
     */
    private static final class Holder {
        private static final GameDetectManager INSTANCE = new GameDetectManager();
    }

    private GameDetectManager() {
    }

    public static GameDetectManager getInstance() {
        return Holder.INSTANCE;
    }

    public MutableLiveData<List<SaveGameEntity>> getSaveGameLiveData() {
        if (saveGameLiveData == null) {
            saveGameLiveData = new MutableLiveData<>();
            // LiveData.setValue throws when called off the main thread, so the first call of this
            // getter must come from the main thread. Observers start with a null list.
            saveGameLiveData.setValue(null);
        }
        return saveGameLiveData;
    }

    public List<SaveGameEntity> getSaveGames() {
        return saveGames;
    }

    public void setSaveGames(List<SaveGameEntity> saveGames) {
        // The caller's list reference is stored as is, so later changes the caller makes to that
        // list show through getSaveGames.
        this.saveGames = saveGames;
    }

    public int getRecordProgress() {
        return recordProgress;
    }

    public void setRecordProgress(int recordProgress) {
        this.recordProgress = recordProgress;
    }

    public SaveGameEntity getCurrentSaveGame() {
        return currentSaveGame;
    }

    public void setCurrentSaveGame(SaveGameEntity currentSaveGame) {
        this.currentSaveGame = currentSaveGame;
    }

    public int getRecordStatus() {
        return recordStatus;
    }

    public void setRecordStatus(int recordStatus) {
        this.recordStatus = recordStatus;
    }

    public int getRecordType() {
        return recordType;
    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }
}
