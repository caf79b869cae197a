/*
 * Stand-in for the Flurry analytics SDK, which no registry serves: the sessions the app opens and
 * closes are recorded nowhere.
 */
package com.flurry.android;

import android.content.Context;

public final class FlurryAgent {

	private FlurryAgent() {
	}

	public static void onStartSession(Context context, String apiKey) {
	}

	public static void onEndSession(Context context) {
	}
}
