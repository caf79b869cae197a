/*
 * Part of the stand-in API server (see ApiServer): the users, i.e. registering (addUser), logging
 * in (userLogin) and the push token (editDeviceTokenForAndroid). Users live in the table "users",
 * keyed as the app reads user_data.
 */
package stubserver;

import org.json.JSONException;
import org.json.JSONObject;

public class UserFunctions extends FunctionGroup {

	/** The keys of user_data, as addUser receives them. */
	private static final String[] KEYS = { "user_name", "user_password", "user_email_id", "user_zipcode",
			"how_did_you_find_us", "text_alert", "badge_alert", "sound_alert", "device_token", "device_id",
			"device_type" };

	public UserFunctions(ApiServer server) {
		super(server);
		register("addUser", this::addUser);
		register("userLogin", this::login);
		register("editDeviceTokenForAndroid", this::deviceToken);
	}

	private JSONObject addUser(JSONObject json) throws JSONException {
		if (json.optString("user_name").isEmpty())
			return fail("User name is required.");
		if (find("users", "user_name", json.getString("user_name")) != null)
			return fail("This user name is already taken.");
		JSONObject user = new JSONObject();
		for (String key : KEYS)
			user.put(key, json.optString(key));
		user.put("user_id", String.valueOf(101 + table("users").size()));
		add("users", user);
		return ok("Registered").put("user_data", withoutStamp(user));
	}

	private JSONObject login(JSONObject json) throws JSONException {
		JSONObject user = find("users", "user_name", json.optString("user_name"));
		if (user == null || !user.getString("user_password").equals(json.optString("password")))
			return fail("Invalid user name or password.");
		return ok("Logged in").put("user_data", withoutStamp(user));
	}

	private JSONObject deviceToken(JSONObject json) throws JSONException {
		JSONObject user = find("users", "user_id", json.optString("user_id"));
		if (user == null)
			return fail("Unknown user.");
		user.put("device_token", json.optString("device_token"));
		return ok("Device token saved");
	}
}
