/*
 * Shows one event's title and description, both passed in as intent extras, after turning a few
 * HTML entities in the description back into their characters. A company banner is loaded through
 * ImageLoader when ConnectCompany.CompanyImageUrl is not empty. Back starts EventsCalender with
 * userData instead of merely closing the screen. On pause it runs the same delayed passcode or
 * pharmacist check as the other screens, which needs userData to hold at least nine entries.
 */
package com.tech.medassist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.b24.medassist.util.Util;
import com.tech.controller.ApplicationStatus;
import com.tech.controller.JsonDatabase;

public class EventDescription extends Activity {

	String[] userData;
	String eventDescText = "";
	String eventTitle = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_description);
		
		Intent in=getIntent();
	    Bundle b=in.getExtras();
		userData = b.getStringArray("userData");
		eventDescText = b.getString("eventDescText");
		eventTitle = b.getString("eventTitle");
		System.out.println(eventTitle+"=========EventDescription.onCreate()-----"+eventDescText);
		initViews();
	}
	
	void initViews()
	{
		TextView eventText = (TextView) findViewById(R.id.event_text);
		try
		{
			
			// "&amp;" is decoded last, so "&amp;lt;" becomes the literal text "&lt;", not "<".
			eventDescText = Util.replaceAll(eventDescText,"&quot;","\"");
			eventDescText = Util.replaceAll(eventDescText,"&lt;","<");
			eventDescText = Util.replaceAll(eventDescText,"&gt;",">");
			eventDescText = Util.replaceAll(eventDescText,"&#39;","'");
			eventDescText = Util.replaceAll(eventDescText,"&amp;","&");
			eventDescText = Util.replaceAll(eventDescText,"\u0097","-");
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		// Set as plain text, so a decoded "<" appears literally rather than being treated as
		// markup.
		eventText.setText(eventDescText);
		TextView titleView =  (TextView) findViewById(R.id.textView_event_title_desc);
		titleView.setText(eventTitle);
		ImageView topImage = (ImageView) findViewById(R.id.imageViewinTopLinearLayoutinEventCalendarDes);
		// With an empty URL no loader runs and the banner keeps its layout image.
		if(!"".equals(ConnectCompany.CompanyImageUrl))
		{
		 
			ImageLoader img_loader=new ImageLoader(this);
			topImage.setTag(ConnectCompany.CompanyImageUrl);
			img_loader.DisplayImage(ConnectCompany.CompanyImageUrl,this,topImage);
			
		}	
	}
	
	@Override
	public void onBackPressed() {
	    super.onBackPressed();
	    Intent i =new Intent(EventDescription.this,EventsCalender.class );
		i.putExtra("userData", userData);
		startActivity(i); 
		finish();
	}
	
	protected void onPause()
	{
		super.onPause();
		Thread passcodeThread=new Thread(new Runnable() {
			public synchronized void run() 
			{
				try
				{
					Thread.sleep(400);
					int app_status=ApplicationStatus.getAppStatus(getApplicationContext());
					if(app_status!=100)
					{
						if(app_status==200)
						{
							Intent intent=new Intent();
							intent.setClass(EventDescription.this, PasscodeMatchView.class);
							startActivity(intent);	
						}
					}
				}
				catch (Exception e) {
				}
			}
		});
		Thread pharmacist_direct_thread =new Thread(new Runnable() {
			public synchronized void run() 
			{
				try
				{
					Thread.sleep(400);

					int app_status=ApplicationStatus.getAppStatus(getApplicationContext());
					if(app_status!=100)
					{
						if(app_status==200)
						{
							if(JsonDatabase.isPharmacistDirectDisplay(EventDescription.this, userData[8]))
							{       
								Intent intent=new Intent();
								intent.setClass(EventDescription.this, PharmacistDirect.class);
								startActivity(intent);
							} 
						}	
					}
				}	
				catch (Exception e) 
				{					
				}
			}
		});
		
		// Exactly one of the two threads starts: the passcode check when passcode status is on,
		// otherwise the pharmacist check.
		if(ApplicationStatus.getPasscodeStatus(getApplicationContext()))
		{
			passcodeThread.start();
		}
		else
		{
			pharmacist_direct_thread.start();	
		}
	}
}
