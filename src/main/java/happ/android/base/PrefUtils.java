/*
 * Static helpers over one private SharedPreferences file named "happ". Each call opens that file
 * from the given Context, so every Context of the app sees the same values. Writes use apply,
 * which updates memory at once and saves to disk in the background.
 */
package happ.android.base;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preferences, in one shared file.
 */
public class PrefUtils {
	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("happ", Context.MODE_PRIVATE);
	}

	public static void setPreference(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).apply();
	}

	public static void setPreference(Context context, String key, int value) {
		prefs(context).edit().putInt(key, value).apply();
	}

	public static void setPreference(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).apply();
	}

	/** Any stored value as text (userno is stored as a number); "" when unset. */
	public static String getStringPreference(Context context, String key) {
		// getAll returns the value in whatever type it was stored. An int saved through
		// setPreference therefore comes back as decimal text, for example 1 as "1".
		Object value = prefs(context).getAll().get(key);
		return value == null ? "" : String.valueOf(value);
	}

	public static boolean getBooleanPreference(Context context, String key) {
		return prefs(context).getBoolean(key, false);
	}

	public static void removePreference(Context context, String key) {
		prefs(context).edit().remove(key).apply();
	}

	public static void clear(Context context) {
		prefs(context).edit().clear().apply();
	}
}
