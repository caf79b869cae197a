/*
 * Replaces the stored passcode. When both fields are filled, `matchPassCode` looks for the old
 * code in the `passcode` table of the same SQLite database `NewsFirst` uses. If it is found, every
 * row is deleted and a single new row is written with the user name from `userData[1]`, the new
 * code and a flag of "1", and the screen closes. If the old code is wrong, an alert is shown and
 * the fields stay as they are. Cancel goes to `Settings`, passing `userData` along. The activity
 * must be started with `userData` in its extras.
 */
package com.tech.medassist;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.tech.controller.APIConstant;

import java.util.Locale;

public class PassCodeModification extends Activity{

	EditText oldPassEdit,newPassEdit;
	String oldCodeValue;
	String newCodeValue;
	
	String userName_passCode;
	String userPass_passCode;
	String[] userData;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.passcodemodification);
		
		Intent intent = getIntent();
		userData = (String[]) intent.getExtras().get("userData");
		
		oldPassEdit = (EditText)findViewById(R.id.editText1);
		newPassEdit = (EditText)findViewById(R.id.editText2);
		
		
		
		Button cancel = (Button)findViewById(R.id.cancel);
	
		
		Button done = (Button)findViewById(R.id.button3);
		done.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
						// Either field empty shows a toast, and no lookup or change happens.
						if(String.valueOf(oldPassEdit.getText()).equals("") || String.valueOf(newPassEdit.getText()).equals("")) {
							Toast.makeText(PassCodeModification.this, "Pass code is not Valid!", Toast.LENGTH_SHORT).show();
						}
						else {
							oldCodeValue = String.valueOf(oldPassEdit.getText());
							newCodeValue = String.valueOf(newPassEdit.getText());
							
							// True only when the old code matched and the table was rewritten.
							boolean matched = matchPassCode(oldCodeValue, newCodeValue);
							if(matched) {
								
								finish();
							} else {
								try {
									AlertDialog.Builder alertbox = new AlertDialog.Builder(PassCodeModification.this);
									alertbox.setMessage("Passcode is not currect and please try again !");
									alertbox.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface arg0, int arg1) {
										}
									});
									alertbox.show();
								} catch(Exception IE) {
								}
								
							}
						}
			}
		});
		cancel.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				// `userData` is forwarded so `Settings` receives the same login array.
				intent.putExtra("userData",userData);
				intent.setClass(PassCodeModification.this, Settings.class);
				startActivity(intent);
				finish();
	
				finish();
			}
		});
	}
	
	@Override
	public void onStart() 
	{
		super.onStart();
		FlurryAgent.onStartSession(PassCodeModification.this, APIConstant.FLURRY_CODE);
	}

	@Override
	public void onStop() 
	{
		super.onStop();
		FlurryAgent.onEndSession(PassCodeModification.this);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	
	
	
	public void getPassCodeData(String userName) {
	
		
	}
	
	/**
	 * Returns false when the old code is not found or opening or querying the database throws
	 * before a match.
	 */
	public boolean matchPassCode(String oldPasscode, String newPasscode) {
		boolean passCodeFlage = false;
		try {
			SQLiteDatabase db = openOrCreateDatabase("medaAssist_database",Context.MODE_PRIVATE, null);
			db.setVersion(1);
			db.setLocale(Locale.getDefault());
			db.setLockingEnabled(true);
			
			String GET_PASSCODE = "select * from passcode where passcodeValue=?";
			Cursor cur = db.rawQuery(GET_PASSCODE, new String[] { oldPasscode });
			// Any row with that value counts as a match; it does not matter which user name the
			// row holds.
			if(cur.getCount() > 0) {
				passCodeFlage = true;
				// Clears all rows so the table ends with exactly the one inserted below.
				String deletQuery = "delete from passcode";
				db.execSQL(deletQuery);
				ContentValues passcodeValues = new ContentValues();
			
				// Slot 1 of the login array holds the user name, as filled by `LoginScreen`.
				passcodeValues.put("userName", userData[1]);
				passcodeValues.put("passcodeValue", newPasscode);
				passcodeValues.put("flage", "1");
			
				db.insert("passcode", null, passcodeValues);
			}
			else
			{
				passCodeFlage = false;
			}
			if(cur != null){
				cur.close();
			}
			db.close();
		}catch(Exception E) {
		}
		
		return passCodeFlage;
	}
}
