/*
 * Parallel lookup tables: COLOR names and BACKGROUND_STRIPS drawables both hold 11 entries, and
 * the same index links a colour name to its strip.
 */
package com.tech.medassist;

public interface Standared {
	  public static final String[] COLOR ={"blue","brown","dark blue","dark green","dark yellow","light blue","orange","purple","red","sky blue","yellow"};
	  public static final int [] BACKGROUND_STRIPS = {R.drawable.bgstrip_blue,R.drawable.bgstrip_brown,R.drawable.bgstrip_darkblue,R.drawable.bgstrip_darkgreen,R.drawable.bgstrip_darkyellow,R.drawable.bgstrip_lightblue,R.drawable.bgstrip_orange,R.drawable.bgstrip_purple,R.drawable.bgstrip_red,R.drawable.bgstrip_skyblue,R.drawable.bgstrip_yellow};
	
}
