/*
 * Stand-in for the old AdMob SDK's banner view, which no registry serves: a view that layouts can
 * hold and that shows no ad.
 */
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
	}

	// with no ad it takes no room, so a wrap_content banner leaves the screen to the views beside it
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(0, 0);
	}
}
