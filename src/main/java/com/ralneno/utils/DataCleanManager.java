/*
 * Measures a folder recursively and empties the app's external cache directory.
 */
package com.ralneno.utils;

import android.content.Context;

import java.io.File;

/**
 * Size and clearing of the app's stored data.
 */
public class DataCleanManager {

	// 文件夹大小（整KB）
	public static long getFolderSize(File file) throws Exception {
		// Integer division drops the remainder: 1500 bytes report as 1 KB.
		return getFolderBytes(file) / 1024;
	}

	private static long getFolderBytes(File file) {
		long size = 0;
		File[] files = file.listFiles();
		// listFiles gives null for a plain file, so the file's own length is counted.
		if (files == null) {
			return file.length();
		}
		for (File f : files) {
			size += f.isDirectory() ? getFolderBytes(f) : f.length();
		}
		return size;
	}

	// 清除本应用外部缓存（/Android/data/包名/cache）内的文件
	public static void cleanExternalCache(Context context) {
		deleteFiles(context.getExternalCacheDir());
	}

	private static void deleteFiles(File dir) {
		File[] files = dir == null ? null : dir.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			// Children go first so each folder is empty before its own delete; the cache folder
			// itself stays.
			deleteFiles(files[i]);
			files[i].delete();
		}
	}
}
