/*
 * Lets the user set a new passcode by typing it twice, and stores it in the local SQLite database
 * "medaAssist_database". The launching intent must carry a "userData" string array, and its
 * element at index 1 is saved as the user name beside the passcode. On Done, an empty first entry
 * is rejected with a toast. A matching pair is written by setPassCodeData and the screen closes. A
 * mismatch shows a dialog and both fields keep their text. Cancel reopens Settings with the same
 * userData.
 */
package com.tech.medassist;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.tech.controller.APIConstant;

import java.util.Locale;

public class PasscodeChange extends Activity
{
	EditText passcodeEdit1,confirmPass;
	String passCodeValue,confirmCodeValue;
	String userName_passCode;
	String userPass_passCode;
	String[] userData;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.passcode_change);
		Intent intent=getIntent();
		// The intent must carry extras; with none, getExtras() returns null and onCreate throws
		// here. The array is kept so Cancel can hand it back to Settings and setPassCodeData can
		// read the user name.
		userData=(String[]) intent.getExtras().get("userData");
		passcodeEdit1=(EditText)findViewById(R.id.editText1);
		confirmPass=(EditText)findViewById(R.id.editText2);
		Button cancel=(Button)findViewById(R.id.cancel);
		Button done=(Button)findViewById(R.id.button3);
		done.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				passCodeValue=String.valueOf(passcodeEdit1.getText());
				confirmCodeValue=String.valueOf(confirmPass.getText());
				// Only the first field is tested for emptiness. An empty confirmation beside, say,
				// "1234" fails the equality test below and ends in the mismatch dialog.
				if(passCodeValue.equals(""))
				{	
					Toast.makeText(PasscodeChange.this, "Pass code is not valid!", Toast.LENGTH_SHORT).show();
				}
				else if(passCodeValue.equals(confirmCodeValue))
				{
					setPassCodeData(confirmCodeValue);
					finish();
				}
				else
				{
					try {
							AlertDialog.Builder alertbox = new AlertDialog.Builder(PasscodeChange.this);
							alertbox.setMessage("Passcode not matched, please try again !");
							// The listener does nothing; tapping Ok just closes the dialog,
							// leaving both fields as typed for another try.
							alertbox.setNeutralButton("Ok",new DialogInterface.OnClickListener() 
							{ 	
									@Override
									public void onClick(DialogInterface arg0, int arg1)
									{}});
							alertbox.show();
						} 
						catch (Exception e) 
						{
						}
					}
			}
		});
		cancel.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View arg0) 
			{
				Intent intent=new Intent();
				intent.putExtra("userData",userData);
				intent.setClass(PasscodeChange.this, Settings.class);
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
	  	FlurryAgent.onStartSession(this, APIConstant.FLURRY_CODE);
	  }
	
	@Override
    public void onStop() 
   {
   	super.onStop();
   	FlurryAgent.onEndSession(this);
   }
	@Override
	    public void onBackPressed() {
	        super.onBackPressed();     
	        finish();
	    }
	public void getPassCodeData(String userName)
	{
	}

	public void setPassCodeData(String passCode)
	{
		try {
			// CREATE_IF_NECESSARY creates the database file on first use. Any exception in this
			// method is swallowed by the catch, so the caller still finishes the screen after a
			// failed save.
			SQLiteDatabase SQLITE_db = openOrCreateDatabase("medaAssist_database", SQLiteDatabase.CREATE_IF_NECESSARY, null);
			SQLITE_db.setVersion(1);
			SQLITE_db.setLocale(Locale.getDefault());
			SQLITE_db.setLockingEnabled(true);
		  
			ContentValues passcodeValues = new ContentValues();
			// Each call inserts a new row instead of updating one, so earlier passcodes for the
			// same user stay in the table. The "flage" column is always written as "1".
			passcodeValues.put("userName",userData[1]);
			passcodeValues.put("passcodeValue",passCode);
			passcodeValues.put("flage","1");
	        SQLITE_db.insert("passcode",null,passcodeValues);
			SQLITE_db.close();
		}
		
		catch (Exception e) {
		}
	}

	
}
