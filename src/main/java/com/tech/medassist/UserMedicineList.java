/*
 * Shows the medicines stored in the local database for one user and patient, whose identifiers
 * come from the launching Intent's extras, and lets the user delete them. onCreate reads those
 * extras, binds the views and runs AsyncMedicineList. Both of that task's UI-thread callbacks call
 * fetchData and then displayContent: fetchData fills medicineList from a cursor, and
 * displayContent turns each row into a MedicineData for MedicineAdapter. Deleting a row asks for
 * confirmation, removes the record from the local database and starts a thread that posts the
 * delete to the server. The menu, the add buttons and the back key open other screens, pass the
 * same identifiers along and finish this one.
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
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.flurry.android.FlurryAgent;
import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.tech.controller.APIConstant;
import com.tech.controller.ApplicationStatus;
import com.tech.controller.JsonDatabase;
import com.tech.controller.JsonPostRequest;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

/**
 * Medicine list for the users will be displayed from this class.
 * 
 * 
 * Nested AsyncTask,fetchData,displayContent,isOnline,deleteMedicineFromServer,
 * onCreateOptionsMenu and onOptionsItemSelected are used to implement
 * background processing, fetching the data from the database related to the
 * user and medicine created by the user.
 * 
 * 
 */

public class UserMedicineList extends Activity {

	ListView medcinineListView;
	MedicineAdapter adapter;
	DatabaseManager databaseManagerObj;
	ArrayList<ArrayList<String>> medicineList;
	ArrayList<MedicineData> medicineDatas;
	AlertDialog alertdialog;
	ProgressDialog myprocessdialog;
	String deletedMedName;
	TextView nameTextView;
	ImageView customaddmedic;
	ImageView drugdatabase;
	/**
	 * Static, so the value is shared by every instance of this activity. fetchData sets it, and it
	 * decides whether onPreExecute or onPostExecute dismisses the loading dialog.
	 */
	private static boolean isDataOnScreen = false;
	String[] userData;
	String userIdString;
	String patientId;
	String[] userContain;
	AsyncMedicineList medicineListTask;

	/**
	 * Overrides the <code>onCreate</code> from <code>Activity</code>. Called
	 * when this activity's initial creation.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.usermedicinelist);
		Intent intent = getIntent();
		Bundle b = intent.getExtras();
		// getExtras returns null when the Intent carries no extras, so this activity must be
		// started with a Bundle holding these four keys.
		userIdString = (String) b.get("userIdString");
		patientId = (String) b.get("patientId");
		userData = (String[]) b.get("userData");
		userContain = (String[]) b.get("userContain");

		initViews();

		// An AsyncTask instance can be executed only once, so each creation of the activity builds
		// a new one.
		medicineListTask = new AsyncMedicineList();

		// call the async task
		medicineListTask.execute(this);

	}

	/**
	 * for initial ui views and banner ad
	 */
	private void initViews() {

		AdView adView = (AdView) findViewById(R.id.adView);
		adView.loadAd(new AdRequest());

		medcinineListView = (ListView) findViewById(R.id.usermediclist_table);
		nameTextView = (TextView) findViewById(R.id.usermediclist_name);
		customaddmedic = (ImageView) findViewById(R.id.usermediclist_addcustommedic);
		drugdatabase = (ImageView) findViewById(R.id.usermediclist_drugdatabase);
	}

	public void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, APIConstant.FLURRY_CODE);
	}

	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);

	}

	@Override
	protected void onPause() {
		super.onPause();

		// Waits 400 ms and then asks ApplicationStatus for the app status. PharmacistDirect opens
		// only when the status is 200 and JsonDatabase approves the ninth entry of userData. Any
		// exception is swallowed.
		final Thread pharmacist_direct_thread = new Thread(new Runnable() {

			public synchronized void run() {
				try {
					Thread.sleep(400);
					int status = ApplicationStatus
							.getAppStatus(getApplicationContext());
					if (status != 100) {
						if (status == 200) {
							if (JsonDatabase.isPharmacistDirectDisplay(
									UserMedicineList.this, userData[8])) {
								Intent intent = new Intent();
								intent.setClass(UserMedicineList.this,
										PharmacistDirect.class);
								startActivity(intent);
							}
						}
					}
				} catch (Exception e) {

				}
			}
		});

		// The same delayed status check as above, but a status of 200 opens PasscodeMatchView
		// unconditionally.
		final Thread t = new Thread(new Runnable() {
			public synchronized void run() {
				try {
					Thread.sleep(400);
					int status = ApplicationStatus
							.getAppStatus(getApplicationContext());
					if (status != 100) {

						if (status == 200) {
							Intent intent = new Intent();
							intent.setClass(UserMedicineList.this,
									PasscodeMatchView.class);
							startActivity(intent);

						}
					}
				} catch (Exception e) {

				}

			}
		});

		// Exactly one of the two threads starts, chosen by the stored passcode status, so this
		// activity never opens both screens from one pause.
		if (ApplicationStatus.getPasscodeStatus(getApplicationContext())) {
			t.start();
		} else {
			pharmacist_direct_thread.start();
		}

	}

	/**
	 * Overrides the <code>onBackPressed</code> from <code>Activity</code>.
	 * 
	 */
	@Override
	public void onBackPressed() {

		// Go to ProfileHome Activity
		Intent inten = new Intent();
		// ProfileHome receives the id under the key "userId", while onCreate here reads it as
		// "userIdString".
		inten.putExtra("userId", userIdString);
		inten.putExtra("patientId", patientId);
		inten.putExtra("userContain", userContain);
		inten.putExtra("userData", userData);
		inten.setClass(UserMedicineList.this, ProfileHome.class);
		startActivity(inten);
		// finish() runs before super.onBackPressed(), so this activity is removed whether or not
		// the default back handling also finishes it.
		finish();
		super.onBackPressed();

	}

	/**
	 * Opens the database and reads the medicine data related to the user and
	 * patient into medicineList.
	 */
	private void fetchData() {

		// A new DatabaseManager is created on each fetch and kept in the field;
		// deleteSelectMedicine reopens this same object, so a delete depends on fetchData having
		// run first.
		databaseManagerObj = new DatabaseManager(this);
		databaseManagerObj.open();

		Cursor c = databaseManagerObj.getMedicineData(userIdString, patientId);
		medicineList = new ArrayList<ArrayList<String>>();
		// The do-while reads the current row before it calls moveToNext, so the cursor returned by
		// getMedicineData is expected to sit on its first row already.
		if (c.getCount() > 0) {

			do {
				// Any returned row marks data as on screen; a cursor with no rows sets the flag to
				// false.
				isDataOnScreen = true;
				ArrayList<String> values = new ArrayList<String>();
				// Column order matters: MedicineData.putData reads index 0 as the name, index 1 as
				// the id and index 2 as the user-added flag.
				values.add(c.getString(0));
				values.add(c.getString(1));
				values.add(c.getString(2));

				medicineList.add(values);
			} while (c.moveToNext());
		} else {
			isDataOnScreen = false;
		}
		c.close();
		databaseManagerObj.close();

	}

	/**
	 * Displays the data to the listview. Loads the values to medicineDatas
	 * with the help of putData(), sets the listeners of the add buttons and
	 * sets the adapter for the values to be displayed in the list on the
	 * screen.
	 */
	private void displayContent() {
		nameTextView.setText(patientId);
		// Clears the list that an earlier adapter may still hold before a new list replaces the
		// field.
		if (medicineDatas != null) {
			medicineDatas.clear();
		}
		medicineDatas = new ArrayList<MedicineData>();
		// One MedicineData is built per cursor row, in the same order. Two rows, for example, give
		// entries at index 0 and index 1.
		for (int i = 0; i < medicineList.size(); i++) {
			MedicineData temp = new MedicineData();
			medicineDatas.add(i, temp);
			medicineDatas.get(i).putData(medicineList.get(i));

		}

		// add customtag
		customaddmedic.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("userIdString", userIdString);
				intent.putExtra("patientId", patientId);
				// The same id is sent under both "userIdString" and "userId", so the target screen
				// finds it under either key.
				intent.putExtra("userId", userIdString);
				intent.putExtra("userContain", userContain);
				intent.putExtra("userData", userData);
				intent.setClass(UserMedicineList.this, AddMedicineCustom.class);
				startActivity(intent);
				finish();
			}
		});
		// drug database
		drugdatabase.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("userIdString", userIdString);
				intent.putExtra("userId", userIdString);
				intent.putExtra("patientId", patientId);
				intent.putExtra("userContain", userContain);
				intent.putExtra("userData", userData);
				intent.setClass(UserMedicineList.this, DrugDatabase.class);
				startActivity(intent);
				finish();

			}
		});

		// An adapter is attached only when rows exist; with an empty list the ListView keeps
		// whatever adapter it already had.
		if (medicineList.size() > 0) {
			adapter = new MedicineAdapter(this, R.layout.tablesample,
					medicineDatas);
			medcinineListView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}

	}

	/**
	 * Whether the net is connected or not
	 */

	public boolean isOnline() {
		// Returns true only when an active network exists, is available and is connected.
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conMgr.getActiveNetworkInfo() != null
				&& conMgr.getActiveNetworkInfo().isAvailable()
				&& conMgr.getActiveNetworkInfo().isConnected()) {
			return true;
		}
		return false;
	}

	/**
	 * Deletes the selected medicine from the sever and the result will be
	 * received as a boolean. Parsing of the values will be done by using
	 * inputSteamToString.
	 */
	public boolean deleteMedicineFromServer(String userId, String patientId,
			String medId, String isUserAdded) {
		// Stays false unless the server answers with status_id 1; any exception before or during
		// parsing leaves it false.
		boolean isdeletedFromServer = false;
		try {
			// create json object and put value to it.
			JSONObject parametersPatient = new JSONObject();
			parametersPatient.put("user_id", userId);
			parametersPatient.put("patient_id", patientId);
			parametersPatient.put("medicine_id", medId);
			parametersPatient.put("is_user_added", isUserAdded);

			// The parameters travel as URL-encoded JSON in a "json" form field, and the
			// "functionName" field names the server operation.
			String jsonText = URLEncoder.encode(parametersPatient.toString(),
					"UTF-8");

			ArrayList<String[]> m_fields;
			m_fields = new ArrayList<String[]>();
			String[] field1 = new String[2];
			field1[0] = "functionName";
			field1[1] = "deleteMedicineForPatient";

			String[] field2 = new String[2];
			field2[0] = "json";
			field2[1] = jsonText;
			m_fields.add(field1);
			m_fields.add(field2);

			JsonPostRequest postrequest = new JsonPostRequest();
			// This call blocks on the network, so it must run off the UI thread, as it does from
			// deleteSelectMedicine's thread.
			InputStream is = JsonPostRequest.doPost(APIConstant.URL1, m_fields,
					null, null, null, new DefaultHttpClient());

			String response = new String(postrequest.inputSteamToString(is));
			System.out
					.println("response in usermedicList class after delete :-"
							+ response);

			try {
				// Get response in json.
				JSONObject jobj = new JSONObject(response);
				// Reads the nested status object. A response of {"status":{"status_id":1}} gives
				// true, and any other id gives false.
				int status = jobj.getJSONObject("status").getInt("status_id");
				if (status == 1) {
					// ## Server result Ok.
					isdeletedFromServer = true;

				}

				else {
					// ##Error in server communication.
					isdeletedFromServer = false;

				}
			} catch (Exception e) {
				e.printStackTrace();

			}
		} catch (Exception e) {
		} catch (Throwable e) {
		}

		return isdeletedFromServer;
	}

	/**
	 * Creates the option menu from the xml file.
	 */

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.menu_usermediclist, menu);
		return true;
	}

	/**
	 * called when the item is selected from the menu. Switches to the next
	 * Activity based on the selection made from the menu.
	 */

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_usermediclist_settings:
			Intent intentsetting = new Intent();
			intentsetting.setClass(this, Settings.class);
			intentsetting.putExtra("userData", userData);
			startActivity(intentsetting);
			// The settings and share entries both finish this activity after starting their
			// screen, so returning from them does not come back here.
			finish();
			return true;
		case R.id.menu_usermediclist_share:
			Intent shareIntent = new Intent();
			shareIntent.setClass(this, ShareScreen.class);
			shareIntent.putExtra("userData", userData);
			shareIntent.putExtra("userContain", userContain);
			shareIntent.putExtra("userIdString", userIdString);

			shareIntent.putExtra("patientId", patientId);
			startActivity(shareIntent);
			finish();
			return true;
		case R.id.menu_usermediclist_logout:
			// The progress dialog stays up behind the confirmation; both dialog buttons dismiss
			// it.
			myprocessdialog = ProgressDialog.show(UserMedicineList.this, "",
					"Loading. Please wait...", true);

			// show the logout confirmation
			logoutHandler.sendEmptyMessage(0);
			return true;
		}
		return super.onOptionsItemSelected(item);

	}

	/**
	 * Logout Handler
	 */
	Handler logoutHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Display confirm Dialog
			try {

				AlertDialog.Builder builder = new AlertDialog.Builder(
						UserMedicineList.this);
				builder.setMessage("Do you really want to logout?")
						.setCancelable(false)
						.setPositiveButton("Yes",
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog,
											int id) {

										myprocessdialog.dismiss();
										myprocessdialog = ProgressDialog.show(
												UserMedicineList.this, "",
												"Loading. Please wait...", true);

										// Stored credentials are overwritten with empty strings
										// and committed synchronously, and the passcode data is
										// deleted, before HomeScreen starts.
										SharedPreferences getting = getSharedPreferences(
												APIConstant.PREDATA, Context.MODE_PRIVATE);
										SharedPreferences.Editor sEdit = getting
												.edit();
										sEdit.putString("userName", "");
										sEdit.putString("password", "");
										sEdit.commit();

										ApplicationStatus
												.deletePasscodeData(getApplicationContext());

										Intent intent = new Intent();
										intent.setClass(UserMedicineList.this,
												HomeScreen.class);
										startActivity(intent);
										finish();

										// Dismisses the second progress dialog opened by this
										// button, after HomeScreen has been started and this
										// activity finished.
										myprocessdialog.dismiss();

									}

								})
						.setNegativeButton("No",
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog,
											int id) {

										dialog.cancel();
										myprocessdialog.dismiss();

									}

								});
				AlertDialog alert = builder.create();
				alert.show();
			} catch (Exception e) {
			}
		}
	};

	/**
	 * Async task to load the medicine list of the selected patient from the
	 * database and display it.
	 * 
	 */

	public class AsyncMedicineList extends AsyncTask<Context, Integer, Integer> {

		/**
		 * Does no loading and returns 1 in every case; the medicines are read in onPreExecute and
		 * onPostExecute, both on the UI thread.
		 */
		protected Integer doInBackground(Context... contexts) {
			Integer result = 1;

			try {

				// cancel the task if it is connected and already cancelled
				if (isOnline() && this.isCancelled()) {

					cancel(true);

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}

		protected void onPreExecute() {

			super.onPreExecute();
			// display the progressbar to tell the user about this task

			myprocessdialog = ProgressDialog.show(UserMedicineList.this, null,
					"Loading Data..", true);
			// fetch the medicines and display them
			fetchData();
			// The first load happens here, before the background step. The dialog is dismissed
			// only when rows were found; otherwise it waits for onPostExecute.
			displayContent();
			// dismiss the progressdialog because data is now ready for user to
			// see.
			if (isDataOnScreen) {
				myprocessdialog.dismiss();
			}
		}

		protected void onPostExecute(Integer result) {
			// Covers the empty case left open by onPreExecute, so the dialog is dismissed exactly
			// once per run.
			if (!isDataOnScreen) {
				myprocessdialog.dismiss();
			}

			// fetch the medicines and display them
			fetchData();
			displayContent();

			// The list is read again above, and the notice appears only when the second read still
			// finds no medicines.
			if (medicineList.size() == 0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						UserMedicineList.this);
				builder.setMessage("No medicine is added to profile !")
						.setCancelable(false)
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog,
											int id) {

									}

								});
				AlertDialog alert = builder.create();
				alert.show();
			}
		}

	}

	/**
	 * Holds the three widgets of one row; getView stores it as the row's tag.
	 */
	static class ViewHolder {
		TextView tablesample_text;
		TextView tablesample_delete;
		ToggleButton tablesample_icon;
	}

	public class MedicineAdapter extends ArrayAdapter<MedicineData> {

		Context context;
		int layoutResourceId;
		/**
		 * ArrayAdapter keeps the given list as its backing store, so data, medicineDatas and the
		 * adapter share one list, and remove() changes all of them.
		 */
		ArrayList<MedicineData> data = null;

		public MedicineAdapter(Context context, int layoutResourceId,
				ArrayList<MedicineData> data) {

			super(context, layoutResourceId, data);
			this.layoutResourceId = layoutResourceId;
			this.context = context;
			this.data = data;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View row = convertView;
			final ViewHolder holder;

			try {

				final MedicineData medicineData;
				LayoutInflater inflater = ((Activity) context)
						.getLayoutInflater();
				// A fresh row is inflated on every call and convertView is not reused, so every
				// row starts with its delete label hidden.
				row = inflater.inflate(layoutResourceId, parent, false);
				holder = new ViewHolder();
				holder.tablesample_delete = (TextView) row
						.findViewById(R.id.tablesample_delete);
				holder.tablesample_icon = (ToggleButton) row
						.findViewById(R.id.tablesample_icon);
				holder.tablesample_text = (TextView) row
						.findViewById(R.id.tablesample_text);

				row.setTag(holder);
				medicineData = data.get(position);
				holder.tablesample_text.setText(medicineData.medicineName);
				holder.tablesample_delete.setVisibility(View.GONE);
				// The position stored here is read back only for logging in the toggle listener.
				holder.tablesample_icon.setContentDescription(String
						.valueOf(position));

				holder.tablesample_icon
						.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							public void onCheckedChanged(
									CompoundButton buttonView,
									boolean isChecked) {

								System.out.println("..inside list id id...."
										+ buttonView.getContentDescription()
												.toString());

								System.out.println("position line 380.."
										+ position);

								System.out
										.println("get content line 381.."
												+ buttonView
														.getContentDescription()
														.toString());
								// Check which checkbox was clicked
								final int wantedPos = position
										- medcinineListView
												.getFirstVisiblePosition();
								System.out.println("wantedpos. line 388.."
										+ wantedPos);
								// The adapter position becomes a child index of the visible rows.
								// Position 7 with first visible position 5 gives child 2. A row
								// scrolled out of view gives null, and the catch below absorbs the
								// resulting exception.
								View v = medcinineListView
										.getChildAt(wantedPos);
								try {
									TextView tablesample_deleterow = (TextView) v
											.findViewById(R.id.tablesample_delete);
									System.out.println("..isChecked. line 387.."
											+ isChecked);
									// Checking the toggle reveals that row's delete label and
									// swaps the icon; unchecking hides the label and restores the
									// icon.
									if (isChecked) {
										System.out
												.println("...line 389..."
														+ isChecked);
										tablesample_deleterow
												.setVisibility(View.VISIBLE);
										buttonView
												.setBackgroundResource(R.drawable.minus_upwards);
									} else {
										System.out.println("..line 395....."
												+ isChecked);
										tablesample_deleterow
												.setVisibility(View.GONE);
										buttonView
												.setBackgroundResource(R.drawable.minus);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}

							}
						});

				// The delete label records its position so the confirm handler can find which
				// entry of data to remove.
				holder.tablesample_delete.setContentDescription(String
						.valueOf(position));

				holder.tablesample_delete.setOnClickListener(new View.OnClickListener() {

					public void onClick(final View v) {

						// Each click replaces the shared alertdialog field with a new dialog.
						alertdialog = new AlertDialog.Builder(context).create();

						alertdialog.setTitle("Alert");

						alertdialog
								.setMessage("This will delete the medicine, Do you want to continue? ");

						alertdialog.setButton("Ok",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int which) {

										dialog.dismiss();
										System.out
												.println("class: UserMedicalList medicine.isUserAdded...line 438.."
														+ medicineData.isUserAdded);
										// userContain[2] is passed as the userName and
										// userContain[1] as the accountId of deleteSelectMedicine.
										boolean isdeleted = deleteSelectMedicine(
												medicineData.medicineName,
												medicineData.medicneId,
												userContain[2], userContain[1],
												medicineData.isUserAdded);

										System.out.println("line 448 isDelete........."
												+ isdeleted);

										if (isdeleted) {

											// The index comes from the clicked label's content
											// description. notifyDataSetChanged rebuilds the rows,
											// so the remaining labels receive renumbered
											// positions.
											adapter.remove(data.get(Integer
													.parseInt(v
															.getContentDescription()
															.toString())));
											adapter.notifyDataSetChanged();

										} else {
											System.out
													.println("class: UserMedicalList not deleted....line 450.");
										}
									}
								});
						alertdialog.setButton2("Cancel",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
						alertdialog.show();
						// Dismisses whichever progress dialog myprocessdialog last referenced
						// while the confirmation is shown.
						myprocessdialog.dismiss();
					}
				});
			} catch (Exception e) {
			}
			return row;
		}

		/**
		 * Runs on the UI thread from the confirm button. It shows a progress dialog, starts the
		 * server delete on its own thread, deletes the local row, and dismisses the dialog in
		 * finally. It returns false if the local delete throws.
		 */
		private boolean deleteSelectMedicine(String medicineName,
				final String medicneId, String userName, final String accountId,
				final String isUserAdded) {

			boolean isdelete = false;
			myprocessdialog = ProgressDialog.show(UserMedicineList.this, "",
					"Loading. Please wait...", true);

			try {

				// The server delete runs on its own thread. The returned flag reflects only the
				// local database delete: a medicine only this device holds (a custom one kept
				// local, or one not yet synced) has no row on the server.
				new Thread() {
					public void run() {
						// accountId goes in as the user id and userContain[0] as the patient id;
						// the boolean result of the server call is discarded.
						deleteMedicineFromServer(accountId,
								userContain[0], medicneId, isUserAdded);
					}
				}.start();

				System.out.println("lisne 496 medicine name ---- "
						+ medicineName);
				databaseManagerObj.open();

				// The local delete is keyed on the medicine id, account id, user name and medicine
				// name; its result becomes this method's return value.
				isdelete = databaseManagerObj.deleteMedicine(medicneId,
						accountId, userName, medicineName);

				databaseManagerObj.close();
			} catch (Exception e) {

			} finally {
				myprocessdialog.dismiss();

			}

			return isdelete;
		}

	}

	/**
	 * One list entry, filled from a single row of medicineList.
	 */
	public class MedicineData {
		public String medicineName;
		public String medicneId;
		public String isUserAdded;

		/**
		 * Expects at least three values in the order name, id, user-added flag; a shorter row
		 * throws IndexOutOfBoundsException.
		 */
		public void putData(ArrayList<String> row) {

			this.medicineName = row.get(0);
			this.medicneId = row.get(1);
			this.isUserAdded = row.get(2);

		}
	}

}
