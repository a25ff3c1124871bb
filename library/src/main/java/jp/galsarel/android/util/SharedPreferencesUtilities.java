/*
 * Builds jp.galsarel.android.prefs.SharedPreferences wrappers around either a private preferences
 * file named after the app package or the app's default preferences, handing the context to the
 * wrapper as well; each call creates a new wrapper.
 */
package jp.galsarel.android.util;

import android.content.Context;
import android.preference.PreferenceManager;

public class SharedPreferencesUtilities {

	public static jp.galsarel.android.prefs.SharedPreferences getPrivate(Context context) {
		android.content.SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		return new jp.galsarel.android.prefs.SharedPreferences(sp, context);
	}

	public static jp.galsarel.android.prefs.SharedPreferences getDefault(Context context) {
		android.content.SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		return new jp.galsarel.android.prefs.SharedPreferences(sp, context);
	}
}
