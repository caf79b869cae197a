/*
 * Wraps one SQLite database holding a user's chosen medicines, login data, company records, a
 * medicine catalogue and volunteer descriptions. The constructor builds the helper, and open()
 * puts a writable database into a static field shared by every instance. Every other method reads
 * or writes through that field, so open() must run first. Most lookups loop over the matching rows
 * and keep the last value, returning a default such as "" when nothing matches or the query
 * throws. The helper neither creates nor migrates tables, so every table queried here must already
 * exist in the database file.
 */
package com.tech.medassist;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.tech.controller.APIConstant;

import java.util.ArrayList;

public class DatabaseManager {

	/**
	 * Log tag used by the constructor and getP_MedName.
	 */
	String Tag = "DatabaseManager";

	/**
	 * Version handed to SQLiteOpenHelper; a stored database with a lower version makes the helper
	 * call onUpgrade, which here changes nothing.
	 */
	static int DATABASE_VERSION = 3;
	static String DatabaseName = "medaAssist_database";
	static String UserMedTable = "userselected_medList";
	static String userLoginData = "userLoginData";
	static String findUs = "finduscompany ";
	static String medicineTable = "medicine";
	static String volunteerData = "volunteer_data";

	String DatabasePath;

	/**
	 * Static, so a database opened through one instance is used by all of them; it stays null
	 * until some instance calls open().
	 */
	static SQLiteDatabase sqLiteDatabase = null;
	Context context;
	DatabaseHelper databasehelper;

	public DatabaseManager(Context context) {
		this.context = context;
		Log.d(Tag, "context >>" + context);
		databasehelper = new DatabaseHelper(this.context);
		Log.d(Tag, "DatabaseHelper complete >>");
	}

	/**
	 * Returns this so construction and opening can be chained, as in new
	 * DatabaseManager(ctx).open().
	 */
	public DatabaseManager open() {
		sqLiteDatabase = databasehelper.getWritableDatabase();
		return this;
	}

	/**
	 * Closes the helper's database; the static field still holds its reference, so open() must run
	 * again before further queries.
	 */
	public void close() {
		databasehelper.close();
	}

	/**
	 * Opens the named file at DATABASE_VERSION; with empty onCreate and onUpgrade, a new or
	 * upgraded file gets no tables.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DatabaseName, null, DATABASE_VERSION);

		}

		@Override
		public void onCreate(SQLiteDatabase db) {

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}

	}

	/**
	 * Maps the list by position: 0 medName, 1 updateMedicineId, 2 accountId, 3 userName, 4 status,
	 * 5 drugUses, 6 is_user_added. A list with fewer than seven entries throws
	 * IndexOutOfBoundsException before anything is inserted. The method then returns true; the row
	 * id from insert, which is -1 on failure, is not checked.
	 */
	public Boolean insertIntoUserMedDetail(ArrayList<String> valuesForInsert) {

		Log.d(Tag, "valuesForInsert in User medicine Detail Table>>" + valuesForInsert);
		ContentValues cv = new ContentValues();
		cv.put("medName", valuesForInsert.get(0));
		cv.put("updateMedicineId", valuesForInsert.get(1));
		cv.put("accountId", valuesForInsert.get(2));
		cv.put("userName", valuesForInsert.get(3));
		cv.put("status", valuesForInsert.get(4));
		cv.put("drugUses", valuesForInsert.get(5));
		cv.put("is_user_added", valuesForInsert.get(6));

		String[] fields = new String[] { "medName", "updateMedicineId", "accountId", "userName", "status",
				"drugUses", "is_user_added"

		};
		System.out.println("cv of User Detail>>" + cv);
		sqLiteDatabase.insert(UserMedTable, null, cv);

		sqLiteDatabase.query(UserMedTable, fields, null, null, null, null, "updateMedicineId");

		System.out.println("Value inserted  complete in User Med Detail Table>>");
		return true;

	}

	/**
	 * Returns every row of the user medicine table with all seven columns, already moved to the
	 * first row; on an empty table moveToFirst fails and the cursor sits past the end.
	 */
	public Cursor ReteriveUserMedDetail() {

		String[] fields = new String[] { "medName", "updateMedicineId", "accountId", "userName", "status",
				"drugUses", "is_user_added"

		};
		Cursor mCursor = sqLiteDatabase.query(UserMedTable, fields, null, null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public void getP_MedName(int updateMedicineId) {
		int i = 0;
		try {
			String SQl = "SELECT  medicine.name FROM userselected_medList INNER JOIN medicine ON userselected_medList.updateMedicineId=medicine.id";
			Cursor mCursor = sqLiteDatabase.rawQuery(SQl, null);
			mCursor.moveToFirst();
			do {
				Log.d(Tag, "" + mCursor.getString(0));
				Log.d(Tag, "" + i++);
			} while (mCursor.moveToNext());

		} catch (Exception e) {
		}
	}

	public void OrderByMedId() {
		System.out.println(" IN OrderByMedId");
		sqLiteDatabase
				.execSQL("SELECT * FROM userselected_medList ORDER BY userselected_medList.updateMedicineId");
		System.out.println("All value sorted in userselected_medList TABLE .");
	}

	public boolean deleteAllDataFromMedList(final ArrayList<String[]> medList) {
		boolean delete = false;
		try {
			System.out.println("Delete all values>>>");
			String[] medRow;
			for (int i = 0; i < medList.size(); i++) {
				medRow = medList.get(i);
				for (int j = 0; j < medRow.length; j++) {
					System.out
							.println("DatabaseManager.deleteAllDataFromMedList()..." + medRow[j]);
				}
			}
			// Removes only rows with is_user_added 0, status 0 and an empty drugUses, whatever
			// medList holds; medList is only printed above. Returns true if at least one row went,
			// false if none matched or an exception was caught.
			long count = sqLiteDatabase.delete(UserMedTable, "is_user_added = 0 " + " and drugUses = ? "
					+ "and status = 0", new String[] { "" });
			if (count > 0) {
				delete = true;
			} else {
				delete = false;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return delete;

	}

	public void getP_MedNameString(String updateMedicineId) {

		try {
			String SQl = "SELECT  medicine.name FROM medicine WHERE medicine.id=?";
			Cursor mCursor = sqLiteDatabase.rawQuery(SQl, new String[] { String.valueOf(updateMedicineId) });
			mCursor.moveToFirst();

			System.out.println("");
		} catch (Exception e) {
		}
	}

	/**
	 * Looks up a catalogue name by id; if several rows share the id the last one read wins, and ""
	 * comes back when none match or the query throws.
	 */
	public String getMedicineName(final String updateMedicineId) {
		String medicineName = "";
		String[] where = new String[] { updateMedicineId };
		String[] fields = new String[] { "name", };
		try {
			Cursor mCursor = sqLiteDatabase.query("medicine", fields, "id=?", where, null, null,
					null);
			if (mCursor.moveToFirst()) {
				do {
					medicineName = mCursor.getString(0);
					System.out
							.println(updateMedicineId
									+ ":::::::::::DatabaseManager.getMedicineName()::::::::::::::::::::::::::"
									+ medicineName);

				} while (mCursor.moveToNext());
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return medicineName;
	}

	/**
	 * Same pattern as getMedicineName, but reads userEmail from the login table by userName.
	 */
	public String getEmailId(String userName) {
		String userEmail = "";
		String[] where = new String[] { userName };
		String[] fields = new String[] { "userEmail" };
		try {
			Cursor mCursor = sqLiteDatabase.query(userLoginData, fields, "userName=?", where, null, null,
					null);
			if (mCursor.moveToFirst()) {
				do {
					userEmail = mCursor.getString(0);
				} while (mCursor.moveToNext());
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return userEmail;
	}

	/**
	 * Returns the login row's findUs column for userName, which updateCompanyName also writes.
	 */
	public String getCompany(String userName) {
		String findus = "";
		String[] where = new String[] { userName };
		String[] fields = new String[] { "findUs" };
		try {
			Cursor mCursor = sqLiteDatabase.query(userLoginData, fields, "userName=?", where, null, null,
					null);
			if (mCursor.moveToFirst()) {
				do {
					findus = mCursor.getString(0);

					System.out
							.println(userName
									+ ":::::::::::DatabaseManager.getCompany::::::::::::::::::::::::::"
									+ findus);
				} while (mCursor.moveToNext());
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return findus;
	}

	/**
	 * Reads is_active from the company table by company_id, the value updateCompanyIsactive
	 * stores; "" when no row matches.
	 */
	public String getIsActive(String companyId) {

		String is_Active = "";
		String[] where1 = new String[] { companyId };
		String[] fields1 = new String[] { "is_active" };
		try {
			Cursor idCursor = sqLiteDatabase.query(findUs, fields1, "company_id=?", where1, null,
					null, null);
			if (idCursor.moveToFirst()) {
				do {
					is_Active = idCursor.getString(0);
					System.out
							.println(companyId
									+ ":::::::::::DatabaseManager.getCompany::::in findus table:::::::::::::is_Active is:::::::::"
									+ is_Active);
				} while (idCursor.moveToNext());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return is_Active;
	}

	/**
	 * Every login row for userName gets the given findUs value, and its userCompany is reset to
	 * APIConstant.DEFAULT_COMPANY_NAME in the same update.
	 */
	public void updateCompanyName(String userName, String findUs) {
		String strFilter = "userName=?";
		ContentValues args = new ContentValues();
		args.put("findUs", findUs);
		args.put("userCompany", APIConstant.DEFAULT_COMPANY_NAME);
		sqLiteDatabase.update(userLoginData, args, strFilter, new String[] { String.valueOf(userName) });
	}

	/**
	 * Finds the company_id of the company named APIConstant.DEFAULT_COMPANY_NAME;
	 * getCompanyIdFromcompanyName does the same for any name.
	 */
	public String getCompanyId() {

		String companyName = APIConstant.DEFAULT_COMPANY_NAME;
		String[] where1 = new String[] { companyName };
		System.out.println("..........." + companyName);
		String[] fields1 = new String[] { "company_id" };
		String companyId = "";
		try {
			Cursor idCursor = sqLiteDatabase.query(findUs, fields1, "name=?", where1, null, null,
					null);
			if (idCursor.moveToFirst()) {
				do {
					companyId = idCursor.getString(0);
					System.out.println("DatabaseManager.getCompanyId()..." + companyId);
				} while (idCursor.moveToNext());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return companyId;
	}

	/**
	 * Reverse of getCompanyIdFromcompanyName: company_id in, name out, "" if absent.
	 */
	public String getCompanyName(String companyId) {
		String companyName = "";
		String[] where1 = new String[] { companyId };
		String[] fields1 = new String[] { "name" };
		try {
			Cursor idCursor = sqLiteDatabase.query(findUs, fields1, "company_id=?", where1, null,
					null, null);
			if (idCursor.moveToFirst()) {
				do {
					companyName = idCursor.getString(0);
				} while (idCursor.moveToNext());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return companyName;
	}

	public boolean deleteMedicine(final String updateMedicineId, final String accountId,
			final String userName, final String medName) {
		boolean complete = false;
		try {
			System.out.println("updateMedicineId....." + updateMedicineId);
			System.out.println("accountI......" + accountId);
			System.out.println("username......." + userName);
			// A row is removed only when medName, accountId and userName all match; true means at
			// least one row was deleted.
			long deletedRows = sqLiteDatabase.delete(UserMedTable, "medName=? AND "
					+ "accountId" + " = ? AND " + "userName" + " = ?",
					new String[] { String.valueOf(medName), String.valueOf(accountId), String.valueOf(userName) });
			if (deletedRows > 0) {
				complete = true;
			} else {
				complete = false;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return complete;
	}

	/**
	 * Returns three parallel arrays in this order: names, ids and is_user_added flags, with one
	 * index per row. For example, two matching rows give three arrays of length 2, and names[1]
	 * goes with id[1]. If the query throws, the list comes back empty instead.
	 */
	public ArrayList<String[]> getMedicineList(final String accountId, final String userName) {
		String[] select = new String[] { accountId, userName };
		String[] fields1 = new String[] { "medName", "updateMedicineId", "is_user_added" };
		ArrayList<String[]> medDetail = new ArrayList<String[]>();
		try {

			Cursor idCursor = sqLiteDatabase.query(UserMedTable, fields1,
					"accountId" + " = ? AND " + "userName" + " = ?", select, null, null, null);

			// Sizing from getCount lets the do-while fill each array exactly; zero rows give three
			// empty arrays.
			String names[] = new String[idCursor.getCount()];

			String id[] = new String[idCursor.getCount()];

			String isUser[] = new String[idCursor.getCount()];

			int i = 0;

			if (idCursor.moveToFirst()) {
				do {
					names[i] = idCursor.getString(0);
					id[i] = idCursor.getString(1);
					isUser[i] = idCursor.getString(2);
					i++;
				} while (idCursor.moveToNext());
			}
			for (int j = 0; j < names.length; j++) {
				System.out.println("DatabaseManager.getMedicineList().." + names[j]);
			}

			medDetail.add(names);
			medDetail.add(id);
			medDetail.add(isUser);

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return medDetail;
	}

	/**
	 * Same rows and columns as getMedicineList, but returned as a cursor on its first row, or null
	 * if the query threw. The caller owns the cursor.
	 */
	public Cursor getMedicineData(final String accountId, final String userName) {
		String[] select = new String[] { accountId, userName };
		String[] fields1 = new String[] { "medName", "updateMedicineId", "is_user_added" };

		Cursor mCursor = null;
		try {
			mCursor = sqLiteDatabase.query(UserMedTable, fields1, "accountId" + " = ? AND "
					+ "userName" + " = ?", select, null, null, null);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}

	/**
	 * Matches on company_id. isActive is stored as is in is_active.
	 */
	public void updateCompanyIsactive(String findusID, String isActive) {
		String strFilter = "company_id=?";
		ContentValues args = new ContentValues();
		args.put("is_active", isActive);
		sqLiteDatabase.update(findUs, args, strFilter, new String[] { String.valueOf(findusID) });
	}

	public String getCompanyIdFromcompanyName(String companyName) {
		String[] where1 = new String[] { companyName };
		System.out.println("..........." + companyName);
		String[] fields1 = new String[] { "company_id" };
		String companyId = "";
		try {
			Cursor idCursor = sqLiteDatabase.query(findUs, fields1, "name=?", where1, null, null,
					null);
			if (idCursor.moveToFirst()) {
				do {
					companyId = idCursor.getString(0);
					System.out.println("DatabaseManager.getCompanyId()..." + companyId);
				} while (idCursor.moveToNext());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return companyId;
	}

	public String getZipCode(String userId) {
		String[] where1 = new String[] { userId };
		System.out.println("..........." + userId);
		String[] fields1 = new String[] { "userZip" };
		// The default is "0" rather than "", so a missing user or failed query yields "0".
		String zipcode = "0";
		try {
			Cursor idCursor = sqLiteDatabase.query(userLoginData, fields1, "userId=?", where1, null,
					null, null);
			if (idCursor.moveToFirst()) {
				do {
					zipcode = idCursor.getString(0);
					System.out.println("DatabaseManager.getZipCode()..." + zipcode);
				} while (idCursor.moveToNext());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return zipcode;
	}

	/**
	 * Any exception from the insert is caught and dropped, so a caller cannot tell whether the row
	 * was added.
	 */
	public void insertMedicine(ContentValues values) {
		try {
			sqLiteDatabase.insert(medicineTable, null, values);
		} catch (Exception ex) {

		}
	}

	public boolean deleteMedicineFrommedicineList(final String id, String name) {
		boolean complete = false;
		try {
			// OR means a row goes if either its id or its name matches, so one call can delete two
			// different rows.
			long deletedRows = sqLiteDatabase.delete(medicineTable, "id=? OR " + "name"
					+ " = ?", new String[] { String.valueOf(id), String.valueOf(name) });
			if (deletedRows > 0) {
				complete = true;
			} else {
				complete = false;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return complete;
	}

	/**
	 * foundId starts as "0" and takes the last matching id, so the result is true when a row
	 * exists; with no match it is false for every id except "0".
	 */
	public boolean isContain(final String id) {
		// (medicine contains id)
		String[] where = new String[] { id };
		System.out.println("..........." + id);
		String[] fields1 = new String[] { "id" };
		String foundId = "0";
		try {
			Cursor idCursor = sqLiteDatabase.query(medicineTable, fields1, "id=?", where, null,
					null, null);

			if (idCursor.moveToFirst()) {
				do {
					foundId = idCursor.getString(0);
					System.out.println("DatabaseManager.getZipCode()..." + foundId);
				} while (idCursor.moveToNext());

			}
			System.out.println("DatabaseManager.isContain().." + foundId);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return id.equals(foundId);
	}

	/**
	 * id and name of each medicine whose name holds the given text, in name order. The caller
	 * must close the cursor.
	 */
	public Cursor getMedicines(String search) {
		// The text is wrapped in % on both sides, so "asp" becomes "%asp%" and matches any name
		// containing it.
		return sqLiteDatabase.query(medicineTable, new String[] { "id", "name" }, "name LIKE ?",
				new String[] { "%" + search + "%" }, null, null, "name");
	}

	/**
	 * Counts catalogue rows by reading every name into a list; an empty table or a failed query
	 * gives 0.
	 */
	public int getMedicineTableLength() {
		Cursor c;
		String MedicineName = "name";
		ArrayList<String> medicineArrrayList = new ArrayList<String>();
		String medicineArray[] = new String[1];
		medicineArray[0] = MedicineName;
		int i = 0;
		try {
			c = sqLiteDatabase.rawQuery("SELECT " + medicineArray[0] + " FROM " + medicineTable,
					null);
			if (c.moveToFirst()) {
				do {

					medicineArrrayList.add(c.getString(0));
					i++;

				} while (c.moveToNext());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return medicineArrrayList.size();

	}

	/**
	 * Reads description from the volunteer table by company_id; the last matching row wins, and ""
	 * means none matched.
	 */
	public String getVolunteerDescription(String companyId) {

		String[] where1 = new String[] { companyId };
		System.out.println("..........." + companyId);
		String[] fields1 = new String[] { "description" };
		String description = "";
		try {
			Cursor idCursor = sqLiteDatabase.query(volunteerData, fields1, "company_id=?", where1,
					null, null, null);
			if (idCursor.moveToFirst()) {
				do {
					description = idCursor.getString(0);
					System.out.println("DatabaseManager.getVolunteerDescription..." + description);
				} while (idCursor.moveToNext());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return description;
	}

}
