/*
 * Shows one patient's details with a toggleable table of their selected drugs, and emails the
 * checked drugs together with allergy, doctor, pharmacy and emergency details through a chooser.
 * onCreate reads four intent extras, builds one table row per drug and keeps the inflated row
 * views in rowlist in the same order as usesDrugsArray. The Done button, the share-all link and
 * the per-row toggles all work on that index-aligned pair. Two Handlers post the profile image
 * load and the logout confirmation to the main thread. onPause may open a passcode or pharmacist
 * screen, and the back key rebuilds UrgentButtonScreen from the same extras.
 */
package com.tech.medassist;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.flurry.android.FlurryAgent;
import com.tech.controller.APIConstant;
import com.tech.controller.ApplicationStatus;
import com.tech.controller.BitMapDownloader;
import com.tech.controller.JsonDatabase;

import java.util.ArrayList;

public class ShareScreenUrgent extends Activity implements View.OnClickListener{
	/**
	 * Drug entries read here as String[]: [0] is the drug name and [1] its uses text; index i
	 * matches row i of rowlist.
	 */
	ArrayList usesDrugsArray;
	/**
	 * Patient fields read by index: [1] and [2] select the drugs, [2] is the shown name, [3] the
	 * image URL, and [5]–[9] and [11] feed the email labels.
	 */
	String [] userContainData;
	String []userData;
	String userIdString;
	/**
	 * Shown when logout is picked from the menu; the Yes and No buttons each dismiss it.
	 */
	ProgressDialog progressdialogLogout;
	String patientId;
	private TableLayout table;
	/**
	 * Inflated item views, one per drug, appended in the same loop as the table rows so get(i)
	 * pairs with usesDrugsArray.get(i).
	 */
	ArrayList<View> rowlist;
	ImageView iView;
	/**
	 * Loads the profile image into iView. onCreate sends its message before iView is assigned, but
	 * the message is handled on the main thread only after onCreate returns, so iView is set by
	 * then.
	 */
	Handler imageHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				// Any exception from the image load is swallowed, leaving the icon as it was.
				if(!userContainData[3].equals("")&&userContainData[3]!=null){
					BitMapDownloader.showResized(iView, userContainData[3]);
				}
			} 
			catch (Exception e) {
			}

		}
	};
	/**
	 * Builds the logout confirmation on the main thread. The progress dialog must already be
	 * showing, because both buttons dismiss it.
	 */
	Handler logoutHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {

				AlertDialog.Builder builder = new AlertDialog.Builder(ShareScreenUrgent.this);
				builder.setMessage("Do you really want to logout?")
				.setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						// Replaces the menu's spinner with a new one for the logout work itself.
						progressdialogLogout.dismiss();
						progressdialogLogout = ProgressDialog.show( ShareScreenUrgent.this, "","Loading. Please wait...", true);
						SharedPreferences getting = getSharedPreferences( APIConstant.PREDATA, Context.MODE_PRIVATE);
						SharedPreferences.Editor sEdit = getting.edit();
						// Blanking both stored credentials makes Splash route the next launch to
						// HomeScreen.
						sEdit.putString("userName", "");  
						sEdit.putString("password", "");
						sEdit.commit();
						ApplicationStatus.deletePasscodeData(getApplicationContext()); 

						Intent intent=new Intent();
						intent.setClass(ShareScreenUrgent.this,HomeScreen.class);
						startActivity(intent);
						// Finishing keeps the back key from returning to this patient screen after
						// logout.
						finish();
						progressdialogLogout.dismiss();

					}
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						// Declining only closes the dialog and drops the spinner; nothing stored
						// is changed.
						progressdialogLogout.dismiss();

					}
				});
				AlertDialog alert = builder.create();
				alert.show();

			} 
			catch (Exception e) {
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_screen);
		Intent inte = getIntent();
		Bundle b = inte.getExtras();
		// All four extras come from the starting intent; if the intent has no extras bundle, b is
		// null and these reads throw.
		userContainData = (String[])b.get("userContain");
		userData=(String[])b.get("userData");
		userIdString=(String)b.get("userIdString");
		patientId=(String)b.get("patientId");
		// Only queued here; the image is fetched once the main thread is free.
		imageHandler.sendEmptyMessage(0); 
		table = (TableLayout)findViewById(R.id.share_screen_table);
		rowlist=new ArrayList<View>();
		
		TextView nameText = (TextView)findViewById(R.id.share_screen_name);
		nameText.setText(userContainData[2]);
		// The drug list is looked up by patient fields [1] and [2]; every later loop is sized by
		// it.
		usesDrugsArray =  ApplicationStatus.getUserSelectedDrug(getApplicationContext(), userContainData[1], userContainData[2]);
		iView=(ImageView)findViewById(R.id.share_screen_profileicon);
		TextView doneButton = (TextView)findViewById(R.id.Done);
		doneButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				try{
					String selectedDrugs = "";
					int count =0;
					// Walks rows in table order so the toggle at i maps to drug i.
					for(int i =0;i<rowlist.size();i++){
						Log.e("share screen", "checkbox "+i);
						ToggleButton checkbox = (ToggleButton)rowlist.get(i).findViewById(R.id.share_screen_table_item_checkbox);
									if(checkbox.isChecked()){
										// count only marks whether the header has been written.
										// Example: if rows 0 and 2 of 3 are checked, the text is
										// the header followed by drug 0 then drug 2, each as name
										// and uses on their own lines.
										if(count ==0){
											selectedDrugs= selectedDrugs+"\nActive Medicines\n"; 
											count++;
										}
											String [] drug = (String[])usesDrugsArray.get(i);
											selectedDrugs = selectedDrugs+"\n"+drug[0]+"\n"+drug[1]+"\n";
										
									}
					}
					String mailId = ApplicationStatus.getUserMailId(getApplicationContext());
					// Fixed labelled fields come first; the checked-drug block is appended last
					// and is empty when no toggle is on.
					String mailData = " Allergy :-"+userContainData[5]+"\n\n Doctor's Name :-"+userContainData[6]+"\n\n Doctor's No. :-"+userContainData[7]+"\n\n Pharmacy Name :-"+userContainData[8]+"\n\n Pharmacy No. :-"+userContainData[9]+"\n\n Emergency No. :-"+userContainData[11]+"\n"+selectedDrugs;
					Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
					emailIntent.putExtra(Intent.EXTRA_SUBJECT,"Active Medicine list of "+userContainData[2]);
					// Addressed to the logged-in user's own stored mail address; any exception in
					// building or launching the mail is swallowed.
					emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,new String[] {mailId});
					emailIntent.setType("text/html");
					emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,mailData);
					startActivity(Intent.createChooser(emailIntent,"Email Client Chooser"));
					
				}
				catch(Exception e){
					
				}
			}
		});
		
		// One row per drug: inflate the item layout, fill name and uses, add it to the table and
		// record the view.
		for( int i =0 ;i<usesDrugsArray.size();i++){
			String [] data = (String[])usesDrugsArray.get(i);
			
			TableRow tr = new TableRow(this);
			tr.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
			LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = inflater.inflate(R.layout.share_screen_table_item, null);
			TextView tt1 = (TextView)v.findViewById(R.id.share_screen_table_item_text1);
			tt1.setText(data[0]);
			
			TextView  tt2= (TextView)v.findViewById(R.id.share_screen_table_item_text2);
			// A null or empty uses field is shown as "Not specified." instead of a blank line.
			if(data[1]!=null&&!data[1].equals("")){
				tt2.setText("Drugs use for\n"+data[1]);
			}
			else{
				tt2.setText("Drugs use for\n"+"Not specified.");
			}
			
			tr.addView(v, new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
			table.addView(tr, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.FILL_PARENT));
			rowlist.add(v);
			ToggleButton checkbox=(ToggleButton)v.findViewById(R.id.share_screen_table_item_checkbox);
			
			// The toggle's background is its only checked/unchecked cue, so it is swapped on every
			// change.
			checkbox.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton btnView, boolean state) {
					if(state){
						btnView.setBackgroundResource(R.drawable.share_icon_check);
					}
					else{
						btnView.setBackgroundResource(R.drawable.share_icon);
					}
				}
			});
		}
		TextView shareall = (TextView)findViewById(R.id.share_screen_shareall);
		shareall.setOnClickListener(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Both threads wait 400 ms and then read the app status; only status 200 acts, and 100 or
		// any other value does nothing.
		Thread passcodeThread = new Thread(new Runnable() {

			public synchronized void run() {
				try {
					Thread.sleep(400);
					int appStatus=ApplicationStatus.getAppStatus(getApplicationContext());
					if(appStatus!=100){
						if(appStatus==200){
							Intent intent= new Intent();
							// Status 200 with passcode protection on sends the user to the
							// passcode check.
							intent.setClass(ShareScreenUrgent.this,PasscodeMatchView.class);
							 startActivity(intent);

						}
					}

				} catch (Exception e)   {
				}		

			}
		});
		Thread pharmacist_direct_thread = new Thread(new Runnable() {

			public synchronized void run() {
				try {
					Thread.sleep(400);
					int appStatus=ApplicationStatus.getAppStatus(getApplicationContext());
					if(appStatus!=100){
						if(appStatus==200){
							// The pharmacist screen opens only if the stored check for userData[8]
							// allows it.
							if (JsonDatabase.isPharmacistDirectDisplay( ShareScreenUrgent.this , userData[8])) {
								Intent intent= new Intent();
								intent.setClass(ShareScreenUrgent.this,PharmacistDirect.class);
								startActivity(intent);
							}
						}
					}

				} catch (Exception e)   {
				}		

			}
		});
		// Exactly one of the two threads is started, chosen by whether a passcode is set.
		if(ApplicationStatus.getPasscodeStatus(getApplicationContext())){
			passcodeThread.start();
		}
		else{
			pharmacist_direct_thread.start();
		}
	}
	/**
	 * Going back starts UrgentButtonScreen again with the same four extras, so that screen can
	 * rebuild the same patient view.
	 */
	public void onBackPressed() {
		super.onBackPressed();
		Intent shareIntent=new Intent();
		shareIntent.setClass(ShareScreenUrgent.this,UrgentButtonScreen.class);
		shareIntent.putExtra("userData", userData);
		shareIntent.putExtra("userContain", userContainData);
		shareIntent.putExtra("userIdString", userIdString);
		shareIntent.putExtra("patientId", patientId);
		startActivity(shareIntent);
		finish();
	}
	@Override
	public void onStart() {
	    super.onStart();
	    // The analytics session opened here is closed in onStop.
	    FlurryAgent.onStartSession(this, APIConstant.FLURRY_CODE);
	}

	@Override
	public void onStop() {
	    super.onStop();
	    FlurryAgent.onEndSession(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_drugdatabase, menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Reports whether this menu item was handled; unknown items go to the default handling.
		boolean temp = false;
		switch (item.getItemId()) {


		case R.id.menu_drugdatabase_settings: {
			Intent intentsetting = new Intent();
			intentsetting.setClass(ShareScreenUrgent.this, Settings.class);
			intentsetting.putExtra("userData",userData);
			startActivity(intentsetting);
			// The Settings screen gets only userData, and this screen finishes.
			finish();
			temp = true;
			break;
		}
		case R.id.menu_drugdatabase_logout: {
			// Shows the spinner first, since the logout handler's buttons expect to dismiss it.
			progressdialogLogout = ProgressDialog.show( ShareScreenUrgent.this, "","Loading. Please wait...", true);
			logoutHandler.sendEmptyMessage(0);
			temp = true;
			break;
		}

		default:
			temp = super.onOptionsItemSelected(item);
			break;
		}
		return temp;
	}
	@Override
	public void onClick(View v) {
		// Checks every row. setChecked fires each row's listener, which also sets the checked
		// background, so the explicit call here repeats it.
		if(v.getId()==R.id.share_screen_shareall){
			Log.e("share screen", "share all clicked ");
			for(int i =0;i<rowlist.size();i++){
				Log.e("share screen", "checkbox "+i);
				ToggleButton checkbox = (ToggleButton)rowlist.get(i).findViewById(R.id.share_screen_table_item_checkbox);
				checkbox.setChecked(true);
				checkbox.setBackgroundResource(R.drawable.share_icon_check);
			}
		}
	}
}
