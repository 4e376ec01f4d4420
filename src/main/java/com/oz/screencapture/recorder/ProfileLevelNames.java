/*
 * Turns a codec profile/level pair into readable text by mapping its integers back to the names of
 * the matching constants on MediaCodecInfo.CodecProfileLevel. The lookup tables are static
 * SparseArrays filled lazily by reflection on the first call to getProfileLevelName.
 */
package com.oz.screencapture.recorder;

import android.media.MediaCodecInfo;
import android.util.SparseArray;

import java.lang.reflect.Field;

public class ProfileLevelNames {
    static SparseArray<String> aacObjectNames = new SparseArray<>();
    static SparseArray<String> avcProfileNames = new SparseArray<>();
    static SparseArray<String> avcLevelNames = new SparseArray<>();
    static SparseArray<String> extraNames = new SparseArray<>();

    public static String getProfileLevelName(MediaCodecInfo.CodecProfileLevel profileLevel) {
        // Filling runs whenever either AVC table is still empty, so it happens on the first call
        // and repeats only if reflection found no AVC constants.
        if (avcProfileNames.size() == 0 || avcLevelNames.size() == 0) {
            initNames();
        }
        String profileName = null;
        String levelName = null;
        int profileIndex = avcProfileNames.indexOfKey(profileLevel.profile);
        if (profileIndex >= 0) {
            profileName = avcProfileNames.valueAt(profileIndex);
        }
        int levelIndex = avcLevelNames.indexOfKey(profileLevel.level);
        if (levelIndex >= 0) {
            levelName = avcLevelNames.valueAt(levelIndex);
        }

        // Unknown values fall back to the raw number: profile 1 with an unlisted level 99 gives
        // "AVCProfileBaseline-99".
        return (profileName == null ? String.valueOf(profileLevel.profile) : profileName)
                + "-"
                + (levelName == null ? String.valueOf(profileLevel.level) : levelName);

    }

    private static void initNames() {
        Class cls = MediaCodecInfo.CodecProfileLevel.class;
        // getFields returns only public fields, which is where the codec constants live.
        for (Field field : cls.getFields()) {
            int modifiers = field.getModifiers();
            // 8 means static, 16 means final; either one is enough
            if ((modifiers & 0x18) == 0) {
                continue;
            }
            SparseArray<String> names = null;
            String name = field.getName();
            // The name prefix picks the table; fields with any other prefix are skipped.
            if (name.startsWith("AVCProfile")) {
                names = avcProfileNames;
            } else if (name.startsWith("AVCLevel")) {
                names = avcLevelNames;
            } else if (name.startsWith("AACObject")) {
                names = aacObjectNames;
            } else {
                continue;
            }

            try {
                // A null target reads the static value; two constants with the same value share a
                // key, so the later name replaces the earlier one.
                int value = field.getInt(null);
                names.put(value, name);
            } catch (IllegalAccessException ignored) {

            }
        }

    }
}
