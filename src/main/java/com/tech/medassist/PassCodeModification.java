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

	EditText passcodeEdit1,confirmPass;
	String passCodeValue;
	String confirmCodeValue;
	
	String userName_passCode;
	String userPass_passCode;
	String[] userData;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.passcodemodification);
		
		Intent intent = getIntent();
		userData = (String[]) intent.getExtras().get("userData");
		
		passcodeEdit1 = (EditText)findViewById(R.id.editText1);
		confirmPass = (EditText)findViewById(R.id.editText2);
		
		
		
		Button cancel = (Button)findViewById(R.id.cancel);
	
		
		Button done = (Button)findViewById(R.id.button3);
		done.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
						if(String.valueOf(passcodeEdit1.getText()).equals("") || String.valueOf(confirmPass.getText()).equals("")) {
							Toast.makeText(PassCodeModification.this, "Pass code is not Valid!", Toast.LENGTH_SHORT).show();
						}
						else {
							passCodeValue = String.valueOf(passcodeEdit1.getText());
							confirmCodeValue = String.valueOf(confirmPass.getText());
							
							boolean getFlage = matchPassCode(passCodeValue, confirmCodeValue);
							if(getFlage) {
								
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
	
	public boolean matchPassCode(String passcodeValue, String passCode) {
		boolean passCodeFlage = false;
		try {
			SQLiteDatabase db = openOrCreateDatabase("medaAssist_database",Context.MODE_PRIVATE, null);
			db.setVersion(1);
			db.setLocale(Locale.getDefault());
			db.setLockingEnabled(true);
			
			String GET_PATIENT_MEDICINE = "select * from passcode where passcodeValue=?";
			Cursor cur = db.rawQuery(GET_PATIENT_MEDICINE, new String[] { passcodeValue });
			if(cur.getCount() > 0) {
				passCodeFlage = true;
				String deletQuery = "delete from passcode";
				db.execSQL(deletQuery);
				ContentValues timevalues = new ContentValues();
			
				timevalues.put("userName", userData[1]);
				timevalues.put("passcodeValue", passCode);
				timevalues.put("flage", "1");
			
				db.insert("passcode", null, timevalues);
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
