/*
 * Shows one patient's profile (name, photo and the medicines recorded for that patient in the
 * local SQLite database "medaAssist_database") and lets the user change each medicine's active
 * status and drug use, delete the profile or move to other screens. Edits are written to the
 * userselected_medList table first and, when online, posted to APIConstant.URL1 on a worker
 * thread. Handlers created on the main thread bring the server result back there. The shared field
 * response carries the latest server reply from a worker thread to the handler that reads it.
 * onPause waits 400 ms and may open the passcode or pharmacist screen, depending on the stored app
 * status.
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
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.flurry.android.FlurryAgent;
import com.tech.controller.APIConstant;
import com.tech.controller.ApplicationStatus;
import com.tech.controller.Controller;
import com.tech.controller.ImageDownloader;
import com.tech.controller.JsonDatabase;
import com.tech.controller.JsonPostRequest;
import com.tech.controller.TransparentPanel;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;

import java.util.Locale;

import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class ProfileHome extends Activity 
{
	/**
	 * Loaded in onCreate from the stored image URL; onResume replaces the picture whenever
	 * updated_profilePic is non-null.
	 */
	ImageView userImage;
	String TAG="In profileHome Class";
	private ListView lv;
	/**
	 * Rebuilt on every onResume by getUserSelectedMedicine; its index i is read together with
	 * index i of medArrayList and of the offline selected list.
	 */
	private String[] medicName;
	TextView userNameText;
	ProgressDialog progressdialog;
	ProgressDialog progressdialogLogout;
	/**
	 * Written by the worker threads of getMedSincfromServer, deleteProfile and editMedicine_user,
	 * and read on the main thread by handlerSicMed and handlerPatientDelete1, so it holds only the
	 * most recent reply.
	 */
	String response;
	/**
	 * Filled from the same "userContain" extra as userContain.
	 */
	String[] userProfileArray;
	private Activity activity;
	/**
	 * Both are read from the "userId" extra. userIdString23 is the one passed to getMedId and
	 * editMedicine_user.
	 */
	String userIdString,userIdString23;
	String patientId;
	/**
	 * Set to the loop index of each row built in onResume, so it ends as the index of the last
	 * row.
	 */
	private int pos;
	private Boolean[] drugState;
	Handler setNew;
	Handler setNew2;
	Handler editMedicineMainHandler;
	/**
	 * Static, so it outlives this activity instance. onResume shows it in place of the photo
	 * loaded in onCreate whenever it is non-null.
	 */
	public static Bitmap updated_profilePic;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profilehome);
		Log.d(TAG, "onCreate of Profile Home _____________");
		activity=this;
		Intent inte=getIntent();
		Bundle b=inte.getExtras();
		// userData is passed unchanged to every screen this activity opens.
		userData=(String[]) b.get("userData");
		userContain=(String[]) b.get("userContain");
		userIdString23=(String) b.get("userId");
		
		//in userProfileArray stored the patient details. 0-patientId,1-userId,2-patientName,3-imageurl,4-patientColorCode,5-patientAllergies 
		userProfileArray=(String[]) b.get("userContain");
		userIdString=(String) b.get("userId");
		userNameText=(TextView) findViewById(R.id.profilehome_name);
		// Names longer than 15 characters are cut to their first 11 plus "...". A 16-character
		// name shows as 14 characters, while a 15-character name is shown whole.
		if(userProfileArray[2].length()>15)
		{
			userNameText.setText(userProfileArray[2].substring(0, 11)+"...");
		}
		else
		{
			userNameText.setText(userProfileArray[2]);
		}
		userImage=(ImageView) findViewById(R.id.profilehome_passportsize_photo);
		String iUrl=userProfileArray[3];
		// An empty URL shows the bundled profile_icon instead of a downloaded image.
		if(iUrl.equals("")||iUrl==null)
		{	
			userImage.setImageResource(R.drawable.profile_icon);
		}
		else
		{
			//method call to manage the full image before loading it
			ImageDownloader.fullImageManage(userProfileArray[3]);
			Bitmap bm = ImageDownloader.getImageFromLoc(userProfileArray[3]);		
			// The stored bitmap is scaled to 80 by 80 before display.
			userImage.setImageBitmap(Controller.getResizedBitmap(getApplicationContext(), bm, 80, 80));
		}
		ImageView medicList=(ImageView) findViewById(R.id.profilehome_medBtn);
		medicList.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{  
				Intent intent=new Intent();
				intent.putExtra("userIdString", userIdString);
				// Index 2 of the profile (the patient name, per the index note above) is sent
				// under the key "patientId".
				intent.putExtra("patientId",userProfileArray[2]);
				intent.putExtra("userContain", userContain);
				intent.putExtra("userData", userData);
				intent.setClass(ProfileHome.this, UserMedicineList.class);
				startActivity(intent);
				// Each navigation here finishes this activity, so it does not stay on the back
				// stack.
				finish();
			}
		});
		
		ImageView editProfile=(ImageView) findViewById(R.id.profilehome_editBtn);
		editProfile.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{  
				try{
				Intent intent=new Intent();
				intent.putExtra("userData", userData);
				// Passes the patient id from its eighth character on. For a 10-character id that
				// keeps the last 3 characters. An id shorter than 7 characters throws, the catch
				// swallows it, and no screen opens.
				intent.putExtra("patientIdcount",userProfileArray[0].substring(7,userProfileArray[0].length()) );
				intent.putExtra("patientDetail", userProfileArray);
				intent.setClass(ProfileHome.this, EditProfileScreen.class);
				startActivity(intent);
				finish();
				}
				catch (Exception e) {
				}
			}
		});
		ImageView remove=(ImageView) findViewById(R.id.profilehome_removeBtn);
		remove.setOnClickListener(new View.OnClickListener() 
		{  
			public void onClick(View v) 
			{  
				 // The profile is deleted only after the user confirms with Ok; Cancel just closes
				 // the dialog.
				 AlertDialog alertdialog = new AlertDialog.Builder(activity).create();	 
				 // Setting Dialog Title
				 alertdialog.setTitle("Notification");
				 // Setting Dialog Message
				 alertdialog.setMessage("This will delete the profile and all related medicines,do you want to continue");
				 alertdialog.setButton("Ok", new DialogInterface.OnClickListener() {
				 public void onClick(DialogInterface arg0, int arg1) 
				 {
					 System.out.println("click on delete button ....");
					 arg0.dismiss();
					// Online, the server request and the local delete both run, and the move to
					// ProfileScreen happens later in handlerPatientDelete1. Offline, only local
					// data is removed and ProfileScreen opens at once.
					if(ApplicationStatus.getOnLineStatus(getApplicationContext()))
					{
					 try
					 {
				     // deleteProfile returns as soon as its thread starts, so the local delete
				     // below runs before the server replies.
				     deleteProfile();
					 }
					 catch (Exception e) {
					}
					 try{
					 ApplicationStatus.deletePatientData(getApplicationContext(),userProfileArray[0], userIdString);
					 } 
					 catch (Exception e) {
					}
				}
				 else
				 {
					 try{
						 ApplicationStatus.deletePatientData(getApplicationContext(),userProfileArray[0], userIdString);
						 
						 try{
						        System.out.println("111111111 delete 11111111111111111");
						        Intent intent=new Intent();
								System.out.println("111111111 delete 11111111111111111");
								intent.setClass(ProfileHome.this, ProfileScreen.class);
								System.out.println("111111111 delete 11111111111111111");
								intent.putExtra("userData", userData);
								System.out.println("111111111 delete 11111111111111111");
								startActivity(intent);
								finish();
								}
								catch (Exception e) {
									System.out.println("error is occured in the starting the profile screen open :-"+e.getMessage());
								}
						 } 
						 catch (Exception e) {
						}
				 }
				 }
				 });	 
				 
				 alertdialog.setButton2("Cancel", new DialogInterface.OnClickListener() 
				 {
				 public void onClick(DialogInterface arg0, int arg1) 
				 {
					 arg0.dismiss();
				 }
				 });	  
				 // Showing Alert Message
				 alertdialog.show();
		}
	
		});
	}
	String[] userContain;
	String[] userData;
	public void getMedSincfromServer()
	{
		try
		{
			// Posts "syncMedicineFromServer" with the user_id on a worker thread. Only a reply
			// whose status_id is 1 reaches handlerSicMed; any other id, or an unparsable reply,
			// ends silently.
			Thread t = new Thread(new Runnable() {
				public synchronized void run() {
					try
					{
						JSONObject parametersPatient=new JSONObject();
						parametersPatient.put("user_id",userIdString);
						// The JSON payload is URL-encoded and sent as the "json" form field next
						// to the functionName field.
						String jsonText = URLEncoder.encode(parametersPatient.toString(),"UTF-8");
													
						//field values list
						ArrayList<String[]>  m_fields= new ArrayList<String[]>();						
						String[] field1={"functionName","syncMedicineFromServer"};
						//json for patient information
						String[] field2={"json",jsonText};						
						m_fields.add(field1);
						m_fields.add(field2);
						JsonPostRequest postrequest = new JsonPostRequest();
						InputStream is = postrequest.doPost(APIConstant.URL1,m_fields,null,null,null,new DefaultHttpClient());
						response = new String(postrequest.inputSteamToString(is));					
						System.out.println("Med response is :-" + response);
						
						try
						{
							JSONObject jb;
							jb=new JSONObject(response);
							//status information of the response
							JSONObject statusArray=jb.getJSONObject("status");
							int success = statusArray.getInt("status_id");
							if (success == 1)
							{								
								handlerSicMed.sendEmptyMessage(0);
							} 
						} catch (Exception e) {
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
	 * Each entry holds the first six columns of a userselected_medList row. onResume uses index 4
	 * as the status ("0" or "1") and index 5 as the drug use text.
	 */
	ArrayList<String[]> medArrayList=new ArrayList<String[]>();
	
	@Override
	protected void onResume()
	{  
		if((updated_profilePic!=null)){
		  userImage.setImageBitmap(updated_profilePic);
		}
		new TransparentPanel(this).init();		
		medicName = getUserSelectedMedicine(userIdString,userProfileArray[2]);
		LinearLayout table = (LinearLayout)findViewById(R.id.profile_home_profiletable);
		table.removeAllViews(); // the rows of an earlier onResume
		// An empty name array leaves the table with no rows.
		if(medicName.length!=0)
		{
	        ArrayList<View> tablerow=new ArrayList<View>();
	        String[] array = {"Jordan"};
	        // len is only logged: with one element it is 1/2 + 1%2 = 0 + 1 = 1.
	        int len = array.length/2 + array.length % 2;
	        Log.e("profile home","no of rows :"+len);			
		    // Rows are looked up with userContain[1] as accountId and userContain[2] as userName.
		    medArrayList = getPatientMedicine(userContain[1], userContain[2]);		
		    // In an offline row, index 0 is read as the status and index 1 as the drug use text.
		    ArrayList<String[]>selectMedList=ApplicationStatus.getSelectedMedList(getApplicationContext());//for Offline database.
			for (int i = 0; i<medicName.length ; i++)
			{
				// Rows are paired with medicName purely by position i.
				String[] medPatientDetial=medArrayList.get(i);			
				final String medName=medicName[i];
				LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				final View v = inflater.inflate(R.layout.profilehomecustomlist, null);
				TextView tt = (TextView)v.findViewById(R.id.profilehomecustomlist_medic_name);
				tt.setText(medicName[i]);	
				final ToggleButton btn=(ToggleButton) v.findViewById(R.id.profilehome_activeBtn);
				// The content description carries the row's current status string. The toggle
				// listener reads it to choose the prompt and flips it on Yes.
				btn.setContentDescription(medPatientDetial[4]);
				btn.setBackgroundResource(R.drawable.in_active_new);
				table.addView(v);
							
				// An empty 15-pixel-high layout adds space between medicine rows.
				LinearLayout layout = new LinearLayout(this);
				layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 15));
				table.addView(layout);
				tablerow.add(v);
				pos=i;
				final EditText eText=(EditText) v.findViewById(R.id.profilehome_edittext1);
				// Online, the drug use comes from the local medicine row. Offline, it comes from
				// the ApplicationStatus selected list at the same index.
				if(ApplicationStatus.getOnLineStatus(getApplicationContext()))
				{
					eText.setText(medPatientDetial[5]);
				}
				else
				{
				  eText.setText(selectMedList.get(i)[1]);
				}
				
				Button updation_btn=(Button) v.findViewById(R.id.drug_use_updation_btn);
				updation_btn.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View arg0) {
						// The handler is created on the main thread, so the edit runs there after
						// this click returns. An empty drug use field only shows a toast.
						// Otherwise the edit is sent with the status still held in the toggle's
						// content description.
						Handler editMedicineMainHandler = new Handler() {
								@Override
								public void handleMessage(Message msg) {
								super.handleMessage(msg);
								try
								{
									if("".equals(eText.getText().toString()))
									{
										Toast.makeText(ProfileHome.this, "Please enter drug use!", Toast.LENGTH_SHORT).show();
									}
									else
									{
									  // userContain[0] is sent as the patient id and
									  // userContain[2] as the patient name. The medicine id is
									  // looked up by name, and "1" is passed as isUserAdd.
									  ProfileHome.this.editMedicine_user(userIdString23,userContain[0], getMedId(medName,userContain[2],userIdString23),String.valueOf(eText.getText()), String.valueOf(btn.getContentDescription()), medName, "1", userContain[2]);	
									}
								}
							   catch (Exception e) {
								 System.out.println("error is occured in method excuation. :-"+e.getMessage());
								}
								System.out.println("1111111111 after method exucation..........");
							}
						};
						editMedicineMainHandler.sendEmptyMessage(0);
						System.out.println("in has not focus focus........");
					}		
				});
								
				if(ApplicationStatus.getOnLineStatus(getApplicationContext()))
				{
				// Status "0" shows the row unchecked with the inactive drawable; any other value
				// shows it checked and active.
				if(medPatientDetial[4]=="0" || medPatientDetial[4].equals("0"))
				{
					btn.setBackgroundResource(R.drawable.in_active_new);
					btn.setChecked(false);
					 setDrugsAlertString="This will change the medicine status to Active. Do you want to continue ?";
				}
				else
				{
					btn.setBackgroundResource(R.drawable.active_new);
					btn.setChecked(true);
					  setDrugsAlertString="This will change the medicine status to Inactive. Do you want to continue ?";
				}
				}
				else
				{
					String[] selectedMed=selectMedList.get(i);
					if(selectedMed[0]=="0" || selectedMed[0].equals("0"))
					{
					btn.setChecked(false);
					btn.setBackgroundResource(R.drawable.in_active_new);
					}
					else
					{
					 btn.setChecked(true);
					 btn.setBackgroundResource(R.drawable.active_new);
					}
				}
				// The listener is attached only after the saved status has been set above, so
				// restoring that status does not open the confirmation dialog.
				btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {	
					public void onCheckedChanged(final CompoundButton buttonView,final boolean isChecked) 
					{	
						// The listener keeps a reference to itself so that the No button can
						// detach and reattach it.
						final CompoundButton.OnCheckedChangeListener listener = this;
						// The prompt text depends on the status before the change: "0" asks to
						// activate and "1" asks to deactivate.
						if(buttonView.getContentDescription().toString().equals("0"))
						{
							setDrugsAlertString="This will change the medicine status to Active. Do you want to continue ?";
						}
						else if(buttonView.getContentDescription().toString().equals("1"))
						{
							setDrugsAlertString="This will change the medicine status to Inactive. Do you want to continue ?";
						}
						try
						{
							System.out.println("ischecked flage :-"+isChecked);
							AlertDialog.Builder alertbox = new AlertDialog.Builder(ProfileHome.this);
							System.out.println("-----"+buttonView.getContentDescription());
							alertbox.setMessage(setDrugsAlertString);
							alertbox.setPositiveButton("Yes", new DialogInterface.OnClickListener() 
							{
								public void onClick(DialogInterface arg0, int arg1) 
								{
									System.out.println("in yes method...");
									// Yes flips the stored status, so "0" becomes "1" and "1"
									// becomes "0"; the next toggle then prompts for the opposite
									// change.
									if(buttonView.getContentDescription().toString().equals("0"))
									{
										btn.setContentDescription("1");
									}
									else if(buttonView.getContentDescription().toString().equals("1"))
									{
										btn.setContentDescription("0");
									}
									try {
										// isChecked is the new checked state, so the status sent is the
										// state the user toggled to: checked is "1", unchecked is
										// "0".
										final String newStatus = isChecked ? "1" : "0";
										// The edit is posted to a main-thread handler because
										// editMedicine_user shows a ProgressDialog.
										Handler editMedicineHandler = new Handler() {
											@Override
											public void handleMessage(Message msg) {
												super.handleMessage(msg);
												System.out.println("1111111111");
												try
												{
												  ProfileHome.this.editMedicine_user(userIdString23, userContain[0], getMedId(medName,userContain[2],userIdString23),String.valueOf(eText.getText()), newStatus, medName, "1", userContain[2]);	
												}
												catch (Exception e) {
												}
												System.out.println("1111111111 after method exucation..........");
											}
										};	
									editMedicineHandler.sendEmptyMessage(0);
									// The background drawable follows the new checked state.
									// setDrugsAlertString is set again here, but the next toggle
									// overwrites it from the content description before it is
									// shown.
									if(isChecked)
									{
										buttonView.setBackgroundResource(R.drawable.active_new);
										setDrugsAlertString="This will change the medicine status to Inactive. do you want to continue ?";
									}
									else
									{
									    buttonView.setBackgroundResource(R.drawable.in_active_new);
									    setDrugsAlertString="This will change the medicine status to Active. do you want to continue ?";
								    }
									} catch (Exception e) {
									}
								}}); 
							alertbox.setNegativeButton("No", new DialogInterface.OnClickListener() 
							{					
								public void onClick(DialogInterface arg0, int arg1)
								{
									System.out.println("click in no button ....");
									try{
									arg0.dismiss();
									// the toggle goes back to the saved status, without asking again
									btn.setOnCheckedChangeListener(null);
									btn.setChecked(!isChecked);
									btn.setOnCheckedChangeListener(listener);
									}
									catch (Exception e) {
									}

								}});
						alertbox.show();
						
						} catch (Exception e) {
						}
						}
				});
			// Each row replaces setNew2, so after the loop this handler checks the toggle of the
			// last row built.
			setNew2=new Handler(){
			public void handleMessage(android.os.Message msg)
			{   
				super.handleMessage(msg); 
				try
				{			
					btn.setChecked(true);
				}
				catch (Exception e) {
				}	
				}
				};
		}
		 }						
		super.onResume();
	}
	/**
	 * A single prompt string shared by every row. It holds the message for whichever confirmation
	 * dialog is being built.
	 */
	String setDrugsAlertString="";
	
	/**
	 * Runs on the main thread and parses the shared response only when its text contains
	 * "medicinesForPatients":[. Each patient_data entry becomes a six-string array in the same
	 * order as userProfileArray and is appended to sincMed, which is never cleared here.
	 */
	Handler handlerSicMed=new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);	
			try
			{
				JSONObject jsonObject = new JSONObject(response);
				if(jsonObject.toString().contains("medicinesForPatients\":["))
				{
					JSONArray newArray = jsonObject.getJSONArray("patient_data");				   	   
					for(int i=0;i<newArray.length();i++)
					{
						JSONObject newObject = newArray.getJSONObject(i);
						String[] valuesPic = { newObject.getString("patient_id"),
								               newObject.getString("user_id"),
								               newObject.getString("patient_name"),						       				 
								               newObject.getString("patient_image_url"),
								               newObject.getString("patient_color_code"),
								               newObject.getString("patient_allergies")};
						sincMed.add(valuesPic);   
					} 	
				} 
			}	
			catch (Exception e)
			{
			}
		}
	};
	
	/**
	 * This no-op handler is separate from the local handler of the same name that the toggle
	 * dialog declares.
	 */
	Handler editMedicineHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};
	
	@Override
	public void onBackPressed()
	{
		// Back opens ProfileScreen with userData and finishes this activity instead of returning
		// to whatever screen came before.
		Intent intent=new Intent();
        intent.setClass(ProfileHome.this, ProfileScreen.class);
		intent.putExtra("userData", userData);
		startActivity(intent);
	    finish();
		super.onBackPressed();
	}
	
/**
 * Filled only by handlerSicMed.
 */
ArrayList<String[]>sincMed=new ArrayList<String[]>();
 
@Override
protected void onPause() {
	super.onPause();
	
	// Each thread waits 400 ms and then reads the app status. The condition is true only for
	// status 200: a status of 200 opens a screen, while 100 or any other value does nothing.
	Thread passcodeThread = new Thread(new Runnable()
	{
		
		public synchronized void run() 
		{
			try
			{
				Thread.sleep(400);
				int appStatus = ApplicationStatus.getAppStatus(getApplicationContext());
				if(appStatus != 100 && appStatus == 200)
				{
					Intent intent=new Intent();
					intent.setClass(ProfileHome.this, PasscodeMatchView.class);
					startActivity(intent);
										
				}
			}
			catch(Exception e)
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
				int appStatus = ApplicationStatus.getAppStatus(getApplicationContext());
				System.out.println("ProfileHome.onPause().new Runnable() {...}.run().. app status..." + appStatus);
				if(appStatus != 100 && appStatus == 200)
				{
					// userData[8] is the value passed to the pharmacist check.
					System.out.println("ProfileHome.onPause().new Runnable() {...}.run()...condition is....... " + JsonDatabase.isPharmacistDirectDisplay(ProfileHome.this, userData[8]) );
					if(JsonDatabase.isPharmacistDirectDisplay(ProfileHome.this, userData[8]) )
					{
					    Intent intent = new Intent();
						intent.setClass(ProfileHome.this, PharmacistDirect.class);
						startActivity(intent);
					}
				}
			}
			catch(Exception e)
			{
				
			}
			
		}
	});
	
	// The passcode setting decides which one of the two threads starts. An enabled passcode starts
	// the passcode check; otherwise the pharmacist check runs.
	boolean passcodeStatus = ApplicationStatus.getPasscodeStatus(getApplicationContext());
	if( passcodeStatus )
	{
		passcodeThread.start();
	}
	else
	{
		//Pharmacist Direct call
		pharmacist_direct_thread.start();
	}
	
}


/**
 * Opens the database on each call and copies the first six columns of every matching row as
 * strings. An exception returns the rows read up to that point, which may be none.
 */
public ArrayList<String[]> getPatientMedicine(String userId,String patientName)
{
	ArrayList<String[]> medArrayList=new ArrayList<String[]>();
	try
	{
		String GET_PATIENT_MEDICINE="select * from userselected_medList where accountId=? and userName=?"; 			
	    SQLiteDatabase db = openOrCreateDatabase("medaAssist_database",SQLiteDatabase.CREATE_IF_NECESSARY, null);
		// Every database helper in this class repeats this open sequence: version 1, the default
		// locale and locking enabled.
		db.setVersion(1);
		db.setLocale(Locale.getDefault());
		db.setLockingEnabled(true);
		Cursor cur = db.rawQuery(GET_PATIENT_MEDICINE, new String[]{String.valueOf(userId), String.valueOf(patientName)});
		// On an empty cursor moveToFirst fails and isAfterLast is already true, so the loop body
		// never runs.
		cur.moveToFirst();
		while(!cur.isAfterLast())
		{
		  String medStringArray[]={cur.getString(0),cur.getString(1),cur.getString(2),cur.getString(3),cur.getString(4),cur.getString(5)};	
		  medArrayList.add(medStringArray);
		  cur.moveToNext();	
		} 
		if (cur != null)
		{
			cur.close();
		}
		db.close();
	} 
	catch (Exception e)
	{}
	return medArrayList;
}


/**
 * Runs the same query as getPatientMedicine and reads the first six columns of each row without
 * keeping them. Nothing is returned, and exceptions are ignored.
 */
public void getPatientMedicineDetial(final String userId,String patiantName)
{
	try
	{
		String GET_PATIENTMEDICINE_DETIAL="select * from userselected_medList where accountId=? and userName=?;"; 		
		SQLiteDatabase db = openOrCreateDatabase("medaAssist_database",SQLiteDatabase.CREATE_IF_NECESSARY, null);
		db.setVersion(1);
		db.setLocale(Locale.getDefault());
		db.setLockingEnabled(true);
		Cursor c = db.rawQuery(GET_PATIENTMEDICINE_DETIAL, new String[]{String.valueOf(userId), String.valueOf(patiantName)});
		c.moveToFirst();
		while(!c.isAfterLast())
		{
			c.getString(0);
			c.getString(1);
			c.getString(2);
			c.getString(3);
			c.getString(4);
			c.getString(5);
			c.moveToNext();
		}	
		if (c != null)
		{
			c.close();
		}	
		db.close();	
	}
	catch (Exception e) {
	}
}


/**
 * Returns the updateMedicineId of the row matching medicine name, account and patient name. If
 * several rows match, the last one read wins; no match or an exception returns null.
 */
public String getMedId(String medName,String patientName,String userId)
{
  String medId = null;
  try
  {
	String GET_MEDICINE_ID="select updateMedicineId from userselected_medList where medName=? and accountId=? and userName=?;"; 		
	SQLiteDatabase db = openOrCreateDatabase("medaAssist_database", SQLiteDatabase.CREATE_IF_NECESSARY, null);
	db.setVersion(1);
	db.setLocale(Locale.getDefault());
	db.setLockingEnabled(true);
	// Arguments are bound in placeholder order: medName, then userId as accountId, then
	// patientName as userName.
	Cursor c = db.rawQuery(GET_MEDICINE_ID, new String[]{String.valueOf(medName), String.valueOf(userId), String.valueOf(patientName)});
	c.moveToFirst();
	while(!c.isAfterLast())
	{
		medId = c.getString(0);
		c.moveToNext();
	}	
	if (c != null)
	{
		c.close();
	}	
	db.close();
	
  } 
  catch (Exception e)
  {
  }
  return medId;
}


/**
 * Medicine List
 */
public String[] getUserSelectedMedicine(String accountId, String patientName) 
{
	try
	{
		SQLiteDatabase db = openOrCreateDatabase("medaAssist_database",SQLiteDatabase.CREATE_IF_NECESSARY, null);
		db.setVersion(1);
		db.setLocale(Locale.getDefault());
		db.setLockingEnabled(true);
		// Binding order is patientName as userName, then accountId. Rows whose medName is empty
		// are left out by the query.
		Cursor cur = db.rawQuery("select medName from userselected_medList where userName=? and accountId=? and medName <> '';", new String[]{String.valueOf(patientName), String.valueOf(accountId)});
		if (cur.getCount() == 0 )
		{
			String[] medArray=new String[1];
		    medArray[0] = "---";
		}
		// With zero rows this returns a zero-length array; the one-element "---" array is returned
		// only from the catch.
		String[] medArray1 = new String[cur.getCount()];
		cur.moveToFirst();
		int i = 0;
		while (!cur.isAfterLast())
		{
			String medName = cur.getString(0);
			// Names are trimmed, so a name of only spaces passes the SQL filter and ends up as "".
			medName = medName.trim();
			medArray1[i] = medName;
			i++;
			cur.moveToNext();
		}
		cur.close();
		db.close();
	    return medArray1;
	}
	catch(Exception e)
	{
		String medArray2[]=new String[1];
		medArray2[0] = "---";
		return medArray2;
	}
}


@Override
public boolean onCreateOptionsMenu(Menu menu) {
	// Inflate the menu; this adds items to the action bar if it is present.
	getMenuInflater().inflate(R.menu.menu_profilehome, menu);
	return true;
}

@Override
public boolean onOptionsItemSelected(MenuItem item) {
    // Handle item selection
    switch (item.getItemId()) 
    {
    // The first three options each open their screen with userData and finish this activity.
    case R.id.menu_profilehome_main:	
		Intent intent=new Intent();
		intent.setClass(ProfileHome.this, ProfileScreen.class);
		intent.putExtra("userData", userData);
		startActivity(intent);
		finish();
		return true;
	case R.id.menu_profilehome_impinfo:
		Intent newIntent= new Intent();
		newIntent.setClass(ProfileHome.this, NewsFirst.class);
		newIntent.putExtra("userData", userData);
		startActivity(newIntent);
		finish();
		return true;
	case R.id.menu_profilehome_settings:			
		Intent intentsetting=new Intent();
		intentsetting.setClass(ProfileHome.this, Settings.class);
		intentsetting.putExtra("userData", userData);
		startActivity(intentsetting);
		finish();
		return true;	
	case R.id.menu_profilehome_logout:
		// This progress dialog stays open until the user answers the logout confirmation; both Yes
		// and No dismiss it.
		progressdialogLogout = ProgressDialog.show(this, "", "Loading. Please wait...", true);	
		logoutHandler.sendEmptyMessage(0);
		return true;
    default:		
        return super.onOptionsItemSelected(item);
    }
}

@Override
public void onStart()
{
	super.onStart();
	// Each onStart opens a Flurry session, which the matching onStop closes.
	FlurryAgent.onStartSession(this, APIConstant.FLURRY_CODE);
}

@Override
public void onStop()
{
	super.onStop();
	FlurryAgent.onEndSession(this);
}


//alert dialog box for the logout confirmation.
Handler logoutHandler = new Handler() {
	@Override
	public void handleMessage(Message msg) {
	super.handleMessage(msg);
   try{
	// setCancelable(false) means only Yes or No can close the dialog, so the progress dialog
	// opened before it is always dismissed.
	AlertDialog.Builder alertbox = new AlertDialog.Builder(ProfileHome.this);
	alertbox.setMessage("Do you really want to logout?").setCancelable(false)
			.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			//for redirect to login display.
			progressdialogLogout.dismiss();
			progressdialogLogout = ProgressDialog.show(ProfileHome.this, "", "Loading. Please wait...", true);
			
			//for delete the password to shared preference
			SharedPreferences getting = getSharedPreferences(APIConstant.PREDATA, Context.MODE_PRIVATE);
			// Logout empties the saved userName and password in the APIConstant.PREDATA
			// preferences. commit writes them before HomeScreen starts.
			SharedPreferences.Editor sEdit = getting.edit();
			sEdit.putString("userName", "");
			sEdit.putString("password", "");
			sEdit.commit();//Login details
			// The stored passcode is removed as well, so the next user starts without it.
			ApplicationStatus.deletePasscodeData(getApplicationContext());//for delete the passcode value
			
			Intent intent=new Intent();
			intent.setClass(ProfileHome.this, HomeScreen.class);
			startActivity(intent);
			finish();
			progressdialogLogout.dismiss();
		    }})
		.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
				progressdialogLogout.dismiss();
			}});
	AlertDialog alert = alertbox.create();
	alert.show();
   }
   catch (Exception e) {
}
	}
};


/**
 * Posts "deletePatient" with the user_id and the patient id from userProfileArray[0]. Only
 * handlerPatientDelete1 moves on to ProfileScreen; the caller deletes the local data itself.
 */
public void deleteProfile(){
	try{
	// Shown on the main thread before the background request starts, and dismissed in
	// handlerPatientDelete1, or in the thread when no JSON reply comes.
	progressdialog = ProgressDialog.show(ProfileHome.this, "", "Loading. Please wait...", true);
	Thread t = new Thread(new Runnable() {
	public void run() {
	try
	{
		Log.e(TAG, userIdString+" and "+ userProfileArray[0]);
		JSONObject parametersPatient=new JSONObject();
		parametersPatient.put("user_id", userIdString);
		// userProfileArray[0] is the patient id, per the index note in onCreate.
		parametersPatient.put("patient_id", userProfileArray[0]);
		
		String jsonText = URLEncoder.encode(parametersPatient.toString(),"UTF-8");
					
		ArrayList<String[]> m_fields = new ArrayList<String[]>();
		String[] field1 = { "functionName", "deletePatient" };

		//json for patient information
		String[] field2 = { "json", jsonText };
		
		m_fields.add(field1);
		m_fields.add(field2);
		JsonPostRequest postrequest = new JsonPostRequest();
		InputStream is = postrequest.doPost(APIConstant.URL1, m_fields, null, null, null,new DefaultHttpClient());
		response = new String(postrequest.inputSteamToString(is));

		try
		{
			JSONObject jb = null;
			jb=new JSONObject(response);
			// Any reply that parses as JSON, whatever its status, goes to handlerPatientDelete1
			// and back to ProfileScreen. Without one the dialog closes and this screen stays.
			handlerPatientDelete1.sendEmptyMessage(0);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			progressdialog.dismiss();
		}
		}		
	catch (Exception e) 
	{
		progressdialog.dismiss();
	}
	}
});
	     t.start();
	}
	catch (Exception e) {
	}
	}
/**
 * Handles the server response after deleting the patient
 * and returns to the profile screen.
 */
Handler handlerPatientDelete1 = new Handler() {
// Runs on the main thread and first closes the dialog that deleteProfile opened. The reply must
// have a "status" object with a "status_msg" string; if either is missing, the exception skips the
// move to ProfileScreen.
public void handleMessage(Message msg) {
	super.handleMessage(msg);
    progressdialog.dismiss();
	try
	{
	JSONObject jb;
	jb=new JSONObject(response);
	//status information of the response
    JSONObject statusArray=jb.getJSONObject("status");
	String statusMsg = statusArray.getString("status_msg");		
		try {
		Intent intent=new Intent();
		intent.setClass(ProfileHome.this, ProfileScreen.class);
		intent.putExtra("userData", userData);
		startActivity(intent);
		finish();
	} catch (Exception e) {
		System.out.println("error is occured in the starting the profile screen open :-"+e.getMessage());
	}
		Log.i("Json Parser for News Details","success = 0 in response");
}	
catch (Exception e)
{
}
}
};

/**
 * Updates the local userselected_medList row first, whatever the connectivity. Only when online is
 * the edit also posted as "editMedicineForPatient". Offline, the progress dialog is closed at once
 * and the change stays local.
 */
public void editMedicine_user(final String userId,final String patientId,final String medId,final String drugUse,final String status,final String medName,final String isUserAdd,final String patientName)
{
   try
   {
	   // A medId of null binds the text "null" through String.valueOf, so the update then changes
	   // no row unless one has that id.
	   editMedicineTable(medId , userId, patientName, drugUse, status);
	   System.out.println("after edit the sqlite medicine value ............");
	   progressdialog = ProgressDialog.show(ProfileHome.this, "", "Loading. Please wait...", true);
		Thread t = new Thread(new Runnable() {
			public void run() {	
				try
			{
				JSONObject parametersPatient=new JSONObject();
				parametersPatient.put("user_id", userId);
				parametersPatient.put("patient_id", patientId);
				// The zip_code sent is a fixed value, not one taken from the profile.
				parametersPatient.put("zip_code", "121212");
				// With org.json, putting a null medId removes the key, so a medicine not found by
				// getMedId is sent without "medicine_id".
				parametersPatient.put("medicine_id", medId);
				parametersPatient.put("drug_use", drugUse);
				parametersPatient.put("status", status);
				parametersPatient.put("medicine_name", medName);
				parametersPatient.put("is_user_added", isUserAdd);
				
				String jsonText = URLEncoder.encode(parametersPatient.toString(),"UTF-8");
							
				ArrayList<String[]> m_fields = new ArrayList<String[]>();
				String[] field1 = { "functionName", "editMedicineForPatient" },
				//json for patient information
					field2 = { "json", jsonText };
				m_fields.add(field1);
				m_fields.add(field2);
				JsonPostRequest postrequest = new JsonPostRequest();
				// The request uses a new DefaultHttpClient on each call.
				InputStream is = postrequest.doPost(APIConstant.URL1, m_fields,null,null,null,new DefaultHttpClient());
				response = new String(postrequest.inputSteamToString(is));
				System.out.println(" profile home line 1266 response is :-"+response);		
					try
					{
						JSONObject jb;
						jb=new JSONObject(response);
						//status information of the response
					    JSONObject statusArray=jb.getJSONObject("status");
						int success = statusArray.getInt("status_id");
						
						// Only status_id 1 shows the success message. The dialog is dismissed
						// whatever the reply, below.
						if (success == 1)
						{								
							alterDailogHandler.sendEmptyMessage(0);
						} 
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
				} finally {
					progressdialog.dismiss();
				}
			
				}
			});
			// The thread is built before the connectivity check and is started only when online.
			if(ApplicationStatus.getOnLineStatus(getApplicationContext()))
				{
				t.start();
				}
			else
				{
				progressdialog.dismiss();	
				}
}
   catch (Exception e) {
}
}

//after editing and uploading the value to server, shows the confirmation dialog box.
Handler alterDailogHandler = new Handler() {
	// Runs on the main thread after a status_id of 1. Ok has no action of its own; pressing it
	// closes the dialog, as AlertDialog buttons do.
	@Override
	public void handleMessage(Message msg) {
		try
		{
	AlertDialog.Builder alertbox = new AlertDialog.Builder(ProfileHome.this);
	alertbox.setMessage("Medicine edited successfully");
	alertbox.setNeutralButton("Ok", new DialogInterface.OnClickListener() {

	public void onClick(DialogInterface arg0, int arg1) {

	}

	});
	alertbox.show();
}
	catch (Exception e) {
	}
}
};

/*"Update medicine status table."*/
public void editMedicineTable(String medicineId ,String userId,String patientName, String drugUses,String status)
{
	try
	{
		// Sets drugUses and status on rows matching medicine id, account and patient name. Zero
		// matching rows change nothing. Exceptions are ignored, so editMedicine_user goes on to
		// the server post either way.
		String UPDATE_MEDICINE_ID="UPDATE userselected_medList SET drugUses=?, status=? WHERE updateMedicineId =? and accountId=? and userName=?;"; 		
	    SQLiteDatabase db = openOrCreateDatabase("medaAssist_database",SQLiteDatabase.CREATE_IF_NECESSARY, null);
		db.setVersion(1);
		db.setLocale(Locale.getDefault());
		db.setLockingEnabled(true);
		db.execSQL(UPDATE_MEDICINE_ID, new Object[]{String.valueOf(drugUses), String.valueOf(status), String.valueOf(medicineId), String.valueOf(userId), String.valueOf(patientName)});
		db.close();
	}
    catch (Exception e) {
	}
}

}
