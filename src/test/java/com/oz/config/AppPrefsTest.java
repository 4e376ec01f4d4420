package com.oz.config;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;

import com.calveto.ApplicationProvider;
import com.calveto.RemotePreferences;
import com.garsario.data.DataTestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
@Config(application = DataTestApp.class)
public class AppPrefsTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        Robolectric.buildContentProvider(ApplicationProvider.class).create(context.getPackageName() + ".app_preference");
    }

    @Test
    public void valuesWrittenThroughAppPrefsLandInTheProvidersFilesAndReadBack() {
        AppPrefs.setGameValue("app_pkg", "com.ozteam.gamera");
        AppPrefs.setKeepAliveFlag("trigger_radar", false);
        AppPrefs.saveAliveRecord("42|3");

        assertEquals("com.ozteam.gamera", AppPrefs.getGameValue("app_pkg"));
        assertFalse(AppPrefs.getKeepAliveFlag("trigger_radar", true));
        assertEquals("42|3", AppPrefs.getAliveRecord());
        // the provider keeps them in its own SharedPreferences files, one per store
        assertEquals("com.ozteam.gamera",
                context.getSharedPreferences("APP_GAME", Context.MODE_PRIVATE).getString("app_pkg", null));
        assertFalse(context.getSharedPreferences("APP_KEEP_ALIVE", Context.MODE_PRIVATE).getBoolean("trigger_radar", true));
    }

    @Test
    public void aPutNotifiesTheObserverOfThatKeyAndUnsetKeysReadAsTheDefault() {
        final List<Uri> changes = new ArrayList<>();
        RemotePreferences.registerObserver(new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                changes.add(uri);
            }
        }, "abtest", "key_abtest_config");
        RemotePreferences prefs = RemotePreferences.create(context, "abtest");

        prefs.putString2("other_key", "x");
        prefs.putString2("key_abtest_config", "{}");

        assertEquals(1, changes.size());
        assertEquals("content://com.ozteam.gamera.app_preference/abtest/key_abtest_config", changes.get(0).toString());
        assertEquals(7, prefs.getInt2("never_set", 7));
        assertEquals(0L, AppPrefs.getGameLong("never_set"));
    }
}
