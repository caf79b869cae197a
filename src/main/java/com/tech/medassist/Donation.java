/*
 * Shows the donation text stored for the user's company as HTML in a WebView, then refreshes it
 * from the server in the background. onCreate resolves companyId from the stored user, and both
 * onResume and displayData depend on it. onResume draws the stored rows at once, fetches only when
 * online, and redraws only when the sync set JsonParser.isDataChanged. onPause waits briefly and
 * may then open the passcode or PharmacistDirect screen. Back and the settings menu leave by
 * starting another screen with userData.
 */
package com.tech.medassist;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import com.tech.controller.ApplicationStatus;
import com.tech.controller.CommonMethods;
import com.tech.controller.JsonDatabase;
import com.tech.controller.JsonParser;
import com.tech.controller.SqliteController;

/**
 * The company's donation page, built like Volunteer: the stored donation text and its link in a
 * WebView, refreshed from the server when online.
 */
public class Donation extends Activity {

	DatabaseManager databaseManagerObj;
	private ProgressDialog myprocessdialog;
	Context ctx;
	String[] userData;
	String companyId;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.donationscreen);
		Intent in = getIntent();
		// The screen needs a userData string array extra; without any extras getExtras() returns
		// null and this line throws.
		userData = in.getExtras().getStringArray("userData");
		databaseManagerObj = new DatabaseManager(this);
		databaseManagerObj.open();
		companyId = databaseManagerObj.getCompany(userData[1]);
		databaseManagerObj.close();
		// companyId is written back into userData[10], so every screen started from here with the
		// userData extra carries the company too.
		userData[10] = companyId;
		ctx = Donation.this;

		ImageView topImage = (ImageView) findViewById(R.id.imageViewinTopLinearLayoutinEventDonation);
		if(!"".equals(ConnectCompany.CompanyImageUrl))
		{
			ImageLoader img_loader = new ImageLoader(Donation.this);
			// The tag must be set before DisplayImage, because ImageLoader sets the bitmap only
			// while the view's tag still equals the url.
			topImage.setTag(ConnectCompany.CompanyImageUrl);
			img_loader.DisplayImage(ConnectCompany.CompanyImageUrl, Donation.this, topImage);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		new AsyncTask<Void, Void, Void>(){

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				myprocessdialog = ProgressDialog.show(Donation.this, "Please Wait", "Loading Data..", true);
				// Drawing from the database here, on the UI thread, shows the stored donation
				// before the fetch finishes.
				displayData();
			}

			@Override
			protected Void doInBackground(Void... params) {

				if(isOnline()){
					// Offline, nothing is fetched and the text drawn in onPreExecute stays.
					CommonMethods.getDonationData(companyId,ctx);
				}

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				Boolean isEmpty = false;
				myprocessdialog.dismiss();
				// Redraws only when a sync changed rows, then clears the shared flag. So the toast
				// appears only when a change left no description; an unchanged empty store shows a
				// blank page without it.
				if(JsonParser.isDataChanged){
					isEmpty = displayData();
					JsonParser.isDataChanged = false;
				}

				if(isEmpty){
					Toast.makeText(Donation.this, "No data available!", Toast.LENGTH_LONG).show();
				}
			}

		}.execute();
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();

			// After the default back handling, ConnectCompany is started with userData so it gets
			// the user's data again.
			Intent i = new Intent(Donation.this,ConnectCompany.class);
			i.putExtra("userData", userData);
			startActivity(i);
			finish();

	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_company, menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_company_settings:
			Intent newIntent = new Intent();
			newIntent.setClass(Donation.this,Settings.class);
			newIntent.putExtra("userData",userData);
			startActivity(newIntent);
			finish();
			break;
		default:
			break;
		}
		// Every item, handled or not, reports the selection as consumed.
		return true;
	}
	/**
	 * Shows the company's donation description followed by its link. The last stored row wins.
	 */
	Boolean displayData(){
		Boolean isEmpty = false;

		String description = "";
		String url = "";
		SqliteController db = new SqliteController(this);
		db.open();
		Cursor c = db.getDonationData(companyId);
		if(c.getCount()>0){
			do {
				description = c.getString(1);
				url = c.getString(2);
			} while (c.moveToNext());
		}
		c.close();
		db.close();

		WebView webView = (WebView) findViewById(R.id.webview_donation);
		webView.setBackgroundColor(Color.parseColor("#00000000"));
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setSupportZoom(true);

		// Text is white and links are light blue, over the transparent background set above, so
		// the layout behind the WebView shows through. The description is inserted as raw HTML.
		String header = "<html><head><style type=\"text/css\">body{color: #ffffff;} a{color: #99ccff;}</style></head><body><p align=\"justify\">";
		String footer = "</body></html>";
		String DataToDisplay = "";
		try{
			DataToDisplay = header + description + "</p>";
			// A null or empty url adds no link paragraph.
			if(url != null && !url.equals("")){
				DataToDisplay += "<p><a href=\"" + url + "\">" + url + "</a></p>";
			}
			DataToDisplay += footer;
			// Emptiness depends on the description alone: description "" with url "x" still gives
			// true.
			if(description.equals("")){
				isEmpty = true;
			}else{
				isEmpty = false;
			}
		}catch(Exception e){
			e.printStackTrace();
		}

		webView.loadDataWithBaseURL(null, DataToDisplay, "text/html", "utf-8", null);

		return isEmpty;
	}

	@Override
	protected void onPause() {
		super.onPause();
		Thread passcodeThread = new Thread(new Runnable() {

			public synchronized void run() {

				try {

					// Both threads wait 400 ms before asking ApplicationStatus and swallow any
					// exception, so a failure opens nothing.
					Thread.sleep(400);
					int appStatus = ApplicationStatus
							.getAppStatus(getApplicationContext());
					// Only a status of 200 opens the passcode screen; every other value does
					// nothing.
					if (appStatus != 100)
						if (appStatus == 200) {

							Intent intent = new Intent();
							intent.setClass(Donation.this,
									PasscodeMatchView.class);
							startActivity(intent);
						}
				} catch (Exception e) {
				}
			}
		});

		Thread pharmacist_direct_thread = new Thread(new Runnable() {

			public synchronized void run() {

				try {

					Thread.sleep(400);
					int appStatus = ApplicationStatus
							.getAppStatus(getApplicationContext());
					if (appStatus != 100)
						if (appStatus == 200) {
							if(JsonDatabase.isPharmacistDirectDisplay(Donation.this, userData[8])){
							Intent intent = new Intent();
							intent.setClass(Donation.this,
									PharmacistDirect.class);

							startActivity(intent);
							}
						}
				} catch (Exception e) {
				}
			}
		});

		// Only one thread starts: the passcode check when a passcode is set, else the
		// PharmacistDirect check. So PharmacistDirect is never opened from here while a passcode
		// is on.
		if (ApplicationStatus
				.getPasscodeStatus(getApplicationContext())) {

			passcodeThread.start();
		} else {
			pharmacist_direct_thread.start();
		}
	}

	public boolean isOnline() {
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// Online means there is an active network that is both available and connected; no active
		// network gives false.
		return conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isAvailable() && conMgr.getActiveNetworkInfo().isConnected();
	}
}
