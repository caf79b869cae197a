/*
 * Serves as a company hub screen. It shows the company name and banner image looked up in local
 * SQLite data by the id in userData[10], and wires five tiles that each open another screen with
 * the same userData array and then finish this one. The banner URL is also kept in the static
 * CompanyImageUrl, which ContactUs reads to show the same image. On pause, one background thread
 * waits 400 ms and reads the application status. When that status is 200, it opens either the
 * passcode screen or, when no passcode is set, the pharmacist screen.
 */
package com.tech.medassist;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tech.controller.ApplicationStatus;
import com.tech.controller.Constant;
import com.tech.controller.JsonDatabase;
import com.tech.controller.SqliteController;

import java.util.Hashtable;
import java.util.Locale;

public class ConnectCompany extends Activity {

	/**
	 * Received from the launching Intent and passed on unchanged to every screen opened from here;
	 * index 10 is the company id used in all lookups, and index 8 goes to the pharmacist and
	 * feedback checks.
	 */
	String[] userData;
	int appStatus;
	boolean setpasscodeFlage;
	boolean pCodeFlage;
	/**
	 * Static so ContactUs can reuse the banner without a lookup; it is written only when a
	 * non-empty URL is found, so it keeps the last non-empty value.
	 */
	public static String CompanyImageUrl = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_company_connect_screen);
		Intent in = getIntent();
		// Every caller must supply this extra with at least 11 entries, or the reads of
		// userData[10] fail.
		userData = in.getExtras().getStringArray("userData");
		System.out.println("Company_id:" + userData[10]);
		Constant.sendFeedBackBoolean = true;
		initViews();
		RatingData.virgin_check = false;
	}

	void initViews() {
		// A fresh rating table is created each time the hub is built, dropping any earlier
		// ratings.
		RatingData.ratingHashTable = new Hashtable<Integer, String>();
		TextView connect_text = (TextView) findViewById(R.id.textViewConnectText);
		connect_text.setText(getCompanyName());

		LinearLayout calender = (LinearLayout) findViewById(R.id.linearLayoutcalender);
		calender.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Each tile passes userData forward and finishes this activity, so the way back is
				// the target starting a new ConnectCompany, as ContactUs and ContactUsList do in
				// onBackPressed.
				Intent i = new Intent(ConnectCompany.this, EventsCalender.class);

				i.putExtra("userData", userData);

				startActivity(i);
				finish();
			}
		});
		LinearLayout feedback = (LinearLayout) findViewById(R.id.linearLayoutFeedback);
		feedback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent i = new Intent(ConnectCompany.this, Feedback.class);
				i.putExtra("userData", userData);
				startActivity(i);
				finish();
			}
		});
		LinearLayout contactUs = (LinearLayout) findViewById(R.id.linearLayoutContactUs);
		contactUs.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent i = new Intent(ConnectCompany.this, ContactUs.class);
				i.putExtra("userData", userData);
				startActivity(i);
				finish();
			}
		});
		LinearLayout donation = (LinearLayout) findViewById(R.id.linearLayoutDonation);
		donation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent i = new Intent(ConnectCompany.this, Donation.class);
				i.putExtra("userData", userData);
				startActivity(i);
				finish();
			}
		});
		LinearLayout volunteer = (LinearLayout) findViewById(R.id.linearLayoutVolunteer);
		volunteer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent i = new Intent(ConnectCompany.this, Volunteer.class);
				i.putExtra("userData", userData);
				startActivity(i);
				finish();
			}
		});
		

		ImageView topImage = (ImageView) findViewById(R.id.imageViewinTopLinearLayoutinConnectScreen);

		ImageLoader img_loader = new ImageLoader(this);
		String imgUrl = getCompanyImageUrl(userData[10]);
		// An empty string means no URL row was found; the banner then keeps its layout default.
		if (!"".equals(imgUrl)) {
			System.out
					.println("ConnectCompany.Class.........imgurl is...line 118..."
							+ imgUrl);
			CompanyImageUrl = imgUrl;
			topImage.setTag(imgUrl);
			img_loader.DisplayImage(imgUrl, this, topImage);

		} else
			System.out
					.println("Class :- ConnectCompany Line number 121 :- "
							+ imgUrl);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_connect_company, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		boolean flag = true;
		switch (item.getItemId()) {
		case R.id.menu_connect_company_main:
			onBackPressed();
			break;
		case R.id.menu_connect_company_setting:
			// Unlike the tiles, Settings is started without finishing this screen, so back returns
			// here.
			Intent intentsetting = new Intent();
			intentsetting.setClass(ConnectCompany.this, Settings.class);
			intentsetting.putExtra("userData", userData);
			startActivity(intentsetting);

			break;
		default:
			flag = super.onOptionsItemSelected(item);
		}
		return flag;
	}

	/**
	 * Returns the first column from SqliteController's image lookup for userData[10], or "" when
	 * the cursor is null or has no rows; the cursor and controller are closed before returning.
	 */
	String getCompanyImageUrl(String companyId) {
		String url = "";
		SqliteController db = new SqliteController(this);
		db.open();
		Cursor c = db.getCompanyImageUrl(userData[10]);
		if (c != null && c.getCount() > 0)
			url = c.getString(0);
		if (c != null)
			c.close();
		db.close();
		return url;

	}

	/**
	 * True only when the lookup keyed by company id and userData[8] yields "1" in any letter case;
	 * a null cursor or no rows leaves status at "0", which gives false.
	 */
	private boolean checkFormSubmission() {
		SqliteController sqlCtrl = new SqliteController(this);
		sqlCtrl.open();
		String data[] = { userData[10], userData[8] };
		Cursor cr = sqlCtrl.getIfFeedbackSubmitted(data);
		String status = "0";
		if (cr != null) {
			cr.moveToFirst();
			if (cr.getCount() > 0) {
				status = cr.getString(0);
			}
		}
		sqlCtrl.close();
		if (status.equalsIgnoreCase("1")) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Opens the database file directly and returns the name of the first matching finduscompany
	 * row; "__" comes back when no row matches or any step throws.
	 */
	String getCompanyName() {
		String company_name = "__";

		try {
			SQLiteDatabase SQLITE_db = openOrCreateDatabase(
					"medaAssist_database", SQLiteDatabase.CREATE_IF_NECESSARY,
					null);
			SQLITE_db.setVersion(1);
			SQLITE_db.setLocale(Locale.getDefault());
			SQLITE_db.setLockingEnabled(true);
			String GETCOMPANYNAME = "select name from finduscompany where company_id=?";

			Cursor c = SQLITE_db.rawQuery(GETCOMPANYNAME,
					new String[] { userData[10] });

			if (c.moveToNext()) {
				company_name = c.getString(0);

			}
			System.out.println("userName>>" + userData[1]);
			System.out.println("NextCompany>>" + company_name);
			if (c != null) {
				c.close();
			}
			SQLITE_db.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return company_name;

	}

	@Override
	protected void onPause() {
		super.onPause();
		Constant.sendFeedBackBoolean = true;

		Thread passcodeThread = new Thread(new Runnable() {

			@Override
			public synchronized void run() {
				try {

					// Runs on a worker thread after a 400 ms delay; status 100 does nothing, 200
					// starts the passcode screen, and any exception is swallowed.
					Thread.sleep(400);
					int appstatus = ApplicationStatus
							.getAppStatus(getApplicationContext());
					if (appstatus == 100) {

					} else if (appstatus == 200) {
						Intent intent = new Intent();
						intent.setClass(ConnectCompany.this,
								PasscodeMatchView.class);
						startActivity(intent);

					}

				} catch (Exception e) {

				}
			}
		});

		Thread pharmacist_direct_thread = new Thread(new Runnable() {

			@Override
			public synchronized void run() {
				try {

					Thread.sleep(400);
					int appstatus = ApplicationStatus
							.getAppStatus(getApplicationContext());
					if (appstatus == 100) {

					} else if (appstatus == 200) {
						// The pharmacist check with userData[8] is made only for status 200, and
						// PharmacistDirect opens only when it returns true.
						boolean isDirectDisplay = JsonDatabase
								.isPharmacistDirectDisplay(ConnectCompany.this,
										userData[8]);
						if (isDirectDisplay) {
							Intent intent = new Intent();
							intent.setClass(ConnectCompany.this,
									PharmacistDirect.class);
							startActivity(intent);
						}
					}

				} catch (Exception e) {

				}
			}
		});

		// One of the two threads runs per pause: the passcode one when a passcode is set,
		// otherwise the pharmacist one.
		if (ApplicationStatus
				.getPasscodeStatus(getApplicationContext()) == true) {

			passcodeThread.start();

		} else {
			pharmacist_direct_thread.start();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Constant.sendFeedBackBoolean = true;
	}

}
