/*
 * Shows either the hospital list or the doctor list of one company, chosen by the ListName extra.
 * Each onResume starts AsyncTaskTest, which first loads rows from the local SQLite store and draws
 * them on the UI thread. Then, if a network is up, it asks CommonMethods to refresh that list from
 * the server in the background, and it redraws only when the shared JsonParser.isDataChanged flag
 * is raised. Tapping a row arms its call icon to open the dialer with that row's phone number.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tech.controller.ApplicationStatus;
import com.tech.controller.CommonMethods;
import com.tech.controller.JsonDatabase;
import com.tech.controller.JsonParser;
import com.tech.controller.SqliteController;

import java.util.ArrayList;
import java.util.Hashtable;

public class ContactUsList extends Activity {
	ArrayList<ListData> listData;
	String ListName;
	AsyncTaskTest syncTask;
	/**
	 * HospitalId stays "All" here, so doctor lookups cover every hospital of the company.
	 */
	String CompanyId, HospitalId = "All";
	ArrayList<ArrayList<String>> DataList;
	ListView listview;
	Activity activity;
	String[] userData;
	ProgressDialog myprocessdialog;
	/**
	 * Per screen, so the Hospital and Doctor tabs each keep the result of their own fetchData.
	 */
	private boolean isDataOnScreen = false;
	/**
	 * Phone number of the last tapped row, with spaces removed.
	 */
	String ph;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_us_list_layout);
		initViews();
		Intent in = getIntent();
		Bundle b = in.getExtras();
		ListName = in.getStringExtra("ListName");
		userData = b.getStringArray("userData");
		CompanyId = userData[10];
		activity = this;
	}

	void initViews() {
		listview = (ListView) findViewById(R.id.contact_us_listview);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position,
					long arg3) {

				ImageView call_image = (ImageView) v
						.findViewById(R.id.call_image);
				// The adapter stores the row's phone number in the call icon's content
				// description, so the number is read back from there.
				ph = call_image.getContentDescription().toString();
				
				ph=ph.replaceAll(" ","").trim();
				
				// The dial action is attached only after the row is tapped, so a later tap on the
				// icon opens the dialer; ACTION_DIAL only fills in the number, for example "98 76
				// 54" becomes tel:987654, and leaves the call to the user.
				call_image.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try {

							Intent sIntent = new Intent(
									android.content.Intent.ACTION_DIAL, Uri
											.parse("tel:" + v.getContentDescription().toString().replaceAll(" ", "")));
							startActivity(sIntent);

						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});

			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();

		// A new task is made on each resume, because an AsyncTask instance can run only once; the
		// list therefore reloads whenever the tab returns to the front.
		syncTask = new AsyncTaskTest();
		syncTask.execute(getApplication());
	}

	void connectServerForTimestamp() {
		if (ListName.equals("Hospital"))
			CommonMethods.getHospitalList(CompanyId, this);

		if (ListName.equals("Doctor"))
			CommonMethods.getDoctorList(CompanyId, HospitalId, this);
	}

	void fetchData() {
		SqliteController db = new SqliteController(this);
		db.open();

		Cursor c = null;
		// Relies on ListName being Hospital or Doctor, the values ContactUs passes, so that c is
		// assigned.
		if (ListName.equals("Hospital"))
			c = db.getHospitalList(CompanyId);
		if (ListName.equals("Doctor"))
			c = db.getDoctorList(HospitalId, CompanyId);

		// Rebuilt from scratch on each call; each row keeps columns 0 to 4 in order, and
		// isDataOnScreen records whether any row was found.
		DataList = new ArrayList<ArrayList<String>>();
		if (c.getCount() > 0) {
			isDataOnScreen = true;

			do {
				ArrayList<String> values = new ArrayList<String>();
				values.add(c.getString(0));
				values.add(c.getString(1));
				values.add(c.getString(2));
				values.add(c.getString(3));
				values.add(c.getString(4));
				
				System.out.println("values>>" + values);

				DataList.add(values);
			} while (c.moveToNext());

		} else {
			isDataOnScreen = false;
		}
		System.out.println(ListName + "--DataList>>" + DataList);
		c.close();
		db.close();
	}

	void displayContent() {
		if (listData != null)
			listData.clear();
		// The old list is cleared and replaced, and a new adapter is set, so the ListView shows
		// exactly the last fetchData result.
		listData = new ArrayList<ListData>();
		for (int i = 0; i < DataList.size(); i++) {
			ListData temp = new ListData();
			listData.add(i, temp);
			listData.get(i).putData(DataList.get(i));
		}
		ListAdapter adapter = new ListAdapter(this, R.layout.hospital_row,
				listData);
		listview.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	public class ListData {
		public String Name, Phone, Image, Id;
		/**
		 * Maps the positions of a DataList row: 0 is Id, 1 is Name, 2 is Phone and 4 is Image;
		 * column 3 is not copied.
		 */
		public void putData(ArrayList<String> row) {
			Id = row.get(0);
			Name = row.get(1);
			Phone = row.get(2);
			Image = row.get(4);
			
		}
	}

	public class AsyncTaskTest extends AsyncTask<Context, Integer, Integer> {

		ArrayList<Hashtable<String, String>> Event;

		public AsyncTaskTest() {
			Event = new ArrayList<Hashtable<String, String>>();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// The dialog of a task still running from before a pause is dismissed before the field
			// takes the new one.
			if (myprocessdialog != null)
				myprocessdialog.dismiss();
			myprocessdialog = ProgressDialog.show(ContactUsList.this,
					"Please Wait", "Loading Data..", true);

			// Runs on the UI thread, so cached rows appear before any network work starts; when
			// rows exist the dialog is dismissed at once, otherwise it stays until onPostExecute.
			fetchData();
			displayContent();
			if (isDataOnScreen)
				myprocessdialog.dismiss();
		}

		@Override
		protected Integer doInBackground(Context... params) {
			try {
				// The download runs only when isOnline reports a connected network; offline, the
				// task just returns and the cached rows stay.
				if (isOnline()) {

					connectServerForTimestamp();
				}
				if (isCancelled()) {
					this.cancel(true);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return 1;

		}

		@Override
		protected void onPostExecute(Integer result) {
			if (!isDataOnScreen)
				myprocessdialog.dismiss();

			// The flag is static and shared, so it is cleared before reloading; the "No record
			// available" alert shows only when a refresh changed the data and the reloaded list is
			// still empty.
			if (JsonParser.isDataChanged) {
				JsonParser.isDataChanged = false;
				fetchData();
				displayContent();
				if (listData.size() == 0) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							activity);
					builder.setMessage("No record available !")
							.setCancelable(false)
							.setPositiveButton("OK",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {

										}
									});
					AlertDialog alert = builder.create();
					alert.show();
				}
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

	public class ListAdapter extends ArrayAdapter<ListData> {
		Context context;
		int layoutResourceId;
		ArrayList<ListData> data = null;

		public ListAdapter(Context context, int layoutResourceId,
				ArrayList<ListData> data) {
			super(context, layoutResourceId, data);
			this.layoutResourceId = layoutResourceId;
			this.context = context;
			this.data = data;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			ListHolder holder;
			ImageLoader imageLoader = new ImageLoader(getApplicationContext());
			// A row view is inflated only when no recycled one is given; its child views are
			// cached in a ListHolder tag so that reused rows skip findViewById.
			if (row == null) {
				LayoutInflater inflater = ((Activity) context)
						.getLayoutInflater();
				row = inflater.inflate(layoutResourceId, parent, false);

				holder = new ListHolder();

				holder.txtName = (TextView) row
						.findViewById(R.id.hospital_name_title);
				holder.txtPhone = (TextView) row
						.findViewById(R.id.hospital_phone);
				holder.call_image = (ImageView) row
						.findViewById(R.id.call_image);
				holder.img = (ImageView) row.findViewById(R.id.hospital_image);
				row.setTag(holder);
			} else {
				holder = (ListHolder) row.getTag();
			}

			ListData l_data = data.get(position);

			holder.txtPhone.setText(l_data.Phone);

			holder.txtName.setText(l_data.Name);
			// The name view carries the row id and the call icon carries the phone number as
			// content descriptions; the row click handler reads the phone number back from the
			// icon.
			holder.txtName.setContentDescription(l_data.Id);

			holder.img.setTag(l_data.Image);
			imageLoader.DisplayImage(l_data.Image, ContactUsList.this,
					holder.img);

			holder.call_image.setContentDescription(l_data.Phone);

			return row;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Cancels a running refresh with interrupt, then returns to a new ConnectCompany with the
		// same userData.
		if (syncTask != null)
			syncTask.cancel(true);
		Intent i = new Intent(this, ConnectCompany.class);
		i.putExtra("userData", userData);
		startActivity(i);
		finish();

	}

	static class ListHolder {
		TextView txtName, txtPhone;
		ImageView img, call_image;
	}

	/**
	 * True only when an active network exists and reports itself both available and connected;
	 * with no active network it returns false.
	 */
	public boolean isOnline() {
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conMgr.getActiveNetworkInfo() != null
				&& conMgr.getActiveNetworkInfo().isAvailable()
				&& conMgr.getActiveNetworkInfo().isConnected()) {
			return true;
		}
		return false;
	}
	
	
	@Override
	protected void onPause() {
		// Works like ConnectCompany.onPause: after 400 ms, status 200 opens the passcode screen
		// when a passcode is set, otherwise the pharmacist screen if the check on userData[8]
		// allows it; errors are swallowed.
		super.onPause();		

		Thread passcodeThread = new Thread(new Runnable() {

			@Override
			public synchronized void run() {
				try {

					Thread.sleep(400);
					int appstatus = ApplicationStatus
							.getAppStatus(getApplicationContext());
					if (appstatus == 100) {

					} else if (appstatus == 200) {
						Intent intent = new Intent();
						intent.setClass(ContactUsList.this,
								PasscodeMatchView.class);
						startActivity(intent);

					}

				} catch (Exception e) {

				}
			}
		});

		Thread pharmacist_direct_thread = new Thread(new Runnable() {

			@Override
			public synchronized void run() {
				try {

					Thread.sleep(400);
					int appstatus = ApplicationStatus
							.getAppStatus(getApplicationContext());
					if (appstatus == 100) {

					} else if (appstatus == 200) {
						boolean isDirectDisplay = JsonDatabase
								.isPharmacistDirectDisplay(ContactUsList.this,
										userData[8]);
						if (isDirectDisplay) {
							Intent intent = new Intent();
							intent.setClass(ContactUsList.this,
									PharmacistDirect.class);

							startActivity(intent);

						}
					}

				} catch (Exception e) {

				}
			}
		});

		if (ApplicationStatus
				.getPasscodeStatus(getApplicationContext()) == true) {

			passcodeThread.start();

		} else {
			pharmacist_direct_thread.start();
		}
	}

}
