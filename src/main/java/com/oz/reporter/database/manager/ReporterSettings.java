/*
 * Stores reporter settings as strings through ReporterPreferenceClient, so every public getter and
 * setter becomes a call into the provider and its reporter_preference file, whichever process runs
 * it. saveToPreferences is the provider-side writer: it commits a typed value and remembers it in
 * a softly referenced map. It skips any write whose value equals the remembered one. Values that
 * are not strings are stored as strings, such as the time in milliseconds and "1" or "0" for the
 * init flag.
 */
package com.oz.reporter.database.manager;

import android.content.SharedPreferences;
import android.util.Log;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class ReporterSettings {

    /**
     * The garbage collector may clear this map at any time. Every key is then treated as unseen,
     * and the map is rebuilt on the next write.
     */
    private static java.lang.ref.SoftReference<Map<String,Object>> cache;

    private static Object getCachedValue(String key){
        if (cache!=null){
            Map<String,Object> m = cache.get();
            if (m!=null){
                return m.get(key);
            }
        }
        return null;
    }

    private static void putCache(String key, Object value){
        Map<String,Object> m;
        if (cache == null){
            m = new HashMap<>();
            cache = new SoftReference<>(m);
        }else {
            m = cache.get();
            if (m==null){
                m = new HashMap<>();
                cache = new SoftReference<>(m);
            }
        }
        m.put(key,value);
    }

    synchronized static  <T> void saveToPreferences(SharedPreferences preferences, String key, T o) {
        if (preferences==null){
            return;
        }else {
            // o must be non-null because equals is called on it. The comparison sees only values
            // cached by this method in this process.
            if (o.equals(getCachedValue(key))){
                return;
            }
            Log.e("SharedPreferences-save", "edit");
            SharedPreferences.Editor editor = preferences.edit();
            if (o instanceof Boolean) {
                editor.putBoolean(key, (Boolean) o);
            }
            if (o instanceof String) {
                editor.putString(key, (String) o);
            }
            if (o instanceof Integer) {
                editor.putInt(key, (Integer) o);
            }
            if (o instanceof Long) {
                editor.putLong(key, (Long) o);
            }
            if (o instanceof Float) {
                editor.putFloat(key, (Float) o);
            }
            // commit writes synchronously. A type other than the five handled leaves the editor
            // empty, yet the value is still cached.
            editor.commit();
            putCache(key,o);
        }
    }

    public static void setLastLessListTime(long time){
        ReporterPreferenceClient.getInstance().putString("KEY_LAST_GETLESSLIST_TIME",time+"");
    }

    public static long getLastLessListTime(){
        try {
            // A missing, empty or non-numeric stored value gives 0, which lets the provider's
            // two-minute check pass.
            final long time = Long.parseLong(ReporterPreferenceClient.getInstance().getString("KEY_LAST_GETLESSLIST_TIME", "0"));
            return time;
        }catch (Exception e1){
            return 0;
        }
    }

    public static void setMid(String mid){
        ReporterPreferenceClient.getInstance().putString("KEY_MID",mid);
    }

    public static  String getMid(){
        return ReporterPreferenceClient.getInstance().getString("KEY_MID","");
    }

    public static void setProject(String project){
        ReporterPreferenceClient.getInstance().putString("KEY_PROJECT",project);
    }

    public static  String getProject(){
        return ReporterPreferenceClient.getInstance().getString("KEY_PROJECT","");
    }

    public static void setNeedInit(boolean isNeed){
        ReporterPreferenceClient.getInstance().putString("KEY_ISNEED_INIT",isNeed?"1":"0");
    }

    public static  boolean isNeedInit(){
        // Only an exact "1" counts as true, and the default "0" applies when nothing is stored.
        return ReporterPreferenceClient.getInstance().getString("KEY_ISNEED_INIT","0").equals("1");
    }

}
