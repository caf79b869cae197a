/*
 * Static flags shared across the app. Both start false when the class loads.
 */
package com.tech.controller;

public class Constant
{
	public static boolean customMedicineSyncState = false;
	public static boolean sendFeedBackBoolean = false;
}
