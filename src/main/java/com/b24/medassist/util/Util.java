package com.b24.medassist.util;

import java.util.ArrayList;

public class Util {

	/**
	 * Replaces every match of find in src with repl, as plain text (no pattern).
	 */
	public static String replaceAll(String src, String find, String repl) {
		return src.replace(find, repl);
	}

	/**
	 * Orders the first keys.length items of list by the parallel keys, smallest first; equal keys
	 * keep their order and items past keys.length stay where they are.
	 */
	public static void sort(ArrayList<ArrayList<String>> list, Integer[] keys) {
		for (int i = 1; i < keys.length; i++) {
			for (int j = i; j > 0 && keys[j - 1] > keys[j]; j--) {
				Integer key = keys[j];
				keys[j] = keys[j - 1];
				keys[j - 1] = key;
				list.set(j, list.set(j - 1, list.get(j)));
			}
		}
	}

	/**
	 * Refuses a blank text and one that starts with a space.
	 */
	public static boolean validateText(String text) {
		return text.trim().length() > 0 && !text.startsWith(" ");
	}
}
