/*
 * Shows a company's volunteer description as HTML in a WebView. On create it looks up the company
 * id for the user from the local database and writes it into slot 10 of the passed userData array.
 * Each resume draws the cached description at once, then refreshes it from the server in the
 * background when a network is up, and redraws only if JsonParser flags a change. Back and the
 * settings menu pass the same userData array on to the next screen, and pausing starts a delayed
 * check that may open the passcode or pharmacist screen.
 */
package com.tech.medassist;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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

public class Volunteer extends Activity {

	DatabaseManager databaseManagerObj;
	private ProgressDialog myprocessdialog;
	private static boolean isDataOnScreen = false;
	Context ctx;
	String[] userData;
	String companyId;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.volunteer);
		Intent in = getIntent();
		// The array must hold at least 11 entries, because slot 1 is read here and slot 10 is
		// written below.
		userData = in.getExtras().getStringArray("userData");
		databaseManagerObj = new DatabaseManager(this);
		databaseManagerObj.open();
		companyId = databaseManagerObj.getCompany(userData[1]);
		databaseManagerObj.close();
		// Storing the id in slot 10 hands it on to later screens; WebLinkList reads userData[10]
		// as its company id.
		userData[10] = companyId;
		System.out.println("company id is............."+companyId);
		ctx = Volunteer.this;

		ImageView topImage = (ImageView) findViewById(R.id.imageViewinTopLinearLayoutinEventVolunteer);	
		// The header image loads only when the static company image URL is non-empty, and the view
		// is tagged with that URL before the loader is called.
		if(!"".equals(ConnectCompany.CompanyImageUrl))
		{
			ImageLoader img_loader = new ImageLoader(Volunteer.this);
			topImage.setTag(ConnectCompany.CompanyImageUrl);
			img_loader.DisplayImage(ConnectCompany.CompanyImageUrl, Volunteer.this, topImage);
		}	
	}	
	@Override
	protected void onResume() {
		super.onResume();
		new AsyncTask<Void, Void, Void>(){

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				myprocessdialog = ProgressDialog.show(Volunteer.this, "Please Wait", "Loading Data..", true);
				// onPreExecute runs on the UI thread, so the cached description shows before any
				// network work starts.
				displayData();
				if(isDataOnScreen == true){
					myprocessdialog.dismiss();
				}
			}

			@Override
			protected Void doInBackground(Void... params) {

				// When offline nothing is fetched, but onPostExecute still runs and closes the
				// dialog.
				if(isOnline()){
					System.out.println("Volunteer.. doinBackground()... line 74...companyId is.."+companyId);
					CommonMethods.getVolunteerDataList(companyId,ctx);
					

				}


				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				Boolean isEmpty = false;
				if(isDataOnScreen == false){	
					myprocessdialog.dismiss();
				}
				// isDataOnScreen is static and is not set in this class, so the dialog is
				// dismissed here. The redraw happens only when the fetch changed data, and the
				// flag is cleared so a later resume does not redraw again.
				if(JsonParser.isDataChanged){
					isEmpty = displayData();
					JsonParser.isDataChanged = false;
				}
				
				// isEmpty stays false unless a redraw happened, so the toast appears only when
				// fresh data left the description empty.
				if(isEmpty){
					Toast.makeText(Volunteer.this, "No data available!", Toast.LENGTH_LONG).show();
				}
			}

		}.execute();
	}
	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes this screen, and ConnectCompany is then started with the
		// userData array.
		super.onBackPressed();
	
			Intent i = new Intent(Volunteer.this,ConnectCompany.class);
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
			newIntent.setClass(Volunteer.this,Settings.class);	
			newIntent.putExtra("userData",userData);
			startActivity(newIntent);
			finish();
			break;
		default:
			break;
		}
		return true;
	}
	/**
	 * Reads the stored description and wraps it in a page with white, justified text on a
	 * transparent WebView background. It returns true only when the description is the empty
	 * string.
	 */
	Boolean displayData(){
		Boolean isEmpty = false;

		databaseManagerObj.open();
		String description = databaseManagerObj.getVolunteerDescription(companyId);
		databaseManagerObj.close();

		WebView webView = (WebView) findViewById(R.id.webview_volunteer);
		webView.setBackgroundColor(Color.parseColor("#00000000"));
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setSupportZoom(true);
		
		String header = "<html><head><style type=\"text/css\">body{color: #ffffff;}</style></head><body><p align=\"justify\">";
		String footer = "</body></html>";		
		String DataToDisplay = "";
		try{
			DataToDisplay = header + description + footer;
			if(description.equals("")){
				isEmpty = true;
			}else{
				isEmpty = false;
			}
			System.out.println("DonationDescription>>" + DataToDisplay);	
		}catch(Exception e){
			e.printStackTrace();
		}

		webView.loadDataWithBaseURL(null, DataToDisplay, "text/html", "utf-8", null);
		
		return isEmpty;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Each thread waits 400 ms, then reads the app status; only status 200 opens another
		// screen, and any exception is swallowed.
		Thread passcodeThread = new Thread(new Runnable() {

			public synchronized void run() {

				try {

					Thread.sleep(400);
					int appStatus = ApplicationStatus
							.getAppStatus(getApplicationContext());
					if (appStatus != 100)
						if (appStatus == 200) {

							Intent intent = new Intent();
							intent.setClass(Volunteer.this,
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
							// Pharmacist Direct opens only when JsonDatabase approves it for the
							// value in userData[8].
							if(JsonDatabase.isPharmacistDirectDisplay(Volunteer.this, userData[8])){
							Intent intent = new Intent();
							intent.setClass(Volunteer.this,
									PharmacistDirect.class);
							
							startActivity(intent);
							}
						}
				} catch (Exception e) {
				}
			}
		});

		// Exactly one of the two threads starts, chosen by the stored passcode status.
		if (ApplicationStatus
				.getPasscodeStatus(getApplicationContext())) {
			
			passcodeThread.start();		
		} else {
			pharmacist_direct_thread.start();
		}
	}
	
	/**
	 * Returns true only when there is an active network that reports both available and connected.
	 */
	public boolean isOnline() {
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		return conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isAvailable() && conMgr.getActiveNetworkInfo().isConnected();
	}
}
