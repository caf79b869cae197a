/*
 * Checks JsonPostRequest.sendJson against an in-process server built on the JDK's HttpServer,
 * which replies with the URL-decoded request body and a status the test can set. APIConstant.URL1
 * is pointed at that server before each test, so sendJson posts there. Both overloads are checked
 * for the exact form body they build, and for a null result when the status is not 200.
 */
package com.tech.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonPostRequestTest {

	private HttpServer server;
	/**
	 * The handler reads this field on each request, so a test can change it before calling; it
	 * defaults to 200.
	 */
	private int status = 200;

	@Before
	public void start() throws Exception {
		// Port 0 binds any free port on the loopback address; getAddress().getPort() reports the
		// one chosen.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// echoes the decoded form body back
			String body = URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes(),
					StandardCharsets.UTF_8), "UTF-8");
			byte[] reply = body.getBytes(StandardCharsets.UTF_8);
			// The reply length is known up front, so the response is sent with a fixed length.
			exchange.sendResponseHeaders(status, reply.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(reply);
			}
		});
		server.start();
		APIConstant.URL1 = "http://127.0.0.1:" + server.getAddress().getPort() + "/api.php";
	}

	@After
	public void stop() {
		server.stop(0);
	}

	@Test
	public void sendJsonPostsTheFunctionNameAndTheJsonAndReadsTheBody() throws Exception {
		String reply = new JsonPostRequest().sendJson(new JSONObject().put("user_id", "7"), "getLink");
		// The string overload puts functionName first and json second.
		assertEquals("functionName=getLink&json={\"user_id\":\"7\"}", reply);
		// the overload taking the method as an object sends that object's text as functionName
		reply = new JsonPostRequest().sendJson(new JSONObject().put("user_id", "7"), new JSONObject().put("name", "getLink"));
		// The object overload reverses the order: json first, then functionName.
		assertEquals("json={\"user_id\":\"7\"}&functionName={\"name\":\"getLink\"}", reply);
	}

	@Test
	public void sendJsonGivesNullOnAnAnswerOtherThan200() throws Exception {
		// The handler still echoes the body, now with status 500; sendJson must return null
		// anyway.
		status = 500;
		assertNull(new JsonPostRequest().sendJson(new JSONObject(), "getLink"));
		assertNull(new JsonPostRequest().sendJson(new JSONObject(), new JSONObject().put("name", "getLink")));
	}
}
