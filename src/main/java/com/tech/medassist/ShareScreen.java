/*
 * Shows the drugs chosen for one person as a table of toggle rows and sends the checked ones,
 * together with allergy, doctor, pharmacy and emergency details, to an email app picked through a
 * chooser. onCreate reads four values from the launching intent's extras and inflates one row per
 * entry of usesDrugsArray, in list order. It adds each row view to rowlist, so index i of rowlist
 * always pairs with index i of usesDrugsArray. Both the Done handler and the share-all click
 * depend on that pairing. onPause may open a passcode or pharmacist screen after a delay, Back
 * reopens UserMedicineList with the same extras, and the menu offers settings or a confirmed
 * logout.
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
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TableRow.LayoutParams;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.flurry.android.FlurryAgent;
import com.tech.controller.APIConstant;
import com.tech.controller.ApplicationStatus;
import com.tech.controller.BitMapDownloader;
import com.tech.controller.JsonDatabase;

import java.util.ArrayList;

public class ShareScreen extends Activity implements OnClickListener
{
	private TableLayout table;
/**
 * One inflated row view per drug, filled in the same order as usesDrugsArray, so a row's index
 * finds its drug.
 */
ArrayList<View> rowlist;
   /**
    * Each element is a String[] where [0] becomes the row's first text and [1] its "Drugs use for"
    * text.
    */
   ArrayList usesDrugsArray;
	   /**
	    * Index 2 holds the name shown and mailed, index 3 the profile image source, and indexes 5
	    * to 9 and 11 the details put in the email body.
	    */
	   String[] userContainData;
	   String userIdString;
	   String[] userData;
	   Context context;
	   String patientId;

	   /**
	    * Starts false and is flipped by every share-all tap, so the first tap checks all rows.
	    */
	   boolean selectAllboolean;	   
	protected void onCreate(Bundle savedInstanceState)
	{
		 super.onCreate(savedInstanceState); 
		 setContentView(R.layout.share_screen); 
		 context=this;
		 Intent inte=getIntent();			
			Bundle b=inte.getExtras();
			 userContainData=(String[])b.get("userContain");
			 userData=(String[])b.get("userData");
			 userIdString=(String)b.get("userIdString");
			 patientId=(String) b.get("patientId");
			 // The message is queued on this thread's looper and handled only after onCreate
			 // returns, so iView is already set by then even though it is found further down.
			 imageHandler.sendEmptyMessage(0);
			 table=(TableLayout)findViewById(R.id.share_screen_table);
			 rowlist=new ArrayList<View>();
			 
			
			 TextView nameText=(TextView)findViewById(R.id.share_screen_name);
			 nameText.setText(userContainData[2]);
			 // This list drives both the table rows and the email content.
			 usesDrugsArray=ApplicationStatus.getUserSelectedDrug(getApplicationContext(),userContainData[1],userContainData[2]);
			 iView=(ImageView)findViewById(R.id.share_screen_profileicon);
			
			 TextView doneButton=(TextView)findViewById(R.id.Done);			 doneButton.setOnClickListener(new OnClickListener() {				
				// Walks every row and appends name and use text for each checked toggle. The
				// header is added only once, before the first checked drug. For example, with rows
				// 0 and 2 checked, the block is the header followed by drug 0 and then drug 2,
				// each as "\nname\nuse\n".
				public void onClick(View arg0)
				{					
					try
					{
						 String medicinesData="";
						 int isSelectedMedicines=0;
						 boolean isSelectedCheck=false;
						 for (int i=0;i<rowlist.size();i++)
						 {
							 Log.e("share screen","checkbox "+i);
							 ToggleButton checkbox=(ToggleButton)rowlist.get(i).findViewById(R.id.share_screen_table_item_checkbox);
							 if(checkbox.isChecked())
							 {
								 if(isSelectedMedicines==0)
									{
									 medicinesData="\nActive Medicines\n";
									 isSelectedMedicines++;
									}
								 
									 String[] drug=((String[])usesDrugsArray.get(i));
									 medicinesData+="\n"+drug[0]+"\n"+drug[1]+"\n";
									 isSelectedCheck=true;
							 }
						 }								 
						 
						 // The email is built only when at least one row is checked; otherwise an
						 // alert is shown and nothing is sent.
						 if (isSelectedCheck)
						 {
							 
							 String mailId=""; 
							 mailId=ApplicationStatus.getUserMailId(getApplicationContext());
							 // Index 10 of userContainData is not used here; the medicine block
							 // always comes last.
							 String data=" Allergy :-"+userContainData[5]+"\n\n Doctor's Name :-"+userContainData[6]+"\n\n Doctor's No. :-"+userContainData[7]+"\n\n Pharmacy Name :-"+userContainData[8]+"\n\n Pharmacy No. :-"+userContainData[9]+"\n\n Emergency No. :-"+userContainData[11]+"\n"+medicinesData;
							 Intent emailIntent = new Intent(Intent.ACTION_SEND);       
							 emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Active Medicine list of "+userContainData[2]);
							 // The recipient is the mail id stored by ApplicationStatus, not one
							 // typed here.
							 emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{mailId});
							 emailIntent.setType("text/html");
							 emailIntent.putExtra(Intent.EXTRA_TEXT, data);
							 
                             startActivity(Intent.createChooser(emailIntent, "Email Client Chooser"));
						 }
						 else
						 {
							 AlertDialog alertdialog=new AlertDialog.Builder(context).create();
							 alertdialog.setTitle("Alert");
		 alertdialog.setMessage("No medicine is selected !");
		 alertdialog.setButton("Ok", new DialogInterface.OnClickListener() 
		 {
			 
			 public void onClick(DialogInterface dialog, int which)
			 {
				 dialog.dismiss();
				 }
			 });
		 alertdialog.show();
						 }
					 }
					 catch (Exception e)
					 {
						// Any exception, such as userContainData having fewer than 12 entries, is
						// only printed, and the tap then does nothing else.
						System.out.println("error is occured in done button click :-"+e.getMessage()) ;
					}
					
					
				}
			});
				  
				  
				 				  
			 
			 
			 // Each drug gets its own TableRow that wraps an inflated item view.
			 for (int f=0;f<usesDrugsArray.size();f++)
			 {
				 String[] data=(String[])usesDrugsArray.get(f);
				 TableRow tr=new TableRow(this);
				 tr.setLayoutParams(new LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT));
				 LayoutInflater inflater =(LayoutInflater)getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				 View v1=inflater.inflate(R.layout.share_screen_table_item, null);
				 TextView tt1=(TextView) v1.findViewById(R.id.share_screen_table_item_text1);
				 tt1.setText(data[0]);
				 TextView tt2=(TextView) v1.findViewById(R.id.share_screen_table_item_text2);
				 
				 // An empty use text is shown as "Not specified." rather than left blank.
				 if(!data[1].equals("") && data[1]!=null){
					 tt2.setText("Drugs use for"+"\n"+data[1]);	 
				 }else{
					 tt2.setText("Drugs use for"+"\n"+"Not specified.");
				 } 
				 
				 tr.addView(v1,
							new LayoutParams(
									LayoutParams.WRAP_CONTENT,
									LayoutParams.WRAP_CONTENT));
				 table.addView(tr,	new TableLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
				 // The item view, not the TableRow, is stored, because the toggle lookups by id
				 // are made on this view.
				 rowlist.add(v1);
				 ToggleButton checkbox=(ToggleButton)v1.findViewById(R.id.share_screen_table_item_checkbox);
					 // The toggle's look comes from its background, so each state change swaps
					 // between the checked and unchecked icons.
					 checkbox.setOnCheckedChangeListener(new OnCheckedChangeListener() 
					 {
						
						public void onCheckedChanged(CompoundButton btnView, boolean state)
						{
							if (state) 
							{
								btnView.setBackgroundResource(R.drawable.share_icon_check);
							}
							else
							{
								btnView.setBackgroundResource(R.drawable.share_icon);
							}
						}
					});
				 
			  }
			 TextView shareall=(TextView)findViewById(R.id.share_screen_shareall); 
			  // Share-all clicks go to this activity's own onClick.
			  shareall.setOnClickListener(this);
	}

	/**
	 * Two threads are built, but only one is started: the passcode thread when a passcode is
	 * enabled, otherwise the pharmacist thread. Each reads the app status 400 ms after the pause
	 * and acts only when it equals 200.
	 */
	protected void onPause()
	{
		super.onPause();
		// Method for Passcode Screen
	    Thread passcodeThread=new Thread(new Runnable()
	    {
	    	public synchronized void run() 
	    	{
				try
				{
					// The status is read after this delay, not at the moment onPause runs.
					Thread.sleep(400);
					int checkScreen=ApplicationStatus.getAppStatus(getApplicationContext());
					if (checkScreen==100) 
					{
						
					}
					else if (checkScreen==200) 
					{
						Intent intent=new Intent();
						intent.setClass(ShareScreen.this, PasscodeMatchView.class);
						startActivity(intent);
					}
				}
				catch (Exception e)
				{
				}
				
			}
		});
	    
	    // Method for pharmacist direct
	    Thread pharmacist_direct_thread=new Thread(new Runnable()
	    {
	    	public synchronized void run() 
	    	{
				try
				{
					
					Thread.sleep(400);
					 
					int checkScreen=ApplicationStatus.getAppStatus(getApplicationContext());
					if (checkScreen==100)
					{
						
					}
					else if (checkScreen==200) 
					{
						
						// The pharmacist screen opens only if JsonDatabase allows it for
						// userData[8]; any exception, including a short userData, is swallowed.
						boolean isPharmacist = JsonDatabase.isPharmacistDirectDisplay(ShareScreen.this, userData[8]);
						if (isPharmacist) {
							Intent intent=new Intent();
							intent.setClass(ShareScreen.this, PharmacistDirect.class);
							startActivity(intent);
						}
						
					}
				}
				catch (Exception e)
				{
				}
				
			}
		});
		if (ApplicationStatus.getPasscodeStatus(getApplicationContext())) 
		{
			passcodeThread.start();
			
		}
		else
		{
			pharmacist_direct_thread.start();
		}
	}
	
	/**
	 * After the default Back handling, UserMedicineList is started with the same four extras this
	 * screen received, so it can rebuild its own view.
	 */
	public void onBackPressed()
	{
		super.onBackPressed();
		Intent shareIntent=new Intent();
		shareIntent.setClass(ShareScreen.this, UserMedicineList.class);
		shareIntent.putExtra("userData", userData);
		shareIntent.putExtra("userContain", userContainData);
		shareIntent.putExtra("userIdString", userIdString);
		shareIntent.putExtra("patientId", patientId);
		startActivity(shareIntent);
		finish();
	}
// For Flurry analytics
	public void onStart()
	  {
	    super.onStart();
		 FlurryAgent.onStartSession(this, APIConstant.FLURRY_CODE);
	  }

	  public void onStop()
	  {
	    super.onStop();
	    // Ends the analytics session begun in onStart, so each start and stop pair makes one
	    // session.
	    FlurryAgent.onEndSession(this);
	  }
	  //menu coding
	  
	  public boolean onCreateOptionsMenu(Menu menu)
	  {
	        // The menu resource is shared with the drug database screen; its items are handled in
	        // onOptionsItemSelected.
	        getMenuInflater().inflate(R.menu.menu_drugdatabase, menu);
	        return true;
	       
	  }
	   
	   /**
	    * Settings receives only userData and this screen finishes. Logout first shows a progress
	    * dialog and then posts to logoutHandler, which asks for confirmation.
	    */
	   public boolean onOptionsItemSelected(MenuItem item)
	   {
		   boolean value=true;
		   switch (item.getItemId())
		   {
			case R.id.menu_drugdatabase_settings:
				Intent intentsetting=new Intent();
				intentsetting.setClass(this, Settings.class);
				intentsetting.putExtra("userData", userData);
				startActivity(intentsetting);
				finish();
				break;
			case R.id.menu_drugdatabase_logout:
				//code for logout
				progressdialogLogout=ProgressDialog.show(this, "", "Loading. Please wait...",true);
				logoutHandler.sendEmptyMessage(0);
				break;
			default:
				value=super.onOptionsItemSelected(item);
				break;
		}
		   return value;
	   }
	   
	   /**
	    * Shown by the logout menu item, then dismissed by either confirmation button; the Yes path
	    * replaces it with a fresh one while logging out.
	    */
	   ProgressDialog progressdialogLogout;
		ImageView iView;
	   // For logout
		Handler logoutHandler=new Handler()
		    {
		    	public void handleMessage(android.os.Message msg) 
		    	{
		    		super.handleMessage(msg);
		    		try 
		    		{
		    			AlertDialog.Builder builder = new AlertDialog.Builder(ShareScreen.this);
		    			builder.setMessage("Do you really want to logout?")
		    			.setCancelable(false)
		    			.setPositiveButton("Yes", new DialogInterface.OnClickListener() 
		    			{
		    				public void onClick(DialogInterface dialog, int id) 
		    				{
		    					// The first progress dialog is closed before a second one is shown
		    					// for the logout work.
		    					progressdialogLogout.dismiss();
		    					progressdialogLogout=ProgressDialog.show(ShareScreen.this, "", "Loading. Please wait...",true);
		    					//code for logout
		    					 
		    					
		    					  SharedPreferences getting = ShareScreen.this.getSharedPreferences
		    					  						(APIConstant.PREDATA, Context.MODE_PRIVATE);
		    					  SharedPreferences.Editor sEdit = getting.edit();
		    					  
		    					  // Saved credentials are cleared by writing empty strings; commit
		    					  // writes them before the method continues.
		    					  sEdit.putString("userName", "");
		    					  sEdit.putString("password", "");
		    					  sEdit.commit();
		    					  
		    					  // for passcode
		    					  
		    					  ApplicationStatus.deletePasscodeData(getApplicationContext());
		    					  
		    					  
		    					   // Once the data is cleared, HomeScreen is opened and this
		    					   // screen is finished.
		    					   Intent intent=new Intent();
		    					   intent.setClass(ShareScreen.this, HomeScreen.class);
		    					   startActivity(intent);
		    					   finish();
		    					   progressdialogLogout.dismiss();
		    				}
		    			})
		    			.setNegativeButton("No", new DialogInterface.OnClickListener() 
		    			{
		    				public void onClick(DialogInterface dialog, int id) 
		    				{
		    					 // Choosing No closes both dialogs and leaves the stored data
		    					 // untouched.
		    					 dialog.cancel();
		    					 progressdialogLogout.dismiss();
		    				  }
		    				});
		    			AlertDialog alert = builder.create();
		    			alert.show();
		    		} 
		    		catch (Exception e) 
		    		{
		    		}
		    	}	
		    };
		    Handler imageHandler=new Handler()
		    {
		    	public void handleMessage(Message msg)
		    	{
		    		super.handleMessage(msg);
		    		try 
		    		{
		    			// A download starts only when an image source is given; an empty one keeps
		    			// the layout's icon.
		    			if (!(userContainData[3].equals("")) && userContainData[3]!=null)
		    			{
		    				// The download runs on its own thread; the bitmap is then shown
		    				// resized to 80 by 80, and a failure leaves the default icon.
		    				BitMapDownloader.showResized(iView, userContainData[3]);
		    			}
					} catch (Exception e) {
					}
		    	}
		    };
		    
				    
		    /**
		     * The flag does not track single toggles. For example, after one tap checks all rows
		     * and the user unchecks one, the next tap clears every row rather than rechecking it.
		     */
		    public void onClick(View v)
		    {
		    	if (v.getId()==R.id.share_screen_shareall)
				{
					Log.e("share screen","share all clicked ");
					selectAllboolean=!selectAllboolean;
					for (int i=0;i<rowlist.size();i++)
					{
						 Log.e("share screen","checkbox "+i);
						 ToggleButton checkbox=(ToggleButton)rowlist.get(i).findViewById(R.id.share_screen_table_item_checkbox);
						 if (selectAllboolean) 
						 {
							 // setChecked also fires the row's change listener, which sets the
							 // same background as the next line.
							 checkbox.setChecked(true);
							 checkbox.setBackgroundResource(R.drawable.share_icon_check);
						 }
						 else 
						 {
							 checkbox.setChecked(false);
							 checkbox.setBackgroundResource(R.drawable.share_icon);
						 }
					}
				}
			}
}
