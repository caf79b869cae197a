/*
 * Shows a feedback form whose location spinner is filled from a local table that is refreshed from
 * the server, validates the entered fields, and sends them in the background. onCreate starts
 * AsyncTaskTest at once. When that task finishes or is cancelled, fetchData reloads DataList and
 * initView builds the spinner and buttons, so initView must follow fetchData. Submit runs
 * validateForm, then an inner task that calls sendDataToServer only when online. A success stores
 * a response row locally and returns to ConnectCompany, while any failure shows an alert and keeps
 * the form. SpinnerPosition links the chosen spinner item to the location value that is sent.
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.tech.controller.ApplicationStatus;
import com.tech.controller.CommonMethods;
import com.tech.controller.JsonDatabase;
import com.tech.controller.SqliteController;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Feedback extends Activity {
    Spinner spinner;
    Activity activity;
    String[] userData;
    String companyId;
    /**
     * Index into DataList of the chosen location. It starts at 0, the spinner listener updates it,
     * and thisFormData reads it only when DataList is not empty.
     */
    int SpinnerPosition = 0;
    EditText name, email, phone, comment;
    ArrayList<String> dataToServer;
    ProgressDialog myprocessdialog;
    /**
     * Location rows from the local table, each holding column 0 and column 1. Column 1 is shown in
     * the spinner and column 0 is the value sent.
     */
    ArrayList<ArrayList<String>> DataList;
    AsyncTaskTest syncTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedbackform);
        Intent in = getIntent();
        // The intent must carry a userData array with at least 11 entries. Index 10 is the company
        // id, and index 8 is sent with the form and stored with the response.
        userData = in.getExtras().getStringArray("userData");
        companyId = userData[10];
        activity = this;


        // The refresh runs once per creation, not once per resume. initView is called only from
        // this task's callbacks, so the form's views get their listeners only after the task ends.
        syncTask = new AsyncTaskTest();
        syncTask.execute(getApplication());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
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
                finish();
                break;
        }
        return true;
    }

    void initView() {
        ImageView rating = (ImageView) findViewById(R.id.feedback_form_imageView1);
        rating.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(Feedback.this, FeedbackForm.class);
                i.putExtra("userData", userData);
                startActivity(i);
            }
        });

        spinner = (Spinner) findViewById(R.id.spinner1_feedback);

        // The spinner adapter, its listener and the top banner image are set up only when at least
        // one location row exists. The text fields and both buttons below are wired either way.
        if (DataList.size() > 0) {

            String[] items = getSpinnerItems();
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, items);

            spinner.setAdapter(adapter);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                public void onItemSelected(AdapterView<?> arg0, View arg1,
                                           int position, long arg3) {
                    System.out.println("selected_______________" + position);
                    SpinnerPosition = position;
                }

                public void onNothingSelected(AdapterView<?> arg0) {
                }

            });

            ImageView topImage = (ImageView) findViewById(R.id.imageViewinTopLinearLayoutinFeedBack);
            if (!"".equals(ConnectCompany.CompanyImageUrl)) {
                ImageLoader img_loader = new ImageLoader(this);
                topImage.setTag(ConnectCompany.CompanyImageUrl);
                img_loader.DisplayImage(ConnectCompany.CompanyImageUrl, this, topImage);

            }
        }
        name = (EditText) findViewById(R.id.username);
        email = (EditText) findViewById(R.id.email);
        phone = (EditText) findViewById(R.id.phone);
        comment = (EditText) findViewById(R.id.comment);
        Button submit = (Button) findViewById(R.id.Sendbutton);
        Button cancel = (Button) findViewById(R.id.Cancel);
        // Cancel leaves without validating: it starts ConnectCompany with userData and finishes
        // this screen.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Feedback.this, ConnectCompany.class);
                i.putExtra("userData", userData);
                startActivity(i);
                finish();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On failure validateForm has already shown its own alert, so nothing more happens
                // here.
                Boolean isOK = validateForm();
                if (isOK) {
                    // This reuses the field that held the loading dialog, which was dismissed
                    // before initView ran.
                    myprocessdialog = ProgressDialog.show(Feedback.this, "", "Please wait...", true);
                    // call AsynTask to perform network operation on separate thread
                    new AsyncTask<String, Void, String>() {
                        // Set in doInBackground and read in onPostExecute to tell the offline case
                        // and a failed send apart.
                        boolean isOk = false;

                        @Override
                        protected String doInBackground(String... params) {
                            // When offline nothing is sent and the "Connection Error!" alert
                            // follows.
                            if (isOnline()) {
                                isOk = sendDataToServer();
                            } else {
                                isOk = false;
                            }
                            return null;

                        }

                        @Override
                        protected void onPostExecute(String result) {
                            myprocessdialog.dismiss();
                            // Offline or a failed send shows this alert and keeps the form; a sent
                            // form leaves through onBackPressed.
                            if (!isOk) {
                                AlertDialog.Builder alertbox = new AlertDialog.Builder(
                                        Feedback.this);
                                alertbox.setMessage("Connection Error!");
                                alertbox.setNeutralButton("Ok",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface arg0, int arg1) {
                                            }
                                        });
                                alertbox.show();

                            } else {
                                onBackPressed();
                            }

                        }
                    }.execute("");
                }
            }
        });
    }


    /**
     * Checks run in a fixed order: name present, email present, email format, phone present. The
     * first failure shows one alert and stops, and true comes back only when all four pass. The
     * comment field is not checked, and only the exact empty string counts as empty, so whitespace
     * passes.
     */
    Boolean validateForm() {
        Boolean validated = false;
        if (!"".equals(name.getText().toString())) {
            if (!"".equals(email.getText().toString())) {
                if (isValidEmailAddress(email.getText().toString())) {
                    if (!"".equals(phone.getText().toString())) {
                        validated = true;
                    } else {
                        AlertDialog.Builder alertbox = new AlertDialog.Builder(
                                this);
                        alertbox.setMessage("Phone field can't be left empty!");

                        alertbox.setNeutralButton("Ok",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface arg0, int arg1) {
                                    }
                                });
                        alertbox.show();
                    }
                } else {
                    AlertDialog.Builder alertbox = new AlertDialog.Builder(
                            this);
                    alertbox.setMessage("Email is not valid!");

                    alertbox.setNeutralButton("Ok",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface arg0, int arg1) {
                                }
                            });
                    alertbox.show();
                }
            } else {
                AlertDialog.Builder alertbox = new AlertDialog.Builder(
                        this);
                alertbox.setMessage("Email field can't be left empty!");

                alertbox.setNeutralButton("Ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface arg0, int arg1) {
                            }
                        });
                alertbox.show();
            }
        } else {
            AlertDialog.Builder alertbox = new AlertDialog.Builder(
                    this);
            alertbox.setMessage("Name field can't be left empty!");

            alertbox.setNeutralButton("Ok",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {
                        }
                    });
            alertbox.show();
        }

        return validated;
    }

    public boolean isValidEmailAddress(String emailAddress) {
        // matches() requires the whole string to fit: a local part, one @, a domain, and a final
        // dot segment of 2 to 4 letters. A final segment of 1 letter, or of 5 or more letters, is
        // rejected.
        Pattern p = Pattern.compile("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}");
        Matcher m = p.matcher(emailAddress);
        return m.matches();
    }

    /**
     * Stores the local response row only when sendFeedback returns 1, and tells whether it did.
     */
    boolean sendDataToServer() {
        thisFormData();
        int response = CommonMethods.sendFeedback(dataToServer, this);

        if (response == 1) {
            feedResultinDb();
        }
        return response == 1;
    }

    void feedResultinDb() {
        SqliteController sqlCtrl = new SqliteController(this);
        sqlCtrl.open();
        // The stored row is "1", userData[8] and the company id, in that order.
        sqlCtrl.insertFeedbackResponseData(new String[]{"1", userData[8], userData[10]});
        sqlCtrl.close();
    }

    /**
     * The list is positional: company id, userData[8], name, email, phone, selected location
     * column 0 ("" when there is no location), comment, then the company id again. Reordering it
     * changes which value goes where.
     */
    void thisFormData() {
        dataToServer = new ArrayList<String>();
        dataToServer.add(userData[10]);
        dataToServer.add(userData[8]);
        dataToServer.add(name.getText().toString());
        dataToServer.add(email.getText().toString());
        dataToServer.add(phone.getText().toString());
        dataToServer.add(DataList.size() > 0 ? DataList.get(SpinnerPosition).get(0) : "");
        dataToServer.add(comment.getText().toString());
        dataToServer.add(userData[10]);


    }

    String[] getSpinnerItems() {
        String[] items = new String[DataList.size()];
        for (int i = 0; i < DataList.size(); i++) {
            // Item i is column 1 of DataList row i, so a spinner position indexes the same row in
            // DataList.
            items[i] = DataList.get(i).get(1);
        }
        return items;

    }

    void connectWebServer() {
        // Runs on the refresh task's background thread. The form is then built from whatever
        // fetchData reads from the local table afterwards.
        CommonMethods.getLocation(this, companyId);

    }

    void fetchData() {
        SqliteController db = new SqliteController(this);
        db.open();

        // Each row is read before moveToNext, so the cursor from getlocationData must already sit
        // on its first row when the count is positive. An empty result leaves DataList empty
        // rather than null, and initView and thisFormData rely on that.
        Cursor c = db.getlocationData(companyId);
        DataList = new ArrayList<ArrayList<String>>();
        if (c.getCount() > 0) {
            do {
                ArrayList<String> values = new ArrayList<String>();
                values.add(c.getString(0));
                values.add(c.getString(1));
                DataList.add(values);
            } while (c.moveToNext());
        }
        System.out.println("--DataList>>" + DataList);
        c.close();
        db.close();
    }

    @Override
    public void onBackPressed() {
        // Both super.onBackPressed and finish end this activity before ConnectCompany starts. A
        // successful send also leaves through this method.
        super.onBackPressed();
        Intent i = new Intent(this, ConnectCompany.class);
        i.putExtra("userData", userData);
        finish();
        startActivity(i);

    }


    public class AsyncTaskTest extends AsyncTask<Context, Integer, Integer> {
        ArrayList<Hashtable<String, String>> Event = new ArrayList<Hashtable<String, String>>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the UI thread before the location refresh. It is dismissed in onPostExecute
            // or in onCancelled, whichever ends the task.
            myprocessdialog = ProgressDialog.show(Feedback.this, "Please Wait", "Loading Data..", true);
        }

        @Override
        protected Integer doInBackground(Context... arg0) {

            // refresh the locations from the server when online
            try {
                if (isOnline()) {
                    connectWebServer();
                }
                if (isCancelled()) {
                    cancel(true);
                }
            } catch (Exception e) {
                // Errors are printed and swallowed, so an uncancelled task still reaches
                // onPostExecute and the form is built from the local table.
                e.printStackTrace();
            }
            return 1;
        }

        @Override
        protected void onPostExecute(Integer result) {

            myprocessdialog.dismiss();
            // The form is built only after the server call, so the spinner reflects the local
            // table as it stands at that point.
            fetchData();
            initView();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onCancelled() {
            // A pause cancels the refresh; the form is still built from the local table.
            myprocessdialog.dismiss();
            fetchData();
            initView();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(syncTask !=null){
            // Cancelling a running refresh sends it to onCancelled, which still builds the form,
            // so pausing during loading does not leave the form unbuilt.
            syncTask.cancel(true);
        }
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
                            intent.setClass(Feedback.this, PasscodeMatchView.class);
                            startActivity(intent);

                            break;
                    }
                } catch (Exception e) {

                }

            }
        });

        // Uses the same delay and status check, but status 200 opens PharmacistDirect only when
        // JsonDatabase.isPharmacistDirectDisplay returns true for userData[8].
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
                            if (JsonDatabase.isPharmacistDirectDisplay(Feedback.this, userData[8])) {
                                Intent intent = new Intent();
                                intent.setClass(Feedback.this, PharmacistDirect.class);
                                startActivity(intent);
                            }
                            break;
                    }
                } catch (Exception e) {

                }

            }
        });

        // Exactly one thread starts, chosen by the passcode setting, so the passcode screen takes
        // precedence over the pharmacist screen.
        if (ApplicationStatus.getPasscodeStatus(getApplicationContext())) {
            // Start lock activity
            passcodeThread.start();
        } else {
            pharmacist_direct_thread.start();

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
}
