/*
 * Holds two static flags and an Integer-keyed string table shared process-wide.
 */
package com.tech.medassist;

import java.util.Hashtable;

public class RatingData {
	public static boolean submit_check=false;
	public static boolean virgin_check=false;
	 public static  Hashtable<Integer,String> ratingHashTable;
}
