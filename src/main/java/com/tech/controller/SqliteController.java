/*
 * Stores and reads rows for events, hospitals, doctors, feedback forms, company records and other
 * app data in one SQLite database, with a separate insert, delete, update or query method for each
 * table. A caller builds the controller, calls open() so the shared static handle points at a
 * writable database, uses the methods, then calls close(). Every method goes through that one
 * static handle, so all instances use whichever connection was opened last. Most methods catch
 * exceptions, print them and return 0, false or a null cursor instead of throwing. Query methods
 * move the returned cursor to its first row, except getIfFeedbackSubmitted.
 */
package com.tech.controller;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/* ---------------------- DATA BASE ---------------------------------
 * 1 ) events
 * 2 ) hospitals
 * 3 ) doctors
 * 4 ) web_links
 * 5 ) timestamps
 * 6 ) volunteer_data
 * 7 ) donation  
 * 8 ) feedback_ques
 * 9 ) feedback_ques_options
 * 10) finduscompany 
 * 11) location
 * 12) feedback_check 
 * 13) profile_icon
 * 14) pharmacist_direct
 * 15) userLoginData
 * 
 */

public class SqliteController {
	Context context;
	private static final String TAG = "SQlite Controller";
	/**
	 * File name handed to SQLiteOpenHelper, which opens the database under this name in the app's
	 * databases directory.
	 */
	private static final String DATABASE_NAME = "medaAssist_database";
	private static final String DATABASE_TABLE01 = "events";
	private static final String DATABASE_TABLE02 = "hospitals";
	private static final String DATABASE_TABLE03 = "doctors";
	private static final String DATABASE_TABLE04 = "web_links";
	private static final String DATABASE_TABLE05 = "timestamps";
	private static final String DATABASE_TABLE06 = "volunteer_data";
	private static final String DATABASE_TABLE07 = "donation";
	private static final String DATABASE_TABLE08 = "feedback_ques";
	private static final String DATABASE_TABLE09 = "feedback_ques_options";
	private static final String DATABASE_TABLE10 = "finduscompany";
	private static final String DATABASE_TABLE11 = "location";
	private static final String DATABASE_TABLE12 = "feedback_check";
	private static final String DATABASE_TABLE13 = "profile_icon";
	private static final String DATABASE_TABLE14 = "pharmacist_direct";
	private static final String DATABASE_TABLE15 = "userLoginData";  
	
	
	/**
	 * Passed to the helper as the schema version; because onUpgrade runs no statements, raising it
	 * changes the stored version number without altering any table.
	 */
	private static final int DATABASE_VERSION = 3;  

	/**
	 * Static, so one open() call makes the handle visible to every SqliteController instance.
	 * Until open() runs it is null, and each call that reaches it inside a try block fails with a
	 * NullPointerException that is caught and printed.
	 */
	private static SQLiteDatabase sqliteDatabase;
	private SQLiteDatabase mDb;
	/**
	 * Built per instance in the constructor; open() and close() both go through it.
	 */
	DatabaseHelper databasehelper;
	Context mCtx = null;

	/**
	 * 
	 * insertEvents() is used to insertEvents table row inside the database
	 * return long id
	 * 
	 */
	public long insertEvents(String[] data, String CompanyId) {

		// Stays 0 when the insert throws. SQLiteDatabase.insert itself returns the new row ID, or
		// -1 when it fails without throwing, so 0 and -1 mark two different failures.
		long id = 0;
		ContentValues initialValues = new ContentValues();

		// data must hold at least six values in this order: id, title, description, date added,
		// active flag, deleted flag. A shorter array throws ArrayIndexOutOfBoundsException here,
		// outside the try, so the exception reaches the caller.
		initialValues.put("event_id", data[0]);
		initialValues.put("event_title", data[1]);
		initialValues.put("event_description", data[2]);
		initialValues.put("event_date_added", data[3]);
		initialValues.put("event_is_active", data[4]);
		initialValues.put("event_is_deleted", data[5]);
		initialValues.put("company_id", CompanyId);

		try {
			id = sqliteDatabase.insert(DATABASE_TABLE01, null, initialValues);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return id;
	}

	/**
	 * 
	 * insertHospitals() is used to insertHospitals table row inside the
	 * database return long id
	 * 
	 */
	public long insertHospitals(String[] data, String CompanyId) {

		long id = 0;
		ContentValues initialValues = new ContentValues();

		// Same pattern as insertEvents, but the array needs seven values, with the image at index
		// 6.
		initialValues.put("hospital_id", data[0]);
		initialValues.put("hospital_name", data[1]);
		initialValues.put("hospital_phone", data[2]);
		initialValues.put("hospital_date_added", data[3]);
		initialValues.put("hospital_is_active", data[4]);
		initialValues.put("hospital_is_deleted", data[5]);
		initialValues.put("hospital_image", data[6]);
		initialValues.put("company_id", CompanyId);

		try {
			id = sqliteDatabase.insert(DATABASE_TABLE02, null, initialValues);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return id;
	}

	/**
	 * 
	 * insertDoctors() is used to insertDoctors table row inside the database
	 * return long id
	 * 
	 */
	public long insertDoctors(String[] data, String companyId,
			String hospital_id) {

		long id = 0;
		ContentValues initialValues = new ContentValues();

		initialValues.put("doctor_id", data[0]);
		initialValues.put("doctor_name", data[1]);
		initialValues.put("doctor_phone", data[2]);
		initialValues.put("doctor_date_added", data[3]);
		initialValues.put("doctor_is_active", data[4]);
		initialValues.put("doctor_is_deleted", data[5]);
		initialValues.put("doctor_image", data[6]);
		initialValues.put("company_id", companyId);
		// hospital_id comes from its own argument rather than from data, and getDoctorList filters
		// on it together with company_id.
		initialValues.put("hospital_id", hospital_id);

		try {
			id = sqliteDatabase.insert(DATABASE_TABLE03, null, initialValues);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return id;
	}

	/**
	 * 
	 * insertWebLinks() is used to insertWebLinks table row inside the database
	 * return long id
	 * 
	 */
	public long insertWebLinks(String[] data, String companyId) {

		long id = 0;
		ContentValues initialValues = new ContentValues();

		// Five values are read here: id, URL, date added, active flag, deleted flag.
		initialValues.put("weblink_id", data[0]);
		initialValues.put("weblink_url", data[1]);
		initialValues.put("weblink_date_added", data[2]);
		initialValues.put("weblink_is_active", data[3]);
		initialValues.put("weblink_is_deleted", data[4]);
		initialValues.put("company_id", companyId);

		try {
			id = sqliteDatabase.insert(DATABASE_TABLE04, null, initialValues);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return id;
	}

	/**
	 * 
	 * updateTimestamp() is used to update timeStamp Value return number of
	 * rows updated
	 * 
	 */
	public long updateTimestamp(String tablename, String timestamp) {

		long id = 0;

		try {
			ContentValues cv = new ContentValues();
			cv.put("timestamp", timestamp);
			// update only changes existing rows. If no timestamps row has table_name equal to
			// tablename, nothing is inserted and 0 is returned; if exactly one row names "events",
			// updateTimestamp("events", t) returns 1.
			id = sqliteDatabase.update(DATABASE_TABLE05, cv, "table_name=?",
					new String[] { tablename });
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return id;
	}

	/**
	 * 
	 * getEventList() is used to get events table cursor
	 * 
	 */
	public Cursor getEventList(String company_id) {

		Cursor mCursor = null;
		String[] selectionArgs = { company_id };
		// Rows come back in ascending order of the stored event_date_added value.
		String strOrder = "event_date_added";

		String sql[] = {"event_id", "event_title", "event_description",
				"event_date_added" };
		try {
			mCursor = sqliteDatabase.query(DATABASE_TABLE01, sql,
					"company_id=?", selectionArgs, null, null, strOrder);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// moveToFirst on an empty result returns false and leaves getCount() at 0, so callers
		// should check the count before reading columns.
		if (mCursor != null)
			mCursor.moveToFirst();

		return mCursor;
	}

	/**
	 * 
	 * getHospitalList() is used to get hospitals table cursor
	 * 
	 */
	public Cursor getHospitalList(String company_id) {

		Cursor mCursor = null;
		String[] selectionArgs = { company_id };
		String sql[] = {"hospital_id", "hospital_name", "hospital_phone",
				"hospital_date_added", "hospital_image" };
		try {
			mCursor = sqliteDatabase.query(DATABASE_TABLE02, sql,
					"company_id=?", selectionArgs, null, null, null);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if (mCursor != null)
			mCursor.moveToFirst();

		return mCursor;
	}

	/**
	 * 
	 * getDoctorList() is used to get doctors table cursor
	 * 
	 */

	public Cursor getDoctorList(String hospital_id, String companyId) {

		Cursor mCursor = null;
		String sql[] = {"doctor_id", "doctor_name", "doctor_phone",
				"doctor_date_added", "doctor_image" };
		// The order of the arguments matches the two placeholders: hospital id first, then company
		// id.
		String[] selectionArgs = { hospital_id, companyId };

		try {
			mCursor = sqliteDatabase.query(DATABASE_TABLE03, sql,
					"hospital_id=? AND company_id=?", selectionArgs, null, null,
					null);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * 
	 * getWebLinkList() is used to get web_links table cursor
	 * 
	 */
	public Cursor getWebLinkList(String company_id) {

		Cursor mCursor = null;
		String sql[] = { "weblink_id", "weblink_url" };
		String[] selectionArgs = { company_id };
		try {
			mCursor = sqliteDatabase.query(DATABASE_TABLE04, sql,
					"company_id=?", selectionArgs, null, null, null);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if (mCursor != null)
			mCursor.moveToFirst();

		return mCursor;
	}

	/**
	 * 
	 * getTimeStamp() is used to get timestamps table cursor
	 * 
	 */
	public Cursor getTimeStamp(String tableName) {

		Cursor mCursor = null;
		String sql[] = { "timestamp" };
		String[] selectionArgs = { tableName };
		try {
			mCursor = sqliteDatabase.query(DATABASE_TABLE05, sql,
					"table_name=?", selectionArgs, null, null, null);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if (mCursor != null)
			mCursor.moveToFirst();

		return mCursor;
	}

	public Cursor getEventAvailable(String eventId) {
		Cursor mCursor = null;

		String sql[] = {"event_id" };
		String[] selectionArgs = { eventId };

		try {
			// Works as an existence check: a non-empty cursor means a row with this event_id is
			// stored.
			mCursor = sqliteDatabase.query(DATABASE_TABLE01, sql, "event_id=?",
					selectionArgs, null, null, null);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		if (mCursor != null)
			mCursor.moveToFirst();

		return mCursor;
	}

	public boolean deleteEvent(String eventId) {
		boolean isDeleted = false;
		try {
			// delete returns the number of rows removed, and "> 0" turns it into a boolean. A
			// missing id therefore returns false, the same result a thrown exception gives.
			isDeleted = sqliteDatabase.delete(DATABASE_TABLE01, "event_id=?",
					new String[] { eventId }) > 0;

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return isDeleted;
	}

	public Cursor getHospitalAvailable(String hospitalId) {
		Cursor mCursor = null;

		String[] selectionArgs = { hospitalId };
		String sql[] = { "hospital_id" };
		try {
			mCursor = sqliteDatabase.query(DATABASE_TABLE02, sql,
					"hospital_id=?", selectionArgs, null, null, null);

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		if (mCursor != null)
			mCursor.moveToFirst();

		return mCursor;
	}

	public boolean deleteHospital(String hospitalId) {
		boolean isDeleted = false;
		try {
			isDeleted = sqliteDatabase.delete(DATABASE_TABLE02,
					"hospital_id=?", new String[] { hospitalId }) > 0;

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return isDeleted;
	}

	public Cursor getDoctorAvailable(String doctorId) {
		Cursor mCursor = null;

		String sql[] = {"doctor_id" };
		String[] selectionArgs = { doctorId };

		try {
			// Existence check for one doctor; the cursor holds only doctor_id.
			mCursor = sqliteDatabase.query(DATABASE_TABLE03, sql,
					"doctor_id=?", selectionArgs, null, null, null);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		if (mCursor != null)
			mCursor.moveToFirst();

		return mCursor;
	}

	public boolean deleteDoctor(String doctorId) {
		boolean isDeleted = false;
		try {
			isDeleted = sqliteDatabase.delete(DATABASE_TABLE03,
					"doctor_id=?", new String[] { doctorId }) > 0;

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return isDeleted;
	}

	public Cursor getWebLinkAvailable(String webLinkId) {
		Cursor mCursor = null;

		String sql[] = {"weblink_id" };
		String[] selectionArgs = { webLinkId };

		try {
			mCursor = sqliteDatabase.query(DATABASE_TABLE04, sql,
					"weblink_id=?", selectionArgs, null, null, null);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		if (mCursor != null)
			mCursor.moveToFirst();

		return mCursor;
	}

	public boolean deleteWebLink(String webLinkId) {
		boolean isDeleted = false;
		try {
			isDeleted = sqliteDatabase.delete(DATABASE_TABLE04,
					"weblink_id=?", new String[] { webLinkId }) > 0;

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return isDeleted;
	}

	public Cursor getVolunteerDataAvailable(String volunteerId) {
		Cursor mCursor = null;

		String sql[] = {"id" };
		String[] selectionArgs = { volunteerId };

		try {
			// Volunteer rows are keyed by the plain column id, not by a table-prefixed name.
			mCursor = sqliteDatabase.query(DATABASE_TABLE06, sql, "id=?",
					selectionArgs, null, null, null);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		if (mCursor != null)
			mCursor.moveToFirst();

		return mCursor;
	}

	public boolean deleteVolunteerData(String volunteerId) {
		boolean isDeleted = false;
		try {
			isDeleted = sqliteDatabase.delete(DATABASE_TABLE06, "id=?",
					new String[] { volunteerId }) > 0;

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return isDeleted;
	}

	public long insertVolunteerData(String[] data, String companyId) {
		long id = 0;
		ContentValues value = new ContentValues();

		// Three values are read: id, description, date added.
		value.put("id", data[0]);
		value.put("description", data[1]);
		value.put("date_added", data[2]);
		value.put("company_id", companyId);

		try {
			id = sqliteDatabase.insert(DATABASE_TABLE06, null, value);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return id;
	}

	public Cursor getDonationAvailable(String donationId) {
		Cursor mCursor = null;

		String sql[] = {"donation_id" };
		String[] selectionArgs = { donationId };
		try {
			mCursor = sqliteDatabase.query(DATABASE_TABLE07, sql,
					"donation_id=?", selectionArgs, null, null, null);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if (mCursor != null)
			mCursor.moveToFirst();

		return mCursor;
	}

	public Cursor getDonationData(String companyId) {
		Cursor mCursor = null;
		String sql[] = {"donation_id", "donation_desc", "donation_url" };
		String[] selectionArgs = { companyId };

		try {
			// Returns only the id, description and URL of each donation row for the company.
			mCursor = sqliteDatabase.query(DATABASE_TABLE07, sql,
					"company_id=?", selectionArgs, null, null, null);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		if (mCursor != null)
			mCursor.moveToFirst();

		return mCursor;
	}

	public long insertdonationData(String[] data, String companyId) {
		long id = 0;
		ContentValues value = new ContentValues();

		// Only indexes 0, 1 and 4 are read; indexes 2 and 3 are skipped, but the array still needs
		// at least five entries or index 4 throws outside the try.
		value.put("donation_id", data[0]);
		value.put("donation_desc", data[1]);
		value.put("company_id", companyId);
		value.put("donation_url", data[4]);

		try {
			id = sqliteDatabase.insert(DATABASE_TABLE07, null, value);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return id;
	}

	public boolean deletedonation(String donation_id) {
		boolean isDeleted = false;
		try {
			isDeleted = sqliteDatabase.delete(DATABASE_TABLE07,
					"donation_id=?", new String[] { donation_id }) > 0;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return isDeleted;
	}

	public Cursor getFeedbackQuesDataAvailable(String feedbackQuesId) {
		Cursor mCursor = null;

		String sql[] = {"feedback_ques_id" };
		String[] selectionArgs = { feedbackQuesId };

		try {
			// Existence check for a feedback question by its id.
			mCursor = sqliteDatabase.query(DATABASE_TABLE08, sql,
					"feedback_ques_id=?", selectionArgs, null, null, null);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		if (mCursor != null)
			mCursor.moveToFirst();

		return mCursor;
	}

	public boolean deleteFeedbackQuesData(String feedbackQuesId) {
		boolean isDeleted = false;
		try {
			isDeleted = sqliteDatabase.delete(DATABASE_TABLE08,
					"feedback_ques_id=?", new String[] { feedbackQuesId }) > 0;

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return isDeleted;
	}

	public long insertFeedbackQuesData(String[] data, String companyId) {
		long id = 0;
		ContentValues value = new ContentValues();

		// Six values are read. question_order, at index 5, is the column getQuestions sorts on.
		value.put("feedback_ques_id", data[0]);
		value.put("question", data[1]);
		value.put("question_type", data[2]);
		value.put("date_added", data[3]);
		value.put("status", data[4]);
		value.put("question_order", data[5]);
		value.put("company_id", companyId);

		try {
			id = sqliteDatabase.insert(DATABASE_TABLE08, null, value);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return id;
	}

	public Cursor getFeedbackQuesOpDataAvailable(String feedbackQuesOpId) {
		Cursor mCursor = null;

		String sql[] = {"option_id" };
		String[] selectionArgs = { feedbackQuesOpId };

		try {
			mCursor = sqliteDatabase.query(DATABASE_TABLE09, sql,
					"option_id=?", selectionArgs, null, null, null);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		if (mCursor != null)
			mCursor.moveToFirst();

		return mCursor;
	}

	public boolean deleteFeedbackQuesOpData(String feedbackQuesOpId) {
		boolean isDeleted = false;
		try {
			isDeleted = sqliteDatabase.delete(DATABASE_TABLE09,
					"option_id=?", new String[] { feedbackQuesOpId }) > 0;

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return isDeleted;
	}

	public boolean deleteFeedbackQuesOpDataByQuesId(String questionId) {
		boolean isDeleted = false;
		try {
			// Removes every option whose question_id matches, so all options of one question go in
			// a single call. Returns true if at least one row was deleted.
			isDeleted = sqliteDatabase.delete(DATABASE_TABLE09,
					"question_id=?", new String[] { questionId }) > 0;

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return isDeleted;
	}

	public long insertFeedbackQuesOpData(String[] data, String companyId) {
		long id = 0;
		ContentValues value = new ContentValues();

		// Three values: option id, owning question id, answer text. question_id is the column
		// getAnswer filters on.
		value.put("option_id", data[0]);
		value.put("question_id", data[1]);
		value.put("answer", data[2]);

		try {
			id = sqliteDatabase.insert(DATABASE_TABLE09, null, value);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return id;
	}

	// to insert data in feedback_check table
	public long insertFeedbackResponseData(String data[]) {
		long id = 0;
		ContentValues value = new ContentValues();
		// Layout read here: [0] is_form_submit, [1] user_id, [2] company_id.
		value.put("is_form_submit", data[0]);
		value.put("company_id", data[2]);
		value.put("user_id", data[1]);
		try {
			id = sqliteDatabase.insert(DATABASE_TABLE12, null, value);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return id;
	}

	// to check the feedback_check data
	public Cursor getIfFeedbackSubmitted(String data[]) {
		Cursor mCursor = null;
		String sql[] = {"is_form_submit" };
		// The array is passed straight through as the arguments, so data[0] must be the company id
		// and data[1] the user id to match the placeholders. This is a different layout from the
		// one insertFeedbackResponseData reads.
		String[] selectionArgs = data;
		try {
			mCursor = sqliteDatabase.query(DATABASE_TABLE12, sql,
					"company_id=? and user_id=?", selectionArgs, null, null,
					null);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// Unlike the other queries, the cursor is not moved. The caller must call moveToFirst or
		// moveToNext before reading, and must also handle a null result.
		return mCursor;
	}

	/**
	 * Opens the file named DATABASE_NAME at DATABASE_VERSION. onCreate and onUpgrade run no SQL,
	 * so every table queried here must already be present in the file; otherwise query and insert
	 * throw, and the catch blocks return null or 0.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}
	}

	/**
	 * Only builds the helper; no database is opened until open() is called.
	 */
	public SqliteController(Context ctx) {
		this.mCtx = ctx;

		databasehelper = new DatabaseHelper(mCtx);
	}

	public SqliteController open() throws SQLException {
		// getWritableDatabase creates or opens the file. Assigning it to the static field replaces
		// the handle for every instance, not just this one.
		sqliteDatabase = databasehelper.getWritableDatabase();
		return this;
	}

	public void close() {
		// Closes this helper's database. sqliteDatabase is not cleared, so if it still points to
		// this connection, every instance's later calls use a closed handle until open() runs
		// again.
		databasehelper.close();
	}

	public Cursor getCompanyAvailable(String id) {

		Cursor mCursor = null;
		String[] selectionArgs = { id };

		String sql[] = {"company_id" };
		try {

			// Existence check for a company row by company_id.
			mCursor = sqliteDatabase.query(DATABASE_TABLE10, sql,
					"company_id=?", selectionArgs, null, null, null);

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		if (mCursor != null)
			mCursor.moveToFirst();

		return mCursor;
	}

	public long insertCompanies(String[] data) {
		long id = 0;
		ContentValues value = new ContentValues();

		// Six values are read, ending with the company icon image at index 4 and the feedback
		// question status at index 5.
		value.put("company_id", data[0]);
		value.put("name", data[1]);
		value.put("date_added", data[2]);
		value.put("is_active", data[3]);
		value.put("company_icon_image", data[4]);
		value.put("feedback_question_status", data[5]);

		try {
			id = sqliteDatabase.insert(DATABASE_TABLE10, null, value);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return id;
	}

	public boolean deletecompany(String company_id) {
		boolean isDeleted = false;
		try {
			isDeleted = sqliteDatabase.delete(DATABASE_TABLE10,
					"company_id=?", new String[] { company_id }) > 0;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return isDeleted;
	}

	public Cursor getCompanyImageUrl(String id) {

		Cursor mCursor = null;
		String[] selectionArgs = { id };

		String sql[] = {"company_icon_image" };
		try {

			// The cursor holds one column, company_icon_image; read it only after checking that
			// getCount() is above 0.
			mCursor = sqliteDatabase.query(DATABASE_TABLE10, sql,
					"company_id=?", selectionArgs, null, null, null);

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		if (mCursor != null)
			mCursor.moveToFirst();

		return mCursor;
	}

	public Cursor getLocationAvailable(String id) {
		Cursor mCursor = null;
		String[] selectionArgs = { id };

		String sql[] = {"location_id" };
		try {
			mCursor = sqliteDatabase.query(DATABASE_TABLE11, sql,
					"location_id=?", selectionArgs, null, null, null);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if (mCursor != null)
			mCursor.moveToFirst();

		return mCursor;
	}

	public boolean deletelocationData(String locationId) {
		boolean isDeleted = false;
		try {

			isDeleted = sqliteDatabase.delete(DATABASE_TABLE11,
					"location_id=?", new String[] { locationId }) > 0;

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return isDeleted;
	}

	public long insertLocation(String[] data, String company_id) {

		long id = 0;
		ContentValues value = new ContentValues();

		// Two values come from data: location id and name. The company id comes from its own
		// argument, so getlocationData can filter on it.
		value.put("location_id", data[0]);
		value.put("location_name", data[1]);
		value.put("company_id", company_id);

		try {
			id = sqliteDatabase.insert(DATABASE_TABLE11, null, value);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return id;
	}

	public Cursor getlocationData(String company_id) {

		Cursor mCursor = null;
		String[] selectionArgs = { company_id };

		String sql[] = {"location_id", "location_name" };

		try {
			mCursor = sqliteDatabase.query(DATABASE_TABLE11, sql,
					"company_id=?", selectionArgs, null, null, null);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if (mCursor != null)
			mCursor.moveToFirst();

		return mCursor;
	}

	// ------------------------ feedbackform --------------------------
	// methods
	public Cursor getQuestions(String id) {
		Cursor mCursor = null;
		String[] selectionArgs = { id };
		String sql[] = {"feedback_ques_id", "question", "question_type",
				"question_order" };
		try {

			// Rows come back in ascending question_order for the given company.
			mCursor = sqliteDatabase.query(DATABASE_TABLE08, sql,
					"company_id=?", selectionArgs, null, null, "question_order");

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if (mCursor != null)
			mCursor.moveToFirst();

		return mCursor;
	}

	public Cursor getAnswer(String id) {
		Cursor mCursor = null;
		String[] selectionArgs = { id };

		String sql[] = {"option_id", "answer" };
		try {
			// id here is a question id, and the cursor lists that question's options. There is no
			// ORDER BY, so the row order is whatever SQLite returns.
			mCursor = sqliteDatabase.query(DATABASE_TABLE09, sql,
					"question_id=?", selectionArgs, null, null, null);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if (mCursor != null)
			mCursor.moveToFirst();

		return mCursor;
	}

	public Cursor getprofile_icon_Available(String Id) {
		Cursor mCursor = null;

		String sql[] = {"icon_id" };

		String[] selectionArgs = { Id };
		try {
			mCursor = sqliteDatabase.query(DATABASE_TABLE13, sql, "icon_id=?",
					selectionArgs, null, null, null);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if (mCursor != null)
			mCursor.moveToFirst();

		return mCursor;
	}

	public boolean delete_profile_icon(String Id) {
		boolean isDeleted = false;
		try {
			isDeleted = sqliteDatabase.delete(DATABASE_TABLE13, "icon_id=?",
					new String[] { Id }) > 0;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return isDeleted;
	}

	public long insert_profile_icon(String data[], String CompanyId) {
		// image URL is stored with spaces encoded
		data[3] = data[3].trim();
		data[3] = data[3].replace(" ", "%20");
		long id = 0;
		ContentValues initialValues = new ContentValues();

		initialValues.put("icon_id", data[0]);
		initialValues.put("date_added", data[1]);
		initialValues.put("icon_order", data[2]);
		initialValues.put("image", data[3]);
		initialValues.put("company_id", CompanyId);
		try {
			id = sqliteDatabase.insert(DATABASE_TABLE13, null, initialValues);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return id;
	}

	// returns the profile icons of a company ordered by icon_order
	public Cursor get_profile_icon(String Id) {
		Cursor mCursor = null;
		// Icons come back in ascending icon_order for the company.
		String strOrder = "icon_order";
		String[] selectionArgs = { Id };

		String sql[] = {"icon_id", "icon_order", "image" };
		try {
			mCursor = sqliteDatabase.query(DATABASE_TABLE13, sql,
					"company_id=?", selectionArgs, null, null, strOrder);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if (mCursor != null)
			mCursor.moveToFirst();

		return mCursor;
	}

	public Cursor getPharmacistDirectData(String user_id) {

		Cursor mCursor = null;
		String[] selectionArgs = { user_id };

		String sql[] = {"pharmacist_direct_status", "details", "question",
				"question_is_active", "response" };
		try {

			// The cursor includes response, which insertPharmacistDirectData never sets; only
			// updatePharmacistDirectData writes that column.
			mCursor = sqliteDatabase.query(DATABASE_TABLE14, sql, "user_id=?",
					selectionArgs, null, null, null);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if (mCursor != null)
			mCursor.moveToFirst();

		return mCursor;
	}

	public boolean deletePharmacistDirectData(String user_id) {

		boolean isDeleted = false;
		try {

			// Removes every pharmacist_direct row for the user, not just one.
			isDeleted = sqliteDatabase.delete(DATABASE_TABLE14, "user_id=?",
					new String[] { user_id }) > 0;

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return isDeleted;
	}

	public long insertPharmacistDirectData(ArrayList<String> PharmacistDirectData,
			String user_id) {
		 // The list needs at least four entries. The get(2) in this print runs before the try, so
		 // a shorter list throws IndexOutOfBoundsException to the caller.
		 System.out.println("SqliteController.insertPharmacistDirectData()..........."+PharmacistDirectData.get(2));
		long id = 0;
		ContentValues initialValues = new ContentValues();

		initialValues.put("pharmacist_direct_status",
				PharmacistDirectData.get(0));
		initialValues.put("details", PharmacistDirectData.get(1));
		initialValues.put("question", PharmacistDirectData.get(2));
		initialValues.put("question_is_active", PharmacistDirectData.get(3));
		initialValues.put("user_id", user_id);

		try {

			id = sqliteDatabase.insert(DATABASE_TABLE14, null, initialValues);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return id;
	}

	public long updatePharmacistDirectData(String pharmacistDirectData[], String user_id) {
		long id = 0;

		try {
			 // Here index 0 is the response and index 1 the question, unlike the insert list where
			 // the question sits at index 2. These reads are inside the try, so a short array
			 // returns 0 instead of throwing.
			 System.out.println("SqliteController.updatePharmacistDirectData()..response."+pharmacistDirectData[0]);
			 System.out.println("SqliteController.updatePharmacistDirectData()..question."+pharmacistDirectData[1]);
			ContentValues cv = new ContentValues();
			cv.put("response", pharmacistDirectData[0]);
			cv.put("question", pharmacistDirectData[1]);
			// Every row with this user_id is changed, and the count of changed rows is returned;
			// it is 0 when the user has no row.
			id = sqliteDatabase.update(DATABASE_TABLE14, cv, "user_id=?",
					new String[] { user_id });
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return id;
		
	}

	public Cursor getUserId() {
		Cursor mCursor = null;
		String sql[] = {"userId", "userCompany", "findUs" };
		try {
			// No selection is given, so every row of userLoginData is returned, positioned on the
			// first.
			mCursor = sqliteDatabase
					.query(DATABASE_TABLE15, sql, null, null, null, null, null);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if (mCursor != null)
			mCursor.moveToFirst();

		return mCursor;
	}

	public Cursor getPharmacistDirectStatus(String user_id) {

		Cursor mCursor = null;
		String[] selectionArgs = { user_id };

		String sql[] = {"pharmacist_direct_status" };
		try {
			// Narrower form of getPharmacistDirectData that returns only the status column for the
			// user.
			mCursor = sqliteDatabase.query(DATABASE_TABLE14, sql, "user_id=?",
					selectionArgs, null, null, null);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if (mCursor != null)
			mCursor.moveToFirst();

		return mCursor;
	}

	public void updateCompanyActiveStatus(String id, String active) {
		// a null id matches no company
		if (id == null) {
			return;
		}
        String strFilter = "company_id=?";
		ContentValues args = new ContentValues();
		args.put("is_active", active); 
        // This update is outside any try, so database errors reach the caller. The returned row
        // count is dropped, so the caller cannot tell whether any company matched.
        sqliteDatabase.update(DATABASE_TABLE10, args, strFilter, new String[] { id });
	}
}
