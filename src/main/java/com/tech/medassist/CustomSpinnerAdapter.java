/*
 * Supplies a spinner with one entry per drawable in Standared.BACKGROUND_STRIPS. The closed
 * spinner shows only the strip as the background of a text view. Each drop-down row adds the name
 * from Standared.COLOR at the same position, in white text. The count comes from the strip array,
 * and every lookup uses that same position, so COLOR needs at least as many entries as
 * BACKGROUND_STRIPS.
 */
package com.tech.medassist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class CustomSpinnerAdapter extends BaseAdapter {
	Context context;

	int[] bgStripColor = Standared.BACKGROUND_STRIPS;

	String[] Color = Standared.COLOR;

	CustomSpinnerAdapter(Context con) {
		context = con;
	}

	@Override
	public int getCount() {
		return bgStripColor.length;
	}

	@Override
	public Object getItem(int position) {
		// The selected item is the colour name, not the drawable, so a listener sees a String such
		// as COLOR[2] for position 2.
		return Color[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.customspinnertextview, null);
		TextView t = (TextView) v.findViewById(R.id.text_custom);
		t.setBackgroundResource(bgStripColor[position]);

		return v;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.customspinnertextview, null);
		TextView t = (TextView) v.findViewById(R.id.text_custom);
		t.setBackgroundResource(bgStripColor[position]);
		t.setText(Color[position]);
		// white
		t.setTextColor(android.graphics.Color.WHITE);

		return v;
	}
}
