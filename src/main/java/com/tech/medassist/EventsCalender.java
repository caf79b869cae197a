/*
 * Shows a company's events as a list, first from the local SQLite table and then again after a
 * server refresh, and opens a detail screen when an event is tapped. Each onResume starts an
 * AsyncTaskTest. Its onPreExecute fills EventDataList through fetchData and binds it with
 * displayContent, doInBackground asks the server for events when online, and onPostExecute reloads
 * only when JsonParser.isDataChanged is set. EventDataList is the shared state: the click handler,
 * displayContent and the adapter all index into it by row position. onPause starts a delayed
 * thread that may open a passcode or pharmacist screen, and the settings menu, the back key and
 * event taps all leave with userData forwarded.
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
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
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

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.TimeZone;

public class EventsCalender extends Activity {

    /**
     * Static, so every instance of this activity shares it. fetchData sets it true when the cursor
     * has rows and false when it is empty, and the task reads it to decide whether the progress
     * dialog closes before or after the server refresh.
     */
    private static boolean isDataOnScreen = false;
    ListView listview;
    /**
     * Comes from the launching intent and is forwarded to every screen this activity opens. Index
     * 10 is used as the company id and index 8 goes to the pharmacist-direct check.
     */
    String[] userData;
    ArrayList<EventData> eventdata;
    String CompanyId;
    /**
     * Rows from the local events table, each a list of four strings: id, title, description and a
     * timestamp in seconds (see convertTime). ListView positions map one to one onto this list.
     */
    ArrayList<ArrayList<String>> EventDataList;
    ProgressDialog myprocessdialog, progressDialog;
    Activity activity;
    AsyncTaskTest syncTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calendar_events);
        initViews();
        Intent in = getIntent();
        // getExtras() must be non-null and hold a userData array of at least 11 entries, or this
        // line or the next one throws.
        userData = in.getExtras().getStringArray("userData");
        CompanyId = userData[10];
        activity = this;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A new task is created on every resume because an AsyncTask instance can execute only
        // once, so each return to the screen reloads local data and refreshes from the server.
        syncTask = new AsyncTaskTest();
        syncTask.execute(getApplication());

    }

    /**
     * Creates menu for settings button
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_company, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_company_settings:
                final Intent newIntent = new Intent();
                newIntent.setClass(this, Settings.class);
                newIntent.putExtra("userData", userData);
                startActivity(newIntent);
                // Finishing means this screen is not kept on the back stack under settings.
                finish();
                break;
        }
        return true;
    }

    void initViews() {

        listview = (ListView) findViewById(R.id.event_listView);
        // The position indexes EventDataList directly, which works because displayContent builds
        // the adapter from that list in the same order. Entry 1 is the title and entry 2 the
        // description.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> arg0, View v,
                                    int position, long arg3) {
                String EventDescription = EventDataList.get(position).get(2);
                String EventTitle = EventDataList.get(position).get(1);

                System.out.println("EventsCalender.initViews().new OnItemClickListener() {...}.onItemClick()---" + EventDescription);

                Intent i = new Intent(EventsCalender.this, EventDescription.class);
                i.putExtra("userData", userData);
                i.putExtra("eventDescText", EventDescription);
                i.putExtra("eventTitle", EventTitle);
                startActivity(i);
                // Finishing here makes the detail screen replace this one instead of stacking
                // above it.
                finish();

            }
        });

        ImageView topImage = (ImageView) findViewById(R.id.imageViewinTopLinearLayoutinEventCalendar);
        // The banner loads only when ConnectCompany.CompanyImageUrl is not the empty string, and
        // the URL is set as the view's tag before loading.
        if (!"".equals(ConnectCompany.CompanyImageUrl)) {
            ImageLoader img_loader = new ImageLoader(this);
            topImage.setTag(ConnectCompany.CompanyImageUrl);
            img_loader.DisplayImage(ConnectCompany.CompanyImageUrl, this, topImage);

        }
    }

    /**
     * Runs on the task's background thread. Whether anything changed is read afterwards from
     * JsonParser.isDataChanged in onPostExecute.
     */
    void connectServerForTimestamp() {
        CommonMethods.getEventsList(CompanyId, this);
    }

    void fetchData() {
        SqliteController db = new SqliteController(this);
        db.open();
        // Columns 0 to 3 of each row are copied in order, which fixes the positional layout that
        // putData and the click handler read.
        Cursor c = db.getEventList(CompanyId);
        System.out.println("Count>>" + c.getCount());
        EventDataList = new ArrayList<ArrayList<String>>();
        // Each row is read before moveToNext is called, so the cursor from getEventList must
        // already sit on its first row when the count is positive.
        if (c.getCount() > 0) {
            do {
                isDataOnScreen = true;
                ArrayList<String> values = new ArrayList<String>();
                values.add(c.getString(0));
                values.add(c.getString(1));
                values.add(c.getString(2));
                values.add(c.getString(3));
                System.out.println("values>>" + values);
                EventDataList.add(values);
            } while (c.moveToNext());
        } else {
            // With an empty table the progress dialog stays open until onPostExecute.
            isDataOnScreen = false;
        }
        System.out.println("EventDataList>>" + EventDataList);
        c.close();
        db.close();
    }

    void displayContent() {
        if(eventdata !=null){
            eventdata.clear();
        }
        // A new list and a new adapter are built on every call, so each refresh replaces the whole
        // visible list. eventdata holds one EventData for each EventDataList row, at the same
        // index.
        eventdata = new ArrayList<EventData>();
        for (int i = 0; i < EventDataList.size(); i++) {
            EventData temp = new EventData();
                eventdata.add(i, temp);
                eventdata.get(i).putData(EventDataList.get(i)); // putting data in array list
        }
        EventAdapter adapter = new EventAdapter(this, R.layout.event_row, eventdata);

        listview.setAdapter(adapter);
       adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if(syncTask !=null){
            // Cancelling keeps the task's onPostExecute from running, so it cannot reload rows or
            // show the empty alert after this screen has gone. ConnectCompany is then started with
            // userData.
            syncTask.cancel(true);
        }
        Intent i = new Intent(this, ConnectCompany.class);
        i.putExtra("userData", userData);
        startActivity(i);
        finish();
    }

    String convertTime(String timestamp) {
        // The stored value is in seconds and is scaled to milliseconds, so "90" becomes 90000 ms.
        // A value that is not a whole number makes Long.valueOf throw NumberFormatException.
        long millis = Long.valueOf(timestamp) * 1000;

        Timestamp st = new Timestamp(millis);

        java.util.Date date = new java.util.Date(st.getTime());
        DateFormat df = DateFormat.getDateInstance();
        // The zone is looked up from the default date formatter's zone id, so the text follows
        // that formatter's zone.
        TimeZone zone = TimeZone.getTimeZone(df.getTimeZone().getID());
        DateFormat format = new SimpleDateFormat("MMMM dd,yyyy");
        format.setTimeZone(zone);

        // Only the first space becomes a newline, which puts the month name on one line and
        // "dd,yyyy" on the next.
        return format.format(date).replaceFirst(" ", "\n");
    }

    public class AsyncTaskTest extends AsyncTask<Context, Integer, Integer> {
        ArrayList<Hashtable<String, String>> Event = new ArrayList<Hashtable<String, String>>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the background work, so local rows appear while the
            // server is still being contacted.
            myprocessdialog = ProgressDialog.show(EventsCalender.this, "Please Wait", "Loading Events Data..", true);

            // show the locally stored events first
            fetchData();
            displayContent();
            // keep the dialog only while nothing is shown yet
            if (isDataOnScreen) {
                myprocessdialog.dismiss();
            }
        }

        @Override
        protected Integer doInBackground(Context... arg0) {

            // refresh the events from the server when online
            try {
                // Exceptions are printed and swallowed so the task completes normally. The
                // returned 1 is never read by onPostExecute.
                if (isOnline()) {
                    connectServerForTimestamp();
                }
                if (isCancelled()) {
                    cancel(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 1;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // When local rows were already showing, the dialog was dismissed in onPreExecute, so
            // it is dismissed here only in the empty case.
            if (!isDataOnScreen) {
                myprocessdialog.dismiss();
            }
            if (JsonParser.isDataChanged) {
                // The flag is cleared before the reload, so a later refresh reloads only if the
                // flag is set again.
                JsonParser.isDataChanged = false;

                fetchData();
                displayContent();

                // When there are still no rows after the refresh, the alert cannot be dismissed by
                // cancelling, and its OK button runs onBackPressed, which returns to
                // ConnectCompany.
                if (EventDataList.size() == 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage("No record available !")
                            .setCancelable(false)
                            .setPositiveButton("OK",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int id) {
                                           onBackPressed();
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

    public boolean isOnline() {
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // True only when an active network exists and reports itself both available and connected.
        // With no active network the result is false.
        if (conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isAvailable() && conMgr.getActiveNetworkInfo().isConnected()) {
            return true;
        } else {
            return false;
        }
    }


    @Override
    protected void onPause() {
        super.onPause();

        // After sleeping 400 ms the thread reads getAppStatus. Only 200 opens the passcode screen,
        // and 100, 500 or any other value does nothing. Any exception, including an interrupted
        // sleep, ends the thread without action.
        Thread passcodeThread = new Thread(new Runnable() {

            public synchronized void run() {

                try {

                    //wait for 400ms
                    Thread.sleep(400);

                    int appStatus = ApplicationStatus.getAppStatus(getApplicationContext());

                    switch (appStatus) {

                        case 100:    //DO NOTHING
                            break;

                        case 500:    //DO NOTHING

                            break;

                        case 200:
                            //Ask for passcode
                            Intent intent = new Intent();
                            intent.setClass(EventsCalender.this, PasscodeMatchView.class);
                            startActivity(intent);

                            break;
                    }
                } catch (Exception e) {

                }

            }
        });

        // Uses the same delay and status check as the passcode thread, but status 200 opens
        // PharmacistDirect only when JsonDatabase.isPharmacistDirectDisplay returns true for
        // userData[8].
        Thread pharmacist_direct_thread = new Thread(new Runnable() {

            public synchronized void run() {

                try {

                    //wait for 400ms
                    Thread.sleep(400);

                    int appStatus = ApplicationStatus.getAppStatus(getApplicationContext());

                    switch (appStatus) {

                        case 100:    //DO NOTHING
                            break;

                        case 500:    //DO NOTHING

                            break;

                        case 200:

                            //Display the pharmacist direct screen
                            if (JsonDatabase.isPharmacistDirectDisplay(EventsCalender.this, userData[8])) {
                                Intent intent = new Intent();
                                intent.setClass(EventsCalender.this, PharmacistDirect.class);
                                startActivity(intent);
                            }
                            break;
                    }
                } catch (Exception e) {

                }

            }
        });

        // Exactly one of the two threads starts, chosen by the passcode setting. When a passcode
        // is set, the pharmacist screen is never considered.
        if (ApplicationStatus.getPasscodeStatus(getApplicationContext())) {
            // Start lock activity
            passcodeThread.start();
        } else {
            pharmacist_direct_thread.start();

        }
    }


    /**
     * Binds EventData rows to the event_row layout. The context must be an Activity because
     * getView casts it to get a layout inflater.
     */
    public class EventAdapter extends ArrayAdapter<EventData> {
        Context context;
        int layoutResourceId;
        ArrayList<EventData> data = null;

        public EventAdapter(Context context, int layoutResourceId, ArrayList<EventData> data) {

            super(context, layoutResourceId, data);
            this.layoutResourceId = layoutResourceId;
            this.context = context;
            this.data = data;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            EventHolder holder;

            // A new row is inflated once and its two TextViews are cached in an EventHolder stored
            // as the tag. Recycled rows reuse those cached views.
            if (row == null) {
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                row = inflater.inflate(layoutResourceId, parent, false);

                holder = new EventHolder();
                holder.txtName = (TextView) row.findViewById(R.id.CalendarEventDescription);
                holder.txtDate = (TextView) row.findViewById(R.id.CalendarEventDatetextView);

                row.setTag(holder);
            } else {
                holder = (EventHolder) row.getTag();
            }

            EventData event_data = data.get(position);
            holder.txtName.setText(event_data.EventName);
            // The event id is stored as the name view's content description.
            holder.txtName.setContentDescription(event_data.EventId);
            holder.txtDate.setText(event_data.EventDate);


            return row;
        }
    }

    static class EventHolder {
        TextView txtName;
        TextView txtDate;

    }

    /**
     * One list row. putData expects the four-entry layout of EventDataList and formats the date
     * through convertTime, so a non-numeric timestamp throws here.
     */
    public class EventData {
        public String EventId;
        public String EventName;
        public String EventDescription;
        public String EventDate;

        public void putData(ArrayList<String> row) {
            EventId = row.get(0);
            EventName = row.get(1);
            EventDescription = row.get(2);
            EventDate = convertTime(row.get(3));

        }
    }

}
