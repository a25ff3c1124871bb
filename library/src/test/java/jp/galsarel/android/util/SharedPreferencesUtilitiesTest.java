/*
 * Checks that getPrivate and getDefault return two separate preference stores: a key written
 * through one can be read there and is absent from the other.
 */
package jp.galsarel.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharedPreferencesUtilitiesTest {

    @Test
    public void privateAndDefaultPreferencesAreKeptApart() {
        Context context = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the fresh lookups below see these values.
        SharedPreferencesUtilities.getPrivate(context).edit().putString("user", "taro").commit();
        SharedPreferencesUtilities.getDefault(context).edit().putInt("count", 3).commit();

        assertEquals("taro", SharedPreferencesUtilities.getPrivate(context).getString("user", null));
        assertFalse(SharedPreferencesUtilities.getDefault(context).contains("user"));
        assertEquals(3, SharedPreferencesUtilities.getDefault(context).getInt("count", 0));
        assertFalse(SharedPreferencesUtilities.getPrivate(context).contains("count"));
    }
}
