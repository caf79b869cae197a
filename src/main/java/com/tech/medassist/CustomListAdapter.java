/*
 * Shows each entry of a String array as a white, vertically centred TextView 30 pixels high;
 * getItem returns null and every id is 0, so callers can use only the position.
 */
package com.tech.medassist;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

class CustomListAdapter extends BaseAdapter {

	private Context context;
	private String[] array;

	public CustomListAdapter(Context con, String[] arr) {
		context = con;
		array = arr;
	}

	@Override
	public int getCount() {
		return array.length;
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// convertView is ignored, so each call builds a new view.
		TextView v = new TextView(context);
		v.setHeight(30);
		v.setGravity(Gravity.CENTER_VERTICAL);
		v.setText(array[position]);
		v.setTextColor(Color.WHITE);
		return v;
	}

}
