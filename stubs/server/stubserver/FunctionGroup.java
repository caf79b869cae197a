/*
 * Part of the stand-in API server (see ApiServer): the base of a group of API functions, with
 * shared access to the server's in-memory data and the helpers for the envelope, the lists and
 * the timestamps. A group registers its functions in its constructor; ApiServer makes each group.
 */
package stubserver;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class FunctionGroup {

	/** Each row's time of last change (seconds), kept beside the app's columns and never sent. */
	public static final String MODIFIED = "modified";

	protected final ApiServer server;

	protected FunctionGroup(ApiServer server) {
		this.server = server;
	}

	protected void register(String functionName, ApiServer.Function function) {
		server.register(functionName, function);
	}

	protected List<JSONObject> table(String name) {
		return server.table(name);
	}

	/** The server's timestamp: now, in seconds. */
	public static long now() {
		return System.currentTimeMillis() / 1000;
	}

	public static JSONObject ok(String message) {
		return envelope(1, message);
	}

	public static JSONObject fail(String message) {
		return envelope(0, message);
	}

	private static JSONObject envelope(int id, String message) {
		try {
			return new JSONObject().put("status", new JSONObject().put("status_id", id).put("status_msg", message));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Stores a row sent by a client, stamped now. */
	protected JSONObject add(String tableName, JSONObject row) throws JSONException {
		row.put(MODIFIED, now());
		table(tableName).add(row);
		return row;
	}

	/** The first row of a table whose key has this value, or null. */
	protected JSONObject find(String tableName, String key, String value) {
		for (JSONObject row : table(tableName))
			if (row.optString(key).equals(value))
				return row;
		return null;
	}

	/** A row as the API sends it: a copy without its MODIFIED stamp. */
	protected static JSONObject withoutStamp(JSONObject row) throws JSONException {
		JSONObject copy = new JSONObject(row.toString());
		copy.remove(MODIFIED);
		return copy;
	}

	/**
	 * A list reply: under key, the rows of the table changed at or after the request's timestamp
	 * (of the request's company when it names one), and the server's own timestamp.
	 */
	protected JSONObject changedRows(String tableName, String key, JSONObject json) throws JSONException {
		long since = json.optLong("timestamp", 0);
		String company = json.optString("company_id", null);
		JSONArray rows = new JSONArray();
		for (JSONObject row : table(tableName)) {
			if (row.optLong(MODIFIED) < since || company != null && !company.equals(row.optString("company_id")))
				continue;
			rows.put(withoutStamp(row));
		}
		return ok("Success").put(key, rows).put("timestamp", now());
	}
}
