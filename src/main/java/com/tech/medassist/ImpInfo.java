package com.tech.medassist;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.tech.controller.APIConstant;
import com.tech.controller.ApplicationStatus;
import com.tech.controller.JsonDatabase;
import com.tech.controller.JsonPostRequest;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class ImpInfo extends Activity {
ArrayList<String[]> newsArrayList=new ArrayList<String[]>();
private String[] newsarray; 
String userIdStringValue, userCompanyName, response, userData[];
ArrayList<String[]> newsDetailArray, activeNewsArrar;
ProgressDialog progressdialog, progressdialogLogout, progressForward;

String TAG = "ImpInfo";
JSONObject parameters = new JSONObject();

    @Override
protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.impinfo);
        
        try{
        Intent mainintent=getIntent();
        Bundle b=mainintent.getExtras();
        userData=(String[])b.get("userData");
        userCompanyName=(String)b.get("userCompany");
        userIdStringValue=userData[8];
        }
        catch(Exception e)
        {
        	
        }
        
        //Checking the Online or offline
        
        if(ApplicationStatus.getOnLineStatus(getApplicationContext()))
        {
        	try{
        		getNewsDetail();
        	}
        	catch(Exception e)
        	{
        		
        	}
        }
        else
        {
        	try{
        		getSqliteNewsDetail();
        	}
        	catch(Exception e)
        	{
        		
        	}
        }
   }
@Override//Flurry  Starting Session
public void onStart() {
    super.onStart();
    FlurryAgent.onStartSession(this, APIConstant.FLURRY_CODE);
}

@Override//Flurry  Ending Session
public void onStop() {
    super.onStop();
    FlurryAgent.onEndSession(this);
}


@Override
protected void onPause() {
super.onPause();

// Only one of the two delayed checks runs: the passcode check when a passcode is set, otherwise
// the pharmacist-direct check. The 400 ms sleep gives the app time to update its status before it
// is read.
Thread passcodeThread = new Thread(new Runnable() {
    @Override
    public synchronized void run() {
         try {
             Thread.sleep(400);
             
        	 int value=ApplicationStatus.getAppStatus(getApplicationContext());
        	   
     		if(value==100)
     		{
     		
     		}
     		/**
         	 * Checking the value 
         	 * if the value is 200
         	 * open the passcode 
         	 * screen
         	 * */
     		else if(value==200)
     		{
     			Intent intent = new Intent();
       		    intent.setClass(ImpInfo.this, PasscodeMatchView.class);
       	      	startActivity(intent);
     		}
         	            
         } catch (Exception ex) {

         }
     }
});
/**
 * call the thread 
 * for displaying the
 * pharmacist direct
 * */
Thread pharmacist_direct_thread = new Thread(new Runnable() {
    @Override
    public synchronized void run() {
         try {
            Thread.sleep(400);
        	int value=ApplicationStatus.getAppStatus(getApplicationContext());
       		if(value==100)
       		{
       			//Do nothing at this
       		}
       		/**
           	 * Checking the value 
           	 * if the value is 200
           	 * check whether the pharmacist
           	 * direct should be displayed
           	 * */
       		else if(value==200)
       		{
       			// Depends on userData being filled in onCreate; if it is null, the exception
       			// is swallowed and nothing opens.
       			boolean pharma = JsonDatabase.isPharmacistDirectDisplay(ImpInfo.this,userData[8]);
        		/**
        		 * if pharmacist variable 
        		 * stores the true
        		 * then display the pharmacist
        		 * direct list view
        		 * else do not displaying 
        		 * 
        		 */
        		if (pharma) {
        			Intent intent = new Intent();
           		    intent.setClass(ImpInfo.this, PharmacistDirect.class);
           	      	startActivity(intent);
        		}
       		}
           	           
         } catch (Exception ex) {
        	 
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
    
public void getSqliteNewsDetail()
{
	ArrayList<String[]> newsDetailArray=new ArrayList<String[]>();
	try{
		newsDetailArray=ApplicationStatus.getNewData(getApplicationContext(),userIdStringValue,userCompanyName);
	}
	catch(Exception e)
	{
		return;
	}
	try{
	// Each list entry is the title at index 1 of the stored row; the full row goes to the adapter
	// for the detail screen.
	newsarray = new String[newsDetailArray.size()];
	for (int i = 0; i < newsDetailArray.size(); i++) {
		String[] newsRow = newsDetailArray.get(i);
		newsarray[i] = newsRow[1];
		}
	ListView newsList = (ListView) findViewById(R.id.impinfo_listview);
	//display the data on the screen
	if(newsarray.length>0){
	CustomListAdapterTwo adapter = new CustomListAdapterTwo(this,newsarray,newsDetailArray);
	newsList.setAdapter(adapter);
	
	}
	else
	{
		// Non-cancelable, so the user must press Ok, which leaves through onBackPressed to
		// NewsFirst.
		AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
		alertbox.setMessage("No news is available.");
		alertbox.setCancelable(false);
		alertbox.setNeutralButton("Ok",new DialogInterface.OnClickListener()   
		{public void onClick(DialogInterface arg0, int arg1) 
		{
			onBackPressed();
		}});
		alertbox.show();
	}
	}
	catch(Exception e)
	{
		
	}
}


/**
 * 
 * get the News details From server
 * 
 */
public void getNewsDetail() {
progressdialog = ProgressDialog.show(this, "","Loading. Please wait...", true);
try {
Thread t = new Thread(new Runnable() {
public void run() {
try {
//get the last time news value from the sqlite data
String dbNewsTStamp = ApplicationStatus.getNewsTimeStamp(getApplicationContext());
// The shared parameters object is reused on every call, so these put calls overwrite the previous
// values for the same keys.
parameters.put("timestamp",dbNewsTStamp);
parameters.put("company_id",userData[10]);


// The whole JSON body is URL-encoded and sent as the single "json" form field, next to
// "functionName".
String jsonText = URLEncoder.encode(parameters.toString(), "UTF-8");
ArrayList<String[]> m_fields = new ArrayList<String[]>();
String[] field1 = { "functionName", "getNews" };
String[] field2 = { "json", jsonText };
m_fields.add(field1);
m_fields.add(field2);

JsonPostRequest postrequest = new JsonPostRequest();
InputStream is = JsonPostRequest.doPost(
APIConstant.URL1, m_fields, null,
null, null, new DefaultHttpClient());
// The response goes into a field rather than a local because the handlers read it later on the UI
// thread.
response = new String(postrequest.inputSteamToString(is));

try {
JSONObject jsonObject = new JSONObject(response);
JSONObject statusObject = jsonObject.getJSONObject("status");
int status_value = statusObject.getInt("status_id");

// Only status_id 1 counts as success. The server timestamp is stored before the list is shown, so
// the next request asks only for news newer than it.
if (status_value == 1) {
try {
// If the timestamp is missing or not an int, it is not stored, but the news are still shown. The
// progress dialog is only dismissed by handler or failureHandler.
int serverTimestamp = jsonObject.getInt("timestamp");
ApplicationStatus.addNewsTimestamp(getApplicationContext(),String.valueOf(serverTimestamp),userIdStringValue);
 
handler.sendEmptyMessage(0);
} catch (Exception e) {
handler.sendEmptyMessage(0);
}
} else {
failureHandler.sendEmptyMessage(0);

}
} catch (Exception e) {
e.printStackTrace();
failureHandler.sendEmptyMessage(0);
}

} catch (Exception e) {
e.printStackTrace();
failureHandler.sendEmptyMessage(0);
}
}
});
t.start();
} catch (Exception ex) {

}
}

/* Show the list of news received from the server */
Handler handler = new Handler() {
@Override
public void handleMessage(Message msg) {
super.handleMessage(msg);
progressdialog.dismiss();
try {
JSONObject jsonObject = new JSONObject(response);
newsDetailArray = new ArrayList<String[]>();
activeNewsArrar=new ArrayList<String[]>();
// Parses only when newsData is a JSON array, so a missing or null newsData skips the parse and the
// SQLite store is left as it is.
if (jsonObject.toString().contains("newsData\":[")) {
JSONArray newsData = jsonObject.getJSONArray("newsData");
for (int i = 0; i < newsData.length(); i++) {
JSONObject newsObject = newsData.getJSONObject(i);
// Row layout used by the database and InfoDetail: 0 id, 1 title, 2 details, 3 date_added, 4
// status, 5 news_order, 6 is_deleted, 7 image, 8 company_id.
String[] newsRow = new String[9];
newsRow[0] = newsObject.getString("id");
newsRow[1] = newsObject.getString("title");
System.out.println("ImpInfo.enclosing_method()--title---"+newsObject.getString("title"));
newsRow[2] = newsObject.getString("details");
newsRow[3] = newsObject.getString("date_added");
newsRow[4] = newsObject.getString("status");
System.out.println("ImpInfo.enclosing_method()---status--"+newsObject.getString("status"));
newsRow[5] = newsObject.getString("news_order");
newsRow[6] = newsObject.getString("is_deleted");
newsRow[7]=newsObject.getString("image");
newsRow[8]=newsObject.getString("company_id");
newsDetailArray.add(newsRow);


}

//for putting the news details into the news table in the sqlite database
try{
ApplicationStatus.addNewsData(getApplicationContext(), newsDetailArray,userIdStringValue);
}
catch(Exception e)
{
	
}
}
//get the news details from the sqlite database
try{
// This local shadows the field. The list is always rebuilt from SQLite, so stored news shows even
// when the response held none.
ArrayList<String[]> newsDetailArray=new ArrayList<String[]>();
newsDetailArray=ApplicationStatus.getNewData(getApplicationContext(),userIdStringValue,userCompanyName);

newsarray = new String[newsDetailArray.size()];
for (int i = 0; i < newsDetailArray.size(); i++) {
	String[] newsRow = newsDetailArray.get(i);
	newsarray[i] = newsRow[1];
	}


ListView newsList = (ListView) findViewById(R.id.impinfo_listview);
CustomListAdapterTwo adapter = new CustomListAdapterTwo(ImpInfo.this,newsarray,newsDetailArray);
newsList.setAdapter(adapter);
}
catch(Exception e)
{
	
}

} catch (Exception ex) {
}
}
};

/* Handle a failed status in the news response from the server, or a failed request */
Handler failureHandler = new Handler() {
@Override
public void handleMessage(Message msg) {
super.handleMessage(msg);
progressdialog.dismiss();
try {
JSONObject jsonObject = new JSONObject(response);
JSONObject statusObject = jsonObject.getJSONObject("status");
String result = statusObject.getString("status_msg");
// "Record not found" falls back to the locally stored news, which shows the "No news" alert when
// the store is empty too. Any other message is shown to the user.
if (result.equals("Record not found")) {
	getSqliteNewsDetail();
	return;
}

AlertDialog.Builder alertbox = new AlertDialog.Builder(ImpInfo.this);
alertbox.setMessage(jsonObject.getJSONObject("status").getString("status_msg"));
alertbox.setNeutralButton("Ok",new DialogInterface.OnClickListener() 
{public void onClick(DialogInterface arg0, int arg1) {
}});
alertbox.show();

Log.i("Json Parser for News Details", "success = 0 in response");
} catch (Exception ex) {
// No reply, or one that is not JSON: the locally stored news, as when offline.
getSqliteNewsDetail();
}
}
};


@Override
public boolean onCreateOptionsMenu(Menu menu) {
// Inflate the menu; this adds items to the action bar if it is present.
getMenuInflater().inflate(R.menu.menu_impinfo, menu);
return true;
}
@Override
public boolean onOptionsItemSelected(MenuItem item) {
// Handle item selection
switch (item.getItemId()) {
	case R.id.menu_impinfo_main:
			Intent intent = new Intent();
			intent.putExtra("userData", userData);
			intent.setClass(ImpInfo.this, ProfileScreen.class);
			startActivity(intent);
			// The profile screen replaces this one, but settings (below) keeps it on the back
			// stack.
			finish();
			return true;
case R.id.menu_impinfo_settings:
Intent intentsetting = new Intent();
intentsetting.setClass(ImpInfo.this, Settings.class);
intentsetting.putExtra("userData", userData);
startActivity(intentsetting);
return true;
case R.id.menu_impinfo_logout:	
// Create Alert when menu_logout button is get clicked
	   try {
	       AlertDialog.Builder builder = new AlertDialog.Builder(ImpInfo.this);
	       builder.setMessage("Do you really want to logout?")
	       	   .setCancelable(false)
	       	   .setPositiveButton("Yes",new DialogInterface.OnClickListener() {
	       		   
	       		   public void onClick(DialogInterface dialog, int id) {
	       			   // Logout blanks the saved username and password, clears the passcode data,
	       			   // then replaces this screen with HomeScreen.
	       			   progressdialogLogout = ProgressDialog.show(ImpInfo.this, "","Loading. Please wait...", true);
	       			   SharedPreferences getting = getSharedPreferences(APIConstant.PREDATA, Context.MODE_PRIVATE);
	       			   SharedPreferences.Editor sEdit = getting.edit();
	       			   sEdit.putString("userName", "");
	       			   sEdit.putString("password", "");
	       			   sEdit.commit();
	       			//Clearing the stored passcode data
		     			ApplicationStatus.deletePasscodeData(getApplicationContext());
	       			   Intent intent = new Intent();
	       			   intent.setClass(ImpInfo.this, HomeScreen.class);
	       			   startActivity(intent);
	       			   finish();
	       		   }
	       	   })
	       	   .setNegativeButton("No", new DialogInterface.OnClickListener() {
	       		   public void onClick(DialogInterface dialog, int id) {
	       			   dialog.cancel();
	       		   }
	       	   });
	       AlertDialog alert = builder.create();
	       alert.show();
	   } catch (Exception e) {
	}
return true;
default:
return super.onOptionsItemSelected(item);
}
}
/**
 * Back always goes to NewsFirst with the user data, whatever screen opened this one.
 */
public void onBackPressed() {
super.onBackPressed();
Intent intent = new Intent();
intent.setClass(ImpInfo.this, NewsFirst.class);
intent.putExtra("userData", userData);
startActivity(intent);
finish();
}

class CustomListAdapterTwo extends BaseAdapter {
private Context context;
private String[] array;
private ArrayList<String[]> newsRows=new ArrayList<String[]> ();

public CustomListAdapterTwo(Context con,String[] arr, ArrayList<String[]> alist) {
context = con;
array = arr;
newsRows=alist;
}

@Override
public int getCount() {

return array.length;
}


@Override
public Object getItem(int position) {

return null;
}


@Override
public long getItemId(int position) {

return 0;
}


@Override
public View getView(final int position, View convertView, ViewGroup parent) {

LayoutInflater inflater = (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
// A new row is inflated on every call. convertView is never reused.
View v = inflater.inflate(R.layout.impinfo_list_item, null);
TextView news = (TextView) v.findViewById(R.id.impinfo_list_item_text);

news.setText(array[position]);
/***********************Getting News Status from the sqlite database ***************************************/
try
{
	// Read status is looked up by title and user id, so news items with the same title share one
	// read state.
	String readStatus=ApplicationStatus.getReadStatus(getApplicationContext(),array[position],userIdStringValue);
	System.out.println("get news status value :-"+readStatus);
	// Status "0" marks the item as unread and shows it in a highlight color. Any other value shows
	// it in white.
	if(readStatus.equals("0")){
		news.setTextColor(Color.parseColor("#F0E68C"));
	}
	else {
		news.setTextColor(Color.WHITE);
	}
	}
catch(Exception e)
{
	
}

v.setOnClickListener(new View.OnClickListener() {

public void onClick(View arg0) {
progressForward = ProgressDialog.show(ImpInfo.this, "","Loading. Please wait...", true);
System.out.println("position in onclick :-" + position);
String[] newsRow = newsRows.get(position);
//update the news status in the database 
try{
	// Marks the item read by title before opening it. A failure here is logged and the detail
	// screen still opens.
	ApplicationStatus.updateNewStatus(getApplicationContext(),array[position],userIdStringValue);
}
catch(Exception e)
{
	System.out.println("error is occured in the ssqlite database in newsStatus."+e.getMessage());
}
//dismiss the progress dialog
forwardNewScreen.sendEmptyMessage(0);
// for passing the details to the info screen of the application
Intent inte = new Intent();
inte.putExtra("newArrayDetail", newsRow);
inte.putExtra("userData", userData);
inte.putExtra("userCompany", userCompanyName);
inte.setClass(ImpInfo.this, InfoDetail.class);
context.startActivity(inte);
// This screen finishes, so returning from InfoDetail does not come back to it.
ImpInfo.this.finish();
}
});

return v;
}

}

Handler forwardNewScreen  = new Handler() {
    @Override
    public void handleMessage(Message msg) {
    	super.handleMessage(msg);
    	try
    	{
    	progressForward.dismiss();
    	}
    	catch (Exception e) {
			System.out.println("error is occured in the create new progress daligog. :-"+e.getMessage());
		}
    	
    }
};

}
