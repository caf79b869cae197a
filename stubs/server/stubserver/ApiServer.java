/*
 * Stands in for the app's PHP API server (APIConstant.URL1, "api.php") and its image host
 * (APIConstant.IMAGESERVERURL), which can't be had here. It takes the POST form fields
 * functionName and json, dispatches on functionName to the function groups registered below, and
 * answers in the API's envelope {"status":{"status_id":1,"status_msg":...}, ...}. It works from
 * the seed data in seed.json beside this file plus what clients send, all held in memory. GET
 * under /images/ serves the files clients upload and small plain PNG placeholders for the images
 * the data names. Run it with `main <port>`; tests start it in-process on port 0.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiServer {

	/** An API function: takes the request's json object, gives the reply (see FunctionGroup). */
	public interface Function {
		JSONObject call(JSONObject json) throws Exception;
	}

	/** An API function posted as multipart/form-data: the json object and the part "file". */
	public interface Upload {
		JSONObject call(JSONObject json, String fileName, byte[] file) throws Exception;
	}

	private final HttpServer http;
	private final Map<String, Function> functions = new HashMap<String, Function>();
	private final Map<String, Upload> uploads = new HashMap<String, Upload>();
	/** The data, by table: seed.json's lists plus what clients send. */
	final Map<String, List<JSONObject>> tables = new HashMap<String, List<JSONObject>>();
	/** Uploaded files by path under /images/ (e.g. "uploads/7/a.png"). */
	final Map<String, byte[]> files = new HashMap<String, byte[]>();

	private ApiServer(int port) throws IOException {
		System.setProperty("java.awt.headless", "true");
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		loadSeed();
		// one line per function group
		new CompanyFunctions(this);
		new UserFunctions(this);
		new PatientFunctions(this);
		new MedicineFunctions(this);
		new NewsFunctions(this);
		new SettingsFunctions(this);
		http.createContext("/api.php", this::api);
		http.createContext("/images/", this::image);
		http.start();
	}

	public static ApiServer start(int port) throws IOException {
		return new ApiServer(port);
	}

	public void stop() {
		http.stop(0);
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public String apiUrl() {
		return baseUrl() + "/api.php";
	}

	public String imageUrl() {
		return baseUrl() + "/images/uploads/";
	}

	/** Rows of a table, an empty one made on first use. */
	public List<JSONObject> table(String name) {
		List<JSONObject> rows = tables.get(name);
		if (rows == null) {
			rows = new ArrayList<JSONObject>();
			tables.put(name, rows);
		}
		return rows;
	}

	void register(String functionName, Function function) {
		functions.put(functionName, function);
	}

	void registerUpload(String functionName, Upload function) {
		uploads.put(functionName, function);
	}

	// seed.json names images as "{base}/images/..."; they point at this server
	private void loadSeed() throws IOException {
		String text;
		try (InputStream in = ApiServer.class.getResourceAsStream("seed.json")) {
			text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		try {
			JSONObject seed = new JSONObject(text.replace("{base}", baseUrl()));
			Iterator<String> names = seed.keys();
			while (names.hasNext()) {
				String name = names.next();
				JSONArray rows = seed.getJSONArray(name);
				for (int i = 0; i < rows.length(); i++)
					table(name).add(rows.getJSONObject(i));
			}
		} catch (JSONException e) {
			throw new IOException("seed.json: " + e.getMessage(), e);
		}
	}

	private void api(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		byte[] raw = exchange.getRequestBody().readAllBytes();
		String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
		byte[][] file = new byte[1][];
		boolean parts = type.startsWith("multipart/form-data");
		if (parts)
			multipart(type, raw, form, file);
		String body = parts ? "" : new String(raw, StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		JSONObject reply;
		try {
			String json = form.containsKey("json") ? form.get("json").trim() : "{}";
			// the doPost callers encode the json twice, sendJson once
			if (!json.startsWith("{"))
				json = URLDecoder.decode(json, "UTF-8");
			Function function = functions.get(form.get("functionName"));
			Upload upload = uploads.get(form.get("functionName"));
			if (upload != null)
				reply = upload.call(new JSONObject(json), form.get("file"), file[0]);
			else
				reply = function == null ? FunctionGroup.fail("Unknown function: " + form.get("functionName"))
						: function.call(new JSONObject(json));
		} catch (Exception e) {
			reply = FunctionGroup.fail("Bad request: " + e);
		}
		send(exchange, 200, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Reads a multipart/form-data body: text parts into form, the part "file" into file[0] with its
	 * file name under form's "file".
	 */
	private static void multipart(String type, byte[] raw, Map<String, String> form, byte[][] file) {
		String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "");
		// ISO-8859-1 keeps each byte as one char, so the file's bytes come back unchanged
		String body = new String(raw, StandardCharsets.ISO_8859_1);
		for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
			int split = part.indexOf("\r\n\r\n");
			if (split < 0 || !part.endsWith("\r\n"))
				continue;
			String headers = part.substring(0, split);
			byte[] content = part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
			java.util.regex.Matcher name = java.util.regex.Pattern.compile(" name=\"([^\"]*)\"").matcher(headers);
			java.util.regex.Matcher fileName = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
			if (!name.find())
				continue;
			if (fileName.find()) {
				form.put(name.group(1), fileName.group(1));
				file[0] = content;
			} else {
				form.put(name.group(1), new String(content, StandardCharsets.UTF_8));
			}
		}
	}

	private void image(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring("/images/".length());
		byte[] file = files.get(path);
		// an upload that never came is not found
		if (file == null && path.endsWith(".png") && !path.startsWith("uploads/"))
			file = placeholder(path);
		if (file == null)
			send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
		else
			send(exchange, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", file);
	}

	// a plain square in a colour taken from the path
	private static byte[] placeholder(String path) throws IOException {
		BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = image.getGraphics();
		g.setColor(new Color(Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.5f, 0.8f)));
		g.fillRect(0, 0, 48, 48);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("API " + server.apiUrl() + "  images " + server.imageUrl());
	}
}
