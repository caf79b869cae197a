/*
 * Hosts three tabs for a company's contacts. Hospital and Doctor both run ContactUsList, told
 * which list to load by the ListName extra, and Weblinks runs WebLinkList; each tab gets the
 * userData array. The banner reuses the URL ConnectCompany stored in its static field, and back
 * navigation starts a new ConnectCompany.
 */
package com.tech.medassist;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TabHost;
import android.widget.TextView;

public class ContactUs extends TabActivity {

	String[] userData;
	String CompanyId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_us_screen);
		Intent in = getIntent();
		userData = in.getExtras().getStringArray("userData");
		CompanyId = userData[10];
		initViews();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_company, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection

		switch (item.getItemId()) {
		case R.id.menu_company_settings:
			Intent newIntent = new Intent();
			newIntent.setClass(this, Settings.class);
			newIntent.putExtra("userData", userData);
			startActivity(newIntent);
			// Settings replaces this screen; the method returns true for every item, handled or
			// not.
			this.finish();
			break;
	
		default:

		}
		return true;
	}

	void initViews() {

		TabHost tabHost = getTabHost();
		Intent intent = new Intent().setClass(this, ContactUsList.class);
		// ListName must be exactly "Hospital" or "Doctor", the two values ContactUsList branches
		// on.
		intent.putExtra("ListName", "Hospital");
		intent.putExtra("userData", userData);
		tabHost.addTab(getTabHost().newTabSpec("Hospital")
				.setIndicator(createTabIndicator("Hospital")).setContent(intent));

		intent = new Intent().setClass(this, ContactUsList.class);
		intent.putExtra("ListName", "Doctor");
		intent.putExtra("userData", userData);
		tabHost.addTab(getTabHost().newTabSpec("Doctor")
				.setIndicator(createTabIndicator("Doctor")).setContent(intent));

		intent = new Intent().setClass(this, WebLinkList.class);
		intent.putExtra("userData", userData);
		tabHost.addTab(getTabHost().newTabSpec("Weblinks")
				.setIndicator(createTabIndicator("Weblinks"))
				.setContent(intent));

		ImageView topImage = (ImageView) findViewById(R.id.imageViewinTopLinearLayoutinContactScreen);
		// Empty means ConnectCompany found no URL, so the image view keeps its layout default.
		if (!"".equals(ConnectCompany.CompanyImageUrl)) {
			ImageLoader img_loader = new ImageLoader(this);
			topImage.setTag(ConnectCompany.CompanyImageUrl);
			img_loader.DisplayImage(ConnectCompany.CompanyImageUrl, this,
					topImage);
		}
	}

	@Override
	public void onBackPressed() {
		// ConnectCompany finished itself when opening this screen, so a new instance is started
		// with the same userData.
		super.onBackPressed();
		Intent i = new Intent(this, ConnectCompany.class);
		i.putExtra("userData", userData);
		startActivity(i);
		finish();

	}

	View createTabIndicator(String text) {
		TextView v = new TextView(this);
		v.setText(text);
		// Weight 1.0 makes the indicators share the tab bar width evenly.
		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f);
		v.setTextColor(Color.WHITE);
		v.setTypeface(null, Typeface.BOLD);
		v.setGravity(Gravity.CENTER);
		// The background is chosen by exact label match; any other label gets none.
		if (text.equals("Hospital")) {
			v.setBackgroundResource(R.drawable.ic_tab_hospital);
		}
		if (text.equals("Doctor")) {
			v.setBackgroundResource(R.drawable.ic_tab_doctor);
		}
		if (text.equals("Weblinks")) {
			v.setBackgroundResource(R.drawable.ic_tab_weblist);
		}

		v.setLayoutParams(layoutParams);
		return v;
	}

}
