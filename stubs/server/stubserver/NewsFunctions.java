/*
 * Part of the stand-in API server (see ApiServer): the news and the daily offer. getNews gives a
 * company's news changed after the request's timestamp ("Record not found" when there are none),
 * getDailyEcommerceData the latest offer that is not deleted. Tables "news" and "ecommerce".
 */
package stubserver;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsFunctions extends FunctionGroup {

	public NewsFunctions(ApiServer server) {
		super(server);
		register("getNews", this::news);
		register("getDailyEcommerceData", this::offer);
	}

	private JSONObject news(JSONObject json) throws JSONException {
		JSONObject reply = changedRows("news", "newsData", json);
		return reply.getJSONArray("newsData").length() == 0 ? fail("Record not found") : reply;
	}

	private JSONObject offer(JSONObject json) throws JSONException {
		List<JSONObject> offers = table("ecommerce");
		for (int i = offers.size() - 1; i >= 0; i--) {
			if ("0".equals(offers.get(i).optString("is_deleted")))
				return ok("Success").put("ecommerce_data", withoutStamp(offers.get(i)));
		}
		return fail("Record not found");
	}
}
