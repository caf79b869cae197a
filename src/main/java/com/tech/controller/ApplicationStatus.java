/*
 * Helpers for the app's local SQLite database, plus a few device checks. Each database method
 * opens the file by name with openOrCreateDatabase, sets version 1, the default locale and
 * locking, runs one query or a short delete-then-insert sequence, and closes the file again. The
 * methods therefore share state only through the file and its tables: passcode, news,
 * newHightlight, newsTimeStamp, PushNotification, ecommerce, finduscompany, userselected_medList,
 * patientData, userLoginData and socialLink. Most methods catch every exception and return a
 * default such as null, 0, false or an empty list. updatePatientServerMed drives the instance
 * state: it stores its context and list in fields, calls init to copy a bundled database from the
 * assets when the file is missing, then rebuilds medication rows through DatabaseManager.
 */
package com.tech.controller;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.tech.medassist.DatabaseManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.ByteArrayBuffer;

/**
 * The static methods keep nothing between calls apart from the database file. The instance fields
 * below are used by updatePatientServerMed and the helpers it calls, so one instance carries the
 * state of one medication sync.
 */
public class ApplicationStatus {

	/**
	 * Scans the running processes for the one whose name equals the literal below and returns a
	 * value derived from its importance. With no match, or if any call throws (for example when no
	 * process list comes back), the result is 0. If several entries match, the last one decides.
	 */
	public static int getAppStatus(Context context) {
		int importance = 0;
		try {
			ActivityManager am = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> list = am
					.getRunningAppProcesses();
			Iterator<ActivityManager.RunningAppProcessInfo> i = list.iterator();
			while (i.hasNext()) {
				ActivityManager.RunningAppProcessInfo runningAppProcessInfo = i.next();
				if (runningAppProcessInfo.processName
						.equals("com.tech.medassist")) {
					importance = runningAppProcessInfo.importance;
					int uid = runningAppProcessInfo.uid;
					// An importance other than BACKGROUND or PERCEPTIBLE, from a uid other than
					// 10038, is returned unchanged through continue. A BACKGROUND or PERCEPTIBLE
					// process, or any process under uid 10038, is reported as 200 instead.
					// Example: a BACKGROUND entry with uid 10100 yields 200, while a FOREGROUND
					// entry with uid 10100 yields the FOREGROUND constant itself.
					if ((importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND)
							&& (importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_PERCEPTIBLE)
							&& (uid != 10038))
						continue;
					importance = 200;
				}
			}
			return importance;
		} catch (Exception e) {
		}

		return importance;
	}

	/**
	 * Removes every row from the passcode table but keeps the table. A missing table or any other
	 * failure is swallowed, so the caller gets no signal.
	 */
	public static void deletePasscodeData(Context context) {
		try {
			String DELETEPASSCODE_DETAIL;
			SQLiteDatabase SQLITE_db;
			SQLITE_db = context
					.openOrCreateDatabase("medaAssist_database",
							SQLiteDatabase.CREATE_IF_NECESSARY, null);
			SQLITE_db.setVersion(1);
			SQLITE_db.setLocale(Locale.getDefault());
			SQLITE_db.setLockingEnabled(true);

			DELETEPASSCODE_DETAIL = "delete from passcode;";
			SQLITE_db.execSQL(DELETEPASSCODE_DETAIL);
			SQLITE_db.close();
		} catch (Exception e) {
		}

	}

	/**
	 * Reads every passcode row, and only the last row decides the result. The flag is true when
	 * that row's third column is exactly "1", and false when the table is empty or the value
	 * differs. With rows ("x","y","1") then ("x","y","0"), the result is false.
	 */
	public static boolean getPasscodeStatus(Context context) {
		boolean passCodeFlage = false;
		try {

			SQLiteDatabase db = context.openOrCreateDatabase(
					"medaAssist_database",
					Context.MODE_PRIVATE, null);
			db.setVersion(1);
			db.setLocale(Locale.getDefault());
			db.setLockingEnabled(true);
			Cursor cur = db.rawQuery("select * from passcode", null);
			if (cur.getCount() > 0) {

				cur.moveToFirst();
				while (cur.isAfterLast() == false) {
					// A null third column makes equals throw. The catch prints the message, and
					// the flag keeps whatever the earlier rows set it to.
					if (cur.getString(2).equals("1")) {
						passCodeFlage = true;
					} else {
						passCodeFlage = false;
					}
					cur.moveToNext();
				}
			} else {
				passCodeFlage = false;
			}
			if ((cur != null) && (!cur.isClosed())) {
				cur.close();
			}
			db.close();
		} catch (Exception e) {
			System.out
					.println("error is occured in the sqlite database :-"
							+ e.getMessage());
		}

		return passCodeFlage;
	}

	/**
	 * Returns the second column of the last row in newsTimeStamp, whichever user that row belongs
	 * to. It returns null when the table is empty or the read fails.
	 */
	public static String getNewsTimeStamp(Context context) {

		String newsTimeStamp = null;
		try {

			SQLiteDatabase db = context.openOrCreateDatabase(
					"medaAssist_database",
					Context.MODE_PRIVATE, null);
			db.setVersion(1);
			db.setLocale(Locale.getDefault());
			db.setLockingEnabled(true);
			Cursor c = db.rawQuery("select * from newsTimeStamp", null);
			if (c.getCount() > 0) {
				c.moveToFirst();
				while (c.isAfterLast() == false) {

					newsTimeStamp = c.getString(1);
					c.moveToNext();
				}
			}
			if ((c != null) && (!c.isClosed())) {
				c.close();
			}
			db.close();
		} catch (Exception e) {
		}
		// String.valueOf keeps null away from the log call, so a missing timestamp is logged as
		// the text "null".
		Log.d("Timestamp", String.valueOf(newsTimeStamp));
		return newsTimeStamp;
	}

	String AlreadyPresentMedName;
	String AlreayPresentMedId;
	DatabaseManager DatabaseManagerObj;
	Cursor c;
	ArrayList<String> DatabaseData;
	Activity activity;
	String DatabasePath;
	/**
	 * Assigned by updatePatientServerMed before init runs. init and copyFromAssest both
	 * dereference it, so it must be set before either is called.
	 */
	Context context;
	String TAG = "ApplicationStatus for madName...";
	String NameOfDatabase = "medaAssist_database";
	String[] MedForInsert;
	String medName;
	String[] pMedListD;
	String pMadID;
	/**
	 * The row list handed to updatePatientServerMed. InsertValuesInUserMedList reads it by index,
	 * so it must be assigned before that method runs.
	 */
	ArrayList<String []> medListForInsert;
	String pMedName;
	String[] pMed_ID_StringArray;
	/**
	 * An accumulator that InsertValuesInUserMedList appends to rather than replaces. The caller
	 * swaps in a fresh list after each insert so that one row's seven values do not carry into the
	 * next row.
	 */
	ArrayList<String> valuesOfUserMedDetail = new ArrayList<String>();
	/**
	 * Holds only the outcome of the most recent insert, not a combined result for the whole list.
	 */
	boolean isUsersMedInserted = false;
	int pos = 0;
	int q = 0;

	/**
	 * Rebuilds the user's medication rows from a server list. It stores the list and context in
	 * fields, ensures the database file exists via init, opens DatabaseManager, and clears the
	 * existing rows with deleteAllDataFromMedList. It then inserts one seven-value row per entry.
	 * Each entry must hold at least seven strings: name, medicine id, account id, user name,
	 * status, uses and a seventh value. Any exception stops the sync at that point; the message is
	 * printed and nothing is rethrown.
	 */
	public void updatePatientServerMed(Context context, ArrayList<String []> medList) {
		medListForInsert = medList;
		this.context = context;
		Log.d(TAG, "updatePatientServerMed _______________");
		// init must run first so that a bundled copy of the database is in place before
		// DatabaseManager.open uses the file.
		init(); 
		try{ 

			DatabaseManagerObj = new DatabaseManager(context);
			DatabaseManagerObj.open();
			System.out.println("Database open >>");
			//first delete all data and then add
			DatabaseManagerObj.deleteAllDataFromMedList(medList);
			Log.d(TAG, "medList.size() >>" + medList.size());
			// This loop only logs. It reads element 6 of each entry, so an entry with fewer than
			// seven elements throws here, before any insert runs.
			for (int i = 0; i < medList.size(); i++) {
				pMedListD = medList.get(i);
				String pMedName = pMedListD[0];
				Log.d(TAG, "pMedName >>>>>>" + pMedName);

				pMadID = pMedListD[1];
				Log.d(TAG, "pMadID >>>>>>" + pMadID);
				System.out.println("_________________"+pMedListD[6]);
				System.out.println("_________________");

			}	   

			for (int a = 0; a < medList.size(); a++) {

				// Each pass fills the shared accumulator for entry a and passes it to
				// DatabaseManager. Replacing the list afterwards is what keeps the next entry's
				// values separate.
				valuesOfUserMedDetail = InsertValuesInUserMedList(a);
				System.out.println("finally values in valuesOfUserMedDetail----");
				isUsersMedInserted = DatabaseManagerObj.insertIntoUserMedDetail(valuesOfUserMedDetail);
				valuesOfUserMedDetail = new ArrayList<String>();
			}
			// The flag is overwritten for each entry, so this message reflects only the last
			// insert. An empty medList logs the failure message, because no insert ran.
			if (isUsersMedInserted) {
				Log.d(TAG, "Inserted successfully");
			} else {
				Log.d(TAG, "Oops Not Insert");
			}

			DatabaseManagerObj.close();
			System.out.println("Database close >>");

		} catch (Exception e) {
			System.out
			.println("error is occured in the sqlite database :-"
					+ e.getMessage());
		}
	}

	/**
	 * Appends the entry's seven values, in column order, to valuesOfUserMedDetail and returns that
	 * same list. An empty name is replaced by whatever DatabaseManager.getMedicineName returns for
	 * element 1, the medicine id, so DatabaseManagerObj must already be open. A null name throws
	 * on equals.
	 */
	private ArrayList<String> InsertValuesInUserMedList(int index) {
		Log.d(TAG, "a >>>>>>"+index);
		String medName;
		pMedListD = medListForInsert.get(index);
		medName = pMedListD[0];
		System.out.println("abc >>>>"+medName);
		if(medName.equals("")){
			System.out.println("Here >>>>>>>>>>>>"+DatabaseManagerObj.getMedicineName(pMedListD[1]));
			medName = DatabaseManagerObj.getMedicineName(pMedListD[1]);
		}
		valuesOfUserMedDetail.add(medName);
		Log.d(TAG, "Medicine NAME for insert >>>" + medName);

		valuesOfUserMedDetail.add(pMedListD[1]);
		Log.d(TAG, "Medicine ID for insert >>>" + pMedListD[1]);

		valuesOfUserMedDetail.add(pMedListD[2]);
		Log.d(TAG, "Medicine user AccountID for insert >>>" + pMedListD[2]);

		valuesOfUserMedDetail.add(pMedListD[3]);
		Log.d(TAG, "Medicine User Name for insert >>>" + pMedListD[3]);

		valuesOfUserMedDetail.add(pMedListD[4]);
		Log.d(TAG, "Medicine status for insert >>>" + pMedListD[4]);

		valuesOfUserMedDetail.add(pMedListD[5]);
		Log.d(TAG, "Medicine druguses for insert >>>" + pMedListD[5]);

		System.out.println("ApplicationStatus.InsertValuesInUserMedList()....iser_user_added.."+pMedListD[6]);
		valuesOfUserMedDetail.add(pMedListD[6]);

		return valuesOfUserMedDetail;

	}

	/**
	 * Prints the first three columns of each newHightlight row whose userId and title equal the
	 * values written literally into the query. Errors are swallowed.
	 */
	public static void getHighLightValue(Context context, String userId) {
		try {

			SQLiteDatabase db = context.openOrCreateDatabase(
					"medaAssist_database",
					Context.MODE_PRIVATE, null);
			db.setVersion(1);
			db.setLocale(Locale.getDefault());
			db.setLockingEnabled(true);
			Cursor cur = db.rawQuery("select * from newHightlight where userId='f6c4c13bd5b948423e50212250669780' and title='sampleDemo'", null);
			if (cur.getCount() > 0) {
				cur.moveToFirst();
				while (cur.isAfterLast() == false) {
					System.out.println("1 :- "+cur.getString(0));
					System.out.println("2 :- "+cur.getString(1));
					System.out.println("3 :- "+cur.getString(2));
					cur.moveToNext();
				}								
			}
			if ((cur != null) && (!cur.isClosed())) {
				cur.close();
			}
			db.close();
		} catch (Exception e) {
		}
	}
	/**
	 * Returns 1 when the last PushNotification row for userId has "1" in its second column, and 0
	 * otherwise. No row, a null column or an error all give 0. String.valueOf turns a null column
	 * into "null", so that case falls to 0 instead of throwing.
	 */
	public static int getPushNotificationDBValue(Context context, String userId) {
		int pushStatus = 0;
		try {

			SQLiteDatabase db = context.openOrCreateDatabase(
					"medaAssist_database",
					Context.MODE_PRIVATE, null);
			db.setVersion(1);
			db.setLocale(Locale.getDefault());
			db.setLockingEnabled(true);
			String GET_PUSH_STATUS = "select * from PushNotification where userId=?";
			Cursor cur = db.rawQuery(GET_PUSH_STATUS,
					new String[] { String.valueOf(userId) });
			if (cur.getCount() > 0) {

				cur.moveToFirst();
				while (cur.isAfterLast() == false) {
					if (String.valueOf(cur.getString(1)).equals("1")) {
						pushStatus = 1;
					} else {
						pushStatus = 0;
					}
					cur.moveToNext();
				}
			} else {
				pushStatus = 0;
			}
			if ((cur != null) && (!cur.isClosed())) {
				cur.close();
			}
			db.close();
		} catch (Exception e) {
		}

		return pushStatus;
	}

	/**
	 * Replaces the user's push notification row: the old row is deleted, then (userId, value) is
	 * inserted. timeStampValue passes through Integer.parseInt, so "007" is stored as "7". A
	 * non-numeric or out-of-range value throws in the second block after the delete has already
	 * run, which leaves the user with no row.
	 */
	public static void addPushNotification(Context context,
			String timeStampValue, String userId) {
		try {
			String ADD_PUSH, DELETE_PUSH;
			SQLiteDatabase db;
			db = context.openOrCreateDatabase("medaAssist_database",
					Context.MODE_PRIVATE, null);
			db.setVersion(1);
			db.setLocale(Locale.getDefault());
			db.setLockingEnabled(true);
			try {
				DELETE_PUSH = "delete from PushNotification where userId=?";
				db.execSQL(DELETE_PUSH, new Object[] { String.valueOf(userId) });
			} catch (Exception e) {
			}

			try {
				ADD_PUSH = "insert into PushNotification values(?, ?)";
				db.execSQL(ADD_PUSH, new Object[] { String.valueOf(userId),
						String.valueOf(Integer.parseInt(timeStampValue)) });
			} catch (Exception e) {
			}

			db.close();
		} catch (Exception e) {
		}
	}

	/**
	 * Keeps one newsTimeStamp row per user by deleting that user's rows before inserting (userId,
	 * timestamp). The two statements have separate catches. A failed delete still lets the insert
	 * run, and a failed insert is printed while the delete stays in effect.
	 */
	public static void addNewsTimestamp(Context context, String timeStampValue,
			String userId) {
		try {
			String ADD_NEWS, DELETE_NEWS_TIME;
			SQLiteDatabase db;
			db = context.openOrCreateDatabase("medaAssist_database",
					Context.MODE_PRIVATE, null);
			db.setVersion(1);
			db.setLocale(Locale.getDefault());
			db.setLockingEnabled(true);

			try {
				DELETE_NEWS_TIME = "delete from newsTimeStamp where userId=?";
				db.execSQL(DELETE_NEWS_TIME, new Object[] { String.valueOf(userId) });
				System.out.println("after delete newstime stamp data from slqite database.");
			} catch (Exception e) {
				
			}
			try {

				ADD_NEWS = "insert into newsTimeStamp values(?, ?)";
				db.execSQL(ADD_NEWS, new Object[] { String.valueOf(userId),
						String.valueOf(timeStampValue) });

			} catch (Exception e) {
				System.out.println("error is occured in the storing the database of newtimestamp :-"
					+ e.getMessage());
			}
			db.close();
		} catch (Exception e) {
			System.out
					.println("error is occured in the sqlite database :-"
							+ e.getMessage());
		}
	}

	/**
	 * Marks the highlight for this user and title as read by setting status to '1'. Zero matching
	 * rows is not an error. The printed statement substitutes the values for display only;
	 * execution uses bound parameters.
	 */
	public static void updateNewStatus(Context context, String newsName,
			String userId) {
		try {
			System.out.println("newsName"+newsName);
			System.out.println("userId"+userId);

			String UPDATE_READ_STATUS;
			SQLiteDatabase db;
			db = context.openOrCreateDatabase("medaAssist_database",
					Context.MODE_PRIVATE, null);
			db.setVersion(1);
			db.setLocale(Locale.getDefault());
			db.setLockingEnabled(true);
			UPDATE_READ_STATUS = "update newHightlight set status='1'  where userId=? and title=?";
			db.execSQL(UPDATE_READ_STATUS, new Object[] {
					String.valueOf(userId), String.valueOf(newsName) });
			System.out.println("news status is update......................update newHightlight set status='1'  where userId='"
					+ userId + "' and title='" + newsName + "'");

			db.close();
		} catch (Exception e) {
			System.out
					.println("error is occured in the sqlite database :-"
							+ e.getMessage());
		}
	}

	/**
	 * Syncs news entries. For each entry, element 6 decides the action: "0" replaces the news row
	 * and its highlight, and any other value deletes the rows with a matching id and title. Each
	 * entry has its own catch, so a malformed entry is skipped and the rest still run. The method
	 * returns false in every case, because the flag is never set.
	 */
	public static boolean addNewsData(Context context,
			ArrayList<String[]> nameArray, String userId) {
		boolean passCodeFlage = false;
		try {
			String ADD_NEWS, ADD_NEWS_H;
			SQLiteDatabase db;
			db = context.openOrCreateDatabase("medaAssist_database",
					Context.MODE_PRIVATE, null);
			db.setVersion(1);
			db.setLocale(Locale.getDefault());
			db.setLockingEnabled(true);
			try {
				for (int i = 0; i < nameArray.size(); i++) {
					try {
						System.out.println("addNews....");
						String[] a = nameArray.get(i);
						// The insert path needs nine elements. The news row binds userId, then
						// a[0] to a[6], then a[8] before a[7]. Example: a = {id, title, body, e3,
						// e4, e5, "0", x7, x8} stores (userId, id, title, body, e3, e4, e5, "0",
						// x8, x7).
						if (a[6].equals("0")) {
							try {
								String DELETE_NEWS = "delete from news where id=?";
								db.execSQL(DELETE_NEWS, new Object[] { String.valueOf(a[0]) });
								
								DELETE_NEWS = "delete from newHightlight where newsId=?";
								db.execSQL(DELETE_NEWS, new Object[] { String.valueOf(a[0]) });
							
							} catch (Exception e) {
							}

							// Single quotes in the body become double quotes before the row is
							// bound, so the stored text differs from the input: don't is stored as
							// don"t.
							String newDetail = a[2].replaceAll("'", "\"");
							ADD_NEWS = "insert into news values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
							System.out.println("news database entry.."+ADD_NEWS);
							db.execSQL(ADD_NEWS, new Object[] {
									String.valueOf(userId), String.valueOf(a[0]),
									String.valueOf(a[1]), String.valueOf(newDetail),
									String.valueOf(a[3]), String.valueOf(a[4]),
									String.valueOf(a[5]), String.valueOf(a[6]),
									String.valueOf(a[8]), String.valueOf(a[7]) });

							// A new highlight row starts with status '0'. Its columns are userId,
							// title, status and news id, which is why getNewDataStatus reads index
							// 2 as the status.
							ADD_NEWS_H = "insert into newHightlight values(?, ? ,'0', ?)";
							db.execSQL(ADD_NEWS_H, new Object[] {
									String.valueOf(userId), String.valueOf(a[1]),
									String.valueOf(a[0]) });

						} else {

							// On the delete path, both the news row and the highlight row are
							// matched on id and title together. An entry whose title differs from
							// the stored one therefore removes nothing.
							Cursor cFlage = db
									.rawQuery("select * from news where id=? and title=?",
											new String[] { String.valueOf(a[0]),
													String.valueOf(a[1]) });
							if (cFlage.moveToNext()) {
								String DELETE_NEWS = "delete from news where id=? and title=?";
								db.execSQL(DELETE_NEWS, new Object[] {
										String.valueOf(a[0]), String.valueOf(a[1]) });
							}

							Cursor c_h = db
									.rawQuery(
											"select * from newHightlight where newsId=? and title=?",
											new String[] { String.valueOf(a[0]),
													String.valueOf(a[1]) });
							if (c_h.moveToNext()) {
								String DELETE_NEWS = "delete from newHightlight where newsId=? and title=?";

								db.execSQL(DELETE_NEWS, new Object[] {
										String.valueOf(a[0]), String.valueOf(a[1]) });
							}

							if ((cFlage != null) && (!cFlage.isClosed())) {
								cFlage.close();
							}
							if ((c_h != null) && (!c_h.isClosed())) {
								c_h.close();
							}

						}
					} catch (Exception e) {
					}
				}
			} catch (Exception e) {
			}
			db.close();
		} catch (Exception e) {
		}
		return passCodeFlage;
	}

	/**
	 * Returns the status of the first highlight matching this user and title, or "" when none
	 * matches or the read fails. addNewsData creates the status as '0' and updateNewStatus sets it
	 * to '1'.
	 */
	public static String getReadStatus(Context context, String title,
			String userId) {
		String status = "";
		try {
			SQLiteDatabase db = context.openOrCreateDatabase(
					"medaAssist_database", Context.MODE_PRIVATE, null);
			db.setVersion(1);
			db.setLocale(Locale.getDefault());
			db.setLockingEnabled(true);

			String quary = "select status from newHightlight where userId=? and title=?";
			System.out.println("ReadStatusQuery>>"+quary);
			Cursor c = db.rawQuery(quary, new String[] {
					String.valueOf(userId), String.valueOf(title) });
			if (c.moveToNext()) {
				status = c.getString(0).toString();

				System.out.println("....>>" + status);
			}
			if ((c != null) && (!c.isClosed())) {
				c.close();
			}
			db.close();
		} catch (Exception e) {
		}
		return status;
	}

	/**
	 * Same lookup as getReadStatus, but it selects all columns and takes index 2, the status
	 * column given addNewsData's insert order. It returns null rather than "" when nothing
	 * matches.
	 */
	public static String getNewDataStatus(Context context, String newsName,
			String userId) {

		String getNewsStatusString = null;
		try {
			SQLiteDatabase db = context.openOrCreateDatabase(
					"medaAssist_database", Context.MODE_PRIVATE, null);
			db.setVersion(1);
			db.setLocale(Locale.getDefault());
			db.setLockingEnabled(true);

			String quary = "select * from newHightlight where userId=? and title=?";
			System.out.println("quary :-"+quary);
			Cursor c = db.rawQuery(quary, new String[] {
					String.valueOf(userId), String.valueOf(newsName) });
			if (c.getCount() > 0) {
				c.moveToFirst();
				System.out.println("string in the fetching sqlite datbase value :-"+c.getString(2));
				getNewsStatusString = c.getString(2).toString();
			}
			if ((c != null) && (!c.isClosed())) {
				c.close();
			}

			db.close();
		} catch (Exception e) {
		}

		return getNewsStatusString;
	}

	/**
	 * Returns the stored news for the company whose finduscompany name equals userCompanyName.
	 * Both branches build the same query, which resolves the name to a company_id inside SQL
	 * through a subquery.
	 */
	public static ArrayList<String[]> getNewData(Context context, String userId,
			String userCompanyName) {
		ArrayList<String[]> newArray = new ArrayList<String[]>();
		try {
			String Query;
			SQLiteDatabase db = context.openOrCreateDatabase(
					"medaAssist_database", Context.MODE_PRIVATE, null);
			db.setVersion(1);
			db.setLocale(Locale.getDefault());
			db.setLockingEnabled(true);
			if (APIConstant.DEFAULT_COMPANY_NAME.equalsIgnoreCase(userCompanyName)) {
				String companyIdQuery = "select company_id from " +
						"finduscompany where name=?";
				Query = "select * from news where company_id=(" + companyIdQuery + ")";
			} else {
				String companyIdQuery = "select company_id from " +
						"finduscompany where name=?";
				Query = "select * from news where company_id=("
						+ companyIdQuery + ")";
			}
			System.out.println("Query::"+Query);
			Cursor c = db.rawQuery(Query, new String[] { String.valueOf(userCompanyName) });
			if (c.getCount() > 0) {
				c.moveToFirst();
				while (c.isAfterLast() == false) {

					// Each result row copies columns 1 to 9 and skips column 0, which addNewsData
					// fills with the userId. A stored row (user, id, title, body, e3, e4, …)
					// becomes {id, title, body, e3, e4, …}.
					String[] newsRow = new String[9];
					newsRow[0] = c.getString(1);
					newsRow[1] = c.getString(2);
					newsRow[2] = c.getString(3);
					newsRow[3] = c.getString(4);
					newsRow[4] = c.getString(5);
					newsRow[5] = c.getString(6);
					newsRow[6] = c.getString(7);
					newsRow[7] = c.getString(8);
					newsRow[8] = c.getString(9);
					String newsdate = c.getString(5).toString().trim();
					// Rows whose element 4 (stored column 5) parses to zero are left out. A
					// non-numeric value throws, and the outer catch returns the rows collected up
					// to that point.
					if (Integer.parseInt(newsRow[4]) != 0) {
					newArray.add(newsRow);
					}
					c.moveToNext();
				}
			}
			if ((c != null) && (!c.isClosed())) {
				c.close();
			}

			db.close();
		} catch (Exception e) {
		}

		return newArray;
	}

	/**
	 * Only opens and closes the database. The list is not read, and the result is false.
	 */
	public static boolean addFindUsCompanyName(Context context,
			ArrayList<String[]> nameArray) {
		
		boolean passCodeFlage = false;
		try {
			SQLiteDatabase db;
			db = context.openOrCreateDatabase("medaAssist_database",
					Context.MODE_PRIVATE, null);
			db.setVersion(1);
			db.setLocale(Locale.getDefault());
			db.setLockingEnabled(true);

			db.close();
		} catch (Exception e) {
		}
		return passCodeFlage;
	}

	/**
	 * Replaces the single stored offer. All ecommerce rows are deleted, the resource at
	 * nameArray[6] is downloaded, and one row of eight values is inserted with the downloaded
	 * bytes in place of element 6. nameArray needs at least eight elements.
	 */
	public static void addEcommerceData(Context context, String[] nameArray) {
		try{

  			SQLiteDatabase db= context.openOrCreateDatabase("medaAssist_database", Context.MODE_PRIVATE, null);
			db.setVersion(1);
			db.setLocale(Locale.getDefault());
			db.setLockingEnabled(true);
			try{
			String DELETE_ECOMMERCE = "delete from ecommerce";
			db.execSQL(DELETE_ECOMMERCE);
			} catch(Exception e) {	
			}

		    try{
		    	// The response entity of this first request is not kept. The stored bytes come
		    	// from the second download below.
		    	org.apache.http.client.HttpClient mHttpClient = new DefaultHttpClient();

	            HttpGet mHttpGet = new HttpGet(nameArray[6]);

	            HttpResponse mHttpResponse = mHttpClient.execute(mHttpGet);

	            if(mHttpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
	                mHttpResponse.getEntity();
	            }	        
		    }catch(Exception e){
		    }
			// If the download fails the buffer stays empty, and an empty byte array is stored; the
			// insert is not skipped. Bytes are read one at a time through a 128-byte buffered
			// stream, and baf grows as needed.
			ByteArrayBuffer baf = new ByteArrayBuffer(128);
			try{
				URL url = new URL(nameArray[6]);
				URLConnection ucon = url.openConnection();
				InputStream is1 = ucon.getInputStream();
				BufferedInputStream bis = new BufferedInputStream(is1,128); 
				int current = 0;
				while ((current = bis.read()) != -1) {
				baf.append((byte) current);
				}
			}catch(Exception e){}
			
			// The insert sits outside the inner catches. A failure here, or a nameArray shorter
			// than eight, lands in the outer catch after the delete has already cleared the table.
			String ADD_ECOMMERCE = "insert into ecommerce values(?, ?, ?, ?, ?, ?, ?, ?);";
			db.execSQL(ADD_ECOMMERCE, new Object[] {
					String.valueOf(nameArray[0]), String.valueOf(nameArray[1]),
					String.valueOf(nameArray[2]), String.valueOf(nameArray[3]),
					String.valueOf(nameArray[4]), String.valueOf(nameArray[5]),
					baf.toByteArray(), String.valueOf(nameArray[7]) });
			db.close();
		     
		     
		   }catch(Exception e){ }
	}
	
	/**
	 * Opens a connection and an input stream to IMAGE_URL. Nothing is read or returned, and errors
	 * are swallowed.
	 */
	public void getBitmapBityArray(String IMAGE_URL){
		try{
		URL url = new URL(IMAGE_URL);
		URLConnection ucon = url.openConnection();
		InputStream is = ucon.getInputStream();
		
		BufferedInputStream bis = new BufferedInputStream(is,128); 
		ByteArrayBuffer baf = new ByteArrayBuffer(128);
		}catch(Exception e){}
	}

	/**
	 * Returns the eight columns of the last ecommerce row as strings. The array is left as eight
	 * nulls when the table is empty; if a read fails part way, the entries already filled stay.
	 * Column 6 is also decoded through BitmapFactory, and the decoded result is not kept.
	 */
	public static String[] getEcormerceData(Context context) {
		String[] offer = new String[8];
		try {
			SQLiteDatabase db = context.openOrCreateDatabase(
					"medaAssist_database", Context.MODE_PRIVATE, null);
			db.setVersion(1);
			db.setLocale(Locale.getDefault());
			db.setLockingEnabled(true);
			Cursor c = db.rawQuery("select * from ecommerce", null);
			
			if (c.getCount() > 0) {
				c.moveToFirst();
				while (c.isAfterLast() == false) {
					
					offer[0] = c.getString(0);
					offer[1] = c.getString(1);
					offer[2] = c.getString(2);
					offer[3] = c.getString(3);
					offer[4] = c.getString(4);
					offer[5] = c.getString(5);
					offer[6] = c.getString(6);
					offer[7] = c.getString(7);
					
					byte[] imageByteArray = c.getBlob(6);
					ByteArrayInputStream imageStream = new ByteArrayInputStream(
							imageByteArray);
					BitmapFactory.decodeStream(imageStream);
					c.moveToNext();
				}
			}
			if ((c != null) && (!c.isClosed())) {
				c.close();
			}
			db.close();
			
		} catch (Exception e) {
		}

		return offer;
	}

	/**
	 * Returns true when an active network exists and is connected or connecting. No active
	 * network, or any exception, gives false.
	 */
	public static boolean getOnLineStatus(Context context) {
		
		boolean isOnline = false;
		try {
			ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		    NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		    if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
		        isOnline = true;
		    } else {
		    	isOnline = false;
		    }
		} catch(Exception e) {}   
		return isOnline;
	}

	/**
	 * Returns [name, company_id] pairs for companies whose is_active is not zero, sorted
	 * case-insensitively by name through upper(name). A non-numeric is_active throws, and the
	 * catch returns the pairs gathered so far.
	 */
	public static ArrayList<ArrayList<String>> getCompanyName(Context context) {
		ArrayList<ArrayList<String>> companyName = new ArrayList<ArrayList<String>>();
		try {

			SQLiteDatabase db = context.openOrCreateDatabase(
					"medaAssist_database",
					Context.MODE_PRIVATE, null);
			db.setVersion(1);
			db.setLocale(Locale.getDefault());
			db.setLockingEnabled(true);
			Cursor cur = db.rawQuery("select name, company_id, is_active from finduscompany ORDER BY upper(name) ASC", null);
					
			if (cur.getCount() > 0) {
				cur.moveToFirst();
				while (cur.isAfterLast() == false) {
					ArrayList<String> temp = new ArrayList<String>();
					temp.add(cur.getString(0));
					temp.add(cur.getString(1));
					System.out.println(cur.getString(0)+".......cur.getString(2)......."+cur.getString(2));
					
					if(Integer.parseInt(cur.getString(2)) != 0){
						companyName.add(temp);
					}
					cur.moveToNext();
					
				}								
			}
			if ((cur != null) && (!cur.isClosed())) {
				cur.close();
			}
			db.close();
		} catch (Exception e) {
			System.out
					.println("error is occured in the sqlite database :-"
							+ e.getMessage());
		}

		return companyName;
	}
	
	/**
	 * Returns a {status, uses} pair, taken from columns 4 and 5, for every userselected_medList
	 * row across all users, in table order.
	 */
	public static ArrayList<String[]> getSelectedMedList(Context context) {
		ArrayList<String[]> medStatusList = new ArrayList<String[]>();
		try {

			SQLiteDatabase db = context.openOrCreateDatabase(
					"medaAssist_database",
					Context.MODE_PRIVATE, null);
			db.setVersion(1);
			db.setLocale(Locale.getDefault());
			db.setLockingEnabled(true);
			String quary = "select * from userselected_medList";

			Cursor cur = db.rawQuery(quary, null);
			if (cur.getCount() > 0) {
				cur.moveToFirst();
				while (cur.isAfterLast() == false) {
					
					String status = cur.getString(4);
					String drugUses = cur.getString(5);
					String[] a = {status, drugUses};
					medStatusList.add(a);
					cur.moveToNext();
				}								
			}
			if ((cur != null) && (!cur.isClosed())) {
				cur.close();
			}
			db.close();
		} catch (Exception e) {
		}

		return medStatusList;
	}

	/**
	 * Works in two passes over two connections. The first pass reads every userselected_medList
	 * row into {name, user id, patient name, status, uses, med id}, moving the med id from
	 * position 1 to the end. The second pass looks up each row's patient name under getUserId and
	 * appends the patient_id; rows with no matching patient are dropped. Example:
	 * ("Aspirin","m1","u1","Ann","1","pain") becomes {"Aspirin","u1","Ann","1","pain","m1","p7"}
	 * when Ann has patient_id p7.
	 */
	public static ArrayList<String []> collectSqliteMedicine(Context context, String getUserId) {
		int i=0;
		ArrayList<String[]> medList = new ArrayList<String[]>();
		ArrayList<String[]> collectSqlite = new ArrayList<String[]>();
		try {
			SQLiteDatabase db = context.openOrCreateDatabase(
					"medaAssist_database",
					Context.MODE_PRIVATE, null);
			db.setVersion(1);
			db.setLocale(Locale.getDefault());
			db.setLockingEnabled(true);
			String quary = "select * from userselected_medList";
			Cursor cur = db.rawQuery(quary, null);
			if (cur.getCount() > 0) {
				cur.moveToFirst();
				while (cur.isAfterLast() == false) {
					String medName = cur.getString(0);
					String medId = cur.getString(1);
					String userId = cur.getString(2);
					String patientName = cur.getString(3);
					String status = cur.getString(4);
					String uses = cur.getString(5);

					String[] a = { medName, userId, patientName,
							status, uses,medId};
					medList.add(a);
					cur.moveToNext();
				}
			}
			if ((cur != null) && (!cur.isClosed())) {
				cur.close();
			}
			db.close();
		} catch (Exception e) {
		}

		try{

			SQLiteDatabase db = context.openOrCreateDatabase("medaAssist_database",Context.MODE_PRIVATE, null);
			db.setVersion(1);
			db.setLocale(Locale.getDefault());
			db.setLockingEnabled(true);
			for (i = 0; i < medList.size(); i++) {
				String[] a = medList.get(i);

				String GET_PATIENT_MEDICINE = "select patient_id from patientData where patient_name=? and user_id=?";
				// When several patients of this user share the name, the first row returned
				// supplies the id.
				Cursor cur = db.rawQuery(GET_PATIENT_MEDICINE, new String[] {
						String.valueOf(a[2]), String.valueOf(getUserId) });
				if (cur.getCount() > 0) {
					cur.moveToFirst();
					String patientId = cur.getString(0);
					
					String[] b = { a[0],a[1],a[2],a[3], a[4], a[5], patientId};
					collectSqlite.add(b);
				}
				if ((cur != null) && (!cur.isClosed())) {
					cur.close();
				}

			}
			db.close();
			
			
		}catch(Exception e){}
		
		return collectSqlite;
	}

	/**
	 * Returns a raw list of String[2] {name, uses} for the medications with status '1' for the
	 * given account and patient name. An empty list means either no match or a failed read.
	 */
	public static ArrayList getUserSelectedDrug(Context context,
			String userId, String patientName) {
		ArrayList drugArray = new ArrayList();
		try {

			SQLiteDatabase db = context.openOrCreateDatabase(
					"medaAssist_database",
					Context.MODE_PRIVATE, null);
			db.setVersion(1);
			db.setLocale(Locale.getDefault());
			db.setLockingEnabled(true);
			String GET_SELECTED_DRUGS = "select * from userselected_medList  where accountId=? and userName=? and status='1'";
			System.out.println("GET_SELECTED_DRUGS"+GET_SELECTED_DRUGS);
			Cursor cur = db.rawQuery(GET_SELECTED_DRUGS, new String[] {
					String.valueOf(userId), String.valueOf(patientName) });
			System.out.println("cursor count :-"+cur.getCount());
			
			if (cur.getCount() > 0) {
				cur.moveToFirst();
				while (cur.isAfterLast() == false) {
					String drugName = cur.getString(0);
					String druguses = cur.getString(5);
					String[] a = { drugName, druguses};
					drugArray.add(a);
					cur.moveToNext();
				}
			}
			if ((cur != null) && (!cur.isClosed())) {
				cur.close();
			}
			db.close();
		} catch (Exception e) {
		}

		return drugArray;
	}

	/**
	 * Returns the email from the last userLoginData row, or null when the table is empty.
	 * addUserLoginData keeps that table to one row.
	 */
	public static String getUserMailId(Context context) {
		String mailId = null;
		try {

			SQLiteDatabase db = context.openOrCreateDatabase(
					"medaAssist_database",
					Context.MODE_PRIVATE, null);
			db.setVersion(1);
			db.setLocale(Locale.getDefault());
			db.setLockingEnabled(true);

			String GET_USERMAIL = "select userEmail from userLoginData";
			Cursor cur = db.rawQuery(GET_USERMAIL, null);
			if (cur.getCount() > 0) {
				cur.moveToFirst();
				while (cur.isAfterLast() == false) {
					mailId = cur.getString(0);
					cur.moveToNext();
				}
			}
			if ((cur != null) && (!cur.isClosed())) {
				cur.close();
			}
			db.close();
		} catch (Exception e) {
		}

		return mailId;
	}

	/** The password as the app keeps it (preferences, userLoginData): its SHA-256 digest in hex. */
	public static String passwordDigest(String password) {
		StringBuilder hex = new StringBuilder();
		try {
			// Each digest byte becomes two lowercase hex digits. %02x formats a negative byte by
			// its unsigned value, so -1 gives "ff", and the full result is 64 characters long.
			for (byte b : java.security.MessageDigest.getInstance("SHA-256").digest(password.getBytes("UTF-8")))
				hex.append(String.format("%02x", b));
		} catch (Exception e) {
		}
		// A null password makes getBytes throw. The catch then leaves the builder empty, and "" is
		// returned.
		return hex.toString();
	}

	/**
	 * Replaces the stored login with one row built from twelve positional values. The company name
	 * is resolved from data[10] over a separate connection before the delete, and it is stored
	 * alongside the raw id; an unknown id stores "". data[6] goes into userPassword exactly as
	 * passed.
	 */
	public static void addUserLoginData(Context context, String[] data) {
		try {
			SQLiteDatabase SQLITE_db;
			ContentValues medvalues;
			SQLITE_db = context.openOrCreateDatabase("medaAssist_database",SQLiteDatabase.CREATE_IF_NECESSARY, null);
			SQLITE_db.setVersion(1);
			SQLITE_db.setLocale(Locale.getDefault());
			SQLITE_db.setLockingEnabled(true);
			String companyName = getCompanyNameById(context, data[10]);
			try {
				// Deleting first keeps the table to one login row, and getUserMailId depends on
				// that when it takes the last row.
				SQLITE_db.execSQL("delete from userLoginData");
			} catch (Exception e) {
			}
			medvalues = new ContentValues();
			medvalues.put("userZip", data[0]);
			medvalues.put("userName", data[1]);
			medvalues.put("textAlert", data[2]);
			medvalues.put("deviceToken", data[3]);
			medvalues.put("deviceType", data[4]);
			medvalues.put("soutAlert", data[5]);
			medvalues.put("userPassword", data[6]);
			medvalues.put("deviceId", data[7]);
			medvalues.put("userId", data[8]);
			medvalues.put("userEmail", data[9]);
			medvalues.put("findUs", data[10]);
			medvalues.put("badgeAlert", data[11]);
			medvalues.put("userCompany", companyName);
			SQLITE_db.insert("userLoginData", null, medvalues);
			SQLITE_db.close();
		} catch (Exception e) {
		}

	}
	
	/**
	 * Returns the name of the first finduscompany row with this company_id, or "" when none
	 * matches or the read fails.
	 */
	static String getCompanyNameById(Context context, String id) {
		String companyName = "";
		System.out.println("id>>"+id);
		try {

			SQLiteDatabase db = context.openOrCreateDatabase(
					"medaAssist_database",
					Context.MODE_PRIVATE, null);
			db.setVersion(1);
			db.setLocale(Locale.getDefault());
			db.setLockingEnabled(true);

			String GET_COMPANY_NAME = "select name from finduscompany where company_id=?";
			Cursor cur = db.rawQuery(GET_COMPANY_NAME, new String[] { String.valueOf(id) });
			if(cur.moveToNext()) {
				companyName = cur.getString(0);
				System.out.println("id>>"+companyName);
				cur.moveToNext();
			}			
			if ((cur != null) && (!cur.isClosed())) {
				cur.close();
			}
			db.close();
		} catch (Exception e) {
		}

		return companyName;
	}

	/**
	 * Keeps a single socialLink row that holds both links: existing rows are deleted, then one row
	 * is inserted. A failed delete does not stop the insert.
	 */
	public static void addSocailLink(Context context, String facebookLink,
			String twitterLink) {
		try {
			SQLiteDatabase SQLITE_db;
			SQLITE_db = context.openOrCreateDatabase(
					"medaAssist_database",
					SQLiteDatabase.CREATE_IF_NECESSARY, null);
			SQLITE_db.setVersion(1);
			SQLITE_db.setLocale(Locale.getDefault());
			SQLITE_db.setLockingEnabled(true);

			try {

				SQLITE_db.execSQL("delete from socialLink");
			} catch (Exception e) {
			}
			ContentValues medvalues = new ContentValues();
			medvalues.put("facebook", facebookLink);
			medvalues.put("twitter", twitterLink);
			SQLITE_db.insert("socialLink", null, medvalues);

			SQLITE_db.close();
		} catch (Exception e) {
		}
	}
	
	 /**
	  * Returns the links as a flat list, the facebook link then the twitter link for each row, so
	  * one stored row gives two entries. An empty table gives an empty list, because moveToFirst
	  * then leaves the cursor after the last row.
	  */
	 public static ArrayList<String> getLinkFromSqlite(Context context) {
			ArrayList<String> linkArray = new ArrayList<String>();
			try {
				SQLiteDatabase db = context.openOrCreateDatabase(
						"medaAssist_database", SQLiteDatabase.CREATE_IF_NECESSARY, null);
				db.setVersion(1);
				db.setLocale(Locale.getDefault());
				db.setLockingEnabled(true);
				Cursor c = db.rawQuery("select * from socialLink", null);
				c.moveToFirst();
				while (c.isAfterLast() == false) {
					String fLink = c.getString(0);
					String tLink = c.getString(1);
					linkArray.add(fLink);
					linkArray.add(tLink);
					c.moveToNext();
				}	

				if ((c != null) && (!c.isClosed())) {
					c.close();
				}
				db.close();
			} catch (Exception e) {
				}
			return linkArray;
		}
	
	/**
	 * Returns true when patientData has a row with this patient_id and user_id. There is no catch
	 * here, so database errors reach the caller.
	 */
	public static Boolean isPatientAvailable(Context context,String patient_id, String userId){
		Boolean iaAvailable = false;
		SQLiteDatabase SQLITE_db;
		SQLITE_db = context.openOrCreateDatabase(
				"medaAssist_database",
				SQLiteDatabase.CREATE_IF_NECESSARY, null);
		SQLITE_db.setVersion(1);
		SQLITE_db.setLocale(Locale.getDefault());
		SQLITE_db.setLockingEnabled(true);
		
		Cursor c = SQLITE_db.rawQuery("select patient_id from patientData where patient_id=? and user_id=?",
				new String[] { String.valueOf(patient_id), String.valueOf(userId) });
		c.moveToFirst();
		if(c != null){
			if(c.getCount() > 0){
			iaAvailable = true;
			}
		} else {
			iaAvailable = false;
		}
		
		SQLITE_db.close();
		return iaAvailable;
	}
	
	/**
	 * Inserts one patientData row per entry, mapping sixteen positional strings to named columns.
	 * insert returns -1 for a failed row without throwing, so a failure shows only in the printed
	 * id. An array with fewer than sixteen elements throws, and the catch stops all remaining
	 * rows.
	 */
	public static void addPatientData(Context context, ArrayList<String[]> data){
	try{
		SQLiteDatabase SQLITE_db;
		SQLITE_db = context.openOrCreateDatabase(
				"medaAssist_database",
				SQLiteDatabase.CREATE_IF_NECESSARY, null);
		SQLITE_db.setVersion(1);
		SQLITE_db.setLocale(Locale.getDefault());
		SQLITE_db.setLockingEnabled(true);
		
		
		for(int pData=0; pData<data.size(); pData++){
			String []sArray = data.get(pData);
			ContentValues medvalues = new ContentValues();
			medvalues.put("patient_id",sArray[0]);
			medvalues.put("user_id",sArray[1]);
			medvalues.put("patient_name",sArray[2]);
			medvalues.put("patient_image_url",sArray[3]);
			medvalues.put("patient_color_code",sArray[4]);
			medvalues.put("patient_allergies",sArray[5]);
			medvalues.put("doctor_name",sArray[6]);
			medvalues.put("doctor_phone",sArray[7]);
			medvalues.put("pharmacy_name",sArray[8]);
			medvalues.put("pharmacy_phone",sArray[9]);
			medvalues.put("emergency_name",sArray[10]);
			medvalues.put("emergency_phone",sArray[11]);
			medvalues.put("additional_info",sArray[12]);
			medvalues.put("date_added",sArray[13]);
			medvalues.put("pharmacy_id",sArray[14]);
			medvalues.put("doctor_id",sArray[15]);
			long flageId = SQLITE_db.insert("patientData", null, medvalues);
			System.out.println("_________________patient added successfully and flage :-"+flageId+">>>>>>"+sArray[2]);
		}
		SQLITE_db.close();
	}catch(Exception e){
	}
	}
	
	/**
	 * Deletes the patient with this id for this user. No match leaves the table unchanged.
	 */
	public static void deletePatientData(Context context, String patientId, String userId){
	try{
		SQLiteDatabase SQLITE_db;
		SQLITE_db = context.openOrCreateDatabase(
				"medaAssist_database",
				SQLiteDatabase.CREATE_IF_NECESSARY, null);
		SQLITE_db.setVersion(1);
		SQLITE_db.setLocale(Locale.getDefault());
		SQLITE_db.setLockingEnabled(true);
		
		try{
		String DELETE_QUARY = "delete from patientData where patient_id=? and user_id=?";
		SQLITE_db.execSQL(DELETE_QUARY, new Object[] { String.valueOf(patientId), String.valueOf(userId) });
		}catch (Exception e) {}
		SQLITE_db.close();
	}catch(Exception e){
	}	
	}
	
	/**
	 * Overwrites twelve editable columns of an existing patient of this user. patient_id, user_id,
	 * date_added and pharmacy_id keep their stored values. Nothing is written when no row matches.
	 * String.valueOf turns a null argument into the text "null" in the column.
	 */
	public static void updatePatientData(Context context,String patientId, String userId,
			String patient_name, String patient_image_url, String patient_color_code,
			String patient_allergies, String doctor_name, String doctor_phone,
			String pharmacy_name, String pharmacy_phone, String emergency_name,
			String emergency_phone, String additional_info, String doctor_id){
	try{
		SQLiteDatabase SQLITE_db;
		SQLITE_db = context.openOrCreateDatabase(
				"medaAssist_database",
				SQLiteDatabase.CREATE_IF_NECESSARY, null);
		SQLITE_db.setVersion(1);
		SQLITE_db.setLocale(Locale.getDefault());
		SQLITE_db.setLockingEnabled(true);
			
		Cursor c = SQLITE_db.rawQuery("select * from patientData where patient_id=? and user_id=?;",
				new String[] { String.valueOf(patientId), String.valueOf(userId) });
		if(c.getCount() > 0){
			try{
			String QUARY = "UPDATE patientData SET patient_name=?, patient_image_url=?, patient_color_code=?, patient_allergies=?, doctor_name=?, doctor_phone=?, pharmacy_name=?, pharmacy_phone=?, emergency_name=?,emergency_phone=?,additional_info=?,doctor_id=? where patient_id=? and user_id=?";
			SQLITE_db.execSQL(QUARY, new Object[] {
					String.valueOf(patient_name), String.valueOf(patient_image_url),
					String.valueOf(patient_color_code), String.valueOf(patient_allergies),
					String.valueOf(doctor_name), String.valueOf(doctor_phone),
					String.valueOf(pharmacy_name), String.valueOf(pharmacy_phone),
					String.valueOf(emergency_name), String.valueOf(emergency_phone),
					String.valueOf(additional_info), String.valueOf(doctor_id),
					String.valueOf(patientId), String.valueOf(userId) });
			}catch(Exception e){}
		}
		SQLITE_db.close();
	}catch(Exception e){
	}
	}
	
	/**
	 * Returns every patientData row as an array of its first sixteen columns, in the order
	 * addPatientData fills them. A failure part way through returns the rows already copied.
	 */
	public static ArrayList<String[]> getUserPatientDetail(Context context){
		ArrayList<String[]> patients = new ArrayList<String[]>();
		try{
		SQLiteDatabase db = context.openOrCreateDatabase(
				"medaAssist_database",
				SQLiteDatabase.CREATE_IF_NECESSARY, null);
		db.setVersion(1);
		db.setLocale(Locale.getDefault());
		db.setLockingEnabled(true);
		Cursor c = db.rawQuery("select * from patientData", null);
		c.moveToFirst();
		while (c.isAfterLast() == false) {
			String[]pArray = new String[16];
			for(int i=0; i<16; i++){
				pArray[i] = c.getString(i);
			}
			patients.add(pArray);
			c.moveToNext();
		}	

		if ((c != null) && (!c.isClosed())) {
			c.close();
		}
		db.close();
		return patients;
	}catch(Exception e){
	}
	return patients;
	}

	
	
	/* Copies the bundled database from the assets when it is not present yet */
	public void init() {

		Log.d(TAG, "init is starts >>");
		
		// The directory is the parent of getDatabasePath, the same location openOrCreateDatabase
		// resolves the name to, so a copied file is the one every other method opens.
		DatabasePath = context.getDatabasePath(NameOfDatabase).getParent() + "/";
		
		String myPath = DatabasePath + NameOfDatabase;
		File dbfile = new File(myPath);
		Log.d(TAG, "dbfile >>" + dbfile);
		// The file's existence alone decides. An existing file is never replaced, including one
		// that openOrCreateDatabase created earlier.
		if (dbfile.exists()) {
			Log.d(TAG, "Database present.. :)");
		} else {
			Log.d(TAG, "Database is not here...:(");
			copyFromAssest();
		}
	}

	/**
	 * Lists the asset root and copies the asset whose name equals the database name into the
	 * database directory. With no such asset, nothing is copied and no error is raised.
	 */
	private void copyFromAssest() {
		AssetManager assetManager = context.getAssets();
		String[] file = null;
		
		try {
			
			file = assetManager.list("");
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
		for (String filename : file) {
			System.out.println("File:" + filename);
			if (filename.equals(NameOfDatabase)) {
				DatabasePath = context.getDatabasePath(NameOfDatabase).getParent() + "/";
				InputStream in = null;
				OutputStream out = null;
				try {
					in = assetManager.open(filename);

					File dir = new File(DatabasePath);
					// mkdir creates only the last directory level.
					if (!dir.exists())
						dir.mkdir();

					out = new FileOutputStream(DatabasePath + filename);
					// The streams are closed only on success. After an IOException the stack trace
					// is printed, and the loop moves on to the next asset name.
					copyFile(in, out);
					
					in.close();
					in = null;
					out.flush();
					out.close();
					out = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Copies in 1024-byte chunks until the end of the stream. Each write uses only the count
	 * actually read, so a final partial chunk adds no padding. Closing both streams is left to the
	 * caller.
	 */
	private void copyFile(InputStream in, OutputStream out) throws IOException {
		
		byte[] buffer = new byte[1024];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
			System.out.println("read >>" + read);
		}
	}

}
