/*
 * Shows the medicines stored in SQLite for one account and patient as a table, and lets the user
 * delete one, add another or move to other screens. onCreate reads the extras and makes sure the
 * userselected_medList table exists through checkMedListTable. It then loads parallel name and id
 * arrays from getMedList and builds one row per medicine. Deleting removes the local row, posts
 * the removal to the server on a background thread, and restarts this activity so the list is
 * rebuilt from the database. Navigation actions pass some of the received extras to the next
 * screen and finish this one.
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
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TableRow.LayoutParams;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.flurry.android.FlurryAgent;
import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.tech.controller.APIConstant;
import com.tech.controller.ApplicationStatus;
import com.tech.controller.JsonPostRequest;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class UserMedicList extends Activity{

	/**
	 * Holds the two parallel arrays built by getMedList: index 0 has medicine names and index 1
	 * their updateMedicineId values, so position i in both refers to the same stored row.
	 */
	ArrayList<String[]> medicineDetail = new ArrayList<String[]>(); 
	TableLayout table;
	/**
	 * Account id from the extras. getMedList matches it against the accountId column, and it is
	 * forwarded to the other screens.
	 */
	String userIdString;
	/**
	 * Matched against the userName column in getMedList and shown as the screen heading.
	 */
	String patientId;
	ProgressDialog pDialog;
	String[] userData;
	/**
	 * Read by index: element 0 is sent as patient_id to the server, element 1 is used as accountId
	 * and element 2 as userName when deleting, and element 2 also becomes patientId when the
	 * screen is reopened.
	 */
	String[] userContain;
	String deletedMedName;
	private Context context;
	/**
	 * Raw server reply text, written by the background thread in deleteMedicineFromServer.
	 */
	String response;
	ProgressDialog progressdialogLogout;
	AlertDialog alertdialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usermediclist);
		
		// Callers must supply extras with these keys. b is used without a null check, so starting
		// this activity with no extras throws a NullPointerException.
		Intent intent = getIntent();
		Bundle b = intent.getExtras();
		userIdString = (String) b.get("userIdString");
		patientId = (String) b.get("patientId");
		userData = (String[])b.get("userData");
		userContain = (String[])b.get("userContain");
		
		// Must run before getMedList, which would otherwise fail on a missing table and fall back
		// to an empty list.
		checkMedListTable();
		
		medicineDetail = getMedList();
		// getMedList always returns two elements, even after an error, so these get calls do not
		// throw.
		String[] medNames = medicineDetail.get(0);
		String[] arrayMedicineId = medicineDetail.get(1);
		
		TextView nameTextView = (TextView) findViewById(R.id.usermediclist_name);
		nameTextView.setText(patientId);
		context = this;
		
	
		AdView adView;
		adView = (AdView) findViewById(R.id.adView);
		 adView.loadAd(new AdRequest());
		 
		table = (TableLayout) findViewById(R.id.usermediclist_table);
		ArrayList<TableRow> rowlist = new ArrayList<TableRow>();
		// Adds one row per medicine; with three stored rows medNames has length 3 and three rows
		// are added. medName and medicineId are final locals, so each row's listeners keep the
		// values from their own iteration.
		for(int incrt = 0; incrt<medNames.length;incrt++){
			final String medName = medNames[incrt];
			final String medicineId = arrayMedicineId[incrt];
			deletedMedName = medName;
			TableRow tr = new TableRow(this);
			tr.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
			LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final View v = inflater.inflate(R.layout.tablesample, null);
			TextView tt = (TextView) v.findViewById(R.id.tablesample_text);
			tt.setText(medName);
			tr.addView(v,new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
			table.addView(tr,new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.FILL_PARENT));
			rowlist.add(tr);
			
			ToggleButton leftIcon = (ToggleButton) v.findViewById(R.id.tablesample_icon);
			final TextView delete = (TextView) v.findViewById(R.id.tablesample_delete);
			// The delete label starts hidden and is shown only while the row's toggle is checked.
			delete.setVisibility(View.INVISIBLE);
			
			delete.setOnClickListener(new View.OnClickListener() {	
				public void onClick(View arg0) {
					alertdialog = new AlertDialog.Builder(context).create();
					alertdialog.setTitle("Alert");
					alertdialog.setMessage("This will delete the medicine, Do you want to continue? ");
					alertdialog.setButton("Ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// This dialog is dismissed by the handler posted in
							// deleteSelectMedicine.
							pDialog = ProgressDialog.show(com.tech.medassist.UserMedicList.this, "", "Loading. Please wait...", true);
							// userContain[2] fills the userName column and userContain[1] the
							// accountId column of the delete.
							deleteSelectMedicine(medName, medicineId, userContain[2], userContain[1]);
						}
					});
					alertdialog.setButton2("Cancel", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							return;
						}
					});
					alertdialog.show();
				}
			});
			
			leftIcon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				// Checked shows the delete label and switches the toggle to the upward icon;
				// unchecked hides the label and restores the plain icon.
				public void onCheckedChanged(CompoundButton btnView, boolean state) {
					if(state){
						delete.setVisibility(View.VISIBLE);
						btnView.setBackgroundResource(R.drawable.minus_upwards);
					}else{
						delete.setVisibility(View.INVISIBLE);
						btnView.setBackgroundResource(R.drawable.minus);
					}   
					
				}
			});
		}
		
		ImageView customaddmedic = (ImageView) findViewById(R.id.usermediclist_addcustommedic);
		customaddmedic.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("userIdString", userIdString);
				intent.putExtra("patientId", patientId);
				// The same account id is sent under both userIdString and userId.
				intent.putExtra("userId", userIdString);
				intent.putExtra("userContain", userContain);
				intent.putExtra("userData", userData);
				intent.setClass(UserMedicList.this, com.tech.medassist.AddMedicineCustom.class);
				startActivity(intent);
				finish();	
			}
		});
		
		ImageView drugdatabase = (ImageView) findViewById(R.id.usermediclist_drugdatabase);
		drugdatabase.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("userIdString", userIdString);
				intent.putExtra("userId", userIdString);
				intent.putExtra("patientId", patientId);
				intent.putExtra("userContain", userContain);
				intent.putExtra("userData", userData);
				intent.setClass(UserMedicList.this, com.tech.medassist.DrugDatabase.class);
				startActivity(intent);
				finish();
			}
		});
	}
	
	@Override
	public void onStart() {
	 super.onStart();
	 // The session opened here is closed in onStop.
	 FlurryAgent.onStartSession(this, APIConstant.FLURRY_CODE);
	 }

	
	 

	 @Override
	 public void onStop() {
	 super.onStop();
	 FlurryAgent.onEndSession(this);
	 }
	 
	 
	@Override
	 protected void onPause() {
	 super.onPause();
	 // Asks for the passcode again if the app went to the background
	 Thread passcodeThread = new Thread(new Runnable() {
			
			// Waits 400 ms and then reads the app status. Only 200 opens PasscodeMatchView; 100
			// and any other value do nothing, and any exception is ignored.
			public synchronized void run() {
				try {
					Thread.sleep(400);
					int appStatus = ApplicationStatus.getAppStatus(getApplicationContext());
					if(appStatus==100){
					}else if(appStatus==200){		
						Intent intent = new Intent();
						intent.setClass(com.tech.medassist.UserMedicList.this, com.tech.medassist.PasscodeMatchView.class);
						startActivity(intent);
						
					}	
				} catch (Exception e1) {
				}
			}
			});
			// The thread starts only when a passcode is enabled, so without one onPause does
			// nothing extra.
			if(ApplicationStatus.getPasscodeStatus(this.getApplicationContext())){
				passcodeThread.start();
			}
	 
	 }
	
	/**
	 * Starts ProfileHome with the identity extras and finishes, instead of simply returning to
	 * whatever screen lies below. super.onBackPressed then runs on an activity that is already
	 * finishing.
	 */
	public void onBackPressed() {
		Intent inten = new Intent();
        inten.putExtra("userId", userIdString);
        inten.putExtra("patientId", patientId);
        inten.putExtra("userContain", userContain);
		inten.putExtra("userData", userData);
		inten.setClass(UserMedicList.this, com.tech.medassist.ProfileHome.class);
		startActivity(inten);
		finish();
		super.onBackPressed();
	}
	
	public void deleteSelectMedicine(String medName, String medicineId, String patientName, String accountId){
		try{
			SQLiteDatabase db = openOrCreateDatabase("medaAssist_database", Context.MODE_PRIVATE, null);
			db.setVersion(1);
			db.setLocale(Locale.getDefault());
			db.setLockingEnabled(true);
			String DELETE_MEDICINEROW = "delete from userselected_medList where updateMedicineId=? and accountId=? and userName=?;" ;
			// String.valueOf turns a null argument into the text "null", which is then used as the
			// match value.
			db.execSQL(DELETE_MEDICINEROW, new Object[]{String.valueOf(medicineId), String.valueOf(accountId), String.valueOf(patientName)});
			db.close();
			
				try{
					// The server call starts its own thread and returns at once. Its exceptions
					// are caught here, so the reload below still happens after a successful local
					// delete.
					deleteMedicineFromServer(accountId, userContain[0], medicineId);
				}catch(Exception e){
					
				}
			// The handler belongs to the calling UI thread, so the message is handled after the
			// current click handling returns. It dismisses the progress dialog and restarts this
			// screen with patientId taken from userContain[2]. It does not wait for the server
			// thread.
			Handler handler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					try{
						pDialog.dismiss();
						finish();
						Intent intent = new Intent();
						intent.putExtra("userIdString", userIdString);
						intent.putExtra("patientId", userContain[2]);
						intent.putExtra("userContain", userContain);
						intent.putExtra("userData", userData);
						intent.setClass(UserMedicList.this, com.tech.medassist.UserMedicList.class);
						startActivity(intent);
					}catch(Exception e){
						
					}
				}
			};
			handler.sendEmptyMessage(0);
			
		}catch(Exception e){
			
		}
	}
	
	/**
	 * Builds a JSON object with user_id, patient_id, medicine_id and is_user_added set to "1". It
	 * posts that object as the json form field, with functionName deleteMedicineForPatient, to
	 * APIConstant.URL1 on a new thread. Any failure is swallowed and leaves response unchanged.
	 */
	public void deleteMedicineFromServer(final String userId, final String patientId, final String medId) {
		try{
			Thread t = new Thread(new Runnable(){
				public void run(){
					try{
						JSONObject parametersPatient = new JSONObject();
						parametersPatient.put("user_id", userId);
						parametersPatient.put("patient_id", patientId);
						parametersPatient.put("medicine_id", medId);
						parametersPatient.put("is_user_added", "1");
						// The JSON text is form-encoded as UTF-8 because it travels as a form
						// field value.
						String jsonText = URLEncoder.encode(parametersPatient.toString(), "UTF-8");

						ArrayList<String[]> m_fields = new ArrayList<String[]>();
						String[] field1 = { "functionName", "deleteMedicineForPatient" };
						String[] field2 = { "json", jsonText };
						m_fields.add(field1);
						m_fields.add(field2);

						JsonPostRequest postrequest = new JsonPostRequest();
						InputStream is = JsonPostRequest.doPost(APIConstant.URL1, m_fields, null, null, null,new DefaultHttpClient());
						response = new String(postrequest.inputSteamToString(is));
					}catch(Exception e){
							
					}
				}
			});
			t.start();
		}catch(Exception e){
					
		}
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_usermediclist, menu);
        return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_usermediclist_settings:
			Intent intentsetting = new Intent();
			// Settings receives only userData, unlike the other destinations.
			intentsetting.setClass(UserMedicList.this, com.tech.medassist.Settings.class);
			intentsetting.putExtra("userData", userData);
			startActivity(intentsetting);
			finish();
			break;
		
		case R.id.menu_usermediclist_share:
			Intent shareIntent = new Intent();
			shareIntent.setClass(UserMedicList.this, com.tech.medassist.ShareScreen.class);
			shareIntent.putExtra("userData", userData);
			shareIntent.putExtra("userContain", userContain);
			shareIntent.putExtra("userIdString", userIdString);
			shareIntent.putExtra("patientId", patientId);
			startActivity(shareIntent);
			finish();
			break;
		case R.id.menu_usermediclist_logout:
			// The logout work runs when logoutHandler handles this message on a later pass of the
			// UI loop, after the progress dialog is shown.
			progressdialogLogout = ProgressDialog.show(this, "", "Loading. Please wait...", true);
			logoutHandler.sendEmptyMessage(0);
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}
	
	/**
	 * Logs out by setting the stored userName and password to empty strings and deleting the
	 * passcode data. It then opens HomeScreen, finishes this screen and dismisses the dialog shown
	 * by the logout menu item. commit writes the preferences before it returns.
	 */
	Handler logoutHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try{
				final SharedPreferences getting = getSharedPreferences(APIConstant.PREDATA, Context.MODE_PRIVATE);
	        	SharedPreferences.Editor sEdit = getting.edit();
	        	sEdit.putString("userName", "");
	        	sEdit.putString("password", "");
	        	sEdit.commit();
	        	ApplicationStatus.deletePasscodeData(getApplicationContext());
	        	Intent intent = new Intent();
				intent.setClass(UserMedicList.this, com.tech.medassist.HomeScreen.class);
				startActivity(intent);
				finish();
				progressdialogLogout.dismiss();
				}catch(Exception e){}		
		}
	};
	
	/**
	 * Returns names and ids for rows whose accountId equals userIdString and whose userName equals
	 * patientId. Both arrays are sized from the cursor count, so three matches give two arrays of
	 * length 3 filled in cursor order.
	 */
	public ArrayList<String[]> getMedList(){
		ArrayList<String[]> medDetail = new ArrayList<String[]>();
		try{
			SQLiteDatabase db = openOrCreateDatabase("medaAssist_database", Context.MODE_PRIVATE, null);
			db.setVersion(1);
			db.setLocale(Locale.getDefault());
			db.setLockingEnabled(true);
			
			String select = "Select medName, updateMedicineId from userselected_medList Where accountId=? and userName=?;";  
			Cursor c = db.rawQuery(select, new String[]{String.valueOf(userIdString), String.valueOf(patientId)});
			String[] medArray = new String[c.getCount()];
			String[] medIdArray = new String[c.getCount()];
			String medName;
			String medIdValue;
			// With no matches, moveToFirst fails and isAfterLast is true, so the loop is skipped
			// and both arrays have length 0.
			c.moveToFirst();
			int i = 0;
			while (!c.isAfterLast()) {
				medName = c.getString(0);
				medIdValue = c.getString(1);
				medArray[i] = medName;
				medIdArray[i] = medIdValue;
				i++;
				c.moveToNext();
			}
			medDetail.add(medArray);
			medDetail.add(medIdArray);
			c.close();
			db.close();
		}catch(Exception e){
			// the screen then shows no rows
			medDetail.add(new String[0]);
			medDetail.add(new String[0]);
		}
		return medDetail;
		
	}
	
	public void createTable(){
		try{
			// Opens the database with CREATE_IF_NECESSARY, so the database file is created if it
			// does not exist.
			SQLiteDatabase db = openOrCreateDatabase("medaAssist_database", SQLiteDatabase.CREATE_IF_NECESSARY, null);
			db.setVersion(1);
			db.setLocale(Locale.getDefault());
			db.setLockingEnabled(true);
			// The columns and key of the table in the database that Splash copies: the same
			// medicine name can appear once per account and user pair. If the table already
			// exists this throws, and the exception is ignored.
			db.execSQL("create table userselected_medList (medName TEXT, updateMedicineId TEXT, accountId TEXT, userName TEXT, status TEXT, drugUses TEXT, is_user_added TEXT, PRIMARY KEY(accountId, userName, medName)) WITHOUT ROWID;");
			db.close();
		}catch(Exception e){
			
		}
	}
	
	// Creates the table when querying it fails
	public void checkMedListTable(){
		try{
			SQLiteDatabase db = openOrCreateDatabase("medaAssist_database", Context.MODE_PRIVATE, null);
			db.setVersion(1);
			db.setLocale(Locale.getDefault());
			db.setLockingEnabled(true);
			// Null arguments select every column and row. The query only checks that the table can
			// be read, and the cursor is closed at once.
			Cursor cur = db.query("userselected_medList", null, null, null, null, null, null); 	
			cur.close();
			db.close();
		}catch(Exception e){
			createTable();
		}
	}
}
