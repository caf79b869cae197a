/*
 * Part of the stand-in API server (see ApiServer): the patients (profiles) of a user, i.e. adding
 * or changing them (addPatientForUser) and listing them (getPatientForUser). Patients live in the
 * table "patients", keyed as the app reads patient_data; a patient sent with an empty or "0" id
 * gets one from the server.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PatientFunctions extends FunctionGroup {

	/** The keys of patient_data, in the order of the app's patient row. */
	static final String[] KEYS = { "patient_id", "user_id", "patient_name", "patient_image_url",
			"patient_color_code", "patient_allergies", "doctor_name", "doctor_phone", "pharmacy_name",
			"pharmacy_phone", "emergency_name", "emergency_phone", "additional_info", "date_added", "pharmacy_id",
			"doctor_id" };

	private int nextId = 1;

	public PatientFunctions(ApiServer server) {
		super(server);
		register("addPatientForUser", this::addPatient);
		register("getPatientForUser", this::getPatients);
	}

	private JSONObject addPatient(JSONObject json) throws JSONException {
		String userId = json.optString("user_id");
		JSONArray sent = json.getJSONArray("patientdata");
		for (int i = 0; i < sent.length(); i++) {
			JSONObject p = sent.getJSONObject(i);
			String id = p.optString("id");
			if (id.isEmpty() || id.equals("0"))
				id = "p" + nextId++;
			JSONObject row = find("patients", "patient_id", id);
			if (row == null) {
				row = new JSONObject();
				for (String key : KEYS)
					row.put(key, "");
				row.put("patient_id", id).put("date_added", String.valueOf(now()));
				add("patients", row);
			}
			String image = p.optString("patient_imageUrl");
			row.put("user_id", userId).put("patient_name", p.optString("patient_name"))
					.put("patient_image_url", image.isEmpty() ? "" : server.imageUrl() + userId + "/" + image)
					.put("patient_color_code", p.optString("patient_colorcode"));
			for (String key : new String[] { "patient_allergies", "doctor_name", "doctor_phone", "pharmacy_name",
					"pharmacy_phone", "emergency_name", "emergency_phone", "additional_info", "doctor_id" })
				row.put(key, p.optString(key));
			row.put(MODIFIED, now());
		}
		return ok("Patient saved");
	}

	private JSONObject getPatients(JSONObject json) throws JSONException {
		JSONArray rows = new JSONArray();
		for (JSONObject row : table("patients"))
			if (row.optString("user_id").equals(json.optString("user_id"))) {
				JSONObject copy = new JSONObject(row.toString());
				copy.remove(MODIFIED);
				rows.put(copy);
			}
		// ProfileScreen builds its empty grid only on a status other than 1
		return rows.length() == 0 ? fail("No patient found") : ok("Success").put("patient_data", rows);
	}
}
