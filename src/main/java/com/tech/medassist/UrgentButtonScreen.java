/*
 * Shows an urgent-information screen for one patient. It reads string arrays and ids from the
 * launching Intent and fills text views from fixed positions of userContain. It also loads the
 * patient picture and lists the selected drugs beneath. The options menu opens settings or the
 * share screen, or asks before logging out, which clears the stored credentials and passcode and
 * returns home. Back opens the profile screen. On pause, a background thread waits briefly and may
 * open the passcode screen or the pharmacist-direct screen, depending on application status.
 */
package com.tech.medassist;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.tech.controller.APIConstant;
import com.tech.controller.ApplicationStatus;
import com.tech.controller.BitMapDownloader;
import com.tech.controller.JsonDatabase;

import java.util.ArrayList;

public class UrgentButtonScreen extends Activity {
	TextView allergiVeiw,doctorenameView,doctorePhoneView,pharmacyNameView,pharmcayPhoneView,emercencyNameView,emercencyPhoneView,patientName;
	ImageView userIcon;
	/**
	 * userContain is read by index from 2 up to 11 outside any try block, so it must hold at least
	 * 12 entries; userData is only passed on, except for userData[8] in onPause.
	 */
	String[] userData,userContain;
	String userId,patientId;
	/**
	 * Raw list whose elements are String arrays; element 0 of each is the drug name shown in the
	 * list.
	 */
	ArrayList usesDrugsArray;
	/**
	 * Shared between the menu handler and both dialog buttons, which dismiss whichever dialog it
	 * currently holds.
	 */
	ProgressDialog progressdialogLogout; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.urgent_button_screen);
		//get user json data
		try {
			// The Intent must carry these extras; any exception here is swallowed, leaving the
			// fields null.
			Intent inte = getIntent();
			Bundle b = inte.getExtras();
			userData = (String[])b.get("userData");
			userContain= (String[]) b.get("userContain");
		 	userId = (String)b.get("userIdString");
			patientId= (String)b.get("patientId");
			System.out.println("userContain.length>>"+userContain.length);
			for (int i = 0; i < userContain.length; i++) {
				System.out.println("userContain."+i+">>"+userContain[i]);
			}
			System.out.println("userId>>"+userId);
			System.out.println("patientId>>"+patientId);
		} catch (Exception e) {
		}
             //get use selected drug list
			try {
				// Drugs are looked up by userId together with the patient name at userContain[2];
				// if this fails the list stays null and the drug block below ends in its catch.
				usesDrugsArray = ApplicationStatus.getUserSelectedDrug(getApplicationContext(), userId, userContain[2]);
				System.out.println("DrugArray>>"+usesDrugsArray);
			} catch (Exception e) {
			}
		//initialization user data
		userIcon=(ImageView)findViewById(R.id.imageViewUrgentButton);
		allergiVeiw=(TextView)findViewById(R.id.AllergiestextView2);
		doctorenameView=(TextView)findViewById(R.id.DoctorNametextView2);
		doctorePhoneView=(TextView)findViewById(R.id.DoctorPhonetextView2);
		pharmacyNameView=(TextView)findViewById(R.id.PharmacyNametextView2);
		pharmcayPhoneView =(TextView)findViewById(R.id.PharmacyPhonetextView2);
		emercencyNameView =(TextView)findViewById(R.id.EmergencyContacttextView2);
		emercencyPhoneView =(TextView)findViewById(R.id.EmergencyContactNumbertextView2);
		patientName =(TextView)findViewById(R.id.PatienttextViewUrgentButton);
		// Names longer than 15 characters become their first 12 plus "...", so a 20-character name
		// displays as 15 characters; a 13 to 15 character name is shown whole.
		if (userContain[2].length()>15) {
			patientName.setText(userContain[2].substring(0, 12)+"...");
		}else {
			patientName.setText(userContain[2]);
		}
		allergiVeiw.setText(userContain[5]);
		doctorenameView.setText(userContain[6]);
		doctorePhoneView.setText(userContain[7]);
		pharmacyNameView.setText(userContain[8]);
		pharmcayPhoneView.setText(userContain[9]);
		emercencyNameView.setText(userContain[10]);
		emercencyPhoneView.setText(userContain[11]);
		//set image to userIcon image view
		BitMapDownloader.showResized(userIcon, userContain[3]);
		  // Each drug adds its name, taken from drug[0], in white 20sp text, followed by a
		  // 1-pixel white divider row. The dose in drug[1] is not shown.
		  try { if (usesDrugsArray.size()>0) {
			LinearLayout lLayout= (LinearLayout)findViewById(R.id.activemedlinearlist);
			   // One LayoutParams instance, full width and wrapped height, is reused for every
			   // added name and divider.
			   LayoutParams lparams =  new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
				for (int i = 0; i < usesDrugsArray.size(); i++) {
					String[] drug = (String[])usesDrugsArray.get(i);
  
					String dName = drug[0];
					 TextView tv = new TextView(this);
					  TextView divider = new TextView(this);
					  
					  divider.setLayoutParams(lparams);
					  divider.setBackgroundColor(Color.WHITE);
					  divider.setHeight(1);
					  tv.setLayoutParams(lparams);
					  tv.setTextColor(Color.WHITE);
					  tv.setTextSize(20);
					  tv.setText(dName);
					   lLayout.addView(tv);
					   lLayout.addView(divider);
						
				}
				}
			} catch (Exception e) {
			}
	}
	@Override
	public void onBackPressed() {
		// The superclass call finishes this screen; ProfileScreen then receives only userData, not
		// userContain or the ids.
		super.onBackPressed();
		Intent intentsetting =new Intent();
		intentsetting.setClass(this, ProfileScreen.class);
		intentsetting.putExtra("userData", userData);
	  	startActivity(intentsetting);
		finish();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_usermediclist, menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		switch (item.getItemId()) {
		
		//Start Settings class.
		case R.id.menu_usermediclist_settings:		
		 
			// Settings receives only userData, and finish removes this screen from the back stack.
			Intent intentsetting =new Intent();
			intentsetting.setClass(this, Settings.class);
			intentsetting.putExtra("userData", userData);
		  	startActivity(intentsetting);
			finish();
			break;
			
		case R.id.menu_usermediclist_share:
 
			// The share screen gets all four extras this screen was started with, so it can work
			// from the same data.
			Intent shareIntent =new Intent();
			
		 	shareIntent.setClass(this, ShareScreenUrgent.class);
		 	shareIntent.putExtra("userData", userData);
		 	shareIntent.putExtra("userContain", userContain);
		 	shareIntent.putExtra("userIdString", userId);
		 	shareIntent.putExtra("patientId", patientId);
		 	startActivity(shareIntent);
			finish();
		  	break;
	   
		case R.id.menu_usermediclist_logout:
			    
			// This progress dialog stays up while the confirmation is shown. "No" dismisses it;
			// "Yes" dismisses it, then shows and dismisses a new one.
			progressdialogLogout = ProgressDialog.show(UrgentButtonScreen.this, "",
	        		"Loading. Please wait...", true);
			     // The confirmation dialog is built in logoutHandler when this message is handled,
			     // not inside the menu callback.
			     logoutHandler.sendEmptyMessage(0);
		     	break;
				
		default:
			return super.onOptionsItemSelected(item);
		}
			
		return true;
	}
	
	//Shows the logout confirmation dialog.
		Handler logoutHandler = new Handler()
		{
			// The message content is ignored; any message shows the same confirmation.
			@Override
			public void handleMessage(Message msg) {
		 		super.handleMessage(msg);
		 		try {
					
		 			AlertDialog.Builder builder = new AlertDialog.Builder(UrgentButtonScreen.this);
					builder.setMessage("Do you really want to logout?")
					       .setCancelable(false)
					       .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					           // Yes blanks the saved userName and password, deletes passcode
					           // data, then opens HomeScreen with no extras and closes this
					           // screen.
					           public void onClick(final DialogInterface dialog, final int id) {
					        	   progressdialogLogout.dismiss();
					        	   progressdialogLogout = ProgressDialog.show(UrgentButtonScreen.this, "",
					        		       "Loading. Please wait...", true);
					    		
					        	   SharedPreferences getting = getSharedPreferences(APIConstant.PREDATA, MODE_PRIVATE);
					        	   SharedPreferences.Editor sEdit = getting.edit();
									sEdit.putString("userName", "");
									sEdit.putString("password", "");
									// commit writes the preferences synchronously, so the blanked
									// credentials are stored before HomeScreen starts.
									sEdit.commit();
									//remove passcode or its present in the database
									ApplicationStatus.deletePasscodeData(getApplicationContext());
									Intent intent = new Intent();
									intent.setClass(UrgentButtonScreen.this, HomeScreen.class);
									startActivity(intent);
									finish();
									progressdialogLogout.dismiss();
					           }
					       })
					       .setNegativeButton("No", new DialogInterface.OnClickListener() {
					           public void onClick(final DialogInterface dialog, final int id) {
					                // No only closes the dialogs and leaves the user on this
					                // screen.
					                dialog.cancel();
					                progressdialogLogout.dismiss();
					           }
					       });
					final AlertDialog alert = builder.create();
				
					alert.show();
			   
		 	} catch (Exception e) {
		 	}
		 
		}
		};
	/**
	 * onPause picks one of two background checks, each of which runs after a 400 ms sleep off the
	 * main thread.
	 */
	@Override
protected void onPause() {
		super.onPause();
		// Show passcode screen
		final Thread passcodeThread = new Thread(new Runnable() {

			
			// Each thread has its own Runnable, so this synchronized method locks a different
			// object per thread and does not serialise the two checks.
			public synchronized void run() {
				try {
					Thread.sleep(400);

					int appstatus = ApplicationStatus
							.getAppStatus(getApplicationContext());

					// A screen is started only when the status is exactly 200; 100 and any other
					// value do nothing.
					if (appstatus != 100) {

						if (appstatus == 200) {
							Intent intent = new Intent();
							intent.setClass(UrgentButtonScreen.this,
									PasscodeMatchView.class);
							startActivity(intent);
						}
					}
				} catch (Exception e) {
				}
			}
		});
		Thread pharmacist_direct_thread=new Thread(new Runnable() {
			
	 
			public synchronized void run() {
				try {
					    Thread.sleep(400);  
					     int appstatus = ApplicationStatus.getAppStatus(getApplicationContext());
					    if (appstatus != 100) {
						 if (appstatus == 200) {
							    // The pharmacist-direct screen also needs JsonDatabase to approve
							    // the value at userData[8].
							    if (JsonDatabase.isPharmacistDirectDisplay(UrgentButtonScreen.this, userData[8])) {
							    	 Intent intent = new Intent();
									 intent.setClass(UrgentButtonScreen.this,
											PharmacistDirect.class);
									 startActivity(intent);
							    }
						  }
					    }
				} catch (Exception e) {
				}
			}
		});
		// When passcode status is true the passcode check runs; otherwise the pharmacist-direct
		// check runs.
		if (ApplicationStatus
				.getPasscodeStatus(getApplicationContext())) {

			passcodeThread.start();
		}else {
			pharmacist_direct_thread.start();
		}
	}
	
}
