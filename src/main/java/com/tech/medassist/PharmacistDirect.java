/*
 * Shows the latest pharmacist message for the current user and lets them send a question back.
 * Each onResume starts PharmacistDirect_Task, which first reads cached rows through
 * SqliteController and draws them. When a network connection is up, it then calls three
 * CommonMethods requests in the background, and afterwards reads and draws again. The progress
 * dialog closes at once if cached data was found, otherwise after the background step. Submit runs
 * SendQuestion_Task, which posts the question, refreshes the response data and shows the server
 * reply in a dialog. Fields filled by fetchData are shared by both tasks and by displayContent.
 */
package com.tech.medassist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.b24.medassist.util.Util;
import com.tech.controller.APIConstant;
import com.tech.controller.CommonMethods;
import com.tech.controller.SqliteController;

import java.util.ArrayList;
import java.util.Hashtable;

public class PharmacistDirect extends Activity {
	
	TextView responseTextView,questionTextView,companyNameTextview;
	
	WebView detailWebView;
	EditText questionEdittext;
	ProgressDialog progressDialog;
	ProgressDialog myprocessdialog;
	String user_id,companyName;
	/**
	 * Static, so the value outlives this activity instance. fetchData sets it true when the
	 * pharmacist-data cursor has rows and false otherwise, and the load task uses it to decide
	 * when to dismiss the progress dialog.
	 */
	private static boolean isDataOnScreen=false;
	ArrayList<String> PharmacistDirectData;
	SendQuestion_Task sendQuestion_task;
	AlertDialog alert;
	PharmacistDirect_Task pharmacistDirectTask;
	LinearLayout upperPart;
	ImageView companyImage;
	String companyImageUrl;
	/**
	 * Per-instance guard so the flagged response alert appears at most once while this activity
	 * lives, even though content is redrawn on every resume and after every fetch.
	 */
	Boolean isAlertNotDisplayed = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.startup_popup);
		
	
		initViews();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		 // A new task is made on each resume because an AsyncTask instance can be executed only
		 // once. This also reloads the screen when returning from another activity.
		 pharmacistDirectTask = new PharmacistDirect_Task();
		pharmacistDirectTask.execute(getApplication());
	}
	
	void initViews(){
		responseTextView=(TextView)findViewById(R.id.start_up_response_textview);
		questionTextView=(TextView)findViewById(R.id.start_up_question_textview);
		detailWebView=(WebView)findViewById(R.id.start_up_lower_webview);
		questionEdittext=(EditText)findViewById(R.id.start_up_edittext);
		upperPart=(LinearLayout)findViewById(R.id.start_up_upper_part);
		
		companyNameTextview=(TextView)findViewById(R.id.pharmacist_company_name);
		companyImage=(ImageView)findViewById(R.id.pharmacist_company_image);
		
		Button closeButton=(Button)findViewById(R.id.start_pop_up_close_button);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		Button submit_button=(Button)findViewById(R.id.start_pop_up_submit_button);
		submit_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Only text accepted by Util.validateText is sent; otherwise a toast states the
				// rule and nothing is sent.
				if(Util.validateText(questionEdittext.getText().toString()))
					sendQuestion();
					else
						Toast.makeText(PharmacistDirect.this, "Question cant be left blank or not should be started with space!", Toast.LENGTH_SHORT).show();
						
			}
		});
		
	}
	
	/**
	 * Reads the user, company and pharmacist data from the local database into fields. It touches
	 * no views, so it also runs inside SendQuestion_Task's background step.
	 */
	void fetchData(){
		SqliteController db=new SqliteController(this);
		db.open();
		
		Cursor c_userId=db.getUserId();
		String companyId="";
		
		if(c_userId.getCount()>0){
			// With several user rows, the loop leaves the values of the last one in user_id,
			// companyName and companyId. With none, companyId stays "" and user_id keeps its
			// earlier value, which is null on the first run.
			do {
				user_id=c_userId.getString(0);
				companyName=c_userId.getString(1);
				companyId=c_userId.getString(2);
			} while (c_userId.moveToNext());
		}
		Cursor c_cmp_img=db.getCompanyImageUrl(companyId);
		if(c_cmp_img.getCount()>0){
			do {
				companyImageUrl=c_cmp_img.getString(0);
				
			} while (c_cmp_img.moveToNext());
		}
		c_cmp_img.close();
		Cursor c=db.getPharmacistDirectData(user_id);
		// Rebuilt on every call, and each cursor row appends five values, so column k of the first
		// row sits at index k. For example, two rows give size 10, and displayContent reads only
		// indices 0 to 4. Index 1 is the detail content, 2 the question, 3 a flag compared with
		// "1", and 4 the response.
		PharmacistDirectData=new ArrayList<String>();
		
		if(c.getCount()>0){
			do {
				isDataOnScreen=true;
				PharmacistDirectData.add(c.getString(0));
				PharmacistDirectData.add(c.getString(1));
				PharmacistDirectData.add(c.getString(2));
				PharmacistDirectData.add(c.getString(3));
				PharmacistDirectData.add(c.getString(4));
				
			} while (c.moveToNext());
		}else {
			isDataOnScreen=false;
		}
		
		
		if(c!=null)
			c.close();
		if(c_userId!=null)
			c_userId.close();
		
		db.close();
	}

	@SuppressLint("SetJavaScriptEnabled")
	void displayContent(){
		
		
		// Nothing is drawn when the list is empty, so the views keep their layout defaults until
		// data arrives.
		if(PharmacistDirectData.size()>0){
			
			// Alpha is zero, making the WebView fully transparent so the layout behind it shows
			// through.
			detailWebView.setBackgroundColor(Color.parseColor("#00000000"));
			companyNameTextview.setText(companyName);
			
			ImageLoader image_loader=new ImageLoader(this);
			
			companyImage.setTag(companyImageUrl);
			image_loader.DisplayImage(companyImageUrl, this, companyImage);
			
			WebSettings webSettings = detailWebView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			
			webSettings.setLoadsImagesAutomatically(true);
			webSettings.setSupportZoom(true);
			String DataToDisplay;
			// The header makes body text white and opens a justified paragraph; the content goes
			// between header and footer.
			String header="<html><head><style type=\"text/css\">body{color: #ffffff;}</style></head><body><p align=\"justify\">";
			String footer="</body></html>";
			System.out.println("PharmacistDirect.displayContent()-----"+PharmacistDirectData.get(1));
			if(PharmacistDirectData.get(1).contains("img src")){
				try{
					
					int index=PharmacistDirectData.get(1).indexOf("http");
					
					System.out.println("PharmacistDirect.displayContent()----"+index);
				int lastIndex=PharmacistDirectData.get(1).indexOf("png");
				System.out.println("PharmacistDirect.displayContent()---"+lastIndex);
				String imageUrl=PharmacistDirectData.get(1).substring(index, lastIndex)+"png";
					detailWebView.loadUrl(imageUrl);
						
				}catch (Exception e) {
					
					e.printStackTrace();
				}
				
			}else{
				try{
					 DataToDisplay=header+PharmacistDirectData.get(1)+footer;
					// With a null base URL the page is loaded as about:blank.
					detailWebView.loadDataWithBaseURL(null, DataToDisplay, "text/html", "utf-8", null);
					
				}catch (Exception e) {
					
					e.printStackTrace();
				}
				
				
				
			}
			
			 
			
			// A non-empty response shows both the question and the response. When the flag is "1",
			// the response is also popped up once as a modal alert.
			if(!"".equals(PharmacistDirectData.get(4))){
				responseTextView.setVisibility(View.VISIBLE);
				responseTextView.setText("Response : "+PharmacistDirectData.get(4));
				questionTextView.setVisibility(View.VISIBLE);
				questionTextView.setText("Question : "+PharmacistDirectData.get(2));
				
				if ((PharmacistDirectData.get(3).equals("1")) && isAlertNotDisplayed) {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(PharmacistDirectData.get(4))
					.setCancelable(false)
					.setPositiveButton("OK",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								alert.dismiss();
							}
						});
					alert = builder.create();
					alert.show();
					isAlertNotDisplayed=false;
		        }
				
			}
			else{
				responseTextView.setVisibility(View.GONE);
				questionTextView.setVisibility(View.GONE);
			}
			// This final check can override the visibility set above. Unless the flag is "1" and
			// APIConstant.isFeedback is true, the question area and both text views are hidden,
			// even when a response exists.
			if (("1".equals(PharmacistDirectData.get(3)))
					&& APIConstant.isFeedback) {
				upperPart.setVisibility(View.VISIBLE);
			} else {
				upperPart.setVisibility(View.GONE);
				responseTextView.setVisibility(View.GONE);
				questionTextView.setVisibility(View.GONE);
			}
		}
	}
	
	
	
	/**
	 * Makes three server calls in fixed order with the current user_id. After they return, the
	 * load task runs fetchData and displayContent again.
	 */
	void connectServerForTimestamp(){
		CommonMethods.getIsResponseCame(this,user_id);
		
		CommonMethods.getPharmacistDirectData(this,user_id);
		
		
		CommonMethods.getPharmacistDirectResponseData(this,user_id);
	}
	
	
	
	
	
	
	public class PharmacistDirect_Task extends AsyncTask<Context, Integer, Integer> {

		ArrayList<Hashtable<String, String>> Event = new ArrayList<Hashtable<String, String>>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is shown and the cached data drawn before the network step, so earlier
			// content is visible while the refresh runs.
			myprocessdialog=ProgressDialog.show(PharmacistDirect.this, "Please Wait", "Loading Data..",true);
			fetchData();
			displayContent();
			if(isDataOnScreen){
				myprocessdialog.dismiss();
			}
		}

		@Override
		protected Integer doInBackground(Context... params) {
			try {
				// Offline, no request is made and the post step simply redraws the cached data.
				if(isOnline())
					connectServerForTimestamp();
				if (isCancelled())
					cancel(true);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return 1;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// The dialog is still up here only when onPreExecute found no cached data.
			if(!isDataOnScreen){
				myprocessdialog.dismiss();
			}
			fetchData();
			displayContent();
		}

		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			
		}

		@Override
		protected void onCancelled() {

		}
	
	}
	
	void sendQuestion(){
	SendQuestion_Task send_question_Task = new SendQuestion_Task();
	send_question_Task.execute(getApplication());
	}
	
	@Override
    public void onBackPressed() {
        super.onBackPressed();
        // Stops the background refresh when the user leaves. cancel(true) may interrupt the worker
        // thread, and onPostExecute is then skipped.
        if(pharmacistDirectTask!=null){
        	pharmacistDirectTask.cancel(true);
        }
        
    }
	
	public boolean isOnline()
	{
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// Connected means an active network exists and reports both available and connected. With
		// no active network, the first test short-circuits to false.
		return (conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isAvailable() && conMgr.getActiveNetworkInfo().isConnected());
	}
	
	
	public class SendQuestion_Task extends AsyncTask<Context, Integer, Integer> {

		ArrayList<Hashtable<String, String>> Event = new ArrayList<Hashtable<String, String>>();
		String response_text;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			myprocessdialog=ProgressDialog.show(PharmacistDirect.this, "Please Wait", "Sending Data..",true);
		}

		@Override
		protected Integer doInBackground(Context... params) {
			try {
				if(isOnline()){
					response_text=CommonMethods.sendPharmacistQuestion(PharmacistDirect.this,user_id,questionEdittext.getText().toString());
				
				}
				
				// The response data is refreshed and fetchData rerun even when offline.
				// displayContent is not called here, so the screen is not redrawn before the reply
				// dialog.
				CommonMethods.getPharmacistDirectResponseData(PharmacistDirect.this, user_id);
				fetchData();
				
				if (isCancelled())
					cancel(true);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return 1;
		}

		@Override
		protected void onPostExecute(Integer result) {
			myprocessdialog.dismiss();
			AlertDialog.Builder builder = new AlertDialog.Builder(PharmacistDirect.this); 			
			// No reply (offline, or the request failed): nothing was sent, so the screen stays with
			// the question for another try.
			final boolean sent=response_text!=null;
			if(!sent){
				response_text="Connection Error!";
			}
			else if("".equals(response_text)){
				// An empty reply counts as success and is replaced by a thank-you text; any other
				// non-null reply is shown as returned.
				response_text="Thank you for submitting your question/feedback, a certified Pharmacist'll respond shortly!";
			}
			
			
			builder.setMessage(response_text)
			.setCancelable(false)
			.setPositiveButton("OK",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						alert.dismiss();
						if(sent)
							finish();
									}
							});
			alert = builder.create();
			alert.show();
		}

		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			
		}

		@Override
		protected void onCancelled() {

		}

	}

}
