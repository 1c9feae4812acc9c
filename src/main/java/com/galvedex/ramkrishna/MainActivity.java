package com.galvedex.ramkrishna;

import android.content.Context;

import java.io.File;

public class MainActivity {

	//----------Deletes all that the app holds in its cache folder----------
	public static void deleteCache(Context context) {
		deleteContents(context.getCacheDir());
	}

	private static void deleteContents(File dir) {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				deleteContents(file);
				file.delete();
			}
		}
	}
}
