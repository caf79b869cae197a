package com.tech.controller;

import android.content.Context;
import android.graphics.Bitmap;

public class Controller {

	/**
	 * Scales bm to width x height in dip of this screen. A null bitmap gives null, which leaves
	 * the ImageView empty.
	 */
	public static Bitmap getResizedBitmap(Context context, Bitmap bm, int width, int height) {
		if (bm == null)
			return null;
		float density = context.getResources().getDisplayMetrics().density;
		return Bitmap.createScaledBitmap(bm, (int) (width * density), (int) (height * density), true);
	}
}
