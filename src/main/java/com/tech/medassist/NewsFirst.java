/*
 * Offers two company entries. One is a fixed default company name. The other is the user's
 * company, looked up in the local SQLite database by the id in `userData[10]`. Tapping either
 * entry opens `ImpInfo` with `userData` and that entry's name. `onCreate` runs its steps in a set
 * order: views first, then the intent data and company lookup, then visibility, because
 * `putDataToScreen` needs both `companyName` and the views. Back returns to `ProfileScreen`.
 * Pausing starts one delayed thread that may open a passcode or pharmacist screen.
 */
package com.tech.medassist;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.tech.controller.APIConstant;
import com.tech.controller.ApplicationStatus;
import com.tech.controller.JsonDatabase;

import java.util.Locale;

public class NewsFirst extends Activity{

	TextView defaultCompanyText;
	TextView userCompanyText;
	
	String[] userData;
	String companyName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_first);
		initViews();
		getInitialData();
		putDataToScreen();
	}
	
	void initViews(){
		defaultCompanyText = (TextView)findViewById(R.id.one_news);
		defaultCompanyText.setText(APIConstant.DEFAULT_COMPANY_NAME);
		
		userCompanyText = (TextView)findViewById(R.id.two_news);
		
		defaultCompanyText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent i = new Intent(NewsFirst.this,ImpInfo.class);
				i.putExtra("userData", userData);
                // Passes the text shown in the view, which is the default company name set above.
                i.putExtra("userCompany",defaultCompanyText.getText().toString());
                startActivity(i);
                finish();
			}
		});
		
		userCompanyText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent i = new Intent(NewsFirst.this,ImpInfo.class);
				i.putExtra("userData", userData);
                i.putExtra("userCompany",companyName);
                startActivity(i);
                finish();
			}
		});
		
	}
	
	void getInitialData(){
		Intent i = getIntent();
		// The launching intent must carry the `userData` array; without extras this throws inside
		// `onCreate`.
		userData = (String[]) i.getExtras().get("userData");
		companyName = getCompanyName();
	}
	
	void putDataToScreen(){
		
		// Hides the second entry when the lookup found the default company, or left the "__"
		// fallback from `getCompanyName` (no row found, or an error).
		if(APIConstant.DEFAULT_COMPANY_NAME.equals(companyName) || companyName == "__"){
			userCompanyText.setVisibility(View.GONE);
		}else{
			userCompanyText.setText(companyName);
		}
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent i = new Intent(this,ProfileScreen.class);
		i.putExtra("userData", userData);
		startActivity(i);
		finish();
	}
	String getCompanyName(){
		// The fallback is kept when no row matches or the query throws.
		String company_name = "__";
		try {
			SQLiteDatabase SQLITE_db = openOrCreateDatabase("medaAssist_database", SQLiteDatabase.CREATE_IF_NECESSARY,
					null);
			SQLITE_db.setVersion(1);
			SQLITE_db.setLocale(Locale.getDefault());
			SQLITE_db.setLockingEnabled(true);
			String GETCOMPANYNAME = "select name from finduscompany where company_id=?";
			// `userData[10]` is the "how did you find us" value that `LoginScreen` stored, used
			// here as `company_id`; only the first matching row is read.
			Cursor c = SQLITE_db.rawQuery(GETCOMPANYNAME, new String[] { userData[10] });
			if (c.moveToNext()) {
				company_name = c.getString(0);
			}
			if(c != null){
				c.close();
			}
			SQLITE_db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return company_name;
	}
	
	@Override
	protected void onPause() 
	{
		
		super.onPause();
		// Both threads wait 400 ms and then read the app status. Only a status of 200 leads to a
		// new screen, and 100 or any other value does nothing.
		Thread passcodeThread = new Thread(new Runnable() 
		{
			public synchronized void run() 
			{
				try 
				{
					Thread.sleep(400);
					int app_status = ApplicationStatus.getAppStatus(getApplicationContext());
					
					if (app_status == 100) 
					{	
					}
					else{
					
						if (app_status == 200) 
						{
							Intent intent = new Intent();
							intent.setClass(NewsFirst.this,PasscodeMatchView.class);
							startActivity(intent);
						}
					}
				} catch (Exception e) 
				{
				}
			}
		});
		Thread pharmacist_direct_thread = new Thread(new Runnable() 
		{
			public synchronized void run() 
			{
				try
				{
					Thread.sleep(400);
					int app_status = ApplicationStatus.getAppStatus(getApplicationContext());
					
					if (app_status == 100) 
					{	
					}
					else{
					
						if (app_status == 200) 
						{
							// Uses `userData[8]`, the user id from the login data.
							if(JsonDatabase.isPharmacistDirectDisplay(NewsFirst.this, userData[8])){
								Intent intent = new Intent();
								intent.setClass(NewsFirst.this,PharmacistDirect.class);
								startActivity(intent);
							}
						}
					}
				} catch (Exception e)
				{
				}
			}
		});
		// Only one of the two threads starts, chosen by whether a passcode is enabled.
		if(ApplicationStatus.getPasscodeStatus(getApplicationContext()))
		{
			passcodeThread.start();
		}
		else
		{
			pharmacist_direct_thread.start();
		}
		
	}
	@Override
	protected void onResume() 
	{
		super.onResume();
	}
}
