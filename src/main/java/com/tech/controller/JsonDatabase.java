package com.tech.controller;

import java.util.ArrayList;

import android.content.Context;
import android.database.Cursor;

/**
 * Stores the rows JsonParser read into medaAssist_database, replacing stored rows by id, and sets
 * JsonParser.isDataChanged when rows change. Rows the server marks inactive or deleted are
 * removed and not stored again, as the screens show every stored row.
 *
 * SqliteController keeps one static handle that its callers share: CommonMethods updates the
 * timestamp through its own controller after a sync. So a sync opens its own controller and leaves
 * it open (closing it would close that shared handle); it is closed when collected.
 */
public class JsonDatabase {

	private static SqliteController open(Context context) {
		return new SqliteController(context).open();
	}

	/** Whether the cursor has a row; closes it. */
	private static boolean available(Cursor cursor) {
		if (cursor == null)
			return false;
		boolean found = cursor.getCount() > 0;
		cursor.close();
		return found;
	}

	private static boolean live(String isActive, String isDeleted) {
		return "1".equals(isActive) && "0".equals(isDeleted);
	}

	private static void changed(boolean changed) {
		if (changed)
			JsonParser.isDataChanged = true;
	}

	public void syncEvents(ArrayList<String[]> eventsList, Context context, String companyId) {
		SqliteController db = open(context);
		for (String[] row : eventsList) {
			changed(available(db.getEventAvailable(row[0])) && db.deleteEvent(row[0]));
			changed(live(row[4], row[5]) && db.insertEvents(row, companyId) > 0);
		}
	}

	public void syncHospitals(ArrayList<String[]> hospitalList, Context context, String companyId) {
		SqliteController db = open(context);
		for (String[] row : hospitalList) {
			changed(available(db.getHospitalAvailable(row[0])) && db.deleteHospital(row[0]));
			changed(live(row[4], row[5]) && db.insertHospitals(row, companyId) > 0);
		}
	}

	/** Stores the rows under the hospital_id asked for ("All" on ContactUsList). */
	public void syncDoctorss(ArrayList<String[]> doctorsList, Context context, String companyId,
			String hospitalId) {
		SqliteController db = open(context);
		for (String[] row : doctorsList) {
			changed(available(db.getDoctorAvailable(row[0])) && db.deleteDoctor(row[0]));
			changed(live(row[4], row[5]) && db.insertDoctors(row, companyId, hospitalId) > 0);
		}
	}

	public void syncWebLinks(ArrayList<String[]> weblinksList, Context context, String companyId) {
		SqliteController db = open(context);
		for (String[] row : weblinksList) {
			changed(available(db.getWebLinkAvailable(row[0])) && db.deleteWebLink(row[0]));
			changed(live(row[3], row[4]) && db.insertWebLinks(row, companyId) > 0);
		}
	}

	public void syncDonation(ArrayList<String[]> donationList, Context context, String companyId) {
		SqliteController db = open(context);
		for (String[] row : donationList) {
			changed(available(db.getDonationAvailable(row[0])) && db.deletedonation(row[0]));
			changed(db.insertdonationData(row, companyId) > 0);
		}
	}

	public void syncVolunteerData(ArrayList<String[]> volunteerDataList, Context context, String companyId) {
		SqliteController db = open(context);
		for (String[] row : volunteerDataList) {
			changed(available(db.getVolunteerDataAvailable(row[0])) && db.deleteVolunteerData(row[0]));
			changed(db.insertVolunteerData(row, companyId) > 0);
		}
	}

	/** Questions whose status is not "1" are removed. */
	public void syncFeedbackQues(ArrayList<String[]> feedbackQuesList, Context context, String companyId) {
		SqliteController db = open(context);
		for (String[] row : feedbackQuesList) {
			changed(available(db.getFeedbackQuesDataAvailable(row[0])) && db.deleteFeedbackQuesData(row[0]));
			changed("1".equals(row[4]) && db.insertFeedbackQuesData(row, companyId) > 0);
		}
	}

	/** The options of each question in the list replace all its stored options. */
	public void syncFeedbackQuesOp(ArrayList<String[]> feedbackQuesOpList, Context context, String companyId) {
		SqliteController db = open(context);
		for (String[] row : feedbackQuesOpList)
			changed(db.deleteFeedbackQuesOpDataByQuesId(row[1]));
		for (String[] row : feedbackQuesOpList)
			changed(db.insertFeedbackQuesOpData(row, companyId) > 0);
	}

	public void syncLocation(ArrayList<String[]> locationList, Context context, String companyId) {
		SqliteController db = open(context);
		for (String[] row : locationList) {
			changed(available(db.getLocationAvailable(row[0])) && db.deletelocationData(row[0]));
			changed(db.insertLocation(row, companyId) > 0);
		}
	}

	public void syncProfileIcons(ArrayList<String[]> iconList, Context context, String companyId) {
		SqliteController db = open(context);
		for (String[] row : iconList) {
			changed(available(db.getprofile_icon_Available(row[0])) && db.delete_profile_icon(row[0]));
			changed(db.insert_profile_icon(row, companyId) > 0);
		}
	}

	/** Keeps one pharmacist_direct row for the user. */
	public void syncPharmacistDirect(ArrayList<String> pharmacistDirectData, Context context, String userId) {
		SqliteController db = open(context);
		db.deletePharmacistDirectData(userId);
		changed(db.insertPharmacistDirectData(pharmacistDirectData, userId) > 0);
	}

	/** Sets the user's response and question; null (no reply) changes nothing. */
	public void syncPharmacistDirectResponseData(String[] responseData, Context context, String userId) {
		if (responseData == null)
			return;
		changed(open(context).updatePharmacistDirectData(responseData, userId) > 0);
	}

	/** Rows {id, company_name, date_added, is_active, company_icon_image, feedback_question_status}. */
	public void syncCompanies(ArrayList<String[]> companyList, Context context) {
		if (companyList == null || companyList.size() == 0)
			return;
		SqliteController db = open(context);
		for (String[] row : companyList) {
			changed(available(db.getCompanyAvailable(row[0])) && db.deletecompany(row[0]));
			changed(db.insertCompanies(row) > 0);
		}
	}

	/** Whether PharmacistDirect pops up for the user: its stored pharmacist_direct_status is "1". */
	public static boolean isPharmacistDirectDisplay(Context context, String userId) {
		Cursor cursor = open(context).getPharmacistDirectStatus(userId);
		boolean display = cursor != null && cursor.getCount() > 0 && "1".equals(cursor.getString(0));
		if (cursor != null)
			cursor.close();
		return display;
	}
}
