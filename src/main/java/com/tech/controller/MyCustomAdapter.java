/*
 * Supplies the rows of a spinner with eleven colour names. Both the closed view and each drop-down
 * row are inflated from profile_color_row and show the name beside its strip image. ColorList and
 * resIdList are parallel arrays: position n takes the nth name and the nth drawable, so both
 * arrays must keep the same order and the same length.
 */
package com.tech.controller;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tech.medassist.R;

/*	- Custom adapter for the profile colour spinner: each row shows the colour name
 *    next to a strip image in that same colour.
 * */

public class MyCustomAdapter extends ArrayAdapter<String> {
	Activity activity;
	/**
	 * Static because it is passed to super in the constructor, where instance fields cannot be
	 * referenced yet.
	 */
	static String[] ColorList = new String[] {
		"Blue", "Brown", "Dark Blue", "Dark Green",
		"Dark Yellow", "Light Blue", "Orange", "Purple",
		 "Red", "Sky Blue", "Yellow"};
	
	int[] resIdList={R.drawable.bgstrip_blue, R.drawable.bgstrip_brown, R.drawable.bgstrip_darkblue, R.drawable.bgstrip_darkgreen, R.drawable.bgstrip_darkyellow, R.drawable.bgstrip_lightblue ,R.drawable.bgstrip_orange, R.drawable.bgstrip_purple, R.drawable.bgstrip_red, R.drawable.bgstrip_skyblue, R.drawable.bgstrip_yellow};
		
	/**
	 * act supplies the layout inflater that getCustomView uses; the ArrayAdapter base keeps
	 * context and the resource id.
	 */
	public MyCustomAdapter(Context context, int textViewResourceId, Activity act) {
			super(context, textViewResourceId, ColorList);
			activity=act;
		}
		
		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			return getCustomView(position, convertView, parent);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return getCustomView(position, convertView, parent);
		}

		
		public View getCustomView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = activity.getLayoutInflater();
			// Inflates against parent for layout parameters but with attachToRoot false, since the
			// spinner attaches the returned row itself.
			View row = inflater.inflate(R.layout.profile_color_row, parent, false);
			
			TextView label = (TextView) row.findViewById(R.id.color_name);
	         
			label.setText(ColorList[position]);
			
			ImageView icon=(ImageView) row.findViewById(R.id.icon);
            
			// A position above 10 would throw an ArrayIndexOutOfBoundsException here, because both
			// arrays have eleven entries.
			icon.setImageResource(resIdList[position]);
	
			return row;
		}

}
