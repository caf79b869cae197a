/*
 * Builds a feedback questionnaire for a company from locally stored questions and keeps each
 * answer in RatingData.ratingHashTable, keyed by question id. onCreate calls startTask, which
 * first draws whatever the local database already holds, then fetches the question list in the
 * background and redraws only when JsonParser reports changed data. displayData reads each
 * question row with its answer options and hands it to inflateWidgets, which adds one widget per
 * question type and records it in viewList at the same index as its row in quesList. onResume
 * copies stored answers back onto those widgets, and onPause passes the submit flag to RatingData
 * and may start a lock-screen check.
 */
package com.tech.medassist;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.tech.controller.ApplicationStatus;
import com.tech.controller.CommonMethods;
import com.tech.controller.JsonDatabase;
import com.tech.controller.JsonParser;

import java.util.ArrayList;

public class FeedbackForm extends Activity {
	/**
	 * Set true by the submit button and by opening an answer screen; onPause copies it into
	 * RatingData.submit_check.
	 */
	public static boolean submit_check = false;
	/**
	 * Question row handed to FeedbackWidgetUI, which reads it in its own onCreate, so it must be
	 * assigned before that screen starts.
	 */
	public static ArrayList<String> selectedQues = new ArrayList<String>();
	/**
	 * Position of the last clicked answer button, parsed back from that button's content
	 * description.
	 */
	private static int ques_index = 0;
	/**
	 * Running position of the widget being built; it is reset to -1 so the first widget gets 0 and
	 * matches its index in quesList and viewList.
	 */
	private static int widget_index = 0;
	/**
	 * True once the local table had rows, which lets the loading dialog close before the
	 * background fetch finishes.
	 */
	private static boolean isDataOnScreen = false;
	LinearLayout layout;
	ProgressDialog myprocessdialog;
	Activity activity;
	String userData[];
	/**
	 * One entry per question, parallel to quesList; onResume casts each entry according to the
	 * question type at the same index.
	 */
	private ArrayList<View> viewList = new ArrayList<View>();
	/**
	 * Each row holds order, type, text and question id at indexes 0 to 3, followed by any answer
	 * options from index 4 on.
	 */
	ArrayList<ArrayList<String>> quesList = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		selectedQues.clear();
		ques_index = 0;
		widget_index = -1;
		activity = this;
		Intent in = getIntent();
		Bundle b = in.getExtras();
		userData = b.getStringArray("userData");
		setContentView(R.layout.feedbackformques);
		layout = (LinearLayout) findViewById(R.id.feedbackformques_linearLayout2);
		// Display the corresponding company image
		ImageView img_view = (ImageView) findViewById(R.id.imageViewinTopLinearLayoutinques);

		if (!"".equals(ConnectCompany.CompanyImageUrl)) {
			ImageLoader img_loader = new ImageLoader(FeedbackForm.this);
			img_view.setTag(ConnectCompany.CompanyImageUrl);
			img_loader.DisplayImage(ConnectCompany.CompanyImageUrl,
					FeedbackForm.this, img_view);
		}

		submit_check = false;
		// Index 10 of userData supplies the company id passed to the question fetch.
		String companyId = userData[10];
		startTask(companyId);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Writes each stored answer as the text of its button or toggle, looking it up by the
		// question id at index 3 of the row.
		if (RatingData.ratingHashTable != null
				&& RatingData.ratingHashTable.size() > 0) {
			System.out.println("resumed rating data..");

			for (int i = 0; i < quesList.size(); i++) {
				System.out.println("FeedbackForm.onResume()..."
						+ quesList.get(i).get(3));
				int ques_type = Integer.parseInt(quesList.get(i).get(1));

				System.out.println("Feedback form line 100 ..." + ques_type);

				if (ques_type == 1 || ques_type == 4 || ques_type == 5) {
					System.out.println("ques_type == 1 || ques_type == 4");
					Button btn = (Button) viewList.get(i);
					btn.setText(RatingData.ratingHashTable.get(Integer.valueOf(quesList.get(i)
							.get(3))));
				}
				if (ques_type == 2) {
					System.out.println("ques_type == 2");
					LinearLayout ll = (LinearLayout) viewList.get(i);
				}
				if (ques_type == 3) {
					System.out.println("ques_type == 3");
					ToggleButton tb = (ToggleButton) viewList.get(i);
					tb.setText(RatingData.ratingHashTable.get(Integer.valueOf(quesList.get(i)
							.get(3))));
				}
			}

		}

		// onPause sets this flag and onDestroy clears it, so this block runs when the screen comes
		// back after being paused; a toggle is checked only when its stored answer is exactly
		// "yes".
		if (RatingData.virgin_check == true) {
			System.out.println("virgin>>true");
			for (int i = 0; i < quesList.size(); i++) {
				int ques_type = Integer.parseInt(quesList.get(i).get(1));

				System.out
						.println("FeedbackForm.onResume() inside second condition..."
								+ quesList.get(i).get(3));

				System.out.println("Feedback form line 137 ..." + ques_type);

				if (ques_type == 1 || ques_type == 4 || ques_type == 5) {
					System.out
							.println("Line no. 134..........ques_type == 1 || ques_type == 4");
					Button btn = (Button) viewList.get(i);
					btn.setText(RatingData.ratingHashTable.get(Integer.valueOf(quesList.get(i)
							.get(3))));
				}
				if (ques_type == 2) {
					LinearLayout ll = (LinearLayout) viewList.get(i);
				}

				if (ques_type == 3) {
					System.out
							.println("Line no. 145..........ques_type == 3");
					ToggleButton tb = (ToggleButton) viewList.get(i);
					if ("yes".equals(RatingData.ratingHashTable.get(Integer.valueOf(quesList.get(i).get(3))))) {
						System.out
								.println("condition matched>>>>>>>>>>");
						int quesId = Integer
								.parseInt(quesList.get(i).get(3));
						RatingData.ratingHashTable.put(quesId, "yes");
						tb.setChecked(true);
					} else {
						System.out
								.println("<<<<<<<<<<conditon not matched>>>>>>>");
						tb.setChecked(false);
					}
				}

			}

		}

		Button b = (Button) findViewById(R.id.feedbackformques_submitBtn);
		// Marking submit_check before leaving makes the following onPause pass true on to
		// RatingData.
		b.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				submit_check = true;
				onBackPressed();
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();

		RatingData.submit_check = submit_check;
		RatingData.virgin_check = true;

		// Both threads wait 400 ms and then query the application status; only a status of 200
		// leads to another screen.
		final Thread passcodeThread = new Thread(new Runnable() {

			public synchronized void run() {
				try {

					Thread.sleep(400);
					int appStatus = ApplicationStatus
							.getAppStatus(getApplicationContext());
					if (appStatus != 100) {
						if (appStatus == 200) {
							Intent intent = new Intent();
							intent.setClass(FeedbackForm.this,
									PasscodeMatchView.class);
							startActivity(intent);
						}
					}
				} catch (Exception e) {

				}
			}
		});

		// Opens PharmacistDirect only when JsonDatabase allows it for the value at index 8 of
		// userData.
		final Thread pharmacist_direct_thread = new Thread(new Runnable() {

			public synchronized void run() {
				try {

					Thread.sleep(400);
					int appStatus = ApplicationStatus
							.getAppStatus(getApplicationContext());
					if (appStatus != 100) {
						if (appStatus == 200) {
							if (JsonDatabase.isPharmacistDirectDisplay(
									FeedbackForm.this, userData[8])) {
								Intent intent = new Intent();
								intent.setClass(FeedbackForm.this,
										PharmacistDirect.class);
								startActivity(intent);
							}
						}
					}
				} catch (Exception e) {

				}
			}
		});

		// Exactly one of the two threads is started, chosen by the passcode status.
		if (ApplicationStatus.getPasscodeStatus(getApplicationContext())) {
			passcodeThread.start();
		} else {
			pharmacist_direct_thread.start();
		}

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

		// Clearing the flag keeps a later form from restoring toggle states through the second
		// block of onResume.
		RatingData.virgin_check = false;
		System.out.println("feedbackform on destroy. line 272");

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_company, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the settings item is handled: it forwards userData and closes this form; every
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

	void startTask(final String companyId) {
		// onPreExecute runs on the UI thread and draws the local data at once, doInBackground
		// fetches the questions, and onPostExecute redraws only if the stored data changed.
		AsyncTask<Void, Void, Void> loadTask = new AsyncTask<Void, Void, Void>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// show Loading dialog
				myprocessdialog = ProgressDialog.show(FeedbackForm.this,
						"Please Wait", "Loading Data..", true);
				// parser data in sql to view arraylist
				displayData();
				// When local data is already shown the dialog closes now; otherwise it stays until
				// onPostExecute.
				if (isDataOnScreen) {
					myprocessdialog.dismiss();
				}

			}

			@Override
			protected Void doInBackground(Void... arg0) {

				CommonMethods.getFeedbackQuesList(companyId, activity);

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// after background task completed action
				if (!isDataOnScreen) {
					myprocessdialog.dismiss();
				}
				if (JsonParser.isDataChanged) {
					// Emptying the layout and resetting widget_index to -1 makes the redrawn
					// widgets number from 0 again, while displayData replaces quesList and
					// viewList.
					layout.removeAllViewsInLayout();
					layout.removeAllViews();
					layout.invalidate();
					widget_index = -1;
					displayData();// refresh data on view
					JsonParser.isDataChanged = false;
				}
			}
		};

		loadTask.execute();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	void displayData() {
		// A fresh list each call, so a redraw replaces the rows rather than appending to them.
		quesList = new ArrayList<ArrayList<String>>();
		SQLiteDatabase db = activity.openOrCreateDatabase(
				"medaAssist_database", MODE_PRIVATE, null);
		Cursor cr = db
				.rawQuery(
						"select question_order,question_type,question,feedback_ques_id from feedback_ques order by question_order;",
						null);

		if (cr != null) {
			if (cr.getCount() > 0) {
				isDataOnScreen = true;

				// Move to first Record in the database cursor.....
				cr.moveToFirst();
				// For each question a second query collects its answer options in stored order and
				// appends them after the four fixed fields; a question without options keeps
				// exactly four entries.
				do {
					ArrayList<String> ques = new ArrayList<String>();

					ques.add(cr.getString(0));
					ques.add(cr.getString(1));
					ques.add(cr.getString(2));
					ques.add(cr.getString(3));

					String questionId = cr.getString(3);
					Cursor cursor = db
							.rawQuery(
									"select answer from feedback_ques_options where question_id = "
											+ questionId + ";", null);
					if (cursor != null && cursor.getCount() > 0) {
						cursor.moveToFirst();
						do {
							ques.add(cursor.getString(0));
						} while (cursor.moveToNext());
					}

					quesList.add(ques);

					cursor.close();
				} while (cr.moveToNext());

				// A new list so that widget indexes line up with the rebuilt quesList.
				viewList = new ArrayList<View>();
				for (ArrayList<String> quesArr : quesList) {
					inflateWidgets(quesArr);
				}
			} else {
				isDataOnScreen = false;
				System.out.println("no records found");
			}
		} else {
			System.out.println("null returned");
		}
		db.close();
		cr.close();

	}

	private void inflateWidgets(ArrayList<String> ques) {
		// Incrementing first means that, starting from -1, the first question gets position 0.
		widget_index++;
		View widget = null;
		final ArrayList<String> current_QUES = ques;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(5, 5, 5, 5);
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params2.setMargins(5, 5, 5, 5);
		System.out.println("current_Question>>" + current_QUES);

		// A thin cyan view drawn above each question serves as a divider.
		TextView tv = new TextView(FeedbackForm.this);
		tv.offsetTopAndBottom(5);
		tv.setBackgroundColor(Color.CYAN);
		tv.setMaxHeight(1);
		layout.addView(tv, params);

		TextView questionText = new TextView(FeedbackForm.this);
		questionText.setText(ques.get(2));
		questionText.setTextColor(Color.WHITE);
		layout.addView(questionText, params2);

		System.out.println("FeedbackForm.inflateWidgets()....ques.get(1).."
				+ ques.get(1));

		int ques_type = Integer.parseInt(ques.get(1));

		// The button text is the current answer; on click the text goes into FeedbackWidgetUI.data
		// and the row into selectedQues before startActivity, since the new screen reads both in
		// onCreate.
		if ((ques_type == 1) || (ques_type == 4) || (ques_type == 5)) {
			// answer chosen or typed on a separate screen
			Button b = new Button(FeedbackForm.this);
			b.setBackgroundColor(Color.WHITE);
			b.setContentDescription("" + widget_index);
			final int quesId = Integer.parseInt(ques.get(3));
			b.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					Intent i = new Intent(FeedbackForm.this,
							FeedbackWidgetUI.class);
					i.putExtra("userData", userData);
					i.putExtra("ques_id", quesId);
					FeedbackWidgetUI.data = ((Button) arg0).getText()
							.toString();
					selectedQues = current_QUES;
					// The content description carries the widget_index stored when the button was
					// built.
					ques_index = Integer.parseInt(arg0.getContentDescription()
							.toString());
					submit_check = true;
					startActivity(i);
				}
			});
			layout.addView(b, params);

			widget = b;

		} else if (ques_type == 2) {
			// The rating bar is wrapped in a full-width row so the bar itself keeps its
			// wrap-content size.
			LinearLayout ll = new LinearLayout(FeedbackForm.this);
			ll.removeAllViewsInLayout();
			ll.removeAllViews();
			ll.setContentDescription("" + widget_index);
			// answer in rating
			RatingBar ratingBar = new RatingBar(FeedbackForm.this);
			ratingBar.setNumStars(5);
			ratingBar.setStepSize(1);
			final int quesId = Integer.parseInt(ques.get(3));
			// Restores a saved rating, for example "3.0" shows three stars; without an entry the
			// bar starts at 0.
			String ratingstr = RatingData.ratingHashTable.get(quesId);

			float rating = 0;
			if (ratingstr != null)
				rating = Float.parseFloat(ratingstr);
			ratingBar.setRating(rating);
			ratingBar
					.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

						@Override
						public void onRatingChanged(RatingBar ratingBar,
								float rating, boolean fromUser) {

							// String.valueOf on the float rating, so four stars are stored as
							// "4.0".
							String ratingtext = String.valueOf(rating);
							RatingData.ratingHashTable.put(quesId, ratingtext);
						}
					});
			ViewGroup.LayoutParams params3 = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			ll.addView(ratingBar, params3);

			layout.addView(ll, params2);
			widget = ll;
		} else if (ques_type == 3) {
			// toggle button
			ToggleButton tb = new ToggleButton(FeedbackForm.this);
			// set content description for storing position in linear layout
			tb.setContentDescription("" + widget_index);
			System.out.println("ques type ==3 .. line no. 573..."
					+ widget_index);
			tb.setText("No");
			tb.setTextOff("No");
			tb.setTextOn("Yes");
			final int quesId = Integer.parseInt(ques.get(3));
			System.out
					.println("line 588...is_checked..." + RatingData.ratingHashTable.get(quesId));
			// The toggle starts checked only when the stored answer equals "yes".
			boolean is_checked = "yes".equals(RatingData.ratingHashTable
					.get(quesId));
			tb.setChecked(is_checked);
			tb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					System.out.println("isChecked>>" + isChecked);
					System.out
							.println("((ToggleButton) buttonView).getContentDescription().toString()..."
									+ buttonView
											.getContentDescription()
											.toString());

					Integer.parseInt(buttonView
							.getContentDescription().toString());

					try {
						// The answer is stored as the string "yes" or "no".
						String checkedbool = "no";
						if (isChecked)
							checkedbool = "yes";
						RatingData.ratingHashTable
								.put(quesId, checkedbool);

					} catch (ArrayIndexOutOfBoundsException aioobe) {
						aioobe.printStackTrace();
					}
				}
			});

			layout.addView(tb, params2);
			widget = tb;
		}
		// A type other than 1 to 5 leaves widget null, and that null is still added so viewList
		// stays aligned with quesList.
		viewList.add(widget);
	}
}
