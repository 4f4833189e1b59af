/*
 * Static helpers that resize a Bitmap, write it to a folder as PNG, and remove a file by its exact
 * name.
 */
package com.ralneno.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片缩放、保存、删除
 */
public class ImageTools {

	/** 缩放到给定的宽高 */
	public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
		Matrix matrix = new Matrix();
		// Each axis scales on its own, so the aspect ratio is not kept: going from 200x100 to
		// 100x100 uses factors 0.5 and 1.0.
		matrix.postScale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/** 保存为 path/photoName.png */
	public static void savePhotoToSDCard(Bitmap photoBitmap, String path, String photoName) {
		File dir = new File(path);
		dir.mkdirs();
		File photoFile = new File(dir, photoName + ".png");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(photoFile);
			// PNG is lossless, so the quality value 100 has no effect.
			photoBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
		} catch (IOException e) {
			// A failed write deletes the partial file.
			photoFile.delete();
		} finally {
			try {
				if (out != null)
					out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/** 删除 path 下名为 fileName 的文件 */
	public static void deletePhotoAtPathAndName(String path, String fileName) {
		// listFiles is null when path is missing or not a folder, and then nothing happens; names
		// must match exactly, so pass photoName plus .png.
		File[] files = new File(path).listFiles();
		if (files != null)
			for (File f : files)
				if (f.getName().equals(fileName))
					f.delete();
	}
}
