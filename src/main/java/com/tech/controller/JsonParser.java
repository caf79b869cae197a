package com.tech.controller;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the server's replies to the CommonMethods calls. A reply is
 * {"status":{"status_id":1,"status_msg":..}, ..}; lists come under the name of their table, each
 * row keyed by the table's column names. A null, non-JSON or failed reply gives null (a list
 * parser), "0" (parseForTimestamp), 0 or false; no parser throws.
 */
public class JsonParser {

	/** Set by JsonDatabase when a sync changed rows; the screens redraw and reset it. */
	public static boolean isDataChanged = false;

	/** The reply when it parses and its status_id is 1, else null. */
	private static JSONObject success(String response) {
		try {
			JSONObject reply = new JSONObject(response);
			if (reply.getJSONObject("status").getInt("status_id") == 1)
				return reply;
		} catch (Exception e) {
		}
		return null;
	}

	/** Rows of the list under key, each the values of the columns in order ("" when absent). */
	private static ArrayList<String[]> rows(String response, String key, String... columns) {
		JSONObject reply = success(response);
		if (reply == null)
			return null;
		ArrayList<String[]> rows = new ArrayList<String[]>();
		JSONArray list = reply.optJSONArray(key);
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject item = list.optJSONObject(i);
			if (item == null)
				continue;
			String[] row = new String[columns.length];
			for (int j = 0; j < columns.length; j++)
				row[j] = item.optString(columns[j]);
			rows.add(row);
		}
		return rows;
	}

	public static ArrayList<String[]> parseForEventsList(String response) {
		return rows(response, "events", "event_id", "event_title", "event_description",
				"event_date_added", "event_is_active", "event_is_deleted");
	}

	public static ArrayList<String[]> parseForHospitalList(String response) {
		return rows(response, "hospitals", "hospital_id", "hospital_name", "hospital_phone",
				"hospital_date_added", "hospital_is_active", "hospital_is_deleted", "hospital_image");
	}

	public static ArrayList<String[]> parseForDoctorList(String response) {
		return rows(response, "doctors", "doctor_id", "doctor_name", "doctor_phone",
				"doctor_date_added", "doctor_is_active", "doctor_is_deleted", "doctor_image");
	}

	public static ArrayList<String[]> parseForWebLinksList(String response) {
		return rows(response, "web_links", "weblink_id", "weblink_url", "weblink_date_added",
				"weblink_is_active", "weblink_is_deleted");
	}

	public static ArrayList<String[]> parseForDonation(String response) {
		return rows(response, "donation", "donation_id", "donation_desc", "date_added", "is_active",
				"donation_url");
	}

	public static ArrayList<String[]> parseForVolunteerData(String response) {
		return rows(response, "volunteer_data", "id", "description", "date_added");
	}

	public static ArrayList<String[]> parseForFeedbackQuesList(String response) {
		return rows(response, "feedback_ques", "feedback_ques_id", "question", "question_type",
				"date_added", "status", "question_order");
	}

	public static ArrayList<String[]> parseForFeedbackQuesOpList(String response) {
		return rows(response, "feedback_ques_options", "option_id", "question_id", "answer");
	}

	public static ArrayList<String[]> parseForLocation(String response) {
		return rows(response, "location", "location_id", "location_name");
	}

	public static ArrayList<String[]> parseForProfileIcons(String response) {
		return rows(response, "profile_icon", "icon_id", "date_added", "icon_order", "image");
	}

	/** The server's timestamp of a list reply, "0" when there is none. */
	public static String parseForTimestamp(String response) {
		JSONObject reply = success(response);
		return reply == null ? "0" : reply.optString("timestamp", "0");
	}

	/** The status_id of the sendCompanyFeedback reply: 1 is success. */
	public static int parseForFeedbackResponse(String response) {
		try {
			return new JSONObject(response).getJSONObject("status").getInt("status_id");
		} catch (Exception e) {
			return 0;
		}
	}

	/** pharmacist_direct_status, details, question, question_is_active. */
	public static ArrayList<String> parseForPharmacistDirect(String response) {
		JSONObject reply = success(response);
		if (reply == null || reply.optJSONObject("pharmacist_direct") == null)
			return null;
		JSONObject details = reply.optJSONObject("pharmacist_direct");
		ArrayList<String> data = new ArrayList<String>();
		data.add(details.optString("pharmacist_direct_status"));
		data.add(details.optString("details"));
		data.add(details.optString("question"));
		data.add(details.optString("question_is_active"));
		return data;
	}

	/** The response and the question it answers, "" while there is none. */
	public static String[] parseForPharmacistDirectResponseData(String response) {
		JSONObject reply = success(response);
		if (reply == null || reply.optJSONObject("pharmacist_direct") == null)
			return null;
		JSONObject data = reply.optJSONObject("pharmacist_direct");
		return new String[] { data.optString("response"), data.optString("question") };
	}

	/** The server's message on the question sent, null when there is no reply. */
	public static String parseForsendQuestionResponse(String response) {
		try {
			return new JSONObject(response).getJSONObject("status").getString("status_msg");
		} catch (Exception e) {
			return null;
		}
	}

	/** Whether the user may send a question now. */
	public static boolean parseForPharmacistDirectFeedback(String response) {
		JSONObject reply = success(response);
		return reply != null && reply.optBoolean("can_send_question");
	}
}
