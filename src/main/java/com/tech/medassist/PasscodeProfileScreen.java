/*
 * Puts a passcode check in front of ProfileScreen, reusing the passcodematchview layout. The
 * "userData" string array from the launching intent is held in userString. It is passed unchanged
 * to ProfileScreen when the typed text matches any row of the passcode table. A miss shows a
 * dialog and the screen stays. Unlike PasscodeMatchView, the back key closes this screen without
 * opening the profile.
 */
package com.tech.medassist;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.flurry.android.FlurryAgent;
import com.tech.controller.APIConstant;

import java.util.Locale;

public class PasscodeProfileScreen extends Activity
{
	EditText getPassEdit;
	String getEditString;
	Button done;
	String[] userString;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.passcodematchview);
		Intent in=getIntent();
		// The intent must carry extras; otherwise getExtras() returns null and onCreate throws
		// here.
		userString=in.getExtras().getStringArray("userData");
		getPassEdit=(EditText)findViewById(R.id.editText1);
		done=(Button)findViewById(R.id.button3);
		done.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0)
			{
				getEditString=String.valueOf(getPassEdit.getText());
				if(matchPassCode(getEditString))
				{
					Intent intent=new Intent();
					intent.setClass(PasscodeProfileScreen.this, ProfileScreen.class);
					intent.putExtra("userData", userString);
					startActivity(intent);
					finish();
				}
				else
				{
					AlertDialog.Builder alertbox = new AlertDialog.Builder(PasscodeProfileScreen.this);
					alertbox.setMessage("Enter passcode is not matched, please try again!");
					alertbox.setNeutralButton("Ok",new DialogInterface.OnClickListener() 
					{ 	
								@Override
								public void onClick(DialogInterface arg0, int arg1)
								{}});
					alertbox.show();
				}
			}
		});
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
	 * Same lookup as PasscodeMatchView: true when any stored row equals the input, regardless of
	 * user name. An exception, such as the passcode table not existing yet, yields false and so a
	 * mismatch dialog.
	 */
	public boolean matchPassCode(String passcodeValue)
	{
		boolean passCodeFlage=false;
		
		try {
			SQLiteDatabase db = openOrCreateDatabase("medaAssist_database", MODE_PRIVATE, null);
			db.setVersion(1);
			db.setLocale(Locale.getDefault());
			db.setLockingEnabled(true);
		
			String GET_PASSCODE = "select * from passcode where passcodeValue=?";
			Cursor cur = db.rawQuery(GET_PASSCODE, new String[]{passcodeValue});
			
			if(cur.getCount()>0)
				passCodeFlage=true;
			else
				passCodeFlage=false;
			if(cur != null) {
				cur.close();
			}
			db.close();
		} 
		
		catch (Exception e) 
		{
		}
		return passCodeFlage;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			// finish() closes the screen and returns to the previous activity. Returning false
			// reports the key as not consumed.
			finish();
			return false;
		}
		return true;
	}
	
}
