/*
 * Reads and writes strings in the private "animemoji" SharedPreferences file through the
 * application context from AppState, so callers pass no Context; save uses commit, which writes
 * synchronously before returning.
 */
package com.xiaomi.channel.common.smiley;

import android.content.Context;
import android.content.SharedPreferences;

import com.xiaomi.channel.common.data.AppState;

public class AnimemojiPrefs {
	
	public static void save(String key, String value) {
		Context  context = AppState.getApplication();
		SharedPreferences sharedPrefs = context.getSharedPreferences(
				"animemoji", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public static String load(String key, String defValue) {
		Context appContext = AppState.getApplication();
		SharedPreferences prefs = appContext.getSharedPreferences("animemoji",
				Context.MODE_PRIVATE);
		return prefs.getString(key, defValue);
	}
}
