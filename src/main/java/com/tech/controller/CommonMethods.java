package com.tech.controller;

import android.content.Context;
import android.database.Cursor;

import com.tech.medassist.RatingData;

import java.util.ArrayList;
import java.util.Enumeration;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each sync helper reads the stored timestamp for one table name and posts it with the company id.
 * It writes parsed rows through JsonDatabase only when the list is non-empty, then stores the
 * timestamp parsed from the response. Every call blocks until sendJson returns.
 */
public class CommonMethods {

	/**
	 * Uses the context and company id to get the data for upcoming
	 * events for the company.
	 * 
	 * @param company_id
	 * @param context
	 */
	public static void getEventsList(String company_id, Context context) {

		// db
		SqliteController db = new SqliteController(context);
		db.open();
		// The table name passed to getTimeStamp must match the one passed to updateTimestamp
		// below, or the two touch different rows.
		Cursor cr = db.getTimeStamp("events");
		// Column 0 of the timestamp cursor is sent as the last known timestamp for this table.
		String timeStamp = cr.getString(0);
		JSONObject param = new JSONObject();
		try {

			param.put("timestamp", timeStamp);
			param.put("company_id", company_id);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		String response = new JsonPostRequest().sendJson(param, "getEventList");
		System.out.println(" commonmethods Response 33>>" + response);
		ArrayList<String[]> eventsList = JsonParser.parseForEventsList(response);
		if (eventsList != null) {
			if (eventsList.size() > 0) {
				JsonDatabase jDatabase = new JsonDatabase();
				jDatabase.syncEvents(eventsList, context, company_id);
			}
		}
		String newTimeStamp = JsonParser.parseForTimestamp(response);
		System.out.println("newTimeStamp>>" + newTimeStamp);
		// This runs even when nothing was synced, so the stored timestamp always becomes whatever
		// parseForTimestamp returned for this response.
		db.updateTimestamp("events", newTimeStamp);

		// close connections
		cr.close();
		db.close();
	}

	/**
	 * Uses the context and company id to get the data for hospitals for
	 * the company from server and save it into the database.
	 * 
	 * @param company_id
	 * @param context
	 */
	public static void getHospitalList(String company_id, Context context) {
		/**
		 * HOSPITAL DATA FETCHING
		 */

		// db
		SqliteController db = new SqliteController(context);
		db.open();
		Cursor cr = db.getTimeStamp("hospitals");
		cr.getString(0);
		// Here the timestamp is sent as the number 0, while getWeblinkList sends the string "0",
		// so the server gets different JSON types.
		JSONObject param = new JSONObject();
		try {

			// always requests the full list
			param.put("timestamp", 0);
			param.put("company_id", company_id);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		String response = new JsonPostRequest().sendJson(param, "getHospitalList");
		System.out.println("hospital Response>>" + response);
		ArrayList<String[]> hospitalList = JsonParser.parseForHospitalList(response);
		if (hospitalList != null) {
			System.out.println("CommonMethods.getHospitalList() inside if (null != hospitalList)");
			if (hospitalList.size() > 0) {
				System.out.println("CommonMethods.getHospitalList() inside hospitalList.size() > 0");
				JsonDatabase jDatabase = new JsonDatabase();
				jDatabase.syncHospitals(hospitalList, context, company_id);
			}
		}
		String newTimeStamp = JsonParser.parseForTimestamp(response);
		System.out.println("newTimeStamp>>" + newTimeStamp);
		// The stored value was not used in the request, so this only records the server's latest
		// reply.
		db.updateTimestamp("hospitals", newTimeStamp);

		// close connections
		cr.close();
		db.close();
	}

	/**
	 * Uses the context, company id and hospital id to get the data
	 * for doctors for the company and the specified hospital from server and
	 * save it into the database.
	 * 
	 * @param company_id
	 * @param hospital_id
	 * @param context
	 */
	public static void getDoctorList(String company_id, String hospital_id, Context context) {
		/**
		 * DOCTOR DATA FETCHING
		 */

		// db
		SqliteController db = new SqliteController(context);
		db.open();
		Cursor cr = db.getTimeStamp("doctors");
		cr.getString(0);
		JSONObject param = new JSONObject();
		try {

			// always requests the full list: doctors are fetched per hospital but share a single
			// "doctors" timestamp row, so one hospital's sync must not advance the next one's
			param.put("timestamp", 0);
			param.put("company_id", company_id);
			param.put("hospital_id", hospital_id);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		String response = new JsonPostRequest().sendJson(param, "getDoctorList");
		System.out.println("Response>>" + response);
		ArrayList<String[]> doctorsList = JsonParser.parseForDoctorList(response);
		if (doctorsList != null) {
			if (doctorsList.size() > 0) {
				JsonDatabase jDatabase = new JsonDatabase();
				jDatabase.syncDoctorss(doctorsList, context, company_id, hospital_id);
			}
		}
		String newTimeStamp = JsonParser.parseForTimestamp(response);
		System.out.println("newTimeStamp>>" + newTimeStamp);
		db.updateTimestamp("doctors", newTimeStamp);
		// close connection
		cr.close();
		db.close();
	}

	/**
	 * Uses the context and company id to get the weblink data for the
	 * company from server and save it into the database.
	 * 
	 * @param company_id
	 * @param context
	 */
	public static void getWeblinkList(String company_id, Context context) {
		// db
		SqliteController db = new SqliteController(context);
		db.open();
		Cursor cr = db.getTimeStamp("web_links");
		cr.getString(0);
		// The cursor and controller are closed before the request, so the database is not held
		// open while sendJson runs.
		cr.close();
		db.close();
		JSONObject param = new JSONObject();
		try {
			// always requests the full list
			param.put("timestamp", "0");
			param.put("company_id", company_id);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		String response = new JsonPostRequest().sendJson(param, "getWeblinks");
		System.out.println("WEB LINK Response>>" + response);
		ArrayList<String[]> weblinksList = JsonParser.parseForWebLinksList(response);
		if (weblinksList != null) {
			if (weblinksList.size() > 0) {
				JsonDatabase jDatabase = new JsonDatabase();
				jDatabase.syncWebLinks(weblinksList, context, company_id);
			}
		}
		String newTimeStamp = JsonParser.parseForTimestamp(response);
		System.out.println("newTimeStamp>>" + newTimeStamp);

		// update timestamp
		SqliteController dbupdate = new SqliteController(context);
		// A second controller is opened because the first was already closed before the request.
		dbupdate.open();
		dbupdate.updateTimestamp("web_links", newTimeStamp);
		dbupdate.close();
	}

	/**
	 * Uses the context and company id to get the donation data for the
	 * company from server and save it into the database.
	 * 
	 * @param company_id
	 * @param context
	 */
	public static void getDonationData(String company_id, Context context) {
		// db
		SqliteController db = new SqliteController(context);
		db.open();
		Cursor cr = db.getTimeStamp("donation");
		String timeStamp = cr.getString(0);
		cr.close();
		db.close();
		JSONObject param = new JSONObject();
		try {
			// last stored timestamp of the donation data
			param.put("timestamp", timeStamp);
			param.put("company_id", company_id);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		String response = new JsonPostRequest().sendJson(param, "getDonationData");
		System.out.println("Donation response Response>>" + response);
		ArrayList<String[]> donationList = JsonParser.parseForDonation(response);
		if (donationList != null) {
			if (donationList.size() > 0) {
				JsonDatabase jDatabase = new JsonDatabase();
				jDatabase.syncDonation(donationList, context, company_id);
			}
		}
		String newTimeStamp = JsonParser.parseForTimestamp(response);
		System.out.println("newTimeStamp>>" + newTimeStamp);

		// update timestamp
		SqliteController dbupdate = new SqliteController(context);
		dbupdate.open();
		dbupdate.updateTimestamp("donation", newTimeStamp);
		dbupdate.close();
	}

	/**
	 * Uses the context and company id to get the volunteer data for the
	 * company from server and save it into the database.
	 * 
	 * @param company_id
	 * @param context
	 */
	public static void getVolunteerDataList(String company_id, Context context) {
		// db
		SqliteController dbCtrl = new SqliteController(context);
		dbCtrl.open();
		Cursor cursor = dbCtrl.getTimeStamp("volunteer_data");
		cursor.getString(0);
		JSONObject param = new JSONObject();
		cursor.close();
		dbCtrl.close();
		try {
			param.put("company_id", company_id);
			// always requests the full list
			param.put("timestamp", 0);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		String response = new JsonPostRequest().sendJson(param, "getVolunteerData");
		System.out.println("Response>>" + response);
		ArrayList<String[]> volunteerDataList = JsonParser.parseForVolunteerData(response);
		if (volunteerDataList != null) {
			if (volunteerDataList.size() > 0) {
				JsonDatabase jDatabase = new JsonDatabase();
				jDatabase.syncVolunteerData(volunteerDataList, context, company_id);
			}
		}
		String newTimeStamp = JsonParser.parseForTimestamp(response);
		System.out.println("newTimeStamp>>" + newTimeStamp);
		SqliteController dbCtrl1 = new SqliteController(context);
		dbCtrl1.open();
		dbCtrl1.updateTimestamp("volunteer_data", newTimeStamp);
		dbCtrl1.close();
	}

	/**
	 * Uses the context and company id to get the data for the feedback
	 * questions for the company from server and save it into the database.
	 * 
	 * @param company_id
	 * @param context
	 */
	public static void getFeedbackQuesList(String company_id, Context context) {
		// db
		SqliteController db = new SqliteController(context);
		db.open();
		Cursor cr = db.getTimeStamp("feedback_ques");
		String timestamp = cr.getString(0);
		JSONObject param = new JSONObject();
		try {
			param.put("timestamp", timestamp);
			param.put("company_id", company_id);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		String response = new JsonPostRequest().sendJson(param, "getFeedbackQuestions");
		System.out.println("Response>>" + response);
		ArrayList<String[]> feedbackQuesList = JsonParser.parseForFeedbackQuesList(response);
		ArrayList<String[]> feedbackQuesOpList = JsonParser.parseForFeedbackQuesOpList(response);

		if (feedbackQuesList != null) {
			if (feedbackQuesList.size() > 0) {
				JsonDatabase jDatabase = new JsonDatabase();
				jDatabase.syncFeedbackQues(feedbackQuesList, context, company_id);
			}

			// Option rows are synced only when the question list parsed to non-null, even if that
			// list is empty.
			if (feedbackQuesOpList.size() > 0) {
				JsonDatabase jDatabase = new JsonDatabase();
				jDatabase.syncFeedbackQuesOp(feedbackQuesOpList, context, company_id);
			}
		}

		String newTimeStamp = JsonParser.parseForTimestamp(response);
		System.out.println("newTimeStamp>>" + newTimeStamp);
		// update timestamp
		db.updateTimestamp("feedback_ques", newTimeStamp);

		// close connection
		cr.close();
		db.close();
	}

	/**
	 * Uses the context and company id to get the data for the locations
	 * for the company from server and save it into the database.
	 * 
	 * @param context
	 * @param company_id
	 */
	public static void getLocation(Context context, String company_id) {
		// db
		SqliteController db = new SqliteController(context);
		db.open();

		Cursor cr = db.getTimeStamp("location");

		String timeStamp = cr.getString(0);
		cr.close();
		db.close();

		JSONObject param = new JSONObject();
		try {
			// last stored timestamp of the location data
			param.put("timestamp", timeStamp);
			param.put("company_id", company_id);

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		System.out.println("getLocations_Request>>" + param.toString());
		String response = new JsonPostRequest().sendJson(param, "getLocations");
		System.out.println("getLocations_Response>>" + response);
		ArrayList<String[]> LocationList = JsonParser.parseForLocation(response);

		if (LocationList != null) {
			if (LocationList.size() > 0) {
				JsonDatabase jDatabase = new JsonDatabase();
				jDatabase.syncLocation(LocationList, context, company_id);
			}
		}
		String newTimeStamp = JsonParser.parseForTimestamp(response);
		System.out.println("newTimeStamp>>" + newTimeStamp);

		// update timestamp
		SqliteController dbupdate = new SqliteController(context);
		dbupdate.open();
		dbupdate.updateTimestamp("location", newTimeStamp);

		dbupdate.close();

	}

	/**
	 * Sends the feedback with the collected ratings and the given user data.
	 * 
	 * @param data
	 * @param context
	 * @return the parsed server result
	 */
	public static int sendFeedback(ArrayList<String> data, Context context) {

		JSONObject param = new JSONObject();
		// A JSONException stops the remaining puts, yet the request below is still sent with
		// whatever fields were already set.
		try {
			JSONArray questionJsonArray = new JSONArray();

			// Key 0 is removed from the shared static table itself, so it stays gone for every
			// later reader.
			if (RatingData.ratingHashTable.containsKey(0))
				RatingData.ratingHashTable.remove(0);
			// Each remaining key becomes one {question_id, answer} item, with the answer converted
			// to a string. The order follows the table's enumeration.
			Enumeration<Integer> e = RatingData.ratingHashTable.keys();
			while (e.hasMoreElements()) {
				Integer questionId = e.nextElement();
				System.out.println("CommonMethods.sendFeedback()....."+questionId);
				System.out.println("CommonMethods.sendFeedback()-----"+ RatingData.ratingHashTable.get(questionId));
				JSONObject itemdetailJsonObject = new JSONObject();
				itemdetailJsonObject.put("question_id",   questionId);
				itemdetailJsonObject.put("answer", String.valueOf(RatingData.ratingHashTable.get(questionId)));
				questionJsonArray.put(itemdetailJsonObject);
			}

			param.put("dataRatings", questionJsonArray);
			// data must hold at least eight entries. Fewer entries throws
			// IndexOutOfBoundsException, which is not caught here.
			param.put("company_id", data.get(0));
			param.put("user_id", data.get(1));
			param.put("name", data.get(2));
			param.put("email", data.get(3));
			param.put("phone", data.get(4));
			param.put("location_id", data.get(5));
			param.put("comment", data.get(6));
			// put replaces an existing key, so data.get(7) overrides data.get(0) as company_id.
			param.put("company_id", data.get(7));
			System.out.println(data.toString());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		JsonPostRequest postRequest = new JsonPostRequest();
		System.out.println("CommonMethods.sendFeedback()...param.."+param);
		String response = postRequest.sendJson(param, "sendCompanyFeedback");
		System.out.println("Response>>" + response);
		// The parsed int is returned as is, and this method gives it no meaning.
		return JsonParser.parseForFeedbackResponse(response);
	}

	/**
	 * Uses the context and company id to get the data for the profile
	 * icons for the company from server and save it into the database.
	 * 
	 * @param company_id
	 * @param context
	 */
	public static void getProfileIcons(String company_id, Context context) {

		// db
		SqliteController db = new SqliteController(context);
		db.open();
		Cursor cr = db.getTimeStamp("profile_icons");
		String timeStamp = cr.getString(0);
		JSONObject param = new JSONObject();
		try {
			// last stored timestamp of the profile icons
			param.put("timestamp", timeStamp);
			param.put("company_id", company_id);

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		String response = new JsonPostRequest().sendJson(param, "getProfileIcons");
		System.out.println("Response>>" + response);
		ArrayList<String[]> iconList = JsonParser.parseForProfileIcons(response);
		System.out.println("iconList>>" + iconList);
		if (iconList != null) {
			if (iconList.size() > 0) {
				JsonDatabase jDatabase = new JsonDatabase();
				jDatabase.syncProfileIcons(iconList, context, company_id);
			}
		}
		String newTimeStamp = JsonParser.parseForTimestamp(response);
		System.out.println("newTimeStamp>>" + newTimeStamp);
		db.updateTimestamp("profile_icons", newTimeStamp);

		// close connection
		cr.close();
		db.close();
	}

	// //////////////////////
	// PHARMACIST DATA //////
	// //////////////////////

	/**
	 * Uses the context and user id to get the list of questions for the
	 * pharmacist.
	 * 
	 * @param context
	 * @param user_id
	 */
	public static void getPharmacistDirectData(Context context, String user_id) {
		// The request body is empty. user_id only keys the local sync.
		JSONObject param = new JSONObject();
		String response = new JsonPostRequest().sendJson(param, "pharmacistDirect");
		ArrayList<String> pharmacistDirectData = JsonParser.parseForPharmacistDirect(response);
		if (pharmacistDirectData != null) {
			if (pharmacistDirectData.size() > 0) {
				JsonDatabase jDatabase = new JsonDatabase();
				jDatabase.syncPharmacistDirect(pharmacistDirectData, context, user_id);
			}
		}
	}

	/**
	 * Uses the context and user id to get the list of question responses
	 * for the pharmacist.
	 * 
	 * @param context
	 * @param user_id
	 */
	public static void getPharmacistDirectResponseData(Context context, String user_id) {
		JSONObject param = new JSONObject();
		try {
			param.put("user_id", user_id);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		String response = new JsonPostRequest().sendJson(param, "getResponse");
		String[] pharmacistDirectResponseData = JsonParser.parseForPharmacistDirectResponseData(response);
		// The parsed array goes to the sync without a null or size check, unlike the list-based
		// helpers.
		JsonDatabase jDatabase = new JsonDatabase();
		jDatabase.syncPharmacistDirectResponseData(pharmacistDirectResponseData, context, user_id);
	}

	/**
	 * Uses the context and user id to send the question to the
	 * pharmacist.
	 * 
	 * @param context
	 * @param user_id
	 * @param question_text
	 * @return the parsed server response text
	 */
	public static String sendPharmacistQuestion(Context context, String user_id, String question_text) {
		JSONObject param = new JSONObject();
		try {
			param.put("user_id", user_id);
			param.put("question", question_text);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		String response = new JsonPostRequest().sendJson(param, "sendQuestion");
		System.out.println("sendQuestion_Response>>" + response);
		return JsonParser.parseForsendQuestionResponse(response);
	}

	/**
	 * Uses the context and user id to check whether the user can send a
	 * question and stores the result in APIConstant.isFeedback.
	 * 
	 * @param context
	 * @param user_id
	 */
	public static void getIsResponseCame(Context context, String user_id) {
		JSONObject param = new JSONObject();
		try {
			param.put("user_id", user_id);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		String responseForCheck = new JsonPostRequest().sendJson(param, "canUserSendQuestion");
		System.out.println("CommonMethods.getIsResponseCame()--response-"+responseForCheck);
		// This is a static flag shared across the app, so the most recent call decides its value.
		APIConstant.isFeedback = JsonParser.parseForPharmacistDirectFeedback(responseForCheck);
		System.out.println("CommonMethods.getIsResponseCame()is question---"+APIConstant.isFeedback);

	}

}
