/*
 * Shows an information item from the launching intent as a title, a body in a transparent WebView
 * with JavaScript off, and an icon fetched on a worker thread, with a banner ad. Unlike
 * InfoDetail, the body is always wrapped in fixed CSS and loaded as HTML, and the icon comes from
 * index 7. The settings and logout menu items and the Back route to ImpInfo work the same way,
 * except that no company extra is read or forwarded.
 */
package com.tech.medassist;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.tech.controller.APIConstant;
import com.tech.controller.ApplicationStatus;
import com.tech.controller.Controller;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class InfoDetailDemo extends Activity {
	WebView detailText;
	TextView titleText;
	ImageView imageView;
	String[] userDataArray;
	String[] newsDetail;
	/**
	 * Written and read only by the download thread started in onCreate.
	 */
	Bitmap iconBitmap;
	ProgressDialog progressdialogLogout;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_detaildemo);
		AdView adView = (AdView) this.findViewById(R.id.adView);
		adView.loadAd(new AdRequest());
		Intent intent = this.getIntent();
		Bundle b = intent.getExtras();
		userDataArray = b.getStringArray("userData");
		// Index 1 is the title, index 2 the body and index 7 the icon address; a shorter array
		// throws in onCreate or inside the download thread.
		newsDetail = b.getStringArray("newArrayDetail");
		titleText = (TextView) findViewById(R.id.title);
		detailText = (WebView) findViewById(R.id.detailVEB);
		imageView = (ImageView) findViewById(R.id.iconName);
		titleText.setText(newsDetail[1]);
		Html.fromHtml(newsDetail[2]);

		detailText.setBackgroundColor(Color.parseColor("#00000000"));

		WebSettings webSettings = detailText.getSettings();
		webSettings.setJavaScriptEnabled(false);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setSupportZoom(true);

		// Resets all margins and padding, and makes paragraphs white 14px text and links white so
		// they read on the transparent background.
		String header = "<html><head><style type='text/css'>* { margin:0; padding:0; } p { color:white;  font-size:14px; } a { color:#ffffff; }</style></head><body>";

		String footer = "</body></html>";

		String DataToDisplay = "";
		try {

			// A null body is concatenated as the text "null" rather than throwing.
			DataToDisplay += header + newsDetail[2] + footer;
			System.out.println("DataToDisplay" + DataToDisplay);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// With a null base URL, relative links and images in the body have nothing to resolve
		// against.
		detailText.loadDataWithBaseURL(null, DataToDisplay, "text/html",
				"utf-8", null);
		// The icon is downloaded off the main thread and handed to the view on it.
		new Thread() {
			public void run() {
				try {
					// downloadFile returns null on a failed fetch or decode, and that null goes on
					// to the resizer; any exception from either is swallowed and the icon stays
					// unset.
					iconBitmap = downloadFile(newsDetail[7]);

					final Bitmap icon = Controller.getResizedBitmap(
							getApplicationContext(), iconBitmap, 80, 80);
					// post queues the update on the view's thread, because views may only be
					// changed from the main thread.
					imageView.post(new Runnable() {
						public void run() {
							imageView.setImageBitmap(icon);
						}
					});
				} catch (Exception e) {
				}
			}
		}.start();
	}

	 @Override
	 public void onStart()
	 {
	  super.onStart();
	  FlurryAgent.onStartSession(this, APIConstant.FLURRY_CODE);
	 }

	 @Override
	 public void onStop()
	 {
	  super.onStop();
	  FlurryAgent.onEndSession(this);
	 }
	 
	/**
	 * Blocking fetch that decodes the response straight into a Bitmap, returning null when
	 * decoding fails or an IOException occurs. A malformed address leaves myFileUrl null, so
	 * openConnection throws a NullPointerException that the IOException catch does not stop and
	 * the caller receives.
	 */
	public Bitmap downloadFile(String fileUrl) {
		URL myFileUrl = null;
		Bitmap bmImg = null;
		try {
			myFileUrl = new URL(fileUrl);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) myFileUrl
					.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			bmImg = BitmapFactory.decodeStream(is);
			is.close();
			conn.disconnect();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bmImg;
	}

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
			intentsetting.setClass(InfoDetailDemo.this, Settings.class);
			intentsetting.putExtra("userData", userDataArray);
			startActivity(intentsetting);
			// Finishing removes this screen, so Back from Settings does not return here.
			finish();
			break;

		case R.id.menu_drugdatabase_logout:
			// The progress dialog stays up until a choice in the confirm prompt dismisses it.
			progressdialogLogout = ProgressDialog.show(InfoDetailDemo.this, "",
					"Loading. Please wait...", true);
			logoutHandler.sendEmptyMessage(0);

			break;
		default:
			flag = super.onOptionsItemSelected(item);
			break;
		}
		return flag;
	}
	/**
	 * Runs on the main thread; the prompt is not cancelable, Yes clears the stored userName and
	 * password to empty strings, deletes passcode data and opens HomeScreen, and No only closes
	 * both dialogs.
	 */
	Handler logoutHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						InfoDetailDemo.this);
				builder.setMessage("Do you really want to logout?")
						.setCancelable(false)
						.setPositiveButton("Yes",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {

										// The first progress dialog is swapped for a fresh one
										// while preferences are cleared, and that one is dismissed
										// before Yes returns.
										progressdialogLogout.dismiss();
										progressdialogLogout = ProgressDialog
												.show(InfoDetailDemo.this, "",
														"Loading. Please wait...",
														true);
										SharedPreferences getting = getSharedPreferences(
												APIConstant.PREDATA,
												Context.MODE_PRIVATE);
										SharedPreferences.Editor sEdit = getting
												.edit();
										sEdit.putString("userName", "");
										sEdit.putString("password", "");
										sEdit.commit();
										ApplicationStatus
												.deletePasscodeData(getApplicationContext());
										Intent intent = new Intent();
										intent.setClass(InfoDetailDemo.this,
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
		// super finishes the activity, and ImpInfo is then started again with the detail array and
		// user data only.
		super.onBackPressed();
		Intent inte = new Intent();
		inte.putExtra("newArrayDetail", newsDetail);
		inte.putExtra("userData", userDataArray);
		inte.setClass(InfoDetailDemo.this, ImpInfo.class);
		startActivity(inte);
		finish();
	}
}
