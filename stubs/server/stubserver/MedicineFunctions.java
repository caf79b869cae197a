/*
 * Part of the stand-in API server (see ApiServer): the medicines of the patients, i.e. the two-way
 * sync (syncMedicineToServer replaces, per patient_id, that patient's list with the one sent;
 * syncMedicineFromServer gives all medicines of the user's patients, from the table "patients")
 * and adding, editing and deleting one medicine. Medicines live in the table "patient_medicines",
 * keyed as medicinesForPatients carries them; the server gives added medicines a numeric id.
 */
package stubserver;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MedicineFunctions extends FunctionGroup {

	/** The keys of a medicinesForPatients entry. */
	private static final String[] KEYS = { "patient_id", "zipcode", "medicine_name", "medicine_id", "drug_use",
			"status", "is_deleted", "is_user_added" };
	private static final String TABLE = "patient_medicines";

	private int nextId = 5001;

	public MedicineFunctions(ApiServer server) {
		super(server);
		register("syncMedicineFromServer", this::fromServer);
		register("syncMedicineToServer", this::toServer);
		register("addMedicineForPatient", this::add);
		register("editMedicineForPatient", this::edit);
		register("deleteMedicineForPatient", this::delete);
	}

	private JSONObject fromServer(JSONObject json) throws JSONException {
		Set<String> patients = new HashSet<String>();
		for (JSONObject p : table("patients"))
			if (p.optString("user_id").equals(json.optString("user_id")))
				patients.add(p.optString("patient_id"));
		JSONArray rows = new JSONArray();
		for (JSONObject row : table(TABLE))
			if (patients.contains(row.optString("patient_id")))
				rows.put(withoutStamp(row));
		return ok("Success").put("medicinesForPatients", rows);
	}

	private JSONObject toServer(JSONObject json) throws JSONException {
		JSONArray sent = json.getJSONArray("medicinesForPatients");
		Set<String> patients = new HashSet<String>();
		for (int i = 0; i < sent.length(); i++)
			patients.add(sent.getJSONObject(i).optString("patient_id"));
		for (Iterator<JSONObject> it = table(TABLE).iterator(); it.hasNext();)
			if (patients.contains(it.next().optString("patient_id")))
				it.remove();
		for (int i = 0; i < sent.length(); i++) {
			JSONObject m = sent.getJSONObject(i);
			JSONObject row = new JSONObject();
			for (String key : KEYS)
				row.put(key, m.optString(key));
			add(TABLE, row);
		}
		return ok("Medicines saved");
	}

	private JSONObject add(JSONObject json) throws JSONException {
		int id = nextId++;
		JSONObject row = new JSONObject();
		for (String key : KEYS)
			row.put(key, json.optString(key));
		row.put("zipcode", json.optString("zip_code")).put("medicine_id", String.valueOf(id)).put("is_deleted", "0");
		add(TABLE, row);
		return ok("Medicine added").put("medicine_id", id);
	}

	private JSONObject edit(JSONObject json) throws JSONException {
		JSONObject row = medicine(json);
		if (row == null) {
			row = new JSONObject().put("patient_id", json.optString("patient_id"))
					.put("medicine_id", json.optString("medicine_id")).put("is_deleted", "0");
			add(TABLE, row);
		}
		row.put("zipcode", json.optString("zip_code")).put("medicine_name", json.optString("medicine_name"))
				.put("drug_use", json.optString("drug_use")).put("status", json.optString("status"))
				.put("is_user_added", json.optString("is_user_added")).put(MODIFIED, now());
		return ok("Medicine edited");
	}

	private JSONObject delete(JSONObject json) {
		JSONObject row = medicine(json);
		if (row == null)
			return fail("Medicine not found");
		table(TABLE).remove(row);
		return ok("Medicine deleted");
	}

	/** The patient's medicine with the request's medicine_id, or null. */
	private JSONObject medicine(JSONObject json) {
		for (JSONObject row : table(TABLE))
			if (row.optString("patient_id").equals(json.optString("patient_id"))
					&& row.optString("medicine_id").equals(json.optString("medicine_id")))
				return row;
		return null;
	}
}
