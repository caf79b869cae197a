/*
 * Stand-in for Google's C2DM push client, which no registry serves: the push service is not
 * rebuilt, so registering asks for nothing and no registration id is ever held.
 */
package com.google.android.c2dm;

import android.content.Context;

public final class C2DMessaging {

	private C2DMessaging() {
	}

	public static void register(Context context, String senderId) {
	}

	public static String getRegistrationId(Context context) {
		return "";
	}
}
