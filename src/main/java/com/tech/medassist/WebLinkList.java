/*
 * Lists a company's web links from local SQLite and opens a tapped one in a browser. The company
 * id comes from slot 10 of the userData array in the intent. Each resume runs AsyncTaskTest:
 * onPreExecute loads the cached rows with fetchData and renders them with displayContent.
 * doInBackground asks the server for the list when online, and onPostExecute reloads and redraws
 * only if JsonParser.isDataChanged was set, clearing it first. isDataOnScreen, set by fetchData,
 * decides whether the progress dialog closes before or after the background step.
 */
package com.tech.medassist;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tech.controller.ApplicationStatus;
import com.tech.controller.CommonMethods;
import com.tech.controller.JsonDatabase;
import com.tech.controller.JsonParser;
import com.tech.controller.SqliteController;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.TimeZone;

public class WebLinkList extends Activity {
	ListView listview;
	String[] userData;
	String HospitalId = "All";
	AsyncTaskTest syncTask;
	ProgressDialog myprocessdialog;
	ArrayList<ArrayList<String>> DataList;
	ArrayList<ListData> listData;
	String CompanyId;
	/**
	 * Static, so its value is shared by every instance; fetchData sets it to true when the cursor
	 * has rows and to false otherwise.
	 */
	private static boolean isDataOnScreen = false;
	String urlPattern = "^((http[s]?|ftp):\\/)?\\/?([^:\\/\\s]+)((\\/\\w+)*\\/)([\\w\\-\\.]+[^#?\\s]+)(.*)?(#[\\w\\-]+)?$";
	String urlPattern1 = "^http(s{0,1})://[a-zA-Z0-9_/\\-\\.]+\\.([A-Za-z/]{2,5})[a-zA-Z0-9_/\\&\\?\\=\\-\\.\\~\\%]*";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_us_list_layout);
		Intent in = getIntent();
		userData = in.getExtras().getStringArray("userData");
		CompanyId = userData[10];
		initViews();	
	}

	void initViews(){
		listview = (ListView) findViewById(R.id.contact_us_listview);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				
				// The row's description view holds the link name set by ListAdapter, and that text
				// is treated as the URL.
				TextView url_txtView = (TextView)v.findViewById(R.id.CalendarEventDescription);
				String link = url_txtView.getText().toString();
				if(!link.contains("http://") && !link.contains("https://")){
					link = "http://"+link;
				}
				// A link passes if either pattern matches; otherwise the user sees an "Invalid
				// url" alert.
				if (link.matches(urlPattern) || link.matches(urlPattern1)){
				 try{
					 Intent i = new Intent();
					 i.setAction(Intent.ACTION_VIEW);
					 i.addCategory(Intent.CATEGORY_BROWSABLE);
					 i.setData(Uri.parse(link));
					 startActivity(i);	
				 }catch(Exception e ){
					 e.printStackTrace();
				 }
				}else{
					AlertDialog dialog  = new AlertDialog.Builder(WebLinkList.this).create();
					dialog.setMessage("Invalid url");
					dialog.setButton("OK",new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
						}
					});
					dialog.show();
				}
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		syncTask = new AsyncTaskTest();
		syncTask.execute(getApplication());
	}
	void connectServerForTimestamp(){
		CommonMethods.getWeblinkList(CompanyId, this);
	}
	
	 /**
	  * Rebuilds DataList as [id, name] pairs from columns 0 and 1. The do/while reads a row before
	  * moving, so it relies on getWebLinkList returning a cursor already on its first row.
	  */
	 void fetchData(){
		 
		SqliteController db = new SqliteController(this);
		db.open();
		Cursor c = db.getWebLinkList(CompanyId);
		DataList = new ArrayList<ArrayList<String>>();
		 
			if(c.getCount()> 0){
				isDataOnScreen = true;

				do{
					ArrayList<String> values = new ArrayList<String>();
					
					values.add(c.getString(0));//Id
					values.add(c.getString(1));//Name
				
					System.out.println("values>>"+values);
					
					DataList.add(values);
				}while(c.moveToNext());
			}else{
				isDataOnScreen = false;
			}
			System.out.println("--DataList>>"+DataList);
			c.close();	
			db.close();
	}
	 /**
	  * Creates one ListData per DataList row and sets a new adapter on every call; clearing the
	  * old list first also empties the adapter that still holds it.
	  */
	 void displayContent(){
		
		 if(listData!=null)
			 listData.clear();
		 
		 listData = new ArrayList<ListData>();
			for(int i = 0; i<DataList.size(); i++){
				
				ListData temp = new ListData();
				listData.add(i,temp);
				listData.get(i).putData(DataList.get(i));
						
			}
			ListAdapter adapter = new ListAdapter(this,R.layout.event_row,listData);
			listview.setAdapter(adapter);
			adapter.notifyDataSetChanged();	
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Cancelling with interruption stops a running refresh, and a cancelled AsyncTask does not
		// call onPostExecute, so no redraw happens after this screen finishes.
		if(syncTask!=null)
		syncTask.cancel(true);
		Intent i = new Intent(WebLinkList.this,ConnectCompany.class);
		i.putExtra("userData", userData);
		startActivity(i);
		finish();		
	}
	/**
	 * Rows are reused through a ListHolder kept in the view tag. Each row shows the link name,
	 * puts the id in the content description and hides the date view.
	 */
	public class ListAdapter extends ArrayAdapter<ListData>{

		int layoutResourceId;
		Context context;
		ArrayList<ListData> data = null;

		public ListAdapter(Context context, int layoutResourceId,ArrayList<ListData> data) {
			super(context, layoutResourceId, data);
			this.layoutResourceId = layoutResourceId;
			this.context = context;
			this.data = data;
		}

		@Override
		public View getView(int position, View convertView, final ViewGroup parent) {
			View row = convertView;
			ListHolder holder = null;
			if(row == null){
				LayoutInflater inflater = ((Activity)context).getLayoutInflater();
				row = inflater.inflate(layoutResourceId, parent, false);
				holder = new ListHolder();
				holder.txtName = (TextView)row.findViewById(R.id.CalendarEventDescription);
				holder.txtDateAdded = (TextView)row.findViewById(R.id.CalendarEventDatetextView);
				row.setTag(holder);
			}else{
				holder = (ListHolder)row.getTag();
			}

			ListData l_data = data.get(position);
			holder.txtName.setText(l_data.Name);
			holder.txtName.setContentDescription(l_data.Id);
			holder.txtDateAdded.setVisibility(View.GONE);
			return row;
		}
	}
	static class ListHolder{
		TextView txtName;
		TextView txtDateAdded;
	}
	public class ListData {

		public String Name;
		public String Id;

		public void putData(ArrayList<String> row) {

			Id = row.get(0);
			Name = row.get(1);
			
		}
		/**
		 * Treats the input as seconds, so "1" becomes 1000 ms. It formats the date as "MMMM
		 * dd,yyyy" in the default DateFormat time zone and then swaps the first space for a
		 * newline, giving the month on one line and "dd,yyyy" on the next. A non-numeric input
		 * throws NumberFormatException.
		 */
		String convertTime(String timestamp){
			long millis = Long.valueOf(timestamp)*1000;
			Timestamp st = new Timestamp(millis);
			Date date = new Date(st.getTime());
			DateFormat df = DateFormat.getDateInstance();
			TimeZone zone = TimeZone.getTimeZone(df.getTimeZone().getID());
			DateFormat format = new SimpleDateFormat("MMMM dd,yyyy");
			format.setTimeZone(zone);
			String text =  format.format(date);
			text = text.replaceFirst(" ", "\n");
			return text;
		}
	}
	public boolean isOnline() {
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		return conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isAvailable() && conMgr.getActiveNetworkInfo().isConnected();
	}
	public class AsyncTaskTest extends AsyncTask<Context, Integer, Integer> {

		ArrayList<Hashtable<String, String>> Event = new ArrayList<Hashtable<String, String>>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			myprocessdialog = ProgressDialog.show(WebLinkList.this, "Please Wait", "Loading Data..", true);
			fetchData();
			displayContent();
			// With cached rows the dialog closes right away, so the list stays usable while the
			// refresh runs.
			if(isDataOnScreen == true) myprocessdialog.dismiss();
		}

		@Override
		protected Integer doInBackground(Context... params) {
			try {

				if(isOnline()){
					connectServerForTimestamp();
				}

				if (isCancelled()) {
					cancel(true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The returned value is not used by onPostExecute.
			return 1;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// The dialog is still open only when the cache was empty, so it closes here.
			if(isDataOnScreen == false) myprocessdialog.dismiss();
			
			if(JsonParser.isDataChanged){

				// The flag is cleared before reloading, so a change reported during a later
				// refresh is not lost.
				JsonParser.isDataChanged = false;
				fetchData();
				displayContent();
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onCancelled() {
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Each thread waits 400 ms, then reads the app status; only status 200 opens another
		// screen, and any exception is swallowed.
		Thread passcodeThread = new Thread(new Runnable() {

			public synchronized void run() {

				try {

					Thread.sleep(400);
					int appStatus = ApplicationStatus
							.getAppStatus(getApplicationContext());
					if (appStatus != 100)
						if (appStatus == 200) {

							Intent intent = new Intent();
							intent.setClass(WebLinkList.this,
									PasscodeMatchView.class);
							startActivity(intent);
						}
				} catch (Exception e) {
				}
			}
		});
		
		Thread pharmacist_direct_thread = new Thread(new Runnable() {

			public synchronized void run() {

				try {

					Thread.sleep(400);
					int appStatus = ApplicationStatus
							.getAppStatus(getApplicationContext());
					if (appStatus != 100)
						if (appStatus == 200) {
							// Pharmacist Direct opens only when JsonDatabase approves it for the
							// value in userData[8].
							if(JsonDatabase.isPharmacistDirectDisplay(WebLinkList.this, userData[8])){
							Intent intent = new Intent();
							intent.setClass(WebLinkList.this,
									PharmacistDirect.class);							
							startActivity(intent);
							}
						}
				} catch (Exception e) {
				}
			}
		});

		// Only one thread starts: the passcode check when the passcode status is on, else the
		// pharmacist check.
		if (ApplicationStatus
				.getPasscodeStatus(getApplicationContext())) {
			
			passcodeThread.start();		
		} else {
			pharmacist_direct_thread.start();
		}
	}
}
