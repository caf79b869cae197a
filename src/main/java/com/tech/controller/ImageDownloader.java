package com.tech.controller;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Keeps images in the folder APIConstant.StaticResources, one file per URL.
 */
public class ImageDownloader {

	static File getFile(String url) {
		return new File(APIConstant.StaticResources, String.valueOf(url.hashCode()));
	}

	/**
	 * Downloads the image at url into the store unless it is there already.
	 */
	public static void fullImageManage(String url) {
		File f = getFile(url);
		if (!f.exists())
			download(url, f);
	}

	/**
	 * Saves the image at url in the file f. A failure leaves no file behind.
	 */
	public static void download(String url, File f) {
		try {
			f.getParentFile().mkdirs();
			InputStream is = new URL(url.replaceAll(" ", "%20")).openStream();
			OutputStream os = new FileOutputStream(f);
			byte[] buffer = new byte[1024];
			int read;
			while ((read = is.read(buffer)) != -1)
				os.write(buffer, 0, read);
			os.close();
			is.close();
		} catch (Exception e) {
			f.delete();
		}
	}

	/**
	 * The stored image for url, or null when there is none.
	 */
	public static Bitmap getImageFromLoc(String url) {
		return BitmapFactory.decodeFile(getFile(url).getPath());
	}
}
