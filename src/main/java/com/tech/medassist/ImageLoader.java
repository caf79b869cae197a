package com.tech.medassist;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.tech.controller.ImageDownloader;

import java.io.File;

/**
 * Loads images on a thread of their own and keeps them in a file cache under the app's cache
 * folder.
 */
public class ImageLoader {

	File cacheDir;

	public ImageLoader(Context context) {
		cacheDir = new File(context.getCacheDir(), "images");
		cacheDir.mkdirs();
	}

	/**
	 * The bitmap is set on the UI thread, and only while the view's tag is still url, so a view
	 * that was given another url since keeps that one.
	 */
	public void DisplayImage(final String url, final Activity activity, final ImageView imageView) {
		new Thread(new Runnable() {
			public void run() {
				final Bitmap bitmap = getBitmap(url);
				if (bitmap == null)
					return;
				activity.runOnUiThread(new Runnable() {
					public void run() {
						if (url.equals(imageView.getTag()))
							imageView.setImageBitmap(bitmap);
					}
				});
			}
		}).start();
	}

	Bitmap getBitmap(String url) {
		File f = new File(cacheDir, String.valueOf(url.hashCode()));
		Bitmap b = BitmapFactory.decodeFile(f.getPath());
		if (b != null)
			return b;
		ImageDownloader.download(url, f);
		b = BitmapFactory.decodeFile(f.getPath());
		if (b == null)
			f.delete();
		return b;
	}
}
