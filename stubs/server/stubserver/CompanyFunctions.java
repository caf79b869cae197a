/*
 * Part of the stand-in API server (see ApiServer): the company data functions, i.e. the company
 * list and all that CommonMethods sends (events, hospitals, doctors, web links, donation,
 * volunteer page, feedback questions and locations, company feedback, profile icons, and
 * pharmacist direct with its questions and responses).
 */
package stubserver;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompanyFunctions extends FunctionGroup {

	public CompanyFunctions(ApiServer server) {
		super(server);
		register("getCompanyList", json -> changedRows("companies", "companyList", json));
		register("getEventList", json -> changedRows("events", "events", json));
		register("getHospitalList", json -> changedRows("hospitals", "hospitals", json));
		register("getDoctorList", this::doctors);
		register("getWeblinks", json -> changedRows("web_links", "web_links", json));
		register("getDonationData", json -> changedRows("donation", "donation", json));
		register("getVolunteerData", json -> changedRows("volunteer_data", "volunteer_data", json));
		register("getFeedbackQuestions", this::feedbackQuestions);
		register("getLocations", json -> changedRows("location", "location", json));
		register("getProfileIcons", json -> changedRows("profile_icon", "profile_icon", json));
		register("sendCompanyFeedback", this::sendFeedback);
		register("pharmacistDirect", this::pharmacistDirect);
		register("getResponse", this::response);
		register("sendQuestion", this::sendQuestion);
		register("canUserSendQuestion", this::canSendQuestion);
	}

	// hospital_id "All" gives the doctors of every hospital
	private JSONObject doctors(JSONObject json) throws JSONException {
		JSONObject reply = changedRows("doctors", "doctors", json);
		String hospital = json.optString("hospital_id", "All");
		if (!"All".equals(hospital)) {
			JSONArray all = reply.getJSONArray("doctors"), some = new JSONArray();
			for (int i = 0; i < all.length(); i++)
				if (hospital.equals(all.getJSONObject(i).optString("hospital_id")))
					some.put(all.getJSONObject(i));
			reply.put("doctors", some);
		}
		return reply;
	}

	// the changed questions, and all options of those questions
	private JSONObject feedbackQuestions(JSONObject json) throws JSONException {
		JSONObject reply = changedRows("feedback_ques", "feedback_ques", json);
		Set<String> ids = new HashSet<String>();
		JSONArray questions = reply.getJSONArray("feedback_ques");
		for (int i = 0; i < questions.length(); i++)
			ids.add(questions.getJSONObject(i).getString("feedback_ques_id"));
		JSONArray options = new JSONArray();
		for (JSONObject option : table("feedback_ques_options"))
			if (ids.contains(option.optString("question_id")))
				options.put(withoutStamp(option));
		return reply.put("feedback_ques_options", options);
	}

	private JSONObject sendFeedback(JSONObject json) throws JSONException {
		if (find("companies", "id", json.optString("company_id")) == null)
			return fail("Unknown company");
		add("company_feedback", json);
		return ok("Thank you for your feedback");
	}

	private JSONObject pharmacistDirect(JSONObject json) throws JSONException {
		return ok("Success").put("pharmacist_direct", withoutStamp(table("pharmacist_direct").get(0)));
	}

	/** The user's latest question, or null. */
	private JSONObject lastQuestion(String userId) {
		JSONObject last = null;
		for (JSONObject question : table("pharmacist_questions"))
			if (question.optString("user_id").equals(userId))
				last = question;
		return last;
	}

	// the latest question of the user and its response, "" while there is none
	private JSONObject response(JSONObject json) throws JSONException {
		JSONObject last = lastQuestion(json.optString("user_id"));
		return ok("Success").put("pharmacist_direct", new JSONObject()
				.put("response", last == null ? "" : last.optString("response"))
				.put("question", last == null ? "" : last.optString("question")));
	}

	private JSONObject sendQuestion(JSONObject json) throws JSONException {
		add("pharmacist_questions", new JSONObject().put("user_id", json.optString("user_id"))
				.put("question", json.optString("question")).put("response", ""));
		return ok("Thank you for your question, a pharmacist will respond shortly.");
	}

	// a user may ask again once the last question has its response
	private JSONObject canSendQuestion(JSONObject json) throws JSONException {
		JSONObject last = lastQuestion(json.optString("user_id"));
		return ok("Success").put("can_send_question", last == null || !"".equals(last.optString("response")));
	}
}
