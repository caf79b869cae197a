/*
 * Part of the stand-in API server (see ApiServer): the user's settings (editSetting), i.e. the
 * reference company and the email, kept in the table "users" (see UserFunctions), so that later
 * logins return them.
 */
package stubserver;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsFunctions extends FunctionGroup {

	public SettingsFunctions(ApiServer server) {
		super(server);
		register("editSetting", this::editSetting);
	}

	private JSONObject editSetting(JSONObject json) throws JSONException {
		JSONObject user = find("users", "user_id", json.optString("user_id"));
		if (user == null)
			return fail("Unknown user.");
		if (find("companies", "id", json.optString("company_id")) == null)
			return fail("Unknown company.");
		if (json.optString("email_id").isEmpty())
			return fail("Email is required.");
		user.put("how_did_you_find_us", json.getString("company_id"));
		user.put("user_email_id", json.getString("email_id"));
		user.put(MODIFIED, now());
		return ok("Settings saved");
	}
}
