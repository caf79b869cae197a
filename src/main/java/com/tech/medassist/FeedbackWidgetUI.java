/*
 * Opened from a FeedbackForm answer button, it reads the question row left in
 * FeedbackForm.selectedQues and shows either the row's options as a list or a text field prefilled
 * from the static data. Choosing an option or pressing done writes the answer into
 * RatingData.ratingHashTable under the question id from the intent and goes back, where the form's
 * onResume shows it on the button.
 */
package com.tech.medassist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.tech.controller.ApplicationStatus;
import com.tech.controller.JsonDatabase;

import java.util.ArrayList;

/**
 * Edits one answer for the question in FeedbackForm.selectedQues. Type 1 picks from a list and types 4 and 5
 * take free text.
 */
public class FeedbackWidgetUI extends Activity{
	LinearLayout layout;
	ListView list;
	ArrayList<String> options;
	String [] userData;
	int ques_id;
	RelativeLayout editLayout;
	/**
	 * Shared with FeedbackForm: holds the button text on entry and the latest answer or edited
	 * text afterwards.
	 */
	public static String data = "";
	/**
	 * Read again in onPause to decide whether the text field's contents are saved.
	 */
	int ques_type;
	
	EditText editText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedbackwidgetui);
		
		ImageView img_view = (ImageView) findViewById(R.id.imageViewinTopLinearfeed_ui);
		
		if(!"".equals(ConnectCompany.CompanyImageUrl)){
			
			ImageLoader img_loader = new ImageLoader(FeedbackWidgetUI.this); 
			img_view.setTag(ConnectCompany.CompanyImageUrl);
			img_loader.DisplayImage(ConnectCompany.CompanyImageUrl, FeedbackWidgetUI.this, img_view);
		}
		
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		userData = bundle.getStringArray("userData");
		ques_id = bundle.getInt("ques_id");
		
		ArrayList<String> ques = FeedbackForm.selectedQues;
		options = new ArrayList<String>();
		
		// Options start at index 4, after order, type, text and id; a row of six entries yields
		// two options.
		for(int i=4;i<ques.size();i++){
			options.add(ques.get(i));
		}
		
		ques_type = Integer.parseInt(ques.get(1));
		
		Log.e("FeedbackWidgetUI", "res " + ques_type);
		
		if(ques_type == 1){
			
			list = (ListView) findViewById(R.id.feedbackformquesui_listView);
			
			if(editLayout!=null){
				
				editLayout.setVisibility(View.GONE);
			}
			
			list.setVisibility(View.VISIBLE);
		
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, options);
			list.setAdapter(adapter);
			
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,	int position, long arg3) {
					
					// The picked option is kept in data and stored under ques_id before returning
					// to the form.
					data = options.get(position);
					RatingData.ratingHashTable.put(ques_id, data);
					
					FeedbackWidgetUI.this.onBackPressed();
				}
			});
		}
		else if(ques_type == 4 || ques_type == 5){
			
			editText =(EditText) findViewById(R.id.feedbackformquesui_textView);
			editLayout = (RelativeLayout) findViewById(R.id.edit_layout);
			if(list!=null){
				
				list.setVisibility(View.GONE);
			}
			editLayout.setVisibility(View.VISIBLE);
			// Prefilling with data, the button text the form passed, lets editing start from the
			// current answer.
			editText.setText(data);
			
			Button done_button = (Button) findViewById(R.id.done_button);
			done_button.setOnClickListener(new View.OnClickListener() {		
				@Override
				public void onClick(View view) {
					
					data = editText.getText().toString();
					RatingData.ratingHashTable.put(ques_id, data);
					
					FeedbackWidgetUI.this.onBackPressed();
				}
			});
		}
	}
	
	@Override 
	protected void onPause() {
		
		super.onPause();
		
		// Keeps the text typed so far in data even when done was not pressed; it is not written to
		// the answer table here.
		if(ques_type == 4 || ques_type == 5){
			data = editText.getText().toString();
		}
		
		// Same check as in FeedbackForm: after 400 ms a status of 200 opens the passcode screen,
		// or the pharmacist screen when allowed for userData[8].
		final Thread passcodeThread = new Thread(new Runnable() {
			
			public synchronized void run() {
				
				try {
					
					Thread.sleep(400);
					int appStatus = ApplicationStatus.getAppStatus(getApplicationContext());
					if(appStatus != 100){
						if(appStatus == 200){
							
							Intent intent = new Intent();
							intent.setClass(FeedbackWidgetUI.this, PasscodeMatchView.class);
							startActivity(intent);
						}
					}
				} 
				catch (Exception e) {}
			}
		});

		final Thread pharmacist_direct_thread = new Thread(new Runnable() {

			public synchronized void run() {
				try {

					Thread.sleep(400);
					int appStatus = ApplicationStatus
							.getAppStatus(getApplicationContext());
					if (appStatus != 100) {
						if (appStatus == 200) {
							if (JsonDatabase.isPharmacistDirectDisplay(
									FeedbackWidgetUI.this, userData[8])) {
								Intent intent = new Intent();
								intent.setClass(FeedbackWidgetUI.this,
										PharmacistDirect.class);
								startActivity(intent);
							}
						}
					}
				} catch (Exception e) {

				}
			}
		});
		
		if(ApplicationStatus.getPasscodeStatus(getApplicationContext())){
			passcodeThread.start();
		}
		else{
			pharmacist_direct_thread.start();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_company, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the settings item is handled: it forwards userData and finishes this screen; every
		// selection returns true.
		switch (item.getItemId()) {
		case R.id.menu_company_settings:
			Intent newIntent = new Intent();
			newIntent.setClass(this, Settings.class);
			newIntent.putExtra("userData", userData);
			startActivity(newIntent);
			finish();
			break;
		}
		return true;
	}
}
