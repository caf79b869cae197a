/*
 * Shows one information item passed in through the launching intent: a title, an HTML body in a
 * transparent WebView with JavaScript off, and an icon, with a banner ad above. When the body
 * contains an image tag, the first PNG address in it is loaded straight into the WebView and its
 * bytes are also fetched here; otherwise the body is wrapped in white-text HTML. The options menu
 * leads to Settings or to a confirm-then-logout flow run through a Handler, and Back reopens
 * ImpInfo with the same extras. Analytics sessions follow onStart and onStop.
 */
package com.tech.medassist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.tech.controller.APIConstant;
import com.tech.controller.ApplicationStatus;
import com.tech.controller.BitMapDownloader;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
public class InfoDetail extends Activity {
	WebView detailText;
	TextView titleText;
	ImageView imageView;
	String[] userDataArray;
	String[] newsDetail;
	String userCompanyName;
	ProgressDialog progressdialogLogout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_detail);
		AdView adView = (AdView) this.findViewById(R.id.adView);
		adView.loadAd(new AdRequest());
		Intent intent = this.getIntent();
		Bundle b = intent.getExtras();
		// The extras must carry userData, userCompany and newArrayDetail; they are kept so
		// Settings and Back can pass them on, and a launch with no extras leaves b null and
		// throws.
		userDataArray = b.getStringArray("userData");
		userCompanyName = b.getString("userCompany");
		newsDetail = b.getStringArray("newArrayDetail");
		titleText = (TextView) findViewById(R.id.title);
		detailText = (WebView) findViewById(R.id.detail);
		imageView = (ImageView) findViewById(R.id.iconName);

		// Index 1 of the detail array is the title and index 2 the body HTML; an array with fewer
		// than three entries throws here, outside any try.
		titleText.setText(newsDetail[1]);
		Html.fromHtml(newsDetail[2]);

		// Eight zeros give alpha 0, so the layout background shows through behind the white text.
		detailText.setBackgroundColor(Color.parseColor("#00000000"));

		detailText.getSettings().setJavaScriptEnabled(false);
		detailText.getSettings().setLoadsImagesAutomatically(true);
		detailText.getSettings().setSupportZoom(true);
		// The header sets white body text and opens a justified paragraph, which the footer leaves
		// to the HTML parser to close.
		String header = "<html><head><style type=\"text/css\">body{color: #ffffff;}</style></head><body><p align=\"justify\">";
		String footer = "</body></html>";

		String DataToDisplay = "";
		System.out.println("InfoDetail.onCreate()path-----" + newsDetail[2]);
		try {

			if (newsDetail[2].contains("img src")) {

				System.out.println("InfoDetail.onCreate()--image path----"
						+ newsDetail[2]);

				// Extract the first PNG URL from the content and fetch it as an inline base64 image
				int indexstart = newsDetail[2].indexOf("http");
				// The address runs from the first "http" up to the first "png", with the extension
				// added back: with "http" at 10 and "png" at 30, substring(10, 30) keeps
				// characters 10 to 29. If "png" is absent (-1) or comes before "http", substring
				// throws and the outer catch leaves the WebView blank.
				int indexLast = newsDetail[2].indexOf("png");
				String imageUrl = newsDetail[2].substring(indexstart, indexLast)
						+ "png";
				System.out.println("InfoDetail.onCreate()---------" + imageUrl);
				// The WebView shows the bare image address, not the surrounding body HTML.
				detailText.loadUrl(imageUrl);
				byte[] imageRaw = null;
				try {
					URL url = new URL(imageUrl);
					HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
					InputStream in = new BufferedInputStream(urlConnection.getInputStream());
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					
					int current = 0;
					// Reads one byte per call; the BufferedInputStream keeps each call from going
					// to the network.
					while((current = in.read())!= -1){
						out.write(current);
					}
					out.flush();
					imageRaw = out.toByteArray();
					urlConnection.disconnect();
					in.close();
					out.close();
				} catch (IOException e) {
					System.out.println("InfoDetail.onCreate()--exception");
					e.printStackTrace();
				}
				// If the download failed, imageRaw is still null here, and any exception from
				// encoding it falls to the outer catch.
				String image64 = Base64.encodeToString(imageRaw, Base64.DEFAULT);
				String imageTag = "<img src=\"data:image/jpg;base64," + image64
						+ "\" width=\"20\" height=\"30\"/>";
			} else {
				// Non-image bodies are loaded with no base URL, so relative links and images in
				// them have nothing to resolve against.
				DataToDisplay += header + newsDetail[2] + footer;
				detailText.loadDataWithBaseURL(null, DataToDisplay, "text/html",
						"utf-8", null);
			}
			System.out.println("DataToDisplay>>" + DataToDisplay);

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Index 8 of the detail array holds the icon address.
		try {
			// The icon is downloaded off the main thread and shown resized to 80 by 80. Only spaces
			// are encoded as %20; any failure (no index 8, a failed download) leaves the icon empty.
			BitMapDownloader.showResized(imageView, newsDetail[8]);
		} catch (Exception e) {
		}
	}

	@Override
	 public void onStart()
	 {
	  super.onStart();
	  // Each session opened here is closed in onStop, so the analytics session spans the time the
	  // screen is visible.
	  FlurryAgent.onStartSession(this, APIConstant.FLURRY_CODE);
	 }

	 @Override
	 public void onStop()
	 {
	  super.onStop();
	  FlurryAgent.onEndSession(this);
	 }
	
	// Uses the drug-database menu resource, which supplies the settings and logout items handled
	// below.
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_drugdatabase, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean flag = true;
		switch (item.getItemId()) {

		case R.id.menu_drugdatabase_settings:
			Intent intentsetting = new Intent();
			intentsetting.setClass(InfoDetail.this, Settings.class);
			intentsetting.putExtra("userData", userDataArray);
			startActivity(intentsetting);
			// Finishing removes this screen, so Back from Settings does not return here.
			finish();
			break;

		case R.id.menu_drugdatabase_logout:
			// The progress dialog stays up until a choice in the confirm prompt dismisses it;
			// sending a message builds that prompt after this callback returns.
			progressdialogLogout = ProgressDialog.show(InfoDetail.this, "",
					"Loading. Please wait...", true);
			logoutHandler.sendEmptyMessage(0);

			break;
		default:
			flag = super.onOptionsItemSelected(item);
			break;
		}
		return flag;
	}
	
	// Created with the activity on the main thread, so handleMessage runs there and may create
	// dialogs; any message value brings up the confirm prompt.
	Handler logoutHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						InfoDetail.this);
				// Not cancelable, so only Yes or No closes the prompt, and each of them dismisses
				// the progress dialog.
				builder.setMessage("Do you really want to logout?")
						.setCancelable(false)
						.setPositiveButton("Yes",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {

										progressdialogLogout.dismiss();
										progressdialogLogout = ProgressDialog
												.show(InfoDetail.this, "",
														"Loading. Please wait...",
														true);
										SharedPreferences getting = getSharedPreferences(
												APIConstant.PREDATA,
												Context.MODE_PRIVATE);
										SharedPreferences.Editor sEdit = getting
												.edit();
										// Stored credentials are overwritten with empty strings
										// and committed synchronously before passcode data is
										// deleted and HomeScreen opens.
										sEdit.putString("userName", "");
										sEdit.putString("password", "");
										sEdit.commit();
										ApplicationStatus
												.deletePasscodeData(getApplicationContext());
										Intent intent = new Intent();
										intent.setClass(InfoDetail.this,
												HomeScreen.class);
										startActivity(intent);
										finish();

										progressdialogLogout.dismiss();
									}
								})
						.setNegativeButton("No",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
										progressdialogLogout.dismiss();
									}
								});
				AlertDialog alert = builder.create();

				alert.show();

			} catch (Exception e) {
			}

		}
	};
	@Override
	public void onBackPressed() {
		// super finishes the activity, and ImpInfo is then started again with the same three
		// extras so it can rebuild its screen.
		super.onBackPressed();
		Intent inte = new Intent();
		inte.putExtra("newArrayDetail", newsDetail);
		inte.putExtra("userData", userDataArray);
		inte.putExtra("userCompany", userCompanyName);
		inte.setClass(InfoDetail.this, ImpInfo.class);
		startActivity(inte);
		finish();
	}
}
