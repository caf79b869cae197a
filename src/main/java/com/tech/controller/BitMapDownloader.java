package com.tech.controller;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BitMapDownloader {

	/**
	 * Downloads the image at src off the main thread and shows it in view, scaled to 80 by 80;
	 * a failed download leaves the view as it is.
	 */
	public static void showResized(final ImageView view, final String src) {
		new Thread() {
			public void run() {
				final Bitmap bm = getBitmapFromURL(src);
				if (bm != null) {
					view.post(new Runnable() {
						public void run() {
							view.setImageBitmap(Controller.getResizedBitmap(view.getContext(), bm, 80, 80));
						}
					});
				}
			}
		}.start();
	}

	/**
	 * To download bitmap from the url.
	 * 
	 * @param src image url
	 * @return the decoded bitmap, or null if it could not be loaded
	 */
	public static Bitmap getBitmapFromURL(String src) {

		Bitmap bmImg = null;
		URL myFileUrl = null;
		try {
			// Only spaces are escaped here. Every other character reaches URL unchanged.
			myFileUrl = new URL(src.replaceAll(" ", "%20"));
		} catch (Exception e) {
			try {
				e.printStackTrace();
			} catch (Exception ex) {

			}
		}

		HttpURLConnection conn = null;
		try {
			System.out.println("BitMapDownloader.getBitmapFromURL().line 28....."+myFileUrl);
			// If the URL failed to parse, myFileUrl is null and the exception lands in the last
			// catch, so null is returned.
			conn = (HttpURLConnection) myFileUrl.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			bmImg = BitmapFactory.decodeStream(is);
			is.close();

		} catch (IOException e1) {
			e1.printStackTrace();

		}
		catch (OutOfMemoryError e1) {
			// Running out of memory while decoding also yields null.
			e1.printStackTrace();

		} catch (Exception e1) {
		} finally {
			if (conn != null)
				conn.disconnect();
		}

		return bmImg;
	}

}
