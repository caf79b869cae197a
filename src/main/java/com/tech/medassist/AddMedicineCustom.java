/*
 * Screen where the user types the name of a medicine and saves it for the current patient. The
 * launching intent's extras are kept in fields and sent back whenever the screen returns to
 * UserMedicineList. Saving checks the local SQLite database medaAssist_database and adds rows to
 * userselected_medList and medicine. When Constant.customMedicineSyncState is set, it then posts
 * the medicine to the server on a background thread and writes the id from the reply into the
 * local row. The options menu opens the profile, settings and information screens, and
 * logoutHandler clears the saved login.
 */
package com.tech.medassist;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.b24.medassist.util.Util;
import com.flurry.android.FlurryAgent;
import com.tech.controller.APIConstant;
import com.tech.controller.ApplicationStatus;
import com.tech.controller.Constant;
import com.tech.controller.JsonPostRequest;

import java.io.InputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class AddMedicineCustom extends Activity implements View.OnClickListener {
	EditText medEdit;
	/**
	 * userIdString is stored as accountId and patientId as userName in userselected_medList;
	 * response is written from the sync thread.
	 */
	String userIdString,patientId,userId,response;
	/**
	 * From userContain, index 0 is sent to the server as patient_id and index 2 is matched against
	 * userName when the server id is stored.
	 */
	String[] userContain,userData;
	
	ProgressDialog progressdialogLogout;
	
	// asks for confirmation, then clears the saved login and returns to the home screen
	Handler logoutHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message brings up the prompt; what the message contains is not read.
			super.handleMessage(msg);
			try {
				AlertDialog.Builder builder = new AlertDialog.Builder(AddMedicineCustom.this);
				builder.setMessage("Do you really want to logout?").setCancelable(false)
						.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						progressdialogLogout = ProgressDialog.show(AddMedicineCustom.this, "", "Loading. Please wait...", true);
						SharedPreferences getting = getSharedPreferences(APIConstant.PREDATA, MODE_PRIVATE);
						SharedPreferences.Editor sEdit = getting.edit();
						// The login is cleared by storing empty strings under both keys, not by
						// removing them.
						sEdit.putString("userName", "");
						sEdit.putString("password", "");
						sEdit.commit();
						ApplicationStatus.deletePasscodeData(getApplicationContext());
						Intent intent = new Intent();
						intent.setClass(AddMedicineCustom.this, HomeScreen.class);
						startActivity(intent);
						finish();
						progressdialogLogout.dismiss();
					}
				}).setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			} catch (Exception e) {}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_medicine_custom);
		Intent intent=getIntent();
		// The launching intent must carry extras; without them getExtras returns null and onCreate
		// throws.
		Bundle b=intent.getExtras();
		userIdString=(String)b.get("userIdString");
		patientId=(String)b.get("patientId");
		userId=(String)b.get("userId");
		userContain=(String[]) b.get("userContain");
		userData= (String[]) b.get("userData");
		TextView tView=(TextView)findViewById(R.id.userName);
		tView.setText(patientId);
		
		medEdit=(EditText)findViewById(R.id.medicine);
		Button Donebutton=(Button)findViewById(R.id.Donebut);
		Button Cancelbutton=(Button)findViewById(R.id.cancelbut);
		Donebutton.setOnClickListener(this);
		Cancelbutton.setOnClickListener(this);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Call FlurryAgent.onStartSession to initialize the Flurry Agent. (Write your API key in APIConstant class.)
		FlurryAgent.onStartSession(this,APIConstant.FLURRY_CODE);
		
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Call FlurryAgent.onEndSession to end the Flurry Agent on the Session.
		FlurryAgent.onEndSession(this);
	}
	
	@Override
	public void onBackPressed() {
		// Rebuilds the list screen from the extras this screen received, so UserMedicineList opens
		// for the same account and patient.
		Intent intent =new Intent();
		intent.putExtra("userIdString", userIdString);
		intent.putExtra("patientId", patientId);
		intent.putExtra("userContain", userContain);
		intent.putExtra("userData", userData);
		intent.setClass(AddMedicineCustom.this, UserMedicineList.class);
		startActivity(intent);
		finish();
		super.onBackPressed();
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_add_med, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean res = true;
		// The profile and information items finish this screen; the settings item leaves it on the
		// back stack.
		switch (item.getItemId()) {
		case R.id.menu_profilehome_main:
			Intent intent =new Intent();
			intent.setClass(AddMedicineCustom.this, ProfileScreen.class);
			intent.putExtra("userData", userData);
			startActivity(intent);
			finish();
			break;
		case R.id.menu_profilehome_settings:
			Intent intentsetting=new Intent();
			intentsetting.setClass(AddMedicineCustom.this, Settings.class);
			intentsetting.putExtra("userData", userData);
			startActivity(intentsetting);
			
			break;
		case R.id.menu_profilehome_impinfo:
			Intent newIntent=new Intent();
			newIntent.setClass(AddMedicineCustom.this, ImpInfo.class);
			newIntent.putExtra("userData", userData);
			startActivity(newIntent);
			finish();
			break;
		default:
			res = super.onOptionsItemSelected(item);
		}
		return res;
	}
	
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.Donebut) {
			// The text is trimmed before the comparison, so a name made only of spaces is rejected
			// as empty.
			if(!medEdit.getText().toString().trim().equals("")&&medEdit.getText().toString().trim()!=null)
			{
			String medicineName=String.valueOf(medEdit.getText()).trim();	
			insertCustomMedicine(medicineName);
			}
			else
			{
		    	final AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
		    	alertbox.setMessage("Please enter medicine name and try again!");
		    	alertbox.setNeutralButton("Ok", new DialogInterface.OnClickListener() 
		        {
		     		public void onClick(DialogInterface dialog, int which) {
		            }
		        });
		    	alertbox.show();
			  }
			}
		
		// Leaves with the same extras as onBackPressed, without saving anything.
		if (view.getId() == R.id.cancelbut) {
			Intent intent =new Intent();
			intent.putExtra("userIdString", userIdString);
			intent.putExtra("patientId", patientId);
			intent.putExtra("userContain", userContain);
			intent.putExtra("userData", userData);
			intent.setClass(AddMedicineCustom.this, UserMedicineList.class);
			startActivity(intent);
			finish();
		}
		
	}
	
	/**
	 * Only a name with no exact match in medicine is added: a row goes into userselected_medList
	 * and then one into medicine, and each outcome is reported in an alert. Exceptions are
	 * swallowed, so a database error shows nothing to the user.
	 */
	public void insertCustomMedicine(final String name) {
		try {
			final SQLiteDatabase SQLITE_db = 
					 openOrCreateDatabase("medaAssist_database", SQLiteDatabase.CREATE_IF_NECESSARY, null); 
			 SQLITE_db.setVersion(1);
			 SQLITE_db.setLocale(Locale.getDefault());
			 SQLITE_db.setLockingEnabled(true);
			 Cursor c = null;
			 System.out.println("AddMedicineCustom.insertCustomMedicine()...."+name);
			 String select="select id from medicine where name='"+Util.replaceAll(name, "'", "''")+"'";
			 System.out.println("AddMedicineCustom.insertCustomMedicine()..query.."+select);
			 c = SQLITE_db.rawQuery(select, null); 
			 System.out.println("AddMedicineCustom.insertCustomMedicine()>>>>>>>>>>>>>>>>>>>>>>>>>"+name);
			 Date date= new java.util.Date();
			 // Gives a 14-digit local timestamp running from year to seconds. It is stored in
			 // updateMedicineId until the server's reply overwrites it through updateMedicineId().
			 SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
			 if(c.getCount()==0)
			   {  
				 ContentValues medPValue=new ContentValues();
				 medPValue.put("medName", name);
				 medPValue.put("accountId",userIdString);
				 medPValue.put("userName", patientId);
				 medPValue.put("drugUses", ""); 
				 medPValue.put("status", "1");
				 medPValue.put("updateMedicineId", dateFormat.format(date));
				 medPValue.put("is_user_added", "1");
					    
				 boolean flag=false;
				 // SQLiteDatabase.insert returns -1 on failure; in that case nothing more happens
				 // here and no alert is shown.
				 long insertORnotpatient=SQLITE_db.insert("userselected_medList", null, medPValue);
				 if(insertORnotpatient==-1)
						flag=false;
					else
						flag=true;
				 if(flag)
				 {
					 	Calendar cal = Calendar.getInstance();
					    ContentValues medvalues=new ContentValues();
						// The new medicine id is the current time in milliseconds; getMedId later
						// reads it back by name for the server call.
						medvalues.put("id", cal.getTimeInMillis());
						medvalues.put("dataAdded", "");
						medvalues.put("name", name);
						medvalues.put("isDelete", "");
						
						boolean inMed=false;
						long insertORnotinMedicine=SQLITE_db.insert("medicine", null, medvalues);
						 if(insertORnotinMedicine==-1)
								inMed=false;
							else
								inMed=true;
						 
						 // If the insert into medicine fails, the already-added message is shown,
						 // and the userselected_medList row written above is kept.
						 if(!inMed)
						 {
							 final AlertDialog.Builder alertbox = new AlertDialog.Builder(AddMedicineCustom.this);
							    alertbox.setMessage("Your selected medicine is already added in database!");
							    alertbox.setNeutralButton("Ok", new DialogInterface.OnClickListener() 
							        {
							     		public void onClick(DialogInterface dialog, int which) {
							     			
							     		}
							        });
							    	alertbox.show();
						 }
						 else {
							 try
							 {
								 final AlertDialog.Builder alertbox = new AlertDialog.Builder(AddMedicineCustom.this);
							        alertbox.setMessage("Your selected medicine is added successfully!");
							        alertbox.setNeutralButton("Ok", new DialogInterface.OnClickListener()
							        {
							     		// Only the success alert's OK returns to UserMedicineList;
							     		// the other alerts leave the user on this screen.
							     		public void onClick(DialogInterface dialog, int which) {
							     			Intent intent =new Intent();
											intent.putExtra("userIdString", userIdString);
											intent.putExtra("patientId", patientId);
											intent.putExtra("userContain", userContain);
											intent.putExtra("userData", userData);
											intent.setClass(AddMedicineCustom.this, UserMedicineList.class);
											startActivity(intent);
											finish();
							            }
							        });
							    	alertbox.show();	 
							 }
							 catch(Exception e){}
						 }
						 // Posts the sync to this thread's message queue, so it runs after
						 // insertCustomMedicine has closed the database at the end; getMedId opens
						 // its own connection. It is queued whether or not the medicine insert
						 // succeeded.
						 new android.os.Handler() {
					         public void handleMessage(Message msg) {
					                 super.handleMessage(msg);
					                 try {
					                 	if (Constant.customMedicineSyncState) {
					                 		
					                 		// Sends status 0 and is_user_added 1, with the id that
					                 		// getMedId reads back for the name just inserted.
					                 		addMedicine_user(userIdString, userContain[0], getMedId(name), "", "0", name, "1");
										}
					         		} catch (Exception e) {
					         		}
					       		}
					     	}.sendEmptyMessage(0);	
				    }
			   }
			 else
			 {
				 final AlertDialog.Builder alertbox = new AlertDialog.Builder(AddMedicineCustom.this);
				    alertbox.setMessage("Your selected medicine is already added in your database!");
				    alertbox.setNeutralButton("Ok", new DialogInterface.OnClickListener() 
				       {
				    	public void onClick(DialogInterface dialog, int which)
				    	{
				    	}
				     });
				    alertbox.show();	
			 }
			 
		 if(c!=null)
			   c.close(); 
			 SQLITE_db.close();   	
		} catch (Exception e) {}	
	}
	
	// get medicine id using name
	public String getMedId(String medName) {
		String medId = null;
		try {
			final SQLiteDatabase SQLITE_db = 
					 openOrCreateDatabase("medaAssist_database", SQLiteDatabase.CREATE_IF_NECESSARY, null); 
			 SQLITE_db.setVersion(1);
			 SQLITE_db.setLocale(Locale.getDefault());
			 SQLITE_db.setLockingEnabled(true);
			 String GET_MEDICINE_ID = "select id from medicine where name=?;";		
			 Cursor c = SQLITE_db.rawQuery( GET_MEDICINE_ID, new String[] { medName } ); 
			 
			 c.moveToFirst();		 
			 
			 while ( !c.isAfterLast() ) {	
				
				 medId=c.getString(0);
				 
				 c.moveToNext();
			 }
			 if(c!=null)
				   c.close(); 
					 SQLITE_db.close(); 
		} catch (Exception e) {
			
		}
		return medId;
	}
	
	/**
	 * Runs the request on a new thread because Android forbids network calls on the main thread.
	 * The database update that follows also runs on that thread.
	 */
	public void addMedicine_user(final String userId, final String patientId, final String medId, final String drugUse, final String status, final String medName, final String isUserAdd) {
		 try {
			 Thread t= new Thread(new Runnable()
			 {
				 public void run() {
					 try {
						 JSONObject parametersPatient=new JSONObject();
						 parametersPatient.put("user_id", userId);
						 parametersPatient.put("patient_id", patientId);
						 parametersPatient.put("zip_code", "121212");
						 parametersPatient.put("medicine_id", medId);
						 parametersPatient.put("drug_use", drugUse);
						 parametersPatient.put("status", status);
						 parametersPatient.put("medicine_name", medName);
						 parametersPatient.put("is_user_added", isUserAdd);
						 // The JSON is percent-encoded here and the form entity encodes the field
						 // again, so the json value the server decodes from the form is still
						 // percent-encoded.
						 String jsonText = URLEncoder.encode(parametersPatient.toString(),"UTF-8");			
						 ArrayList<String[]> m_fields=new ArrayList<String []>();
						 String[] field1=new String[2];
					     field1[0]="functionName";
					     field1[1]="addMedicineForPatient";
					     String[] field2=new String[2];
					     field2[0]="json";
					     field2[1]=jsonText;
					     m_fields.add(field1);
					     m_fields.add(field2);
					     JsonPostRequest postrequest=new JsonPostRequest();
					     InputStream is =JsonPostRequest.doPost(APIConstant.URL1, m_fields, null, null, null, new DefaultHttpClient());
					     // A null stream from doPost makes inputSteamToString throw, and the outer
					     // catch ends the thread without any update.
					     response=new String(postrequest.inputSteamToString(is));
					     System.out.println("response is........... :-"+response);
					     try
						  {
							   JSONObject jsonObject = new JSONObject(response);
							   JSONObject res = jsonObject.getJSONObject("status");
							   // Only status_id 1 leads to a local update. For example, the reply
							   // {"status":{"status_id":1},"medicine_id":57} sets updateMedicineId
							   // to "57". medicine_id must be an integer, or the cast throws and
							   // the error is printed.
							   if(res.getInt("status_id")==1)
							   {
								   int medIdvalue=(Integer)jsonObject.get("medicine_id");
								   								   
								   updateMedicineId(String.valueOf(medIdvalue), userId, userContain[2], medName);
							   }						   
						   }
						   catch(Exception e)
						   {
							   e.printStackTrace();
						   }
					 } 
					 	catch (Exception e) {
						}
					 }
				});
				t.start();
			 } 
				catch (Exception e) {
				 
			}
	}
	
	/**
	 * Matches on medicine name, accountId and userName together. No matching row leaves the table
	 * unchanged, and any error is swallowed.
	 */
	public void updateMedicineId(String medUpdateId, String userId, String patientName, String medicineName) {
		try {
			final SQLiteDatabase SQLITE_db = 
					 openOrCreateDatabase("medaAssist_database", SQLiteDatabase.CREATE_IF_NECESSARY, null); 
			 SQLITE_db.setVersion(1);
			 SQLITE_db.setLocale(Locale.getDefault());
			 SQLITE_db.setLockingEnabled(true);
			 String UPDATE_MEDICINE_ID = "UPDATE userselected_medList SET updateMedicineId=?"+
			 							" WHERE medName =?"+" and accountId=?"+" and userName=?"+";";			 	
			 SQLITE_db.execSQL(UPDATE_MEDICINE_ID, new Object[] { medUpdateId, medicineName, userId, patientName });
			 SQLITE_db.close(); 
		} catch (Exception e) {
			
		}
	}
}
