/*
 * Part of the stand-in API server (see ApiServer): the patient profiles, i.e. the user's patients
 * (getPatientForUser), adding or editing one (addPatientForUser), deleting one (deletePatient),
 * the profile photo (uploadImage, a multipart POST; the file is then served under the user's id)
 * and the social links (getLink, from the seed data). Patients live in the table "patients",
 * keyed as the app reads patient_data.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PatientFunctions extends FunctionGroup {

	/** The keys of a patient row, in the app's order. */
	private static final String[] KEYS = { "patient_id", "user_id", "patient_name", "patient_image_url",
			"patient_color_code", "patient_allergies", "doctor_name", "doctor_phone", "pharmacy_name",
			"pharmacy_phone", "emergency_name", "emergency_phone", "additional_info", "date_added",
			"pharmacy_id", "doctor_id" };

	/** The keys that addPatientForUser sends under the row's own names. */
	private static final String[] SENT = { "patient_name", "patient_allergies", "doctor_name", "doctor_phone",
			"pharmacy_name", "pharmacy_phone", "emergency_name", "emergency_phone", "additional_info", "doctor_id" };

	public PatientFunctions(ApiServer server) {
		super(server);
		register("getPatientForUser", this::patients);
		register("addPatientForUser", this::addPatients);
		register("deletePatient", this::deletePatient);
		register("getLink", json -> changedRows("social_links", "dataLink", json));
		server.registerUpload("uploadImage", this::uploadImage);
	}

	private JSONObject patients(JSONObject json) throws JSONException {
		JSONArray rows = new JSONArray();
		for (JSONObject row : table("patients"))
			if (row.getString("user_id").equals(json.optString("user_id")))
				rows.put(withoutStamp(row));
		if (rows.length() == 0)
			return fail("No profiles found");
		return ok("Success").put("patient_data", rows);
	}

	/** The user's patient with this id, or null. */
	private JSONObject patient(String userId, String patientId) {
		for (JSONObject row : table("patients"))
			if (row.optString("user_id").equals(userId) && row.optString("patient_id").equals(patientId))
				return row;
		return null;
	}

	// each sent patient updates the user's patient of that id, or becomes a new one under it
	private JSONObject addPatients(JSONObject json) throws JSONException {
		String userId = json.optString("user_id");
		if (find("users", "user_id", userId) == null)
			return fail("Unknown user.");
		JSONArray sent = json.getJSONArray("patientdata");
		for (int i = 0; i < sent.length(); i++) {
			JSONObject in = sent.getJSONObject(i);
			if (in.optString("patient_name").trim().isEmpty())
				return fail("Patient name is required.");
			JSONObject row = patient(userId, in.optString("id"));
			if (row == null) {
				row = new JSONObject();
				for (String key : KEYS)
					row.put(key, "");
				row.put("patient_id", in.optString("id")).put("user_id", userId).put("patient_color_code", "0")
						.put("date_added", String.valueOf(now()));
				add("patients", row);
			}
			String image = in.optString("patient_imageUrl");
			row.put("patient_image_url", image.isEmpty() ? "" : server.imageUrl() + userId + "/" + image);
			row.put("patient_color_code", in.optString("patient_colorcode", row.getString("patient_color_code")));
			for (String key : SENT)
				row.put(key, in.optString(key, row.getString(key)));
			row.put(MODIFIED, now());
		}
		return ok("Profile saved successfully");
	}

	private JSONObject deletePatient(JSONObject json) throws JSONException {
		JSONObject row = patient(json.optString("user_id"), json.optString("patient_id"));
		if (row == null)
			return fail("Profile not found");
		table("patients").remove(row);
		return ok("Profile deleted successfully");
	}

	// the file is kept where IMAGESERVERURL + user_id + "/" + its name points
	private JSONObject uploadImage(JSONObject json, String name, byte[] file) {
		String userId = json.optString("user_id");
		if (find("users", "user_id", userId) == null || name == null)
			return fail("Upload failed");
		server.files.put("uploads/" + userId + "/" + name, file);
		return ok("Image uploaded");
	}
}
