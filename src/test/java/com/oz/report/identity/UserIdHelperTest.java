package com.oz.report.identity;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import material.com.base.util.PrefStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

@RunWith(RobolectricTestRunner.class)
public class UserIdHelperTest {

    private static void forgetInMemory() throws Exception {
        Field userId = UserIdHelper.class.getDeclaredField("userId");
        userId.setAccessible(true);
        userId.set(null, null);
    }

    @Test
    public void userIdIsMadeOnceStoredAndThenKept() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        forgetInMemory();
        String id = UserIdHelper.getUserId(context);
        assertFalse(id.isEmpty());
        assertEquals(id, PrefStore.getString(context, "pref_stat", "pref_stat_user_id", ""));

        PrefStore.putString(context, "pref_stat", "pref_stat_user_id", "stored-id");
        assertEquals(id, UserIdHelper.getUserId(context));
        forgetInMemory(); // the next process start
        assertEquals("stored-id", UserIdHelper.getUserId(context));
    }

    @Test
    public void twoInstallsOfTheAppGetTwoUserIds() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        forgetInMemory();
        String first = UserIdHelper.getUserId(context);
        PrefStore.putString(context, "pref_stat", "pref_stat_user_id", ""); // a new install
        forgetInMemory();
        assertNotEquals(first, UserIdHelper.getUserId(context));
    }
}
