/*
 * Exercises the sync and send helpers of CommonMethods against a local ApiServer stub, then reads
 * back what they stored through the SqliteController queries the screens use. Before each test a
 * fresh stub starts on a free port, APIConstant's URLs are pointed at it, and the bundled database
 * asset is copied over the app's database file, so every test starts from the same rows. Tests
 * call the fetch, post and question helpers, then check rows, stored timestamps and the static
 * flags JsonParser.isDataChanged and APIConstant.isFeedback. The last test stops the server first,
 * so every request fails, and checks that nothing is stored and the failure results come back.
 */
package com.tech.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import com.tech.medassist.RatingData;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ApiServer;

/**
 * Robolectric supplies the application Context, its assets and SQLite, so the controller code runs
 * on the JVM with a real database file.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonMethodsTest {

	private ApiServer server;
	private Context context;
	/**
	 * Reassigned to a newly opened controller after each sync call, so the reads below go through
	 * a fresh connection rather than the one used for seeding.
	 */
	private SqliteController db;

	@Before
	public void start() throws Exception {
		// Port 0 lets the stub take any free port. The URLs are static fields, so they must be set
		// before any CommonMethods call builds a request.
		server = ApiServer.start(0);
		APIConstant.URL1 = server.apiUrl();
		APIConstant.IMAGESERVERURL = server.imageUrl();
		context = RuntimeEnvironment.getApplication();
		// the database Splash copies on first run
		File file = context.getDatabasePath("medaAssist_database");
		file.getParentFile().mkdirs();
		try (InputStream in = context.getAssets().open("medaAssist_database")) {
			// REPLACE_EXISTING overwrites the file a previous test left behind, so rows synced in
			// one test never show up in the next.
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		// A static flag keeps its value between tests in the same JVM, so it is reset here. The
		// events test expects it to turn true and the offline test expects it to stay false.
		JsonParser.isDataChanged = false;
	}

	@After
	public void stop() {
		server.stop();
	}

	/** Column 0 of every row, read the way the screens read them. */
	private List<String> firsts(Cursor cursor) {
		List<String> values = new ArrayList<String>();
		// moveToFirst returns false on an empty cursor, so an empty result gives an empty list;
		// the offline test's size() == 0 checks rely on this.
		for (boolean more = cursor.moveToFirst(); more; more = cursor.moveToNext())
			values.add(cursor.getString(0));
		// The cursor is closed here, so callers must not read it afterwards.
		cursor.close();
		return values;
	}

	private String timestamp(String table) {
		// Column 0 of the first row of getTimeStamp's cursor is the stored timestamp string;
		// get(0) throws if the table has no timestamp row.
		return firsts(new SqliteController(context).open().getTimeStamp(table)).get(0);
	}

	@Test
	public void eventsChangedAfterTheStoredTimestampAreStoredAndTheServersTimestampKept() {
		db = new SqliteController(context).open();
		// Seeds a stored timestamp, so the sync asks only for events changed after it; the
		// assertions expect just the event with id 2 to come back.
		db.updateTimestamp("events", "1705000000");
		// Seconds since the epoch, the unit the stored timestamp is compared in. A stored value at
		// least this large shows the seeded one was replaced during the call.
		long before = System.currentTimeMillis() / 1000;

		CommonMethods.getEventsList("2", context);

		db = new SqliteController(context).open();
		assertEquals(Arrays.asList("2"), firsts(db.getEventList("2")));
		assertTrue(JsonParser.isDataChanged);
		assertTrue(Long.parseLong(timestamp("events")) >= before);
	}

	@Test
	public void eachCompanyListIsStoredWhereItsScreenReadsIt() {
		// Each helper fetches one list for company "2"; the assertions below read each one back
		// through the query its screen uses.
		CommonMethods.getHospitalList("2", context);
		CommonMethods.getDoctorList("2", "All", context);
		CommonMethods.getWeblinkList("2", context);
		CommonMethods.getDonationData("2", context);
		CommonMethods.getVolunteerDataList("2", context);
		CommonMethods.getFeedbackQuesList("2", context);
		CommonMethods.getLocation(context, "2");
		CommonMethods.getProfileIcons("2", context);

		db = new SqliteController(context).open();
		assertEquals(Arrays.asList("1", "2"), firsts(db.getHospitalList("2")));
		// The argument order differs: CommonMethods.getDoctorList takes (company, hospital) while
		// SqliteController's takes (hospital, company), so "2", "All" is read back as "All", "2".
		assertEquals(Arrays.asList("1", "2"), firsts(db.getDoctorList("All", "2")));
		assertEquals(Arrays.asList("1", "2"), firsts(db.getWebLinkList("2")));
		assertEquals(Arrays.asList("1"), firsts(db.getDonationData("2")));
		assertEquals(Arrays.asList("1", "2", "3", "4", "5"), firsts(db.getQuestions("2")));
		assertEquals(Arrays.asList("1", "2", "3"), firsts(db.getAnswer("1")));
		assertEquals(Arrays.asList("2"), firsts(db.getFeedbackQuesOpDataAvailable("2")));
		assertEquals(Arrays.asList("1", "2"), firsts(db.getlocationData("2")));
		// Column 2 holds the icon URL, which must start with the stub's base URL plus /images/,
		// the prefix taken from APIConstant.IMAGESERVERURL set in start.
		Cursor icons = db.get_profile_icon("2");
		assertEquals(4, icons.getCount());
		assertTrue(icons.getString(2).startsWith(server.baseUrl() + "/images/"));
		icons.close();
		assertEquals(Arrays.asList("1"), firsts(db.getVolunteerDataAvailable("1")));
		// The profile icons timestamp must have moved off "0" once the icons were synced.
		assertFalse("0".equals(timestamp("profile_icons")));
	}

	@Test
	public void theDoctorsOfTwoHospitalsSyncedInTurnAreBothStored() {
		// Hospital 1 is synced before hospital 2; the second sync must not replace the first one's
		// doctors, so each filtered query still returns its own single doctor.
		CommonMethods.getDoctorList("2", "1", context);
		CommonMethods.getDoctorList("2", "2", context);

		db = new SqliteController(context).open();
		assertEquals(Arrays.asList("1"), firsts(db.getDoctorList("1", "2")));
		assertEquals(Arrays.asList("2"), firsts(db.getDoctorList("2", "2")));
	}

	@Test
	public void pharmacistDetailsResponseAndAQuestionSent() throws Exception {
		// getIsResponseCame sets the static APIConstant.isFeedback, which is asserted true once
		// the user has an answered question.
		CommonMethods.getIsResponseCame(context, "1");
		CommonMethods.getPharmacistDirectData(context, "1");
		CommonMethods.getPharmacistDirectResponseData(context, "1");

		assertTrue(APIConstant.isFeedback);
		Cursor row = new SqliteController(context).open().getPharmacistDirectData("1");
		// Column 0 holds the id, 2 the question text, 3 the user id and 4 the pharmacist's reply.
		assertEquals("1", row.getString(0));
		assertEquals("Can I take ibuprofen with amlodipine?", row.getString(2));
		assertEquals("1", row.getString(3));
		assertTrue(row.getString(4).startsWith("Now and then"));
		row.close();
		// isPharmacistDirectDisplay is true for user "1", who has a stored row, and false for "9",
		// who has none.
		assertTrue(JsonDatabase.isPharmacistDirectDisplay(context, "1"));
		assertFalse(JsonDatabase.isPharmacistDirectDisplay(context, "9"));

		// The question holds % and +, so it only arrives unchanged if the form body is URL-encoded
		// and decoded correctly.
		String message = CommonMethods.sendPharmacistQuestion(context, "1", "Is 50% off + free?");
		CommonMethods.getIsResponseCame(context, "1");
		CommonMethods.getPharmacistDirectResponseData(context, "1");

		assertTrue(message.startsWith("Thank you"));
		// After the new, unanswered question, re-checking the responses drops isFeedback back to
		// false.
		assertFalse(APIConstant.isFeedback);
		List<JSONObject> questions = server.table("pharmacist_questions");
		assertEquals("Is 50% off + free?", questions.get(questions.size() - 1).getString("question"));
		row = new SqliteController(context).open().getPharmacistDirectData("1");
		assertEquals("Is 50% off + free?", row.getString(2));
		// The unanswered question is stored with an empty reply rather than the old one.
		assertEquals("", row.getString(4));
		row.close();
	}

	@Test
	public void feedbackIsSentWithItsRatingsAndHeldByTheServer() throws Exception {
		// sendFeedback reads ratings from the static RatingData.ratingHashTable, so a new table
		// replaces anything left by other tests. Of its two entries only "4.0" reaches
		// dataRatings; the "none" entry is left out, giving a length of 1.
		RatingData.ratingHashTable = new Hashtable<Integer, String>();
		RatingData.ratingHashTable.put(0, "none");
		RatingData.ratingHashTable.put(2, "4.0");

		// Index 0 is sent as company_id and index 6 as comment, as the assertions on the held row
		// show.
		int result = CommonMethods.sendFeedback(new ArrayList<String>(Arrays.asList(
				"2", "1", "Ann", "ann@example.org", "555 0100", "1", "Friendly staff", "2")), context);

		// 1 means the post succeeded; the offline test expects 0.
		assertEquals(1, result);
		JSONObject held = server.table("company_feedback").get(0);
		assertEquals("2", held.getString("company_id"));
		assertEquals("Friendly staff", held.getString("comment"));
		assertEquals(1, held.getJSONArray("dataRatings").length());
		assertEquals("4.0", held.getJSONArray("dataRatings").getJSONObject(0).getString("answer"));
	}

	@Test
	public void withTheServerDownNothingIsStoredAndTheTimestampGoesBackToZero() {
		// Stopping the stub before any call makes every request below fail to connect.
		server.stop();
		db = new SqliteController(context).open();
		// The seeded timestamp reads "0" after the failed events sync, so a failure resets it
		// rather than keeping the old value.
		db.updateTimestamp("events", "1705000000");
		RatingData.ratingHashTable = new Hashtable<Integer, String>();

		CommonMethods.getEventsList("2", context);
		CommonMethods.getFeedbackQuesList("2", context);
		CommonMethods.getPharmacistDirectData(context, "1");
		CommonMethods.getPharmacistDirectResponseData(context, "1");
		CommonMethods.getIsResponseCame(context, "1");

		db = new SqliteController(context).open();
		assertEquals(0, firsts(db.getEventList("2")).size());
		assertEquals(0, firsts(db.getQuestions("2")).size());
		assertEquals(0, firsts(db.getPharmacistDirectData("1")).size());
		assertEquals("0", timestamp("events"));
		assertFalse(JsonParser.isDataChanged);
		assertFalse(APIConstant.isFeedback);
		// On failure sendFeedback gives 0 and sendPharmacistQuestion gives null instead of the
		// thank-you message.
		assertEquals(0, CommonMethods.sendFeedback(new ArrayList<String>(Arrays.asList(
				"2", "1", "", "", "", "1", "", "2")), context));
		assertNull(CommonMethods.sendPharmacistQuestion(context, "1", "Anyone there?"));
	}
}
