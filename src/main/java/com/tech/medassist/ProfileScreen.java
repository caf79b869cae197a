/*
 * Shows up to four patient profiles in a fixed grid of two rows with two slots each, with a
 * picture, a name and an urgent button per slot, and keeps patient and medicine data in step
 * between the server and local storage. onCreate starts AsyncProfileScreenTask, which settles the
 * company id in userData[10]. When online it then posts getPatientDetailHandler, whose background
 * request hands a successful reply to handlerPatient; handlerPatient caches the patients and then
 * posts mainContainHandler and sincMedcineList. Offline, the cached patients go straight to
 * mainContainHandler. Background threads write the shared response field, and handlers on the main
 * thread read it afterwards. onResume pushes the device token, local medicines and links, and
 * onPause may open the passcode or pharmacist screen.
 */
package com.tech.medassist;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.b24.medassist.util.Util;
import com.flurry.android.FlurryAgent;
import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.google.android.c2dm.C2DMessaging;
import com.tech.controller.APIConstant;
import com.tech.controller.ApplicationStatus;
import com.tech.controller.CommonMethods;
import com.tech.controller.Controller;
import com.tech.controller.ImageDownloader;
import com.tech.controller.JsonDatabase;
import com.tech.controller.JsonPostRequest;
import com.tech.controller.SqliteController;

import java.io.InputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity behind the profile grid; userData from the starting intent is forwarded unchanged to
 * each screen it opens, except userData[10], which fetchData overwrites with the settled company
 * id.
 */
public class ProfileScreen extends Activity {

	/**
	 * Written by the passcode thread in onPause from ApplicationStatus.getAppStatus; only the
	 * values 100 and 200 are tested.
	 */
	int appStatus;
	/**
	 * Patient rows for grid slots 1 to 4, in patientDetailArray order. A slot with no patient
	 * stays null, and the picture click handlers rely on that to open EditProfileScreen.
	 */
	String[] getDataString, getDataString1, getDataString2, getDataString3, getDataString4;
	DatabaseManager databaseManagerObj;
	/**
	 * Bound in mainContainHandler: usericon and userIcon12 are slots 1 and 2 in the first row,
	 * usericon2 and userIcon22 slots 3 and 4 in the second; urgentButton01 and 02 belong to row
	 * one, 11 and 12 to row two.
	 */
	ImageView usericon, urgentButton01, urgentButton02, urgentButton11, urgentButton12, usericon2;
	/**
	 * Name labels for slots 1 to 4 in the same order as the pictures: tView, tView12, tView2,
	 * tView22.
	 */
	TextView tView, tView12, tView2, tView22;
	String isActive, companyId;
	String TAG = "IN ProfileScreen Class";
	ImageView userIcon22, userIcon12;
	String userIdString;
	LinearLayout table;
	/**
	 * Links for the two link buttons, filled by linkSetting from the server when online or from
	 * SQLite otherwise; until then they are null and taps do nothing.
	 */
	String fLink, tLink;
	/**
	 * Shared between threads: getPatientDetail and getMedicineFromServer write it off the main
	 * thread, and handlerPatient and handlerSicMed parse it later on the main thread. The medicine
	 * download starts only after handlerPatient has parsed the patient reply, so the later write
	 * does not overwrite data still waiting to be read.
	 */
	String response;
	JSONObject parameters_test;
	/**
	 * setProfileIcons loads a picture only when its link matches this pattern or urlPattern1.
	 */
	String urlPattern = "^((http[s]?|ftp):\\/)?\\/?([^:\\/\\s]+)((\\/\\w+)*\\/)([\\w\\-\\.]+[^#?\\s]+)(.*)?(#[\\w\\-]+)?$";
	String urlPattern1 = "^http(s{0,1})://[a-zA-Z0-9_/\\-\\.:]+\\.([A-Za-z/]{2,5})[a-zA-Z0-9_/\\&\\?\\=\\-\\.\\~\\%]*";
	JSONObject parameters = new JSONObject();
	ProgressDialog progressdialog, progressdialogLogout;
	/**
	 * Static and only read in the shown code, so it stays false: onPreExecute keeps the loading
	 * dialog open, and onPostExecute dismisses it.
	 */
	private static boolean isDataOnScreen = false;
	/**
	 * Set true by onBackPressed, onStop and the Home key; while true, the passcode thread started
	 * in onPause does not open PasscodeMatchView, and nothing in this class sets it back to false.
	 */
	boolean pCodeFlage;
	boolean setpasscodeFlage;
	/**
	 * One list of three strings per row from get_profile_icon: column 1 is parsed as an order
	 * number in putDefaultImages, and column 2 is the default picture link that setIcons shows in
	 * the slot with the same index.
	 */
	ArrayList<ArrayList<String>> iconLst;
	ArrayList<String[]> getPatientArr = new ArrayList<String[]>();
	/**
	 * Patient rows of sixteen strings in the order built by handlerPatient: 0 patient id, 1 user
	 * id, 2 name, 3 image link, 4 color code, and so on. Server rows are appended, and the first
	 * four fill grid slots 1 to 4.
	 */
	ArrayList<String[]> patientDetailArray = new ArrayList<String[]>();
	ArrayList<String[]> newsDetailArray;
	String apid;
	ImageView imageFacebook = null;
	ImageView imageTwitter = null;
	AsyncProfileScreenTask profileScreenTask;

	/**
	 * Local medicine rows from collectSqliteMedicine; medicinetoServer reads indices 0, 3, 4, 5
	 * and 6 of each row.
	 */
	ArrayList<String[]> getCollectMed = new ArrayList<String[]>();
	/**
	 * Server medicine rows of eight strings in the order built by handlerSicMed: patient id,
	 * zipcode, name, medicine id, drug use, status, is_deleted, is_user_added.
	 */
	ArrayList<String[]> sincMed = new ArrayList<String[]>();
	/**
	 * Company rows of six strings from getCompanyNames; it stays empty until the async task has
	 * fetched the list, so the first fetchData call syncs an empty list.
	 */
	ArrayList<String[]> userDataCompanyList = new ArrayList<String[]>();
	/**
	 * Index 1 is used to look up the company, 8 is the user id sent to the server, and 10 holds
	 * the company id set by fetchData and used for the profile icons.
	 */
	String[] userData;
	// Medicines code start.
	Handler sincMedcineList = new Handler() {
		// Runs on the main thread after handlerPatient. It starts the medicine download thread and
		// closes the loading dialog opened by getPatientDetail, which hides the dialog before the
		// download has finished.
		@Override
		public void handleMessage(Message msg) {
			getMedicineFromServer();
			progressdialog.dismiss();
		}
	};
	Handler handlerSicMed = new Handler() {

		// Runs on the main thread once getMedicineFromServer has seen status_id 1, and reads the
		// response field that thread wrote.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			try {
				JSONObject jsonObject = new JSONObject(response);
				// The plain text check for a JSON array under this key keeps a reply without
				// medicines from reaching getJSONArray; in that case sincMed stays empty and
				// nothing is written.
				if (jsonObject.toString().contains("medicinesForPatients\":[")) {
					JSONArray newArray = jsonObject.getJSONArray("medicinesForPatients");
					for (int i = 0; i < newArray.length(); i++) {
						JSONObject newObject = newArray.getJSONObject(i);
						// Field order matters: updateServerMedToDB reads indices 0, 2, 3, 4, 5 and
						// 7 by position.
						String valuesPic[] = { newObject.getString("patient_id"), newObject.getString("zipcode"),
								newObject.getString("medicine_name"), newObject.getString("medicine_id"),
								newObject.getString("drug_use"), newObject.getString("status"),
								newObject.getString("is_deleted"), newObject.getString("is_user_added") };
						sincMed.add(valuesPic);
					}
				}

				// An empty list skips the database write, so local medicines stay as they were.
				if (sincMed.size() > 0) {
					updateServerMedToDB();
				}
			} catch (Exception e) {
			}
		}

	};

	// Medicines code end.

	Handler oneImageResize = new Handler() {
		// Takes slot 1's image link, lets ImageDownloader fetch and store it, reloads it from
		// local storage and shows an 80 by 80 copy; a null getDataString1 throws and the catch
		// leaves the picture as it was.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				if (getDataString1[3] != null && !getDataString1[3].equals("")) {
					ImageDownloader.fullImageManage(getDataString1[3]);
					Bitmap bm = ImageDownloader.getImageFromLoc(getDataString1[3]);
					usericon.setImageBitmap(Controller.getResizedBitmap(getApplicationContext(), bm, 80, 80));
				}
			} catch (Exception e) {

			}
		}
	};

	Handler mainContainHandler = new Handler() {
		// Runs on the main thread and builds the whole grid from patientDetailArray, so that list
		// has to be filled, from the server or the cache, before this message is sent.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ArrayList<View> tablerow = new ArrayList<View>();
			String[] array = { "Jordan" };
			int i = (array.length) / 2 + (array.length % 2);
			// Exactly two rows are inflated and each row holds two slots, so the grid can show
			// four patients at most.
			for (int i1 = 0; i1 < 2; i1++) {
				View rowview = ((LayoutInflater) getSystemService(
						Context.LAYOUT_INFLATER_SERVICE)).inflate(
								R.layout.profile_screen_table_item, null);
				table.addView(rowview);
				tablerow.add(rowview);
			}
			// Both rows come from the same layout and share view ids, so each lookup goes through
			// its own row view to get that row's widget.
			usericon = (ImageView) tablerow.get(0).findViewById(R.id.imageView5);
			tView = (TextView) tablerow.get(0).findViewById(R.id.name4);
			urgentButton01 = (ImageView) tablerow.get(0).findViewById(
					R.id.imageView17);
			urgentButton02 = (ImageView) tablerow.get(0).findViewById(
					R.id.imageView7);

			urgentButton11 = (ImageView) tablerow.get(1).findViewById(
					R.id.imageView17);
			urgentButton12 = (ImageView) tablerow.get(1).findViewById(
					R.id.imageView7);

			// putDefaultImages sits inside this try, so a failure there leaves the default
			// pictures unset while the click listeners below are still attached.
			try {
				userIcon12 = (ImageView) tablerow.get(0).findViewById(
						R.id.imageView6);
				tView12 = (TextView) tablerow.get(0).findViewById(R.id.textView5);
				usericon2 = (ImageView) tablerow.get(1).findViewById(R.id.imageView5);
				tView2 = (TextView) tablerow.get(1).findViewById(R.id.name4);
				userIcon22 = (ImageView) tablerow.get(1).findViewById(R.id.imageView6);
				tView22 = (TextView) tablerow.get(1).findViewById(R.id.textView5);

				putDefaultImages();
			} catch (Exception e) {
			}
			// Each urgent button opens UrgentButtonScreen for its slot and stores that slot's
			// color code (index 4) in the static APIConstant.colorValue first. An empty slot
			// throws a NullPointerException, which the catch ignores, and the buttons are made
			// visible below only for filled slots.
			urgentButton01.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						Intent inten = new Intent();
						APIConstant.colorValue = getDataString1[4];
						inten.putExtra("userContain", getDataString1);
						inten.putExtra("userIdString", userIdString);
						inten.putExtra("userData", userData);
						inten.putExtra("patientId", getDataString1[0]);
						inten.setClass(ProfileScreen.this,
								UrgentButtonScreen.class);
						startActivity(inten);
						finish();
					} catch (Exception e) {
					}
				}
			});

			// Same as the slot 1 urgent button, using slot 2's row getDataString2.
			urgentButton02.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						Intent inten = new Intent();
						APIConstant.colorValue = getDataString2[4];
						inten.putExtra("userContain", getDataString2);
						inten.putExtra("userIdString", userIdString);
						inten.putExtra("userData", userData);
						inten.putExtra("patientId", getDataString2[0]);
						inten.setClass(ProfileScreen.this,
								UrgentButtonScreen.class);
						startActivity(inten);
						finish();
					} catch (Exception e) {
					}
				}
			});

			// Same as the slot 1 urgent button, using slot 3's row getDataString3.
			urgentButton11.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						Intent inten = new Intent();
						APIConstant.colorValue = getDataString3[4];
						inten.putExtra("userContain", getDataString3);
						inten.putExtra("userIdString", userIdString);
						inten.putExtra("userData", userData);
						inten.putExtra("patientId", getDataString3[0]);
						inten.setClass(ProfileScreen.this,
								UrgentButtonScreen.class);
						startActivity(inten);
						finish();
					} catch (Exception e) {
					}
				}
			});

			// Same as the slot 1 urgent button, using slot 4's row getDataString4.
			urgentButton12.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						Intent inten = new Intent();
						APIConstant.colorValue = getDataString4[4];
						inten.putExtra("userContain", getDataString4);
						inten.putExtra("userIdString", userIdString);
						inten.putExtra("userData", userData);
						inten.putExtra("patientId", getDataString4[0]);
						inten.setClass(ProfileScreen.this,
								UrgentButtonScreen.class);
						startActivity(inten);
						finish();
					} catch (Exception e) {
					}
				}
			});

			// These resolve to the same views as the four urgentButton fields and are used only to
			// make the filled slots' urgent buttons visible.
			final ImageView urgent = (ImageView) tablerow.get(0).findViewById(
					R.id.imageView17);
			final ImageView urgent12 = (ImageView) tablerow.get(0).findViewById(
					R.id.imageView7);
			final ImageView urgent2 = (ImageView) tablerow.get(1).findViewById(
					R.id.imageView17);
			final ImageView urgent22 = (ImageView) tablerow.get(1).findViewById(
					R.id.imageView7);

			usericon.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					try {

						// An empty slot leaves getDataString1 null, so reading its length throws
						// and the catch opens EditProfileScreen. Tapping an empty picture is how a
						// new profile is added. patientIdcount carries the current time in
						// milliseconds as a string.
						if (getDataString1.length > 1) {
							APIConstant.colorValue = getDataString1[4];
							Intent inten = new Intent();
							inten.putExtra("userContain", getDataString1);
							inten.putExtra("userId", userIdString);
							inten.putExtra("userData", userData);
							inten.setClass(ProfileScreen.this, ProfileHome.class);
							startActivity(inten);
							finish();
						}

					} catch (Exception e) {
						// The new profile screen gets the current time in milliseconds as its id
						// and an empty patientDetail array.
						Calendar c = Calendar.getInstance();
						String[] noPatientDetail = {};
						Intent intent = new Intent();
						intent.putExtra("userData", userData);
						intent.putExtra("patientIdcount", String.valueOf(c.getTimeInMillis()));
						intent.putExtra("patientDetail", noPatientDetail);
						intent.setClass(ProfileScreen.this, EditProfileScreen.class);
						startActivity(intent);
						finish();
					}

				}
			});
			userIcon12.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					try {

						// As for slot 1: a null getDataString2 makes the catch open
						// EditProfileScreen.
						if (getDataString2.length > 1) {
							APIConstant.colorValue = getDataString2[4];
							Intent inten = new Intent();
							inten.putExtra("userContain", getDataString2);
							inten.putExtra("userId", userIdString);
							inten.putExtra("userData", userData);
							inten.setClass(ProfileScreen.this,
									ProfileHome.class);
							startActivity(inten);
							finish();
						}

					} catch (Exception e) {
						Calendar c = Calendar.getInstance();
						String[] noPatientDetail = {};
						Intent intent = new Intent();
						intent.putExtra("userData", userData);
						intent.putExtra("patientIdcount",
								String.valueOf(c.getTimeInMillis()));
						intent.putExtra("patientDetail", noPatientDetail);
						intent.setClass(ProfileScreen.this,
								EditProfileScreen.class);
						startActivity(intent);
						finish();
					}

				}
			});

			usericon2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					try {

						// As for slot 1: a null getDataString3 makes the catch open
						// EditProfileScreen.
						if (getDataString3.length > 1) {
							APIConstant.colorValue = getDataString3[4];
							Intent inten = new Intent();
							inten.putExtra("userContain", getDataString3);
							inten.putExtra("userId", userIdString);
							inten.putExtra("userData", userData);
							inten.setClass(ProfileScreen.this,
									ProfileHome.class);
							startActivity(inten);
							finish();
						}

					} catch (Exception e) {
						Calendar c = Calendar.getInstance();
						String[] noPatientDetail = {};
						Intent intent = new Intent();
						intent.putExtra("userData", userData);
						intent.putExtra("patientIdcount",
								String.valueOf(c.getTimeInMillis()));
						intent.putExtra("patientDetail", noPatientDetail);
						intent.setClass(ProfileScreen.this,
								EditProfileScreen.class);
						startActivity(intent);
						finish();
					}

				}
			});

			userIcon22.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					try {

						// As for slot 1: a null getDataString4 makes the catch open
						// EditProfileScreen.
						if (getDataString4.length > 1) {
							APIConstant.colorValue = getDataString4[4];
							Intent inten = new Intent();
							inten.putExtra("userContain", getDataString4);
							inten.putExtra("userId", userIdString);
							inten.putExtra("userData", userData);
							inten.setClass(ProfileScreen.this,
									ProfileHome.class);
							startActivity(inten);
							finish();
						}

					} catch (Exception e) {
						Calendar c = Calendar.getInstance();
						String[] noPatientDetail = {};
						Intent intent = new Intent();
						intent.putExtra("userData", userData);
						intent.putExtra("patientIdcount",
								String.valueOf(c.getTimeInMillis()));
						intent.putExtra("patientDetail", noPatientDetail);
						intent.setClass(ProfileScreen.this,
								EditProfileScreen.class);
						startActivity(intent);
						finish();
					}

				}
			});

			// The branch is chosen by patient count. A count above four matches none of the
			// branches, so no slot fields are set, no pictures load, and every picture tap opens
			// EditProfileScreen.
			if (patientDetailArray.size() == 0) {

				// setIcons shows the company's default pictures first; in the branches that
				// follow, setProfileIcons then replaces the pictures of filled slots with the
				// patients' own images.
				setIcons(0);
			} else if (patientDetailArray.size() == 1) {
				setIcons(1);
				getDataString1 = patientDetailArray.get(0);
				setProfileIcons(getDataString1[3], usericon);
				// Names longer than 15 characters are cut to their first 12 and get "..." added.
				// For example, a 16-character name shows as 15 characters, while a 14-character
				// name is shown whole.
				if (getDataString1[2].length() > 15) {
					tView.setText(getDataString1[2].substring(0, 12) + "...");
				} else {
					tView.setText(getDataString1[2]);
				}
				urgent.setVisibility(View.VISIBLE);
			} else if (patientDetailArray.size() == 2) {
				setIcons(2);
				getDataString1 = patientDetailArray.get(0);
				getDataString2 = patientDetailArray.get(1);
				setProfileIcons(getDataString1[3], usericon);
				setProfileIcons(getDataString2[3], userIcon12);
				if (getDataString1[2].length() > 15) {
					tView.setText(getDataString1[2].substring(0, 12) + "...");
				} else {
					tView.setText(getDataString1[2]);
				}
				if (getDataString2[2].length() > 15) {
					tView12.setText(getDataString2[2].substring(0, 12) + "...");
				} else {
					tView12.setText(getDataString2[2]);
				}
				urgent.setVisibility(View.VISIBLE);
				urgent12.setVisibility(View.VISIBLE);
			} else if (patientDetailArray.size() == 3) {
				setIcons(3);
				getDataString1 = patientDetailArray.get(0);
				getDataString2 = patientDetailArray.get(1);
				getDataString3 = patientDetailArray.get(2);

				setProfileIcons(getDataString1[3], usericon);
				setProfileIcons(getDataString2[3], userIcon12);
				setProfileIcons(getDataString3[3], usericon2);
				if (getDataString1[2].length() > 15) {
					tView.setText(getDataString1[2].substring(0, 12) + "...");
				} else {
					tView.setText(getDataString1[2]);
				}

				if (getDataString2[2].length() > 15) {
					tView12.setText(getDataString2[2].substring(0, 12) + "...");
				} else {
					tView12.setText(getDataString2[2]);
				}

				// Slot 3 and 4 names are wrapped in a try, so a row without a name field leaves
				// that label blank instead of stopping the rest of the grid.
				try {
					if (getDataString3[2].length() > 15) {
						tView2.setText(getDataString3[2].substring(0, 12) + "...");
					} else {
						tView2.setText(getDataString3[2]);
					}
				} catch (Exception e) {
				}

				urgent.setVisibility(View.VISIBLE);
				urgent12.setVisibility(View.VISIBLE);
				urgent2.setVisibility(View.VISIBLE);
			} else if (patientDetailArray.size() == 4) {
				setIcons(4);
				getDataString1 = patientDetailArray.get(0);
				getDataString2 = patientDetailArray.get(1);
				getDataString3 = patientDetailArray.get(2);
				getDataString4 = patientDetailArray.get(3);

				setProfileIcons(getDataString1[3], usericon);
				setProfileIcons(getDataString2[3], userIcon12);
				setProfileIcons(getDataString3[3], usericon2);
				setProfileIcons(getDataString4[3], userIcon22);
				if (getDataString1[2].length() > 15) {
					tView.setText(getDataString1[2].substring(0, 12) + "...");
				} else {
					tView.setText(getDataString1[2]);
				}

				if (getDataString2[2].length() > 15) {
					tView12.setText(getDataString2[2].substring(0, 12) + "...");
				} else {
					tView12.setText(getDataString2[2]);
				}

				try {
					if (getDataString3[2].length() > 15) {
						tView2.setText(getDataString3[2].substring(0, 12) + "...");
					} else {
						tView2.setText(getDataString3[2]);
					}
				} catch (Exception e) {
				}

				try {
					if (getDataString4[2].length() > 15) {
						tView22.setText(getDataString4[2].substring(0, 12) + "...");
					} else {
						tView22.setText(getDataString4[2]);
					}
				} catch (Exception e) {
				}

				urgent.setVisibility(View.VISIBLE);
				urgent12.setVisibility(View.VISIBLE);
				urgent2.setVisibility(View.VISIBLE);
				urgent22.setVisibility(View.VISIBLE);
			}

		}
	};

	/**
	 * When online, CommonMethods.getProfileIcons is called for the company id in userData[10]
	 * before the local table is read. The rows then go into iconLst.
	 */
	void putDefaultImages() {
		if (isOnline()) {
			CommonMethods.getProfileIcons(userData[10], ProfileScreen.this);
		}

		SqliteController db = new SqliteController(ProfileScreen.this);
		db.open();
		Cursor cr = db.get_profile_icon(userData[10]);
		// The list is sized from the cursor count, so it is ready before the rows are copied.
		iconLst = new ArrayList<ArrayList<String>>(cr.getCount());

		if (cr != null) {
			// Each pass reads the current row and then calls moveToNext, so the loop depends on
			// the cursor already sitting on its first row when get_profile_icon returns it.
			for (int i = 0; i < cr.getCount(); i++) {
				ArrayList<String> temp = new ArrayList<String>();
				temp.add(cr.getString(0));
				temp.add(cr.getString(1));
				temp.add(cr.getString(2));
				iconLst.add(temp);
				cr.moveToNext();
			}
		}

		if (cr != null) {
			cr.close();

			if (db != null)
				db.close();

		}
		try {
			// Util.sort receives iconLst and the order numbers of the first four rows. With fewer
			// than four rows, get throws IndexOutOfBoundsException, which is caught and printed,
			// and iconLst keeps its query order.
			Integer[] iconOrderArray = { Integer.parseInt(iconLst.get(0).get(
					1)), Integer.parseInt(iconLst.get(1).get(1)),
					Integer.parseInt(iconLst.get(2).get(1)),
					Integer.parseInt(iconLst.get(3).get(1)) };
			Util.sort(iconLst, iconOrderArray);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Each case runs the same four steps, one per slot: if a slot's default link is not empty, the
	 * view is tagged with it and ImageLoader displays it. The patient count does not change which
	 * slots are set.
	 */
	void setIcons(int patient_count) {

		// A case that fails falls through and retries in the following cases.
		switch (patient_count) {
		// With three icon rows, slots 1 to 3 are set and reading row 3 throws, so execution falls
		// into the next case. That case sets the same three slots, throws again, and so on until
		// default. Slots whose rows exist keep their pictures.
		case 0:
			try {
				if (!"".equals((iconLst.get(0).get(2)))) {
					ImageLoader img_loader = new ImageLoader(this);
					usericon.setTag((iconLst.get(0).get(2)));
					img_loader.DisplayImage(iconLst.get(0).get(2), this, usericon);
				}
				if (!"".equals((iconLst.get(1).get(2)))) {
					ImageLoader img_loader = new ImageLoader(this);
					userIcon12.setTag((iconLst.get(1).get(2)));
					img_loader
							.DisplayImage(iconLst.get(1).get(2), this, userIcon12);
				}
				if (!"".equals((iconLst.get(2).get(2)))) {
					ImageLoader img_loader = new ImageLoader(this);
					usericon2.setTag((iconLst.get(2).get(2)));
					img_loader
							.DisplayImage(iconLst.get(2).get(2), this, usericon2);
				}
				if (!"".equals((iconLst.get(3).get(2)))) {
					ImageLoader img_loader = new ImageLoader(this);
					userIcon22.setTag((iconLst.get(3).get(2)));
					img_loader.DisplayImage(iconLst.get(3).get(2), this, userIcon22);
				}
				// The break is only reached when all four rows exist; any count above four goes
				// straight to default.
				break;
			} catch (IndexOutOfBoundsException e) {
			}

		case 1:
			try {
				if (!"".equals((iconLst.get(0).get(2)))) {
					ImageLoader img_loader = new ImageLoader(this);
					usericon.setTag((iconLst.get(0).get(2)));
					img_loader.DisplayImage(iconLst.get(0).get(2), this, usericon);
				}
				if (!"".equals((iconLst.get(1).get(2)))) {
					ImageLoader img_loader = new ImageLoader(this);
					userIcon12.setTag((iconLst.get(1).get(2)));
					img_loader
							.DisplayImage(iconLst.get(1).get(2), this, userIcon12);
				}
				if (!"".equals((iconLst.get(2).get(2)))) {
					ImageLoader img_loader = new ImageLoader(this);
					usericon2.setTag((iconLst.get(2).get(2)));
					img_loader
							.DisplayImage(iconLst.get(2).get(2), this, usericon2);
				}
				if (!"".equals((iconLst.get(3).get(2)))) {
					ImageLoader img_loader = new ImageLoader(this);
					userIcon22.setTag((iconLst.get(3).get(2)));
					img_loader.DisplayImage(iconLst.get(3).get(2), this, userIcon22);
				}
				break;
			} catch (IndexOutOfBoundsException e) {
			}
		case 2:
			try {
				if (!"".equals((iconLst.get(0).get(2)))) {
					ImageLoader img_loader = new ImageLoader(this);
					usericon.setTag((iconLst.get(0).get(2)));
					img_loader.DisplayImage(iconLst.get(0).get(2), this, usericon);
				}
				if (!"".equals((iconLst.get(1).get(2)))) {
					ImageLoader img_loader = new ImageLoader(this);
					userIcon12.setTag((iconLst.get(1).get(2)));
					img_loader
							.DisplayImage(iconLst.get(1).get(2), this, userIcon12);
				}
				if (!"".equals((iconLst.get(2).get(2)))) {
					ImageLoader img_loader = new ImageLoader(this);
					usericon2.setTag((iconLst.get(2).get(2)));
					img_loader
							.DisplayImage(iconLst.get(2).get(2), this, usericon2);
				}
				if (!"".equals((iconLst.get(3).get(2)))) {
					ImageLoader img_loader = new ImageLoader(this);
					userIcon22.setTag((iconLst.get(3).get(2)));
					img_loader.DisplayImage(iconLst.get(3).get(2), this, userIcon22);
				}
				break;
			} catch (IndexOutOfBoundsException e) {
			}
		case 3:
			try {
				if (!"".equals((iconLst.get(0).get(2)))) {
					ImageLoader img_loader = new ImageLoader(this);
					usericon.setTag((iconLst.get(0).get(2)));
					img_loader.DisplayImage(iconLst.get(0).get(2), this, usericon);
				}
				if (!"".equals((iconLst.get(1).get(2)))) {
					ImageLoader img_loader = new ImageLoader(this);
					userIcon12.setTag((iconLst.get(1).get(2)));
					img_loader
							.DisplayImage(iconLst.get(1).get(2), this, userIcon12);
				}
				if (!"".equals((iconLst.get(2).get(2)))) {
					ImageLoader img_loader = new ImageLoader(this);
					usericon2.setTag((iconLst.get(2).get(2)));
					img_loader
							.DisplayImage(iconLst.get(2).get(2), this, usericon2);
				}
				if (!"".equals((iconLst.get(3).get(2)))) {
					ImageLoader img_loader = new ImageLoader(this);
					userIcon22.setTag((iconLst.get(3).get(2)));
					img_loader.DisplayImage(iconLst.get(3).get(2), this, userIcon22);
				}
				break;
			} catch (IndexOutOfBoundsException e) {
			}
		case 4:
			try {

				if (!"".equals((iconLst.get(0).get(2)))) {
					ImageLoader img_loader = new ImageLoader(this);
					usericon.setTag((iconLst.get(0).get(2)));
					img_loader.DisplayImage(iconLst.get(0).get(2), this, usericon);
				}
				if (!"".equals((iconLst.get(1).get(2)))) {
					ImageLoader img_loader = new ImageLoader(this);
					userIcon12.setTag((iconLst.get(1).get(2)));
					img_loader
							.DisplayImage(iconLst.get(1).get(2), this, userIcon12);
				}
				if (!"".equals((iconLst.get(2).get(2)))) {
					ImageLoader img_loader = new ImageLoader(this);
					usericon2.setTag((iconLst.get(2).get(2)));
					img_loader
							.DisplayImage(iconLst.get(2).get(2), this, usericon2);
				}

				if (!"".equals((iconLst.get(3).get(2)))) {
					ImageLoader img_loader = new ImageLoader(this);
					userIcon22.setTag((iconLst.get(3).get(2)));
					img_loader.DisplayImage(iconLst.get(3).get(2), this, userIcon22);
				}
				break;
			} catch (IndexOutOfBoundsException e) {
			}

		default:
			break;

		}

	}

	/**
	 * The caller has to put a userData string array in the intent extras; without it getExtras or
	 * getStringArray yields null and this method throws.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_screen);

		// Get the userData array passed by the caller.
		Intent in = getIntent();
		userData = in.getExtras().getStringArray("userData");

		// AsyncTask.execute runs onPreExecute on this thread before returning, so fetchData has
		// already written userData[10] by the time the lines below use userData.
		profileScreenTask = new AsyncProfileScreenTask();
		profileScreenTask.execute(this);

		// This user id (userData[8]) is sent in the patient, medicine and device token requests.
		userIdString = userData[8];

		ImageView logo = (ImageView) findViewById(R.id.imageView1);
		logo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					Intent intent = new Intent();
					intent.putExtra("userData", userData);
					intent.setClass(ProfileScreen.this, EcomerceScreen.class);
					startActivity(intent);
				} catch (Exception e) {

				}
			}
		});

		// Make table dynamically.
		table = (LinearLayout) findViewById(R.id.profile_screen_profiletable);

		// Online, the request is posted as a message, so getPatientDetail runs after onCreate
		// returns, on the main thread. Offline, the grid is built straight from the patients
		// cached on the device.
		if (ApplicationStatus.getOnLineStatus(getApplicationContext())) {
			try {
				getPatientDetailHandler.sendEmptyMessage(0);
			} catch (Exception e) {
			}
		} else {
			patientDetailArray = ApplicationStatus
					.getUserPatientDetail(getApplicationContext());
			try {
				mainContainHandler.sendEmptyMessage(0);
			} catch (Exception e) {
			}
		}

		// Banner ad
		AdView adView = (AdView) findViewById(R.id.adView);
		adView.loadAd(new AdRequest());

		Button Profilebutton = (Button) findViewById(R.id.Profilebutton);

		imageFacebook = (ImageView) findViewById(R.id.fb);
		imageTwitter = (ImageView) findViewById(R.id.twitter);

		imageFacebook.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// fLink is filled later by the link thread started in onResume; until then the tap
				// does nothing.
				if (fLink != null && !fLink.equals("")) {
					try {

						Intent browserIntent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(fLink));
						startActivity(browserIntent);
					} catch (Exception e) {

					}
				}

			}
		});

		imageTwitter.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (tLink != null && !tLink.equals("")) {

					try {
						Intent browserIntent1 = new Intent(Intent.ACTION_VIEW,
								Uri.parse(tLink));
						startActivity(browserIntent1);
					} catch (Exception e) {
					}
				}
			}
		});

		Profilebutton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog alertdialog = new AlertDialog.Builder(
						ProfileScreen.this).create();
				TextView myMsg = new TextView(ProfileScreen.this);

				myMsg.setText("Here is where you will easily be able to select the pictures of your profile which you have color coded ( 4 Profiles Free!) Once entered you can hit URGENT to quickly access a summary of your Profile Info and Entire Active Medication List.");

				myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
				alertdialog.setView(myMsg);
				alertdialog.show();
			}
		});

		// When a network is up, fetches the pharmacist direct data and responses for user
		// userData[8] off the main thread; onPause later checks
		// JsonDatabase.isPharmacistDirectDisplay to decide whether to open PharmacistDirect.
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					if (isOnline()) {
						CommonMethods.getPharmacistDirectData(ProfileScreen.this,
								userData[8]);
						CommonMethods.getPharmacistDirectResponseData(
								ProfileScreen.this, userData[8]);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		thread.start();
	}

	/**
	 * Falls back to the company id itself when no row in finduscompany matches it or the query
	 * fails.
	 */
	String getCompanyName() {
		String company_name = userData[10];
		try {
			SQLiteDatabase SQLITE_db = openOrCreateDatabase("medaAssist_database", SQLiteDatabase.CREATE_IF_NECESSARY, null);
			SQLITE_db.setVersion(1);
			SQLITE_db.setLocale(Locale.getDefault());
			SQLITE_db.setLockingEnabled(true);
			String GETCOMPANYNAME = "select name from finduscompany where company_id=?";
			Cursor c = SQLITE_db.rawQuery(GETCOMPANYNAME, new String[] { userData[10] });
			// Only the first matching row is used; the break leaves the loop after one read.
			while (c.moveToNext()) {
				company_name = c.getString(0);
				break;
			}
			if (c != null) {
				c.close();
			}
			SQLITE_db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return company_name;
	}

	// for medicine block start.................
	public void getMedicineFromServer() {
		// Posts syncMedicineFromServer with the URL-encoded user id on a new thread. Unlike the
		// patient reply, this one is not URL-decoded before parsing. Only status_id 1 passes the
		// work to handlerSicMed, and any other status or error leaves local medicines unchanged.
		try {
			Thread t = new Thread(new Runnable() {
				@Override
				public synchronized void run() {
					try {
						JSONObject parametersPatient = new JSONObject();
						parametersPatient.put("user_id", userIdString);
						String jsonText = URLEncoder.encode(
								parametersPatient.toString(), "UTF-8");

						ArrayList<String[]> m_fields = new ArrayList<String[]>();
						String[] field1 = { "functionName",
								"syncMedicineFromServer" };
						String[] field2 = { "json", jsonText };
						m_fields.add(field1);
						m_fields.add(field2);

						JsonPostRequest postrequest = new JsonPostRequest();
						InputStream is = JsonPostRequest.doPost(APIConstant.URL1,
								m_fields, null, null, null,
								new DefaultHttpClient());
						response = new String(postrequest.inputSteamToString(is));
						try {
							JSONObject dataObject = new JSONObject(response);
							int success = dataObject.getJSONObject("status").getInt("status_id");
							if (success == 1) {
								handlerSicMed.sendEmptyMessage(0);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} catch (Exception e) {
					}
				}
			});
			t.start();
		} catch (Exception e) {
		}
	}

	/**
	 * Joins each server medicine with every patient whose id matches its patient_id, giving rows
	 * of name, medicine id, user id, patient name, status, drug use and is_user_added. A medicine
	 * whose patient id is not in patientDetailArray is dropped, so the join has to follow
	 * handlerPatient.
	 */
	public void updateServerMedToDB() {
		try {
			ArrayList<String[]> sicMedArray = new ArrayList<String[]>();
			for (int i = 0; i < sincMed.size(); i++) {
				// Get medicines and collect all details.
				String[] pMedlist = sincMed.get(i);
				String pIds = pMedlist[0];// Get Patient ID and match it with
				// DB patient id.
				String mName = pMedlist[2];// Get Medicine name
				String mId = pMedlist[3];// Get Medicine ID.
				String mStatus = pMedlist[5];// Get Medicine Status.
				String mDrugsUses = pMedlist[4];// Get drug uses.
				String isUserAdded = pMedlist[7];// Get is_User_Added.
				// For example, a medicine with patient id "5" and two patients "5" and "6" adds
				// one row, carrying patient "5"'s name; two patients both with id "5" would add
				// two rows.
				for (int j = 0; j < patientDetailArray.size(); j++) {
					// Get Patient details and collect the matching medicines.
					String[] pArray = patientDetailArray.get(j);
					String pId = pArray[0];// Get patient id.
					String pName = pArray[2];// Get Patient name.
					if (pId.equals(pIds) || pId == pIds) {
						String[] sincDB = { mName, mId, userIdString, pName,
								mStatus, mDrugsUses, isUserAdded};
						sicMedArray.add(sincDB);
					}
				}
			}
			// The whole list is written at once, even when no medicine matched and the list is
			// empty.
			sincMedToDB(sicMedArray);
		} catch (Exception e) {

		}
	}

	/**
	 * Passes the joined rows to ApplicationStatus.updatePatientServerMed; a failure is swallowed
	 * and local medicines keep their old state.
	 */
	public void sincMedToDB(ArrayList<String[]> sicMedArraylist) {
		try {
			ApplicationStatus aStatus = new ApplicationStatus();
			aStatus.updatePatientServerMed(getApplicationContext(),
					sicMedArraylist);
		} catch (Exception e) {
		}
	}

	// for medicine block end.............

	@Override
	public void onBackPressed() {
		// The flag is set before finish, so the passcode thread started in onPause, which runs as
		// this screen closes, does not open PasscodeMatchView.
		pCodeFlage = true;

		finish();
	}

	/**
	 * Each time the screen comes forward it clears the static ProfileHome.updated_profilePic and
	 * registers with C2DM. It then sends the device token, pushes local medicines when online, and
	 * reloads the link buttons, the last two on their own threads.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		System.out.println("ProfileScreen.onResume()");
		try {

			if (ProfileHome.updated_profilePic != null) {
				ProfileHome.updated_profilePic = null;
			}

			// getRegistrationId can still return an empty string until registration completes; in
			// that case nothing is sent this time.
			C2DMessaging.register(getApplicationContext(),
					APIConstant.googleId);
			apid = C2DMessaging.getRegistrationId(getApplicationContext());
			if (!apid.equals("")) {
				if (apid != null) {

					try {
						String pushSetting = String.valueOf(ApplicationStatus.getPushNotificationDBValue(
								getApplicationContext(), userIdString));
						// If the stored push setting is anything other than "1", an empty token is
						// sent instead, so the server holds no token for this user.
						if (!pushSetting.equals("1")) {
							apid = "";

						}
					} catch (Exception e) {
					}

					try {
						// The token is sent twice: once through updateDeviceTokenHdl on the main
						// thread and once on the new thread.
						updateDeviceTokenHdl.sendEmptyMessage(0);
						Thread t = new Thread(new Runnable() {
							@Override
							public synchronized void run() {
								try {
									updateDeviceToken(userIdString, apid);
								} catch (Exception e) {
								}
							}
						});
						t.start();
					} catch (Exception e) {
					}
				}
			}
		} catch (Exception e) {
		}

		try {

			if (ApplicationStatus.getOnLineStatus(getApplicationContext())) {

				// The local medicine list is read on the main thread before the thread starts, so
				// medicinetoServer sees a list that is already filled.
				getCollectMed = ApplicationStatus.collectSqliteMedicine(
						getApplicationContext(), userIdString);
				Thread t = new Thread(new Runnable() {
					@Override
					public synchronized void run() {
						try {
							medicinetoServer();
						} catch (Exception e) {
						}
					}
				});
				t.start();

			}
		} catch (Exception e) {
		}

		try {
			Thread t = new Thread(new Runnable() {
				@Override
				public synchronized void run() {
					try {
						linkSetting();
					} catch (Exception e) {
					}
				}
			});
			t.start();
		} catch (Exception e) {
		}
	}

	/**
	 * Starts the Flurry session that onStop ends; the thread created here is started only when the
	 * passcode setting is on, and its run body is empty.
	 */
	@Override
	public void onStart() {
		super.onStart();

		try {
			FlurryAgent.onStartSession(this, APIConstant.FLURRY_CODE);
		} catch (Exception e) {
		}

		try {
			Thread t = new Thread(new Runnable() {

				@Override
				public synchronized void run() {
				}
			});
			if (ApplicationStatus.getPasscodeStatus(getApplicationContext())) {
				t.start();
			}

		} catch (Exception e) {
		}

	}

	/**
	 * Marks pCodeFlage whenever the screen stops, so a later onPause no longer opens
	 * PasscodeMatchView, and ends the Flurry session.
	 */
	@Override
	public void onStop() {
		super.onStop();
		try {
			System.out.println("ProfileScreen.onStop()");
			pCodeFlage = true;

			FlurryAgent.onEndSession(this);
		} catch (Exception e) {
		}
	}

	// code for patient starts

	Handler getPatientDetailHandler = new Handler() {
		// Calls getPatientDetail on the main thread, which is needed because that method shows a
		// ProgressDialog before it starts its thread.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			getPatientDetail(userIdString);
		}
	};

	Handler handlerPatient = new Handler() {
		// Runs on the main thread after getPatientDetail saw status_id 1; response has already
		// been URL-decoded by then.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				JSONObject jsonObject = new JSONObject(response);
				// The text check keeps a reply without a patient array from reaching getJSONArray,
				// leaving patientDetailArray as it was.
				if (jsonObject.toString().contains("patient_data\":[")) {
					JSONArray newArray = jsonObject.getJSONArray("patient_data");
					for (int i = 0; i < newArray.length(); i++) {
						JSONObject newObject = newArray.getJSONObject(i);
						// This order fixes the indices used everywhere: 0 patient id, 1 user id, 2
						// name, 3 image link, 4 color code.
						String valuesPic[] = { newObject.getString("patient_id"), newObject.getString("user_id"),
								newObject.getString("patient_name"), newObject.getString("patient_image_url"),
								newObject.getString("patient_color_code"), newObject.getString("patient_allergies"),
								newObject.getString("doctor_name"), newObject.getString("doctor_phone"),
								newObject.getString("pharmacy_name"), newObject.getString("pharmacy_phone"),
								newObject.getString("emergency_name"), newObject.getString("emergency_phone"),
								newObject.getString("additional_info"), newObject.getString("date_added"),
								newObject.getString("pharmacy_id"), newObject.getString("doctor_id") };
						// Rows are appended, so patients already in the list stay ahead of the new
						// ones.
						patientDetailArray.add(valuesPic);
					}
				}

				try {
					for (int i = 0; i < patientDetailArray.size(); i++) {
						// each patient replaces its cached row once
						if (ApplicationStatus.isPatientAvailable(ProfileScreen.this,
								patientDetailArray.get(i)[0], patientDetailArray.get(i)[1])) {
							ApplicationStatus.deletePatientData(ProfileScreen.this,
									patientDetailArray.get(i)[0], patientDetailArray.get(i)[1]);
							// subList(i, i + 1) wraps the single current patient in a list, since
							// addPatientData takes a list; a failure partway through stops caching
							// the rest but does not stop the grid.
							ApplicationStatus.addPatientData(getApplicationContext(),
									new ArrayList<String[]>(patientDetailArray.subList(i, i + 1)));
						} else {
							ApplicationStatus.addPatientData(getApplicationContext(),
									new ArrayList<String[]>(patientDetailArray.subList(i, i + 1)));
						}
					}
				} catch (Exception e) {
				}
				// An empty patient list still builds the grid and starts the medicine sync.
				if (patientDetailArray.size() > 0)
					getDataString = patientDetailArray.get(0);
			} catch (Exception e) {
				return;
			}
			try {
				// The grid is built first and the medicine sync second; the sync closes the
				// loading dialog and later joins medicines against the patients just added.
				mainContainHandler.sendEmptyMessage(0);
			} catch (Exception e) {
			}
			try {
				sincMedcineList.sendEmptyMessage(0);
			} catch (Exception e) {
			}
		}
	};

	Handler handlerPatient1 = new Handler() {
		// Closes the loading dialog and fills the table with an empty state: a large white "No
		// Profiles" label, a centred help image that shows the same explanation as Profilebutton,
		// and the profilescreen_noitem row.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			progressdialog.dismiss();
			try {
				JSONObject jsonObject = new JSONObject(response);
				try {
					View rowview = ((LayoutInflater) getSystemService(
							Context.LAYOUT_INFLATER_SERVICE)).inflate(
									R.layout.profilescreen_noitem, null);
					TextView tv = new TextView(getApplicationContext());
					tv.setTextSize(40);
					tv.setPadding(0, 35, 0, 0);
					tv.setGravity(Gravity.CENTER);
					tv.setTextAppearance(getApplicationContext(), 2);
					tv.setTextColor(Color.WHITE);
					tv.setText("No Profiles");
					table.addView(tv);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					params.gravity = Gravity.CENTER_HORIZONTAL;
					ImageView iv = new ImageView(getApplicationContext());
					iv.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							AlertDialog alertdialog = new AlertDialog.Builder(
									ProfileScreen.this).create();
							TextView myMsg = new TextView(ProfileScreen.this);
							myMsg.setText("Here is where you will easily be able to select the pictures of your profile which you have color coded ( 4 Proifles Free!) Once entered you can hit URGENT to quickly access a summary of your Profile Info and Entire Active Medication List.");
							myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
							alertdialog.setView(myMsg);
							alertdialog.show();
						}
					});
					iv.setLayoutParams(params);
					iv.setBackgroundResource(R.drawable.help_button);
					table.addView(iv);
					table.addView(rowview);
				} catch (Exception e) {
				}
				AlertDialog.Builder alertbox = new AlertDialog.Builder(
						ProfileScreen.this);
				alertbox.setMessage(jsonObject.getJSONObject("status").getString("status_msg"));
				alertbox.setNeutralButton("Ok",
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
					}
				});
				Log.i("Json Parser for News Details",
						"success = 0 in response");
			} catch (Exception e) {
			}
		}
	};

	/**
	 * The progress dialog shown here stays open until sincMedcineList runs on success, or until a
	 * non-success path below dismisses it.
	 */
	public void getPatientDetail(String userId) {
		try {
			progressdialog = ProgressDialog.show(this, "",
					"Loading. Please wait...", true);
			Thread t = new Thread(new Runnable() {
				@Override
				public synchronized void run() {
					try {
						JSONObject parametersPatient = new JSONObject();
						parametersPatient.put("user_id", userIdString);
						String jsonText = URLEncoder.encode(
								parametersPatient.toString(), "UTF-8");
						ArrayList<String[]> m_fields = new ArrayList<String[]>();
						String[] field1 = { "functionName", "getPatientForUser" };
						String[] field2 = { "json", jsonText };
						m_fields.add(field1);
						m_fields.add(field2);

						JsonPostRequest postrequest = new JsonPostRequest();

						InputStream is = JsonPostRequest.doPost(APIConstant.URL1,
								m_fields, null, null, null,
								new DefaultHttpClient());
						// A null stream becomes an empty string, which then fails JSON parsing, so
						// the grid is built from the cached patients.
						response = is == null ? "" : new String(postrequest.inputSteamToString(is));
						// The patient response is URL-decoded before parsing. status_id 1 hands
						// off to handlerPatient. Any other status closes the dialog and builds an
						// empty grid, while a failed request or an unparseable reply builds it
						// from the cached patients, as offline.
						response = URLDecoder.decode(response, "UTF-8");
						try {
							JSONObject dataObject = new JSONObject(response);
							int success = dataObject.getJSONObject("status").getInt("status_id");
							if (success == 1) {
								handlerPatient.sendEmptyMessage(0);
								return;
							}
							progressdialog.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
							patientDetailArray = ApplicationStatus.getUserPatientDetail(getApplicationContext());
							progressdialog.dismiss();
						}
						try {
							mainContainHandler.sendEmptyMessage(0);
						} catch (Exception e) {
						}
					} catch (Exception e) {
					}
				}
			});
			t.start();
		} catch (Exception e) {
		}
	}

	/**
	 * Starts exactly one delayed check as the screen goes to the background: the passcode check if
	 * the passcode setting is on, otherwise the pharmacist direct check. When online it also
	 * refreshes the company list.
	 */
	@Override
	protected void onPause() {
		super.onPause();

		Thread passcodeThread = new Thread(new Runnable() {
			@Override
			public synchronized void run() {
				try {
					// The 400 ms pause gives the app status time to change before it is read,
					// since leaving for another screen of this app and leaving the app are told
					// apart by that status.
					Thread.sleep(400);

					appStatus = ApplicationStatus
							.getAppStatus(getApplicationContext());

					// PasscodeMatchView opens only when the status is 200 and this screen did not
					// leave through Back, Home or a stop; a status of 100 skips both checks.
					if (appStatus != 100) {
						if (appStatus == 200) {
							if (!pCodeFlage) {
								Intent intent = new Intent();
								intent.setClass(ProfileScreen.this,
										PasscodeMatchView.class);
								startActivity(intent);
							}

						}
					}

				} catch (Exception e) {
				}
			}
		});

		Thread pharmacist_direct_thread = new Thread(new Runnable() {
			@Override
			public synchronized void run() {
				try {
					// Waits 800 ms, then opens PharmacistDirect only when the status is 200 and
					// JsonDatabase.isPharmacistDirectDisplay returns true for this user.
					Thread.sleep(800);

					int status = ApplicationStatus
							.getAppStatus(getApplicationContext());

					if (status != 100) {
						if (status == 200) {
							if (JsonDatabase.isPharmacistDirectDisplay(
									ProfileScreen.this, userData[8])) {
								Intent intent = new Intent();
								intent.setClass(ProfileScreen.this,
										PharmacistDirect.class);
								startActivity(intent);
							}

						}
					}
				} catch (Exception e) {
				}
			}
		});

		if (ApplicationStatus.getPasscodeStatus(getApplicationContext())) {
			passcodeThread.start();
		} else {
			pharmacist_direct_thread.start();
		}

		// The company list is fetched off the main thread, and syncCompanies runs on the UI thread
		// through runOnUiThread; errors there are swallowed.
		if (isOnline()) {
			// the company list is fetched off the main thread and stored on it
			new Thread() {
				public void run() {
					final ArrayList<String[]> itemsArray = getCompanyNames("getCompanyList");
					runOnUiThread(new Runnable() {
						public void run() {
							try {
								JsonDatabase jdatabase = new JsonDatabase();
								jdatabase.syncCompanies(itemsArray, ProfileScreen.this);
							} catch (Exception e1) {
							}
						}
					});
				}
			}.start();
		}

	}

	/**
	 * Consumes the Back key release so the framework does not treat it as a press; onKeyDown has
	 * already handled it.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return false;
	}

	/**
	 * super.onKeyDown runs for every key, but its result is ignored. Home sets both flags, so the
	 * passcode thread is skipped when the screen pauses, and Back finishes at once. Only those two
	 * keys return true.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		super.onKeyDown(keyCode, event);
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			setpasscodeFlage = true;
			pCodeFlage = true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		} else {
			result = false;
		}

		return result;
	}

	// add Option menu start
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu is chosen by company: the default company's name or an empty name gives the
		// default-company menu, and any other name gives the full menu.
		databaseManagerObj = new DatabaseManager(this);
		databaseManagerObj.open();
		MenuInflater inflater = getMenuInflater();
		String comapnyName = databaseManagerObj
				.getCompanyName(databaseManagerObj.getCompany(userData[1]));

		if (APIConstant.DEFAULT_COMPANY_NAME.equals(comapnyName)
				|| comapnyName.length() == 0) {
			inflater.inflate(R.menu.menu_profilescreen_default_company, menu);
		} else {
			inflater.inflate(R.menu.menu_profilescreen, menu);
		}

		return true;
	}

	/**
	 * The important-info and settings items finish this screen after starting theirs, while the
	 * company item keeps it in the back stack. Logout shows a progress dialog and then asks for
	 * confirmation through logoutHandler.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent newIntent;

		switch (item.getItemId()) {
		case R.id.menu_profilescreen_impinfo:
			try {
				newIntent = new Intent();
				newIntent.setClass(ProfileScreen.this, NewsFirst.class);
				newIntent.putExtra("userData", userData);
				startActivity(newIntent);
				finish();

			} catch (Exception e) {
			}
			return true;
		case R.id.menu_profilescreen_company:
			Intent i_company = new Intent();
			i_company.setClass(this, ConnectCompany.class);
			i_company.putExtra("userData", userData);
			startActivity(i_company);
			return true;
		case R.id.menu_profilescreen_settings:
			// Settings
			Intent intentsetting = new Intent();
			intentsetting.setClass(this, Settings.class);
			intentsetting.putExtra("userData", userData);
			startActivity(intentsetting);
			finish();

			return true;
		case R.id.menu_profilescreen_logout:
			// Logout.
			progressdialogLogout = ProgressDialog.show(this, "",
					"Loading. Please wait...", true);
			logoutHandler.sendEmptyMessage(0);
			return true;

		default:

			return super.onOptionsItemSelected(item);
		}

	}

	// ////logout code start....................
	Handler logoutHandler = new Handler() {
		// Yes clears the saved user name and password in the APIConstant.PREDATA preferences and
		// the passcode data, then opens HomeScreen and finishes. No cancels. Both paths dismiss
		// the dialog the menu opened.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						ProfileScreen.this);
				builder.setMessage("Do you really want to logout?")
				.setCancelable(false)
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
					public void onClick(
							final DialogInterface dialog,
							final int id) {
						// The menu's dialog is replaced with a fresh one, so a loading indicator
						// covers the switch to HomeScreen; it is dismissed again before the
						// listener returns.
						progressdialogLogout.dismiss();
						progressdialogLogout = ProgressDialog.show(
								ProfileScreen.this, "",
								"Loading. Please wait...", true);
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
						intent.setClass(ProfileScreen.this,
								HomeScreen.class);
						startActivity(intent);
						finish();
						progressdialogLogout.dismiss();
					}
				})
				.setNegativeButton("No",
						new DialogInterface.OnClickListener() {
					public void onClick(
							final DialogInterface dialog,
							final int id) {
						dialog.cancel();
						progressdialogLogout.dismiss();
					}
				});
				final AlertDialog alert = builder.create();
				alert.show();
			} catch (Exception e) {
			}
		}
	};

	Handler linkHandler = new Handler() {
		// Same choice as linkSetting but on the main thread: server links when online, cached ones
		// otherwise. The fields change only when exactly two links come back, the first to fLink
		// and the second to tLink.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			/** Social site links */
			ArrayList<String> getLink = new ArrayList<String>();
			if (ApplicationStatus
					.getOnLineStatus(getApplicationContext())) {
				getLink = getSocialSiteLink();
				if (getLink.size() == 2) {
					fLink = getLink.get(0);
					tLink = getLink.get(1);
				}
			} else {
				try {
					getLink = ApplicationStatus
							.getLinkFromSqlite(getApplicationContext());
					if (getLink.size() == 2) {
						fLink = getLink.get(0);
						tLink = getLink.get(1);
					}
				} catch (Exception e) {
				}
			}
		}
	};

	Handler collect = new Handler() {
		// Pushes the collected local medicines to the server from the main thread.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			medicinetoServer();
		}
	};

	Handler updateDeviceTokenHdl = new Handler() {
		// Sends the current apid, which may be empty when push is turned off.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			updateDeviceToken(userIdString, apid);
		}
	};

	/**
	 * Runs on a thread started in onResume; the fields it writes are read later by the link
	 * buttons' click listeners on the main thread. Any other number of links leaves both fields as
	 * they were.
	 */
	private void linkSetting() {
		try {
			/** Social site links */
			ArrayList<String> getLink = new ArrayList<String>();
			if (ApplicationStatus
					.getOnLineStatus(getApplicationContext())) {
				getLink = getSocialSiteLink();
				if (getLink.size() == 2) {

					fLink = getLink.get(0);
					tLink = getLink.get(1);

				}
			} else {
				getLink = ApplicationStatus
						.getLinkFromSqlite(getApplicationContext());
				if (getLink.size() == 2) {
					fLink = getLink.get(0);
					tLink = getLink.get(1);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Sends every collected local medicine as one medicinesForPatients array, with the top-level
	 * user id and zipcode set to "0". The reply is decoded but not checked, so a failure leaves no
	 * trace; an empty list still posts an empty array.
	 */
	public void medicinetoServer() {
		JSONObject linkParameter = new JSONObject();
		try {
			JSONArray jArray = new JSONArray();
			for (int count = 0; count < getCollectMed.size(); count++) {
				String[] getSqliteArray = getCollectMed.get(count);
				JSONObject arrayObject = new JSONObject();
				// Local row indices map as follows: 6 patient id, 0 name, 5 medicine id, 4 drug
				// use, 3 status. Each entry is sent as user added and not deleted.
				arrayObject.put("patient_id", getSqliteArray[6]);
				arrayObject.put("zipcode", "0");
				arrayObject.put("medicine_name", getSqliteArray[0]);
				arrayObject.put("medicine_id", getSqliteArray[5]);
				arrayObject.put("drug_use", getSqliteArray[4]);
				arrayObject.put("status", getSqliteArray[3]);
				arrayObject.put("is_deleted", "0");
				arrayObject.put("is_user_added", "1");
				jArray.put(arrayObject);
			}
			linkParameter.put("user_id", "0");
			linkParameter.put("zipcode", "0");
			linkParameter.put("medicinesForPatients", jArray);
			String jsonText = linkParameter.toString();
			jsonText = URLEncoder.encode(jsonText, "UTF-8");
			ArrayList<String[]> m_fields = new ArrayList<String[]>();
			String linkResponse;
			String[] field1 = { "functionName", "syncMedicineToServer" };
			String[] field2 = { "json", jsonText };
			m_fields.add(field1);
			m_fields.add(field2);
			JsonPostRequest postrequest = new JsonPostRequest();
			InputStream is = JsonPostRequest.doPost(APIConstant.URL1, m_fields,
					null, null, null, new DefaultHttpClient());
			linkResponse = new String(postrequest.inputSteamToString(is));
			linkResponse = URLDecoder.decode(linkResponse, "UTF-8");
		} catch (Exception e) {
		}
	}

	/**
	 * Posts editDeviceTokenForAndroid with the user id and token; the reply is decoded but not
	 * checked, and errors are swallowed.
	 */
	public void updateDeviceToken(String userIdUpdate, String deviceTokenUpdate) {
		JSONObject updateParameter = new JSONObject();
		try {
			updateParameter.put("user_id", userIdUpdate);
			updateParameter.put("device_token", deviceTokenUpdate);
			String jsonText = updateParameter.toString();
			jsonText = URLEncoder.encode(jsonText, "UTF-8");
			ArrayList<String[]> m_fields = new ArrayList<String[]>();
			String linkResponse;
			String[] field1 = { "functionName", "editDeviceTokenForAndroid" };
			String[] field2 = { "json", jsonText };
			m_fields.add(field1);
			m_fields.add(field2);
			JsonPostRequest postrequest = new JsonPostRequest();
			InputStream is = JsonPostRequest.doPost(APIConstant.URL1, m_fields,
					null, null, null, new DefaultHttpClient());
			linkResponse = new String(postrequest.inputSteamToString(is));
			linkResponse = URLDecoder.decode(linkResponse, "UTF-8");
		} catch (Exception e) {
		}
	}

	public void getLoginResponse(String uName, String uPass,
			String func_name, final String functionName) {
		try {
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					String result = new String();
					try {

						parameters_test.put("user_name", "demo_user");
						parameters_test.put("password", "PASSWORD_PLACEHOLDER");

						String jsonText = parameters.toString();

						jsonText = URLEncoder.encode(jsonText, "UTF-8");

						// parmas for a. post b. value
						ArrayList<String[]> m_fields = new ArrayList<String[]>();
						// functionName chooses the server operation, as in the other requests in
						// this class; the json field carries the URL-encoded text of the shared
						// parameters object.
						String[] field1 = { "functionName", functionName };
						String[] field2 = { "json", jsonText };
						m_fields.add(field1);
						m_fields.add(field2);

						JsonPostRequest postrequest = new JsonPostRequest();

						InputStream is = JsonPostRequest.doPost(APIConstant.URL1,
								m_fields, null, null, null,
								new DefaultHttpClient());

						result = new String(postrequest.inputSteamToString(is));
					} catch (Exception e) {
					}
				}
			});
			t.start();
		} catch (Exception e) {
		}
	}

	/**
	 * Posts getLink with timestamp "0" and returns the link of each dataLink entry, or an empty
	 * list on any failure.
	 */
	public ArrayList<String> getSocialSiteLink() {
		ArrayList<String> linkArray = new ArrayList<String>();
		String linkResponse;
		JSONObject linkParameter = new JSONObject();
		try {
			linkParameter.put("timestamp", "0");
			String jsonText = linkParameter.toString();
			jsonText = URLEncoder.encode(jsonText, "UTF-8");
			ArrayList<String[]> m_fields = new ArrayList<String[]>();
			String[] field1 = { "functionName", "getLink" };
			String[] field2 = { "json", jsonText };
			m_fields.add(field1);
			m_fields.add(field2);
			JsonPostRequest postrequest = new JsonPostRequest();
			InputStream is = JsonPostRequest.doPost(APIConstant.URL1, m_fields,
					null, null, null, new DefaultHttpClient());
			linkResponse = new String(postrequest.inputSteamToString(is));
			linkResponse = URLDecoder.decode(linkResponse, "UTF-8");
			JSONObject jsonObject = new JSONObject(linkResponse);
			// Only status_id 1 reads links; any other status logs and returns an empty list.
			int success = jsonObject.getJSONObject("status").getInt("status_id");
			if (success == 1) {

				if (jsonObject.toString().contains("dataLink\":[")) {
					JSONArray array = jsonObject.getJSONArray("dataLink");
					for (int i = 0; i < array.length(); i++) {
						JSONObject linkObject = array.getJSONObject(i);
						String link = linkObject.getString("link");
						linkArray.add(link);
					}

					// Only a pair of exactly two links is cached through addSocailLink, matching
					// the two-link check in the callers.
					if (linkArray.size() == 2) {
						ApplicationStatus.addSocailLink(getApplicationContext(),
								linkArray.get(0), linkArray.get(1));
					}

				}
			} else {
				Log.i("Json Parser for News Details",
						"success = 0 in response");
			}
		} catch (Exception e) {
			try {

				e.printStackTrace();
			} catch (Exception e1) {
			}
		}
		return linkArray;
	}

	// code for checking internet connection
	public boolean isOnline() {
		// True only when an active network exists and is both available and connected; no active
		// network gives false.
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conMgr.getActiveNetworkInfo() != null
				&& conMgr.getActiveNetworkInfo().isAvailable()
				&& conMgr.getActiveNetworkInfo().isConnected()) {
			return true;
		}
		return false;
	}

	/**
	 * For a slot picture, the link is prefixed and checked as below, and the view is tagged with
	 * the final link before ImageLoader displays it.
	 */
	void setProfileIcons(String link, ImageView userIcon) {

		if (!link.contains("http://") && !link.contains("https://")) {
			link = "http://" + link;
		}
		// Links matching neither pattern are skipped, and the slot keeps its default picture.
		if (link.matches(urlPattern) || link.matches(urlPattern1)) {
			ImageLoader image_loader = new ImageLoader(this);
			userIcon.setTag(link);
			image_loader.DisplayImage(link, this, userIcon);
		}
	}

	// Getting company names from the server

	public ArrayList<String[]> getCompanyNames(String functionName) {

		// Posts the given function name with timestamp "0"; this reply is parsed without
		// URL-decoding. It returns the six-field company rows, or an empty list on a non-success
		// status or any error.
		ArrayList<String[]> userDataCompany = new ArrayList<String[]>();
		String response;
		JSONObject parameters_find = new JSONObject();

		try {
			parameters_find.put("timestamp", "0");
			String jsonText = parameters_find.toString();
			jsonText = URLEncoder.encode(jsonText, "UTF-8");
			ArrayList<String[]> m_fields = new ArrayList<String[]>();
			String[] field1 = { "functionName", functionName };
			String[] field2 = { "json", jsonText };
			m_fields.add(field1);
			m_fields.add(field2);

			JsonPostRequest postrequest = new JsonPostRequest();

			InputStream is = JsonPostRequest.doPost(APIConstant.URL1, m_fields,
					null, null, null, new DefaultHttpClient());
			response = new String(postrequest.inputSteamToString(is));
			JSONObject jsonObject = new JSONObject(response);
			int success = jsonObject.getJSONObject("status").getInt("status_id");
			if (success == 1) {
				if (jsonObject.toString().contains("companyList\":[")) {

					JSONArray array = jsonObject.getJSONArray("companyList");
					for (int i = 0; i < array.length(); i++) {
						JSONObject companyObject = array.getJSONObject(i);
						// Field order matters: id, name, date added, is_active, icon image and
						// feedback question status.
						String values[] = {
								companyObject.getString("id"),
								companyObject.getString("company_name"),
								companyObject.getString("date_added"),
								companyObject.getString("is_active"),
								companyObject.getString("company_icon_image"),
								companyObject.getString("feedback_question_status") };

						userDataCompany.add(values);
					}
				}
			} else {
				Log.i("Json Parser for News Details",
						"success = 0 in response");
			}
		} catch (Exception e) {
			try {
				e.printStackTrace();
			} catch (Exception e1) {
			}
		}
		return userDataCompany;
	}

	/**
	 * Fetches the company list off the main thread and runs fetchData twice: once before the fetch
	 * with the list already held, and once after it with the fresh list.
	 */
	public class AsyncProfileScreenTask extends
	AsyncTask<Context, Integer, Integer> {

		/**
		 * The list is fetched only when online; offline, userDataCompanyList keeps its earlier
		 * contents. The result value 1 is not read by onPostExecute.
		 */
		@Override
		protected Integer doInBackground(Context... params) {
			try {

				if (isOnline()) {
					userDataCompanyList = getCompanyNames("getCompanyList");
				}

				if (isCancelled()) {
					cancel(true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return 1;
		}

		/**
		 * Runs on the thread that called execute, before doInBackground, so userData[10] is set
		 * before onCreate reads userData.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressdialogLogout = ProgressDialog.show(ProfileScreen.this,
					null, "Loading Data..", true);
			fetchData();
			if (isDataOnScreen) {
				progressdialogLogout.dismiss();
			}
		}

		/**
		 * Runs on the main thread after the fetch, closes the loading dialog and syncs the fresh
		 * list through fetchData.
		 */
		@Override
		protected void onPostExecute(Integer result) {

			if (!isDataOnScreen) {
				progressdialogLogout.dismiss();
			}
			fetchData();
		}
	}

	/**
	 * Syncs the company list into local storage, finds the company for userData[1] and stores its
	 * id in userData[10]. Any exception leaves userData[10] unchanged.
	 */
	public void fetchData() {
		try {

			JsonDatabase jdatabase = new JsonDatabase();
			jdatabase.syncCompanies(userDataCompanyList, ProfileScreen.this);
			databaseManagerObj = new DatabaseManager(this);
			databaseManagerObj.open();
			companyId = databaseManagerObj.getCompany(userData[1]);
			// An empty company id falls back to "2". For example, getCompany returning "" gives
			// "2", and if getIsActive("2") then returns "0", the lines below replace it with
			// getCompanyId's result.
			if (companyId.equals("")) {
				companyId = "2";
			}
			isActive = databaseManagerObj.getIsActive(companyId);
			// An inactive company is marked inactive through updateCompanyIsactive, and another id
			// is taken from getCompanyId.
			if (isActive.equals("0")) {

				databaseManagerObj.updateCompanyIsactive(companyId, "0");
				companyId = databaseManagerObj.getCompanyId();
			}

			databaseManagerObj.close();
			// This writes into the shared userData array itself, so putDefaultImages and every
			// screen opened afterwards see the settled company id.
			userData[10] = companyId;
		} catch (Exception e) {
		}
	}
}
