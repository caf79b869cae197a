/*
 * Shows and edits the signed-in user's settings: email, reference company, passcode lock, push
 * notices and custom-medicine sync. Current values come from the local SQLite database
 * "medaAssist_database", DatabaseManager and ApplicationStatus, keyed by the userData array that
 * arrives in the starting intent and is passed on to every screen opened from here. Company and
 * email changes are posted to the server's "editSetting" function on background AsyncTasks, and
 * local tables and SharedPreferences change only when the reply carries status_id "1". On
 * creation, AsyncTaskTest fetches the company list from the server and syncs it locally, while the
 * spinner is filled straight away from local storage without waiting for it. Back and Done both
 * return to ProfileScreen, and pausing the screen starts a delayed check that may open the
 * passcode or pharmacist screen.
 */
package com.tech.medassist;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.flurry.android.FlurryAgent;
import com.google.android.c2dm.C2DMessaging;
import com.tech.controller.APIConstant;
import com.tech.controller.ApplicationStatus;
import com.tech.controller.Constant;
import com.tech.controller.JsonDatabase;
import com.tech.controller.JsonPostRequest;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Settings extends Activity {
	String tag = "Settings";
	/**
	 * Email field, filled from the database in onCreate and read by the email update button.
	 */
	EditText enteredId;
	private Activity activity;
	
	/**
	 * Copied from the email field on the UI thread before the update task starts, so updateEmail
	 * on the worker thread sends and stores that value rather than live field text.
	 */
	private String email;
	/**
	 * Same value as userData[8]; used as the key for the stored push-notification flag.
	 */
	String userIdValue;
	/**
	 * Active flag of the user's stored company; "0" makes onCreate switch userData[10] to another
	 * company id.
	 */
	String isActive;
	DatabaseManager databaseManagerObj;
	
	ArrayList<String[]> itemsArray;
	/**
	 * Shown by AsyncTaskTest.onPreExecute and dismissed in its onPostExecute.
	 */
	ProgressDialog myprocessdialog;
	
	/**Variable for Logout*/
	ProgressDialog progressdialogLogout;
	
	// Help messages
	private String help2 = "Please allow us to gather information about your custom added medications.We are 100% HIPAA compliant and will not associate any of this infomation with your identity. This allows us to increase how we serve you with features and services in future. Thanks !";
	/**
	 * Message for the first info button; help2 above is the message for the second.
	 */
	private String help1 = "We will only send push notices from the company that your registration was associated with or very urgent messages about the application. If this changes we will be sure to notify you. Thanks !" ;	
	
	//USER DATA VECTOR
	String[] userData ;
	
	/**
	 * Lists company names by their display text, with the default company shown as "None".
	 */
	private Spinner editFindUs;

	/**
	 * Display text of the last spinner item picked, set only by the spinner listener;
	 * updateCompany turns "None" back into APIConstant.DEFAULT_COMPANY_NAME before looking up the
	 * id.
	 */
	private String company_spinner;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_screen);
		Log.d(tag, "onCreate Of Settings");
		activity = this;
		
		Intent getIn = getIntent();
		Bundle b = getIn.getExtras();
		// The starting intent must carry a String array extra "userData"; this class reads indexes
		// 1, 8 and 10, so the array needs at least 11 entries.
		userData=(String[]) b.get("userData");
		userIdValue = userData[8];
		enteredId = (EditText) findViewById(R.id.settings_editext);
		
		databaseManagerObj = new DatabaseManager(this);
		databaseManagerObj.open();
		// userData[1] is the user name that every local lookup in this class filters on.
		enteredId.setText(databaseManagerObj.getEmailId(userData[1]));
		
		// Replaces whatever company id the intent carried with the one stored for this user, so
		// the spinner preselects the stored company.
		userData[10] = databaseManagerObj.getCompany(userData[1]);  
		isActive = databaseManagerObj.getIsActive(userData[10]);
		System.out.println("before condition is active is............"+isActive);	
		// For an inactive company, its row is marked inactive and userData[10] takes the id
		// returned by databaseManagerObj.getCompanyId(), which the spinner then preselects.
		if(isActive.equals("0")){
			System.out.println("Settings.onCreate()... isActive.."+isActive);
			databaseManagerObj.updateCompanyIsactive(userData[10], "0");
			userData[10] = databaseManagerObj.getCompanyId();
			
		}
		ToggleButton tb = (ToggleButton)findViewById(R.id.toggleButton1);
		
		
		ToggleButton pushTb = (ToggleButton)findViewById(R.id.toggleButtonpush);
		
		//get data from the data base and identify whether passcode enable or not
		String togleUdpate=displayPassCodeData(userData[1]);
		
		Log.d(tag, "togleUdpate >>"+togleUdpate);
		// The toggles are set before their listeners are attached further down, so restoring the
		// saved state here does not call getPassCodeData or register for push.
		if(togleUdpate.equals("1"))
		{
			tb.setChecked(true);
			Log.d(tag, "togleUdpate in IF >>"+togleUdpate);
		}
		else
		{
			tb.setChecked(false);
			Log.d(tag, "togleUdpate in else >>"+togleUdpate);
		}
		
		//get push notification data from database for check and uncheck on toggle button
		try
		{
			// If reading the stored flag throws, the error is only printed and the push toggle
			// keeps its layout default.
			String getPushDBValue = String.valueOf(ApplicationStatus.getPushNotificationDBValue(getApplicationContext(),userIdValue));
			Log.d(tag, "getPushDBValue >>"+getPushDBValue);
			
			if(getPushDBValue.equals("1"))
			{
				pushTb.setChecked(true);
				Log.d(tag, "getPushDBValue in IF>>"+getPushDBValue);
			}
			else
			{
				pushTb.setChecked(false);
				Log.d(tag, "getPushDBValue in else>>"+getPushDBValue);
			}
		}catch (Exception e) {
			System.out.println("error is occured in get push notification value from database for check and unchecked toggle flage. :-"+e.getMessage());
		}
	
		//Code For the help information when user click on Information button
		Button Helpbutton1 = (Button)findViewById(R.id.helpbutton1);
		Helpbutton1.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				// The dialog shows help1 as its message; it has no buttons and closes on a back
				// press or outside tap.
				final AlertDialog alertdialog = new AlertDialog.Builder(activity).create();
				TextView myMsg = new TextView(Settings.this);
				myMsg.setText(help1);
				myMsg.setGravity(Gravity.CENTER_HORIZONTAL );
				alertdialog.setMessage(help1);
				alertdialog.show();
			}
		});
/////////////////////////////////////	Second Info button		
		Button Helpbutton2 = (Button)findViewById(R.id.helpbutton2);
		Helpbutton2.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				final AlertDialog alertdialog = new AlertDialog.Builder(activity).create();
				TextView myMsg = new TextView(Settings.this);
				myMsg.setText(help1);
				myMsg.setGravity(Gravity.CENTER_HORIZONTAL );
				alertdialog.setMessage(help2);
				alertdialog.show();
			}
		});	
		
		
		Button Passcodebutton = (Button)findViewById(R.id.Passcodebutton);
		// changePasscode opens PasscodeChange when no passcode row exists for the user and
		// PassCodeModification otherwise.
		Passcodebutton.setOnClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View arg0) {
				
				changePasscode(userData[1],true);		 
			}
		});
		
		//when i click on the toggle button for passCode mode						
		tb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
				// Saves the new passcode state; when the user has no passcode row yet,
				// getPassCodeData opens PasscodeChange instead of saving.
				@Override
				public void onCheckedChanged(CompoundButton btnView, boolean state)
				{
					getPassCodeData(userData[1],state);					
				}
		});
			
		//when i click on the toggle button for Push Notification set for checked & unchecked
		pushTb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
				@Override
				public void onCheckedChanged(CompoundButton btnView, boolean state)
				{
					// Registration runs on every toggle, on or off, and any failure is ignored so
					// the flag below is still stored.
					try{
						C2DMessaging.register(Settings.this, APIConstant.googleId);
					}catch(Exception e){
						
					}
					
					// Stores "1" for on and "0" for off; onCreate reads this back to restore the
					// toggle.
					if(state){
						ApplicationStatus.addPushNotification(getApplicationContext(), "1",userIdValue);
					}
					else{
						ApplicationStatus.addPushNotification(getApplicationContext(), "0",userIdValue);
					}

				}
		});
		
		/**
		 * Code to implement the details of find us dropdown box
		 */
		
		editFindUs = (Spinner) findViewById(R.id.settings_spinner);
		// One try covers the task start and the spinner build, so any exception here, such as a
		// company row with fewer than two entries, leaves the spinner without an adapter and is
		// only printed.
		try {
			int defaultIndex = 0;
			int selectionPosition = 0;
			// Starts the server sync in the background; the list read next is what local storage
			// holds now, since the task is not awaited.
			companySyncTask = new AsyncTaskTest();
			companySyncTask.execute(getApplication());
			final ArrayList<ArrayList<String>> sqlitecompanyList = ApplicationStatus.getCompanyName(getApplicationContext());
			String[] items = new String[sqlitecompanyList.size()];
			// Each row holds the name at index 0 and the company id at index 1; the default
			// company appears as "None". With the default at row 1 of two rows, items becomes
			// {name of row 0, "None"} and selectionPosition 1.
			for(int i=0;i<sqlitecompanyList.size();i++){
				if(sqlitecompanyList.get(i).get(0).equals(APIConstant.DEFAULT_COMPANY_NAME)){
					items[i]= "None";
					defaultIndex=i;
					System.out.println("i is......"+defaultIndex);
					selectionPosition=i;
				}
				else{
					items[i] =  sqlitecompanyList.get(i).get(0);
					System.out.println("inside else......editfindus......item..."+items[i]);
				}
			}
		
			
			// Picks the first row whose id equals userData[10]; with no match the selection stays
			// on the default row, or on 0 when there is none.
			for(int i=0;i<items.length;i++){
				
                System.out.println(".sqlitecompanyList.get(i).get(1)........"+sqlitecompanyList.get(i).get(1));
                System.out.println("......userData[10]........"+userData[10]);
                System.out.println("condition .."+sqlitecompanyList.get(i).get(1).equals(userData[10]));
                System.out.println("second condition...,"+(sqlitecompanyList.get(i).get(1)==userData[10]));
                if(sqlitecompanyList.get(i).get(1).equals(userData[10])){
                    selectionPosition = i;
                    System.out.println("Settings.onCreate()..selected position..."+selectionPosition);
                    break;
                }
			}
			ArrayAdapter adapter = new ArrayAdapter(this,
					android.R.layout.simple_spinner_item, items);
			editFindUs.setAdapter(adapter);
			editFindUs.setSelection(selectionPosition);
			// Only the display text is kept here; updateCompany converts it back to an id through
			// the finduscompany table.
			editFindUs.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> arg0, View arg1,
						int position, long id) {
					company_spinner = items[position];
					System.out.println("string spinner value :-"+company_spinner);
				}
				
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});
			
		} catch (Exception e) {
			System.out.println("error is occured :-"+e.getMessage());
		}
		/**
		 * End of Code to implement the details of find us dropdown box
		 */
		
		Button companyUpdateBtn = (Button) findViewById(R.id.settings_company_updateBtn);
		companyUpdateBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Asks for confirmation before changing the reference company.
				AlertDialog.Builder builder = new AlertDialog.Builder(Settings.this);
				builder.setMessage("This will change your reference company. Do you want to continue?")
				.setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int id) {
						progressdialogLogout = ProgressDialog.show(Settings.this, "", "Please wait...", true);
						new AsyncTask<String, Void, String>() {
							boolean isOk = false;
							@Override
							protected String doInBackground(String... params) {
								// The network call runs on the worker thread; isOk records only
								// whether a connection was available.
								if (isOnline()) {
									isOk = true;
									updateCompany();
								} else {
									isOk = false;
								}
								return null;
							}

							protected void onPostExecute(String message) {
								progressdialogLogout.dismiss();
								// Only a missing connection is reported; a server refusal or bad
								// reply ends silently with no local change.
								if (isOk == false) {
									AlertDialog.Builder alertbox = new AlertDialog.Builder(Settings.this);
									alertbox.setMessage("Connection Error!");
									alertbox.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface arg0, int arg1) {
											
										}
									});
									alertbox.show();
								}
							}

						}.execute("");
					}
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int id) {
						dialog.cancel();
				
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			}
		});
		//***Email address Update Button click*****
		Button emailUpdate = (Button)findViewById(R.id.settings_email_update_btn);
		emailUpdate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View btnView) {
				email = enteredId.getText().toString();
		
				// The address is checked locally first, so invalid text never reaches the server.
				boolean isValidate = validateEmailId(email);
		
				if(isValidate){
					progressdialogLogout = ProgressDialog.show(Settings.this, "", "Loading. Please wait...", true);
					
					new AsyncTask<String, Void, String>() {
						boolean isOk = false;
						@Override
						protected String doInBackground(String... params) {
							// Same pattern as the company update: offline gives "Connection
							// Error!", and a failed request changes nothing locally.
							if (isOnline()) {
								isOk = true;
								updateEmail();
							}
							return null;
						}
			
						protected void onPostExecute(String message) {
							progressdialogLogout.dismiss();
							if (isOk == false) {
								AlertDialog.Builder alertbox = new AlertDialog.Builder(Settings.this);
								alertbox.setMessage("Connection Error!");
								alertbox.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface arg0, int arg1) {
											
									}
								});
								alertbox.show();
							}
						}
			
					}.execute("");
				}else{
					// Invalid addresses get a one-button dialog with the invalid_mailId string
					// resource.
					final AlertDialogSingleButtonBox alertDialog = new AlertDialogSingleButtonBox(activity);
					alertDialog.setMessage(activity.getResources().getString(R.string.invalid_mailId));
					alertDialog.setButton("OK");
					alertDialog.getDialogBox().show();
				}
					
			}
		});
		
	/***Logout Button clicked******/
		
		Button logoutBtn = (Button) findViewById(R.id.settings_logoutBtn);
		logoutBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Logout goes through logoutHandler, the same path as the logout menu item.
				logoutHandler.sendEmptyMessage(0);
			}
		});
		
		
		Button doneBtn = (Button) findViewById(R.id.settings_doneBtn);
		doneBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Done behaves exactly like Back, returning to ProfileScreen.
				Settings.this.onBackPressed();
				
			}
		});
		
		ToggleButton customMedicinetoggleButton = (ToggleButton) findViewById(R.id.toggleButtonCustomSync);
		// The toggle mirrors the static Constant.customMedicineSyncState and writes changes
		// straight back to it; nothing is saved to the database or preferences here.
		customMedicinetoggleButton.setChecked(Constant.customMedicineSyncState);
		customMedicinetoggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton btnView, boolean state) {
				
				System.out.println("state is :-"+state);
				System.out.println("Settings.onCreate(...).new OnCheckedChangeListener() {...}.onCheckedChanged()");
				Constant.customMedicineSyncState = state;
			}
		});
	}
	
	/**
	 * This function is used to update record in server 
	 */
	private void updateCompany() {
		JSONObject parameters = new JSONObject();
		try {
			parameters.put("user_id", userData[8]);
			// The email sent is the stored one from userLoginData, not the text in the field, so a
			// company change never changes the email.
			parameters.put("company_id", getCompanyId(company_spinner.equals("None") ? APIConstant.DEFAULT_COMPANY_NAME : company_spinner));
			parameters.put("email_id", getFieldFromDb(activity, "userEmail"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		JsonPostRequest postrequest = new JsonPostRequest();
		// Posts to the same "editSetting" function as updateEmail; both send user_id, company_id
		// and email_id, changing one value and resending the current other.
		String response = postrequest.sendJson(parameters,
				"editSetting");		
		String result = "";
		try {
			JSONObject jsonObject = new JSONObject(response);
			// status_id is read as a string; it is compared with "1" below.
			result = jsonObject.getJSONObject("status").getString("status_id");
		} catch (Exception e) {
			e.printStackTrace();
			
		}
		
		// Local state changes only when the server answers status_id "1". A failed request or an
		// unparsable response leaves result empty, so nothing local changes and no error is shown.
		if (result.equals("1")) {
	// Recomputes the id from the spinner text the same way the request did, so the local value
	// matches what was sent.
	if(company_spinner.equals("None")){
		userData[10] = getCompanyId(APIConstant.DEFAULT_COMPANY_NAME);
	}
	else{
			userData[10] = getCompanyId(company_spinner);
	}
			System.out.println("Settings "+userData[10] +userData[1]);
			// The new company id is also kept under "findUs" in the APIConstant.PREDATA
			// preferences.
			SharedPreferences settings = getSharedPreferences(APIConstant.PREDATA, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("findUs",userData[10] );
			editor.commit();
			
			SQLiteDatabase db = activity.openOrCreateDatabase(
					"medaAssist_database", MODE_PRIVATE, null);
			db.setVersion(1);
			db.setLocale(Locale.getDefault());
			db.setLockingEnabled(true);
			
	        ContentValues values = new ContentValues();
	        // The company name is looked up from the new id, so userCompany and findUs stay
	        // consistent in userLoginData.
	        values.put("userCompany", databaseManagerObj.getCompanyName(userData[10]));
	        values.put("findUs", userData[10]);
	        db.update("userLoginData", values, "userName=?", new String[]{userData[1]});
	        
			// reset the sync timestamps so the company data is loaded again
			ContentValues values_events = new ContentValues();
			// A timestamp of "0" is the same value getCompanyNames sends to request a full list,
			// here set for each company-dependent table.
			values_events.put("timestamp", "0");
			db.update("timestamps", values_events, "table_name=?", new String[]{"events"});

			ContentValues values_hospitals = new ContentValues();
	        values_hospitals.put("timestamp", "0");
	        db.update("timestamps", values_hospitals, "table_name=?", new String[]{"hospitals"});

	        ContentValues values_doctors = new ContentValues();
	        values_doctors.put("timestamp", "0");
	        db.update("timestamps", values_doctors, "table_name=?", new String[]{"doctors"});

	        ContentValues values_web_links = new ContentValues();
	        values_web_links.put("timestamp", "0");
	        db.update("timestamps", values_web_links, "table_name=?", new String[]{"web_links"});

	        ContentValues values_donation = new ContentValues();
	        values_donation.put("timestamp", "0");
	        db.update("timestamps", values_donation, "table_name=?", new String[]{"donation"});

	        ContentValues values_volunteer_data = new ContentValues();
	        values_volunteer_data.put("timestamp", "0");
	        db.update("timestamps", values_volunteer_data, "table_name=?", new String[]{"volunteer_data"});
	        // values_volunteer_data, still holding "0", is reused for the last three tables.
	        db.update("timestamps", values_volunteer_data, "table_name=?", new String[]{"feedback_ques"});
	        db.update("timestamps", values_volunteer_data, "table_name=?", new String[]{"location"});
	        db.update("timestamps", values_volunteer_data, "table_name=?", new String[]{"profile_icons"});
			
			db.close();
	}
	
	}

	/**
	 * Function to get company Id from Sqlite
	 */
	
	String getCompanyId(String userCompanyName){
		// Returns "__" when no finduscompany row has this name or the query throws; otherwise the
		// company_id of the first matching row.
		String id = "__";
		try{
		SQLiteDatabase SQLITE_db=openOrCreateDatabase("medaAssist_database",  SQLiteDatabase.CREATE_IF_NECESSARY, null);
		SQLITE_db.setVersion(1);
		SQLITE_db.setLocale(Locale.getDefault());
		SQLITE_db.setLockingEnabled(true);
		String GET_COMPANY_ID=
				"select company_id from finduscompany where name=?";
		Cursor c = SQLITE_db.rawQuery(GET_COMPANY_ID, new String[]{userCompanyName});	
		// On a fresh cursor moveToNext moves to the first row, so this reads only the first match.
		if(c.moveToNext())
		{
			id = c.getString(0);
		}	
		
		if (c != null) {
			c.close();
		}
		
		SQLITE_db.close();
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}
	
	/**
	 * This function is used to get user information from local database.
	 *
	 * @param context - Context of application
	 * @param field - field name of table from where we are searching values
	 * @return - returns string value based on given field input parameter
	 */
	
	private String getFieldFromDb(Context context, String field) {
		// Returns "" when the user has no row or the query fails; a caller cannot tell these apart
		// from a stored empty value.
		String value="";
		SQLiteDatabase db = null;
		try {
			db = context.openOrCreateDatabase("medaAssist_database",
					MODE_PRIVATE, null);
			db.setVersion(1);
			db.setLocale(Locale.getDefault());
			db.setLockingEnabled(true);
			
			// The column name is concatenated into the SQL. Callers pass only the fixed names
			// "userEmail" and "findUs", and it must stay a column of userLoginData.
			String GET_FIELD = "select " +field+ " from userLoginData where userName = ?";
			Cursor cur = db.rawQuery(GET_FIELD, new String[]{String.valueOf(userData[1])});
	
			if(cur.getCount() > 0){
	
				cur.moveToFirst();
				// If several rows share the user name, the loop keeps the last row's value.
				while (! cur.isAfterLast()) {
	
					value = cur.getString(0);
					
					cur.moveToNext();
				}
			}
	
			if (cur != null) {
				cur.close();
			}
	
		} catch (Exception e) {
			System.out.println("error is occured in the sqlite database :-"+e.getMessage());
		}
	
		// The database is closed outside the try, so it is closed after an error as well.
		if (db != null) {
			db.close();
		}
		return value;
	}

	/**
	 * This function is used to validate email address
	 * @param email Email address
	 * @return true if input is valid email address else returns false
	 */
	private boolean validateEmailId(String email) {
		// Local part: letters, digits, _ and -, with single dots between runs; domain labels:
		// letters and digits only; last label: at least two letters. So a domain ending in a
		// one-letter label like .c fails, and so does a hyphen in the domain or a + in the local
		// part.
		Pattern pattern = Pattern.compile("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
		Matcher matcher = pattern.matcher(email);
		return matcher.matches();
	}
	
	/**
	 * This function is used to update record in server 
	 */
	private void updateEmail() {
		JSONObject parameters = new JSONObject();
		try {
			parameters.put("user_id", userData[8]);
			// The company id comes from the findUs column of userLoginData, so the current company
			// is sent unchanged along with the new email.
			parameters.put("company_id", getFieldFromDb(activity, "findUs"));
			parameters.put("email_id", email);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		JsonPostRequest postrequest = new JsonPostRequest();
		String response = postrequest.sendJson(parameters,
				"editSetting");
		System.out.println("Settings.updateEmail()...response..."+response);
		String result = "";
		try {
			JSONObject jsonObject = new JSONObject(response);
			result = jsonObject.getJSONObject("status").getString("status_id");
			System.out.println("Settings.updateEmail()..result..."+result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// On success the email is written to userLoginData first and then to preferences under
		// "userEmail"; on any other result neither changes.
		if (result.equals("1")) {
			Log.e("Settings",company_spinner+userData[1]);
			SQLiteDatabase db = activity.openOrCreateDatabase(
					"medaAssist_database", MODE_PRIVATE, null);
			db.setVersion(1);
			db.setLocale(Locale.getDefault());
			db.setLockingEnabled(true);
			ContentValues values = new ContentValues();
	        values.put("userEmail", email);
	        db.update("userLoginData", values, "userName=?", new String[]{userData[1]});
			db.close();
			SharedPreferences settings = getSharedPreferences(APIConstant.PREDATA, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("userEmail", email);
			editor.commit();
		}
	}

	/**The below three methods are for FLurry Start*/
	
	@Override
	public void onStart() {
			super.onStart();
			// Starts the analytics session that onStop ends, so each visible period of the screen
			// is one session.
			FlurryAgent.onStartSession(this, APIConstant.FLURRY_CODE);
	}
	@Override
	protected void onResume() {
			super.onResume();
	}
	@Override
	public void onStop() {
			super.onStop();
			FlurryAgent.onEndSession(this);
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		// After 400 ms, an app status of 200 opens PasscodeMatchView; status 100 or any other
		// value does nothing, and exceptions are swallowed.
		final Thread passcodeThread = new Thread(
				new Runnable(){
						public synchronized void run(){
								try{
										Thread.sleep(400);
										int appstatus = ApplicationStatus.getAppStatus(getApplicationContext());
										if(appstatus != 100){
												if(appstatus == 200){
					
														Intent intent = new Intent();
														intent.setClass(Settings.this, PasscodeMatchView.class);
														startActivity(intent);
												}
										}
								}catch(Exception e){
					
								}
			
						}
				}
		);	
		
		// Same 400 ms check, but status 200 opens PharmacistDirect only when
		// JsonDatabase.isPharmacistDirectDisplay is true for user id userData[8].
		final Thread pharmacist_direct_thread = new Thread(
				new Runnable(){
						public synchronized void run(){
								try{
										Thread.sleep(400);
										int appstatus = ApplicationStatus.getAppStatus(getApplicationContext());
										if(appstatus != 100){
												if(appstatus == 200){
														if(JsonDatabase.isPharmacistDirectDisplay(Settings.this, userData[8])){
																Intent intent = new Intent();
																intent.setClass(Settings.this, PharmacistDirect.class);
																startActivity(intent);
														}
												}
										}
								}catch(Exception e){
					
								}
			
						}
				}
		);	
		
		// Only one of the two threads starts, chosen by whether the passcode is enabled, so at
		// most one screen is opened per pause.
		if(ApplicationStatus.getPasscodeStatus(getApplicationContext())){
				passcodeThread.start();
		}
		else{
				pharmacist_direct_thread.start();
		}
	}
	/**
	 * Reads the passcode flag of the logged in user from the local database.
	 * @param userName
	 * @return "1" if the passcode is enabled, otherwise "0"
	 */
	public String displayPassCodeData(String userName){
		// Starts at "0" and returns column 2 of the user's passcode row by position, so it depends
		// on the table's column order; with no row or on an error it stays "0", and with several
		// rows the last one wins.
		String value = "0";
		try
		{
			System.out.println("Settings.displayPassCodeData() userdata[1]..."+userData[1]);
			SQLiteDatabase SQLITE_db=openOrCreateDatabase("medaAssist_database",  SQLiteDatabase.CREATE_IF_NECESSARY, null);
			SQLITE_db.setVersion(1);
			SQLITE_db.setLocale(Locale.getDefault());
			SQLITE_db.setLockingEnabled(true);
			String GETPASSCODE_DETAIL=
					"select * from passcode where userName=?";
			// The query filters on userData[1], not the userName parameter.
			Cursor c = SQLITE_db.rawQuery(GETPASSCODE_DETAIL, new String[]{String.valueOf(userData[1])});	
			if(c.getCount()==0)
			{
				System.out.println("count of c ............"+c.getCount());			
			}
			else
			{
				c.moveToFirst();
				while (! c.isAfterLast()) {
					System.out.println("get String is..............."+c.getString(2));
					value =	c.getString(2);
					c.moveToNext();

				}
			}
			if (c != null) {
				c.close();
			}
			SQLITE_db.close();
		}
		catch (Exception e) {
			
		}
		return value;
	}
	/**
	 * this method is used to display screen for passcode change
	 * @param userName
	 * @param state
	 */
	public void changePasscode(String userName, boolean state)
	{
		try
		{
			SQLiteDatabase SQLITE_db=openOrCreateDatabase("medaAssist_database",  SQLiteDatabase.CREATE_IF_NECESSARY, null);
			SQLITE_db.setVersion(1);
			SQLITE_db.setLocale(Locale.getDefault());
			SQLITE_db.setLockingEnabled(true);
			String GETPASSCODE_DETAIL=
					"select * from passcode where userName=?";
			Cursor c = SQLITE_db.rawQuery(GETPASSCODE_DETAIL, new String[]{String.valueOf(userData[1])});			
			// No passcode row means none has been set yet, so the create screen is opened;
			// otherwise the modification screen. Both get userData.
			if(c.getCount()==0)
			{			
				Intent intent = new Intent();
				intent.putExtra("userData", userData);
				intent.setClass(this, PasscodeChange.class);
				startActivity(intent);					
			}
			else
			{
				Intent intent = new Intent();
				intent.putExtra("userData", userData);
				intent.setClass(this, PassCodeModification.class);
				startActivity(intent);
			}
			if (c != null) {
				c.close();
			}
			SQLITE_db.close();
		}
		catch (Exception e) {
			
		}
	}
	/**
	 * this method is used to fetch the data from the DB for screen navigation  
	 * @param userName : login user name
	 * @param state : get the status to 1 or 0
	 */
	public void getPassCodeData(String userName, boolean state)
	{
		try{
			System.out.println("Settings.getPassCodeData()............");
			SQLiteDatabase SQLITE_db=openOrCreateDatabase("medaAssist_database",  SQLiteDatabase.CREATE_IF_NECESSARY, null);
			SQLITE_db.setVersion(1);
			SQLITE_db.setLocale(Locale.getDefault());
			SQLITE_db.setLockingEnabled(true);
			String GETPASSCODE_DETAIL=
					"select * from passcode where userName=?";
			Cursor c = SQLITE_db.rawQuery(GETPASSCODE_DETAIL, new String[]{String.valueOf(userData[1])});	
			// Without a row there is no flag to update, so the user is sent to create a passcode
			// instead.
			if(c.getCount()==0)
			{
				System.out.println("Settings.getPassCodeData() if c.getCount =="+c.getCount());
				Intent intent = new Intent();
				intent.putExtra("userData", userData);
				intent.setClass(this, PasscodeChange.class);
				startActivity(intent);		
			}
			else
			{
				System.out.println("Settings.getPassCodeData() else c.getCount =="+c.getCount());
				String statusValue;
				System.out.println("state is............."+state);
				if(state)
				statusValue = "1";
				else statusValue = "0";
				System.out.println("Settings.getPassCodeData()............"+statusValue);
				String UPDATE_PASSCODESTATES=
				"update passcode set flage=? where "
				+ "userName=?";
				// Writes "1" or "0" to the flage column of rows matching the userName argument;
				// every caller here passes userData[1].
				SQLITE_db.execSQL(UPDATE_PASSCODESTATES, new Object[]{statusValue, String.valueOf(userName)});
			}
			if (c != null) {
				c.close();
			}
			SQLITE_db.close();			
		}
		catch (Exception e) {
			
		}
	}
	
	
	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes this activity; the sync task is then cancelled with
		// interruption, and ProfileScreen is opened with the current userData, including any
		// updated company id.
		super.onBackPressed();
		if(companySyncTask!=null){
			companySyncTask.cancel(true);
		}
		Intent intentsetting = new Intent();
		intentsetting.setClass(Settings.this, ProfileScreen.class);
		intentsetting.putExtra("userData", userData);
		startActivity(intentsetting);
		Settings.this.finish();	
		
		
	}
	
	/*Comman menu option invoked */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_logout, menu);
		return true;
	}
	
	/* To handle the menu item selected  */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The logout item sends the same empty message as the logout button.
		switch (item.getItemId()) {
		case R.id.menu_logoutitem:
			logoutHandler.sendEmptyMessage(0);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	/**This is the Handler for the logout functionality*/
	Handler logoutHandler = new Handler() {
		
		// Any message shows the logout confirmation; its content is ignored.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		try{
			AlertDialog.Builder builder = new AlertDialog.Builder(Settings.this);
			builder.setMessage("Do you really want to logout?")
			.setCancelable(false)
			.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog, final int id) {
					 progressdialogLogout = ProgressDialog.show(Settings.this, "", "Loading. Please wait...", true);			
					 SharedPreferences getting = getSharedPreferences(APIConstant.PREDATA, Context.MODE_PRIVATE);
					 SharedPreferences.Editor sEdit = getting.edit();
					 // Blanking the stored user name and password and deleting passcode data comes
					 // before opening HomeScreen and finishing this screen.
					 sEdit.putString("userName", "");
					 sEdit.putString("password", "");
					 sEdit.commit();
					 ApplicationStatus.deletePasscodeData(getApplicationContext());
					 Intent i = new Intent();
					 i.setClass(Settings.this, HomeScreen.class);
					 startActivity(i);
					 Settings.this.finish();
					 progressdialogLogout.dismiss();
					
				}
			})
			.setNegativeButton("No", new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog, final int id) {
					dialog.cancel();
					System.out.println("Settings.enclosing_method()");
			
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		}
		catch (Exception e) {
			
		}
		}	
	};
	
	// this method will check the status whether internet connection is available or not
	public boolean isOnline() {
		// Returns true only when an active network exists and reports both available and
		// connected; with no active network the first check ends it with false.
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conMgr.getActiveNetworkInfo() != null
				&& conMgr.getActiveNetworkInfo().isAvailable()
				&& conMgr.getActiveNetworkInfo().isConnected()) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * Kept as a field so onBackPressed can cancel the sync started in onCreate.
	 */
	AsyncTaskTest companySyncTask;
	/**
	 * Posts form fields functionName and json (URL-encoded {"timestamp":"0"}) to APIConstant.URL1
	 * and turns each companyList entry into a String[6] of id, company_name, date_added,
	 * is_active, company_icon_image and feedback_question_status. Any failure returns the list
	 * built so far: empty on a bad request or a non-1 status, partial if an entry fails midway.
	 */
	public ArrayList<String[]> getCompanyNames(String functionName){
		ArrayList<String[]> userDataCompany = new ArrayList<String[]>();
		try {
			JSONObject parameters_find = new JSONObject();
			parameters_find.put("timestamp", "0");
			String jsonText = URLEncoder.encode(parameters_find.toString(), "UTF-8");
			 ArrayList<String[]> m_fields = new ArrayList<String[]>();
			    String[] field1 = {"functionName",functionName};
			    String[] field2 = {"json",jsonText};
			    m_fields.add(field1);
			    m_fields.add(field2);		    
			    JsonPostRequest postrequest = new JsonPostRequest();
			    InputStream is = JsonPostRequest.doPost(APIConstant.URL1, m_fields, null, null,null, new  DefaultHttpClient());
			    String response=new String(postrequest.inputSteamToString(is));
			    System.out.println("CompanyListFromWebService>>----------\n"+response);
			try {				
				JSONObject jsonObject = new JSONObject(response);
				if (jsonObject.getJSONObject("status").getInt("status_id") == 1) {
					// The serialized-text check passes only when companyList is a JSON array; an
					// empty array yields an empty list.
					if (jsonObject.toString().contains("companyList\":[")) {
						JSONArray array = jsonObject.getJSONArray("companyList");
			
						for (int i = 0; i < array.length(); i++) {
							
							JSONObject companyObject = array.getJSONObject(i);
							String values[] = new String[6];							
							values[0] = companyObject.getString("id");
							values[1] = companyObject.getString("company_name");
							values[2] = companyObject.getString("date_added");
							values[3] = companyObject.getString("is_active");
							values[4] = companyObject.getString("company_icon_image");
							values[5] = companyObject.getString("feedback_question_status");
							
							userDataCompany.add(values);
							System.out.println("company_name::" + values[0]);
							System.out.println("id::" + values[1]);
							
					            System.out.println("_______");
						}
						return userDataCompany;
					}
				} else {
					Log.i("Json Parser for News Details", "success = 0 in response");
				}
		
			} catch (Exception e) {
				e.printStackTrace();
			}
			    return userDataCompany;
		} catch (Exception e) {
		}
		return userDataCompany;
	}
	
	
	/**
	 * Fetches the server company list and stores it locally while a progress dialog blocks the
	 * screen; the Context parameter is not used.
	 */
	public class AsyncTaskTest extends AsyncTask<Context, Integer, Integer> {
		ArrayList<Hashtable<String, String>> Event = new ArrayList<Hashtable<String, String>>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			myprocessdialog = ProgressDialog.show(Settings.this,
					"Please Wait", "Loading data..", true);
			
		}
		@Override
		protected Integer doInBackground(Context... params) {
			try {
				// Offline, the sync is skipped without notice; the result is always 1.
				if(isOnline()){
					ArrayList<String[]> itemsArray = getCompanyNames("getCompanyList");
					try { 
						JsonDatabase jdatabase = new JsonDatabase();
						// The list handed over is empty when the fetch failed; errors from the
						// sync are ignored.
						jdatabase.syncCompanies(itemsArray,Settings.this);
					} catch (Exception e) {
					}
					
				}
				if (isCancelled()) {
					this.cancel(true);
				}			
			} catch (Exception e) {
				e.printStackTrace();
			}
			return 1;
		}

		@Override
		protected void onPostExecute(Integer result) {
			
			
			// After cancel(true) from onBackPressed, AsyncTask calls onCancelled instead of this
			// method, and onCancelled does nothing.
			if(myprocessdialog!=null){
				myprocessdialog.dismiss();
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onCancelled() {
		}
	}
}
