/*
 * Shows one ecommerce offer: its promo code, website, price, HTML description and image. On every
 * resume a background thread either fetches the offer from the server through getEcormerData,
 * which also caches it, or reads the cached row from the local "ecommerce" table when offline. It
 * then sends an empty message to handler, which fills the views on the main thread and closes the
 * progress dialog. The array data is the only channel between the fetch thread and handler. On
 * pause, after a short delay, the app status may open the passcode screen or the pharmacist
 * screen.
 */
package com.tech.medassist;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.b24.medassist.util.Util;
import com.flurry.android.FlurryAgent;
import com.tech.controller.APIConstant;
import com.tech.controller.ApplicationStatus;
import com.tech.controller.JsonDatabase;
import com.tech.controller.JsonPostRequest;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class EcomerceScreen extends Activity
{
	TextView promocode,
			 website,
			 price,
			 detail;
	Bitmap theImage;
	ImageView icon;
	
	/**
	 * Slot order is shared by the server parse, the cache read and handler: 0 id, 1 description, 2
	 * promocode, 3 date added, 4 website name, 5 deleted flag, 6 image URL, 7 price.
	 */
	String[] data=new String[8];
	ProgressDialog progressdialog;
	Thread fetchDataThread;
    String[] userData;
	/**
	 * Built in a field initializer, so it binds to the main looper and its view updates run on the
	 * UI thread even though the message comes from the fetch thread. Any exception while filling
	 * views still reaches the catch, which dismisses the dialog.
	 */
	Handler handler=new Handler(){
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			try{
			promocode.setText(data[2]);
			website.setText(data[4]);
			website.setTextColor(Color.BLUE);
			price.setText(data[7]);
			// Connectivity is checked again here rather than taken from the fetch. If the fetch
			// ran offline but the device is now online, data[6] is the blank offline URL, the
			// download yields null, and the default icon is shown.
			if(ApplicationStatus.getOnLineStatus(getApplicationContext()))
			{
				final String imageUrl=data[6];
				// The image is downloaded off the main thread and handed to the view on it.
				new Thread() {
					public void run() {
						final Bitmap bitmap=downloadFile(imageUrl);
						icon.post(new Runnable() {
							public void run() {
								// A null bitmap means the download or decode failed, so the app
								// icon is shown instead.
								if(bitmap != null)
								icon.setImageBitmap(bitmap);
								else
								{
									System.out.println("this is null line 282");
									icon.setImageResource(R.drawable.appiconbig);
								}
							}
						});
					}
				}.start();
			
			}
			else if(theImage != null)
			{
				icon.setImageBitmap(theImage);
			}
			else
			{
				icon.setImageResource(R.drawable.appiconbig);	
			}
			
			// The description arrives as HTML, and fromHtml turns its markup into styled spans for
			// the TextView.
			Spanned spannedContent = Html.fromHtml(data[1]);
			System.out.println(spannedContent+".........."+data[1]);
			
			detail.setText(spannedContent, TextView.BufferType.SPANNABLE);
			progressdialog.dismiss();
			}
			catch (Exception e) {
				System.out.println("inside exception....");
				e.printStackTrace();
				progressdialog.dismiss();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ecommerce_screen);
		Intent in=getIntent();
	     Bundle b=in.getExtras();
	    // The launching intent must carry extras with a "userData" string array, and onPause later
	    // reads index 8 of it.
	    userData = b.getStringArray("userData");
		//Getting Reference to Button
		Button backButton=(Button)findViewById(R.id.EcommerceScreen_Back_button1);
		promocode=(TextView)findViewById(R.id.Ecommerce_ineer_textView3);
		website=(TextView)findViewById(R.id.textView2);
		price=(TextView)findViewById(R.id.textView1);
		detail=(TextView)findViewById(R.id.textView3);
		icon=(ImageView)findViewById(R.id.Ecomerce_imageView1);
		
		//Working on Button
				backButton.setOnClickListener(new View.OnClickListener() 
				{
					public void onClick(View v) 
					{
						try
						{
							finish();
						}
						catch (Exception e) 
						{
						}
						
					}
				});
	

	
	}
	
	
	protected void onResume() 
	{
		try{
		// A new dialog and a new fetch thread start on every resume, not only on first creation; the
		// dialog of a fetch still running from before the pause is dismissed first.
		if(progressdialog!=null)
		progressdialog.dismiss();
		progressdialog=ProgressDialog.show(EcomerceScreen.this, "", "Loading. Please wait...", true);
		fetchDataThread=new Thread (new Runnable() {
			public synchronized void run() 
			{
			try{
				if(ApplicationStatus.getOnLineStatus(getApplicationContext()))
				{
				data=getEcormerData();	
				}
				else
				{ 
					// Offline: load the cached ecommerce data from the local database
					progressdialog.dismiss();
					try
					{
						SQLiteDatabase database=openOrCreateDatabase("medaAssist_database", MODE_PRIVATE, null);
						database.setVersion(1);
						database.setLocale(Locale.getDefault());
						database.setLockingEnabled(true);
						
						// Every row overwrites the same eight slots, so with several cached rows
						// the last one read is what is shown.
						Cursor c=database.rawQuery("select * from ecommerce", null);
						if(c.getCount()>0)
						{
							c.moveToFirst();

							while ( !c.isAfterLast() )
							{
								data[0]=c.getString(0);
								data[1]=c.getString(1);
								data[2]=c.getString(2);
								data[3]=c.getString(3);
								data[4]=c.getString(4);
								data[5]=c.getString(5);
								// Offline the image is never downloaded, so the URL slot is
								// blanked; the image comes from the cached bytes.
								data[6]="";
								data[7]=c.getString(7);
								// Column 6 holds the cached image bytes. A NULL blob makes
								// image.length throw, and the empty catch then leaves that row's
								// earlier slots filled and theImage unchanged.
								byte[] image=c.getBlob(6);
								theImage=BitmapFactory.decodeByteArray(image, 0, image.length);


								c.moveToNext();
							}



						}

						if(!c.isClosed())
						{
							c.close();
						}
						database.close();
					}
					catch (Exception e) {
					}
				}
				// Sent on both paths and after failures too, so handler always gets the chance to
				// close the dialog.
				handler.sendEmptyMessage(0);
				
				}
			catch (Exception e) {
			}
			
			}
		});
		fetchDataThread.start();
		}
		catch (Exception e) {
		}
		
		super.onResume();
	}
	
	public void onStart() 
	{
		super.onStart();
		FlurryAgent.onStartSession(this, APIConstant.FLURRY_CODE);
	}
	public void onStop() 
	{
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
	protected void onPause()
	{
		super.onPause();
		// Only one of the two threads below is started, chosen by the passcode status. Each waits
		// 400 ms and then acts only when the app status is 200.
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
							intent.setClass(EcomerceScreen.this, PasscodeMatchView.class);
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
							// userData[8] is passed to the display check; a shorter array throws,
							// and the empty catch swallows it, so nothing opens.
							if(JsonDatabase.isPharmacistDirectDisplay(EcomerceScreen.this, userData[8]))
							{       
								Intent intent=new Intent();
								intent.setClass(EcomerceScreen.this, PharmacistDirect.class);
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
		if(ApplicationStatus.getPasscodeStatus(getApplicationContext()))
		{
			passcodeThread.start();
		}
		else
		{
			pharmacist_direct_thread.start();	
		}
	}
	public void onBackPressed()
	{
		try
		{
			finish();
		}
		catch (Exception e) {
		}
	}
	/**
	 * Downloads and decodes an image on the calling thread, which must not be the main thread.
	 * Spaces become %20 first, so "a b.png" is requested as "a%20b.png". Because the return sits
	 * in finally, any failure yields null, and a response that is not an image also decodes to
	 * null.
	 */
	public Bitmap downloadFile(String fileUrl)
	{
		Bitmap bmImg =null;

		try {

			System.out.println("EcomerceScreen.downloadFile()...i'm hanged now..line 335.");
			System.out.println("fileurl is........."+fileUrl);
			URL myFileUrl = new URL(Util.replaceAll(fileUrl," ","%20"));
			System.out.println("myFileurl is.........."+myFileUrl);
			HttpURLConnection conn= (HttpURLConnection)myFileUrl.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			bmImg = BitmapFactory.decodeStream(is);
			is.close();
			conn.disconnect();

		} catch (IOException e) {
			e.printStackTrace();

		} catch(Exception e){
			e.printStackTrace();
		}finally{
			System.out.println("inside finally ......"+bmImg);
			return bmImg;
		}
	}
	/**
	 * Posts functionName getDailyEcommerceData with a URL-encoded JSON body {"timestamp":"0"} and
	 * URL-decodes the response before parsing it. Only a status_id of 1 fills the array and caches
	 * it. Any other status or any exception returns an array of eight nulls, and nothing is
	 * cached.
	 */
	public String[] getEcormerData()
	{
		// This local array shadows the field; the fetch thread assigns the returned array to the
		// field.
		String[] data=new String[8];
		try
		{
			JSONObject parameters=new JSONObject();
			parameters.put("timestamp","0");
			String jsonText=parameters.toString();
			jsonText=URLEncoder.encode(jsonText, "UTF-8");
			ArrayList<String[]> m_fields=new ArrayList<String[]>();
			String field1[]={"functionName","getDailyEcommerceData"};
			String field2[]={"json",jsonText};

			m_fields.add(field1);
			m_fields.add(field2);
			JsonPostRequest postrequest=new JsonPostRequest();
			InputStream is=postrequest.doPost(APIConstant.URL1, m_fields, null, null, null, new DefaultHttpClient());
			String response=new String(postrequest.inputSteamToString(is));	   
			response=URLDecoder.decode(response, "UTF-8");
			try 
			{
				JSONObject jsonObject = new JSONObject(response);
				int status=jsonObject.getJSONObject("status").getInt("status_id");
				if(status==1)
				{
					String id=jsonObject.getJSONObject("ecommerce_data").getString("id");
					String description=jsonObject.getJSONObject("ecommerce_data").getString("description");
					String promocode=jsonObject.getJSONObject("ecommerce_data").getString("promocode");
					String date_added=jsonObject.getJSONObject("ecommerce_data").getString("date_added");
					String website_name=jsonObject.getJSONObject("ecommerce_data").getString("website_name");
					String is_deleted=jsonObject.getJSONObject("ecommerce_data").getString("is_deleted");
					String image=jsonObject.getJSONObject("ecommerce_data").getString("image");
					String price=jsonObject.getJSONObject("ecommerce_data").getString("price");

					data[0]=id;
					data[1]=description;
					data[2]=promocode;
					data[3]=date_added;
					data[4]=website_name;
					data[5]=is_deleted;
					data[6]=image;
					data[7]=price;       
				}
				else
				{
					Log.i("Json Parser for News Details", "success = 0 in response");
					return data;
				}	
			}
			catch (Exception e) 
			{
				e.printStackTrace();
				return data;
			} 
		}
		catch (Exception e) 
		{
			System.out.println("oh man i'm shitting at line 434");
			return data;
		}
		// Reached only after a status-1 parse, so only a complete offer is written to the cache. A
		// failed write is ignored and the fetched data is still returned.
		try
		{
			ApplicationStatus.addEcommerceData(getApplicationContext(), data);
		}
		catch (Exception e) {
		}
		return data;

	}
}
