/*
 * Startup screen that makes sure the local SQLite database exists, records the image folder path,
 * and loads the stored login fields into a 12-slot array. After a 3-second delayed message it
 * routes the user. With a stored user name and password it opens the passcode or profile screen,
 * passing that array as "userData". Otherwise it opens HomeScreen, and in every route the splash
 * finishes.
 */
package com.tech.medassist;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.tech.controller.APIConstant;
import com.tech.controller.ApplicationStatus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class Splash extends Activity   {
	private static final int WHAT_STOPSPLASH = 0;
	/**
	 * Delay in milliseconds before the routing message is handled.
	 */
	private static final int SPLASHTIME = 3000;
	protected static boolean register=true;
	ProgressDialog progressdialog; 
	String userName_pre= null, userPass_pre=null;
	ArrayList<String[]> userData=null;
	String response,userZip,textAlert,deviceToken,deviceType,soutAlert,deviceId,userId,userEmail,findUs,badgeAlert ;
	JSONObject parameters= new JSONObject();
	JSONObject parameters_find= new JSONObject();
	String []getAllUserData=new String[12];
	/**
	 * Stored login fields in fixed slots: [0] zip, [1] user name, [6] password, [8] user id, [9]
	 * email, [11] badge setting; the profile screens receive this array.
	 */
	String []userString=new String[12];


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		try{
			Calendar c = Calendar.getInstance();
			c.setTime(new Date());
			c.set(Calendar.HOUR_OF_DAY, 12);
		}
		catch(Exception e){
			System.out.println("error is occured in the time setting for the push notification issues :-"+e.getMessage());
		}
		try{
			// Setup runs only when no database file named medaAssist_database exists; a failure
			// here is logged and startup goes on.
			String dbPath= getDatabasePath("medaAssist_database").getPath();
			File f = new File(dbPath);
			if(!f.exists()) {
				createTable(getApplicationContext());
				CopyAssets();
			}
		}
		catch(Exception e){
			System.out.println("error is occured in the datareplacement.. :-"+e.getMessage());
		}
		// The image store named relative to "/" goes under this app's files folder.
		APIConstant.StaticResources = getFilesDir().getPath() + "/images/";
		System.out.println("_________Splash>>");
		// Each key defaults to "" when absent, so a first launch routes to HomeScreen.
		SharedPreferences getting = getSharedPreferences( APIConstant.PREDATA, Activity.MODE_PRIVATE);
		userName_pre=getting.getString("userName", ""); 
		userPass_pre=getting.getString("password", ""); 
		userZip=getting.getString("userZip", ""); 
		textAlert=getting.getString("textAlert", ""); 
		deviceToken=getting.getString("deviceToken", ""); 
		deviceType=getting.getString("deviceType", ""); 
		soutAlert=getting.getString("soutAlert", ""); 
		deviceId=getting.getString("deviceId", ""); 
		userId=getting.getString("userId", ""); 
		userEmail=getting.getString("userEmail", ""); 
		findUs=getting.getString("findUs", ""); 
		badgeAlert=getting.getString("badgeAlert", ""); 
		userString[0]=userZip;
		userString[1]=userName_pre;
		userString[2]=textAlert;
		userString[3]=deviceToken		;
		userString[4]=deviceType;
		userString[5]=soutAlert;
		userString[6]=userPass_pre;
		userString[7]=deviceId;
		userString[8]=userId;
		userString[9]=userEmail;
		userString[10]=findUs;
		userString[11]=badgeAlert;
		// Routing is deferred 3000 ms through the handler rather than done here.
		mSplashHandler.sendEmptyMessageDelayed(WHAT_STOPSPLASH, SPLASHTIME);
	}

	@Override
	public void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, APIConstant.FLURRY_CODE);
	}
	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
	/**
	 * Opens or creates medaAssist_database12 and creates the app's tables in it.
	 */
	public void createTable(Context context){
		try {
			SQLiteDatabase db;
			db = context.openOrCreateDatabase("medaAssist_database12",
					SQLiteDatabase.CREATE_IF_NECESSARY, null);
			
			db.setVersion(1);
			db.setLocale(Locale.getDefault());
			db.setLockingEnabled(true);
			// All creates share one try, so the first statement that fails, for example on an
			// existing table, skips every later create.
			try {
				db.execSQL("create table medicine(id INTEGER PRIMARY KEY, dataAdded, name, isDelete);");
				db.execSQL("create table medicine_timeStamp (timestamp);");
				db.execSQL("create table userselected_medList (medName, updateMedicineId, accountId, userName, status, drugUses, PRIMARY KEY(medName, accountId, userName));");
				db.execSQL("CREATE TABLE passcode(userName, passcodeValue, flage, PRIMARY KEY (userName));");
				db.execSQL("CREATE TABLE finduscompany(name PRIMARY KEY);");
				db.execSQL("CREATE TABLE socialLink(facebook, twitter);");
				db.execSQL("CREATE TABLE patientData(patient_id PRIMARY KEY, user_id, patient_name, patient_image_url, patient_color_code,  patient_allergies, doctor_name, doctor_phone, pharmacy_name, pharmacy_phone, emergency_name,  emergency_phone, additional_info, date_added, pharmacy_id, doctor_id);");
				db.execSQL("create table ecommerce(id, des, promocode, dataAdd, websiteName, isDelete, image BLOB, price);");
				db.execSQL("create table userLoginData(userZip,  userName,  textAlert, deviceToken, deviceType, soutAlert, userPassword, deviceId, userId, userEmail, findUs, badgeAlert)");
				db.execSQL("create table news(id, title, details, date_added, status, news_order, is_deleted, company_id, image);");
			} 
			catch (Exception e) {

			}
			db.close();
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Copies the asset named medaAssist_database into the app's database folder under the same
	 * name; other assets are ignored.
	 */
	private void CopyAssets() {
		AssetManager assetManager = getAssets();
		String[] files = null;
		try {
			files = assetManager.list("");
		} catch (IOException e) {
			Log.e("tag", e.getMessage());
		}
		for (String f : files) {
			try{
				if(f.equals("medaAssist_database")){
					InputStream in = null;
					OutputStream out = null;
					try {
						in = assetManager.open(f);
						out = new FileOutputStream(getDatabasePath(f));
						copyFile(in, out);
						in.close();
						out.flush();
						out.close();
					} catch (Exception e) {
						Log.e("tag", e.getMessage());
					}
				}
			}
			catch(Exception ee){

			}
		}
	}

	/**
	 * Copies in 1024-byte chunks and writes only the count read, so a final short chunk of, say,
	 * 300 bytes writes 300. Closing is left to the caller.
	 */
	private void copyFile(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[1024];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}
	private Handler mSplashHandler = new Handler() 
	{
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			switch (msg.what) 
			{
			case WHAT_STOPSPLASH: 
				// Both a user name and a password must be non-empty for the profile route;
				// otherwise HomeScreen opens.
				if(userName_pre != null && !userName_pre.equals(""))
				{
					if(userPass_pre != null && !userPass_pre.equals(""))
					{
						try{ 
							// With a passcode set, the passcode profile screen opens first instead
							// of the profile screen.
							if(ApplicationStatus.getPasscodeStatus(getApplicationContext())==true){
								try{
									Intent intent=new Intent();
									intent.putExtra("userData", userString); 
									intent.setClass(Splash.this,PasscodeProfileScreen.class);
									startActivity(intent);
								}
								catch(Exception e){
									e.printStackTrace();
								}
							}
							else{
								Intent intent=new Intent();
								intent.setClass(Splash.this,ProfileScreen.class);
								intent.putExtra("userData", userString);
								startActivity(intent);
							}
						}
						catch(Exception e){
							e.printStackTrace();

						}
						// Finishes even if starting the next screen threw, since that exception is
						// only printed.
						finish();
					}
					else
					{
						Intent intent=new Intent();
						intent.setClass(Splash.this,HomeScreen.class);
						startActivity(intent);
						finish();
					}
				}
				else
				{
					Intent intent=new Intent();
					intent.setClass(Splash.this,HomeScreen.class);
					startActivity(intent);
					finish();
				}
			case 1: 
				break;
			}
		}
	};
}
