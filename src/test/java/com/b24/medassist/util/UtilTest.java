/*
 * Checks Util.sort and Util.validateText on small fixed inputs.
 */
package com.b24.medassist.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class UtilTest {

	private static ArrayList<String> icon(String name) {
		return new ArrayList<String>(Arrays.asList(name));
	}

	@Test
	public void sortOrdersTheListByTheParallelKeysLeavingTheRest() {
		ArrayList<ArrayList<String>> icons = new ArrayList<ArrayList<String>>(Arrays.asList(icon("c"), icon("a"), icon("d"), icon("b"), icon("e")));
		// Keys 3,1,4,2 order the first four items c,a,d,b into a,b,c,d; e lies past the four keys
		// and stays last.
		Util.sort(icons, new Integer[] { 3, 1, 4, 2 });
		assertEquals("[[a], [b], [c], [d], [e]]", icons.toString());
	}

	@Test
	public void validateTextRefusesBlankAndLeadingSpace() {
		assertTrue(Util.validateText("Is it safe?"));
		assertFalse(Util.validateText(""));
		assertFalse(Util.validateText("   "));
		// Non-blank text that starts with a space is still refused.
		assertFalse(Util.validateText(" Is it safe?"));
	}
}
