package com.galvedex.ramkrishna.Shared_Data;

import android.content.Context;
import android.content.SharedPreferences;

//----------The saved login, kept in the app's SharedPreferences across starts----------
public class SharedData {

	private static SharedData instance;
	private final SharedPreferences preferences;

	private SharedData(Context context) {
		preferences = context.getApplicationContext().getSharedPreferences("SharedData", Context.MODE_PRIVATE);
	}

	public static synchronized SharedData getInstance(Context context) {
		if (instance == null) {
			instance = new SharedData(context);
		}
		return instance;
	}

	public void saveData(String key, String value) {
		preferences.edit().putString(key, value).apply();
	}

	//A key never saved reads as ""
	public String getData(String key) {
		return preferences.getString(key, "");
	}
}
