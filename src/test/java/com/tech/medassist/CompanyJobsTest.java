/*
 * Drives the company hub screens end to end through Device against the stub server: the events
 * list, the contact tabs, the volunteer and donation pages, and the feedback screen with its
 * question form. openHub registers a user with the clinic and opens ConnectCompany from
 * ProfileScreen's menu; the list and page helpers wait because the data arrives asynchronously.
 * Some tests point APIConstant.URL1 at a socket that never answers, make requests fail, go offline
 * or hold AsyncTasks in a queue, then check that loading dialogs close, screens stay usable and
 * nothing wrong reaches the server. Sent feedback is read back from the stub's company_feedback
 * table.
 */
package com.tech.medassist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.ToggleButton;

import java.net.ServerSocket;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import com.tech.controller.APIConstant;

/**
 * The company hub of the user's company (chosen on HomeScreen: Riverside Family Clinic) with its
 * events, contacts, volunteer and donation pages and the feedback form.
 */
@RunWith(RobolectricTestRunner.class)
public class CompanyJobsTest {

	private static final String CLINIC = "Riverside Family Clinic";

	private final Device device = new Device();

	/** Registers and opens the company hub from ProfileScreen's menu. */
	private void openHub(String name) {
		device.register(name, "secret1", CLINIC);
		ProfileScreen profile = device.waitFor(ProfileScreen.class);
		// Builds the options menu into a RoboMenu first, so a missing company item fails with a
		// clear message instead of inside device.menu.
		RoboMenu menu = new RoboMenu(profile);
		profile.onCreateOptionsMenu(menu);
		assertNotNull("the menu offers the company", menu.findItem(R.id.menu_profilescreen_company));
		device.menu(R.id.menu_profilescreen_company);
		device.waitFor(ConnectCompany.class);
	}

	private ListView list(int id) {
		ListView list = device.view(id);
		// Rows are added only after the data loads, so this waits for at least one child view.
		device.waitFor(() -> list.getChildCount() > 0);
		return list;
	}

	/** Waits until the page of the WebView holds the text, and returns the page. */
	private String page(int webViewId, String text) {
		WebView web = device.view(webViewId);
		// getLastLoadDataWithBaseURL is null until the first load, and a page may be loaded more
		// than once, so this waits for a load holding the text.
		device.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null
				&& shadowOf(web).getLastLoadDataWithBaseURL().data.contains(text));
		return shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void hubShowsTheCompanyAndItsEventsWithTheirText() {
		openHub("eve");
		assertTrue(device.texts().contains(CLINIC));
		ImageView header = device.view(R.id.imageViewinTopLinearLayoutinConnectScreen);
		// The header's tag holds the icon URL from the stub's first company; the drawable becomes
		// a BitmapDrawable once the image has been fetched.
		assertEquals(Device.server().table("companies").get(0).optString("company_icon_image"), header.getTag());
		device.waitFor(() -> header.getDrawable() instanceof BitmapDrawable);

		device.click(R.id.linearLayoutcalender);
		ListView events = list(R.id.event_listView);
		// Formats epoch second 1793000000 the way the list shows dates: month name, a newline,
		// then day, comma and year, in the default zone.
		String date = DateTimeFormatter.ofPattern("MMMM\ndd,yyyy")
				.format(Instant.ofEpochSecond(1793000000L).atZone(ZoneId.systemDefault()));
		assertTrue(device.describe(), device.texts().containsAll(Arrays.asList("Blood pressure check day", "Healthy eating class", date)));
		events.performItemClick(events.getChildAt(1), 1, 0);
		device.waitFor(EventDescription.class);
		assertEquals(Arrays.asList("MedAssist", "Healthy eating class",
				"A dietitian on meals that suit your medicines."), device.texts());
		device.back();
		device.waitFor(EventsCalender.class);
	}

	@Test
	public void contactUsDialsTheRowWhoseIconIsTappedAndOpensWebLinks() {
		openHub("carl");
		device.click(R.id.linearLayoutContactUs);
		device.waitFor(ContactUs.class);
		device.openTab("Hospital");
		ListView hospitals = list(R.id.contact_us_listview);
		assertTrue(device.texts().containsAll(Arrays.asList("Riverside Medical Center", "555 020 3000",
				"Eastbank Clinic", "555 020 3100")));
		// Rows 0 and 1 are tapped first, so the last intent must still come from row 0's call icon
		// and not from the last row tapped. The dialled number drops the spaces: "555 020 3000"
		// becomes tel:5550203000.
		hospitals.performItemClick(hospitals.getChildAt(0), 0, 0);
		hospitals.performItemClick(hospitals.getChildAt(1), 1, 0);
		hospitals.getChildAt(0).findViewById(R.id.call_image).performClick();
		device.settle();
		Intent dial = device.outside.get(device.outside.size() - 1);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:5550203000", dial.getDataString());

		device.openTab("Doctor");
		list(R.id.contact_us_listview);
		assertTrue(device.texts().containsAll(Arrays.asList("Dr. Mei Chen", "555 020 3001", "Dr. Omar Haddad")));

		device.openTab("Weblinks");
		ListView links = list(R.id.contact_us_listview);
		// Tapping a web link row sends an ACTION_VIEW intent for that row's address.
		links.performItemClick(links.getChildAt(1), 1, 0);
		device.settle();
		Intent browse = device.outside.get(device.outside.size() - 1);
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals("http://www.riverside.example.net/visit", browse.getDataString());
	}

	@Test
	public void contactUsClosesItsLoadingDialogWhenAnotherTabOrTheReturnLoadsMeanwhile() throws Exception {
		openHub("cora");
		device.click(R.id.linearLayoutContactUs);
		device.waitFor(ContactUs.class);
		device.openTab("Doctor");
		list(R.id.contact_us_listview); // the doctors are cached, the hospitals not yet
		// A bound ServerSocket accepts the connection but never replies, so the Hospital request
		// hangs.
		try (ServerSocket slow = new ServerSocket(0)) {
			// a server that takes the request and has not answered yet
			APIConstant.URL1 = "http://127.0.0.1:" + slow.getLocalPort() + "/api.php";
			device.openTab("Hospital");
			// Device.server() restores the stub before the Doctor tab is chosen, so only the
			// Hospital request is left hanging while another tab loads.
			Device.server();
			device.openTab("Doctor");
		}
		// no loading dialog stays (the failed tab may rightly say "No record available !")
		device.waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));

		// The second case leaves the screen while the Hospital request hangs, then returns.
		try (ServerSocket slow = new ServerSocket(0)) {
			APIConstant.URL1 = "http://127.0.0.1:" + slow.getLocalPort() + "/api.php";
			device.openTab("Hospital");
			Device.server();
			// the check of the tab left runs 400 ms later, while still in the foreground
			device.settle(1000);
			// Coming back shows the PharmacistDirect popup, which must be closed to reach the list
			// again.
			device.leaveAndReturn();
			device.waitFor(PharmacistDirect.class);
			device.click(R.id.start_pop_up_close_button);
			device.waitFor(ContactUsList.class);
		} finally {
			Device.server();
		}
		// After the return the hospitals load from the restored stub, and no loading dialog may
		// stay open.
		list(R.id.contact_us_listview);
		assertTrue(device.texts().contains("Riverside Medical Center"));
		device.waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
	}

	@Test
	public void volunteerShowsTheCompanysPage() {
		openHub("val");
		device.click(R.id.linearLayoutVolunteer);
		device.waitFor(Volunteer.class);
		page(R.id.webview_volunteer, "<h3>Riverside volunteers</h3><p>Ask at the front desk.</p>");
	}

	@Test
	public void donationShowsTheCompanysTextAndLink() {
		openHub("don");
		device.click(R.id.linearLayoutDonation);
		device.waitFor(Donation.class);
		String page = page(R.id.webview_donation, "<p>Help Riverside keep its doors open.</p>");
		assertTrue(page, page.contains("<a href=\"http://riverside.example.net/give\">"));
	}

	@Test
	public void feedbackSendsTheFormAndEveryAnswerToTheCompany() throws Exception {
		openHub("fay");
		device.click(R.id.linearLayoutFeedback);
		device.waitFor(() -> device.texts().contains("Riverside"));
		device.click(R.id.feedback_form_imageView1);
		device.waitFor(() -> device.texts().contains("Anything else to tell us?"));

		// Question 0's widget opens an option list; choosing row 1 stores "Clinic".
		widget(0).performClick();
		device.waitFor(FeedbackWidgetUI.class);
		ListView options = list(R.id.feedbackformquesui_listView);
		assertEquals(Arrays.asList("MedAssist", "Pharmacy", "Clinic"), device.texts());
		options.performItemClick(options.getChildAt(1), 1, 0);
		device.waitFor(FeedbackForm.class);
		((RatingBar) ((ViewGroup) widget(1)).getChildAt(0)).setRating(4);
		// Checking question 2's toggle is sent as "yes"; questions 3 and 4 open a text screen
		// finished with done_button.
		widget(2).performClick();
		widget(3).performClick();
		device.waitFor(FeedbackWidgetUI.class);
		device.type(R.id.feedbackformquesui_textView, "Longer hours");
		device.click(R.id.done_button);
		widget(4).performClick();
		device.waitFor(FeedbackWidgetUI.class);
		device.type(R.id.feedbackformquesui_textView, "Thanks");
		device.click(R.id.done_button);
		device.waitFor(FeedbackForm.class);
		assertEquals(Arrays.asList("MedAssist", "Which service did you use?", "Clinic", "Rate your visit",
				"Would you come back?", "Yes", "What should we change?", "Longer hours",
				"Anything else to tell us?", "Thanks", "Submit"), device.texts());
		device.click(R.id.feedbackformques_submitBtn);

		device.waitFor(Feedback.class);
		// the form opened again shows the stored Yes on its toggle
		device.click(R.id.feedback_form_imageView1);
		device.waitFor(() -> device.texts().contains("Anything else to tell us?"));
		assertTrue(((ToggleButton) widget(2)).isChecked());
		device.back();
		device.waitFor(Feedback.class);
		device.type(R.id.username, "Fay");
		device.type(R.id.email, "fay@mail.test");
		device.type(R.id.phone, "555 1234");
		device.type(R.id.comment, "Kind staff");
		device.<android.widget.Spinner>view(R.id.spinner1_feedback).setSelection(1);
		device.click(R.id.Sendbutton);
		device.waitFor(ConnectCompany.class);

		JSONObject sent = sentBy("fay@mail.test");
		assertEquals(Arrays.asList("1", "Fay", "555 1234", "4", "Kind staff"), Arrays.asList(sent.get("company_id"),
				sent.get("name"), sent.get("phone"), sent.get("location_id"), sent.get("comment")));
		// The TreeMap orders the answers by question id, so the comparison does not depend on the
		// order of dataRatings; ids 6 to 10 map to the five answers.
		Map<Integer, String> answers = new TreeMap<Integer, String>();
		JSONArray ratings = sent.getJSONArray("dataRatings");
		for (int i = 0; i < ratings.length(); i++)
			answers.put(ratings.getJSONObject(i).getInt("question_id"), ratings.getJSONObject(i).getString("answer"));
		assertEquals("{6=Clinic, 7=4.0, 8=yes, 9=Longer hours, 10=Thanks}", answers.toString());
	}

	/** The answer widget of a question on FeedbackForm: a separator and the question's text precede it. */
	private android.view.View widget(int question) {
		LinearLayout form = device.view(R.id.feedbackformques_linearLayout2);
		// Each question takes three children, a separator, its text and its widget, so question
		// 2's widget is child 3*2+2 = 8.
		return form.getChildAt(3 * question + 2);
	}

	private static JSONObject sentBy(String email) {
		// Gives null when nothing was sent with that email, which the tests of refused sends
		// assert.
		for (JSONObject row : Device.server().table("company_feedback"))
			if (email.equals(row.optString("email")))
				return row;
		return null;
	}

	@Test
	public void feedbackChecksNameEmailAndPhoneInTurnBeforeSending() {
		openHub("gus");
		device.click(R.id.linearLayoutFeedback);
		device.waitFor(() -> device.texts().contains("Riverside"));
		// Each step fills one more field, so the next check is reached: empty name, empty email,
		// "gus@mail" with no dot after the @, then empty phone.
		List<String[]> steps = Arrays.asList(new String[] { "", "", "", "Name field can't be left empty!" },
				new String[] { "Gus", "", "", "Email field can't be left empty!" },
				new String[] { "Gus", "gus@mail", "", "Email is not valid!" },
				new String[] { "Gus", "gus@mail.test", "", "Phone field can't be left empty!" });
		for (String[] step : steps) {
			device.type(R.id.username, step[0]);
			device.type(R.id.email, step[1]);
			device.type(R.id.phone, step[2]);
			device.click(R.id.Sendbutton);
			// The checks show their alert without a request, so the dialog is read at once without
			// waiting.
			assertEquals(step[3], shadowOf(device.dialog()).getMessage());
		}
		assertTrue(device.current() instanceof Feedback);
		assertEquals(null, sentBy("gus@mail.test"));
	}

	@Test
	public void feedbackIsBuiltWhenTheScreenIsCoveredWhileItLoads() {
		openHub("kim");
		// a slow network: the form's loading waits in the queue while another screen covers the form
		ShadowPausedAsyncTask.overrideExecutor(new ArrayList<Runnable>()::add);
		device.click(R.id.linearLayoutFeedback);
		device.waitFor(Feedback.class);
		device.start(new Intent(device.current(), TermConScreen.class));
		device.back();
		device.waitFor(Feedback.class);
		assertEquals(null, device.dialog());
		device.click(R.id.Sendbutton);
		assertEquals("Name field can't be left empty!", shadowOf(device.dialog()).getMessage());
	}

	@Test
	public void feedbackLoadsAndSendsWithoutLocationsOrQuestionsWhenTheServerFailedMeanwhile() throws Exception {
		openHub("ida");
		// With requests failing, the feedback screen and its form must each finish loading without
		// a dialog left open; the form is visited twice to cover a repeat visit.
		Device.requestsFail();
		device.click(R.id.linearLayoutFeedback);
		device.waitFor(Feedback.class);
		device.waitFor(() -> device.dialog() == null);
		for (int visit = 0; visit < 2; visit++) {
			device.click(R.id.feedback_form_imageView1);
			device.waitFor(FeedbackForm.class);
			device.waitFor(() -> device.dialog() == null);
			device.back();
			device.waitFor(Feedback.class);
		}
		Device.server();
		device.type(R.id.username, "Ida");
		device.type(R.id.email, "ida@mail.test");
		device.type(R.id.phone, "555 2222");
		device.click(R.id.Sendbutton);
		device.waitFor(ConnectCompany.class);
		// With no locations loaded, location_id is sent as an empty string.
		assertEquals("", sentBy("ida@mail.test").get("location_id"));
	}

	@Test
	public void feedbackThatCannotBeSentStaysOnTheFormWithTheConnectionAlert() {
		openHub("hal");
		device.click(R.id.linearLayoutFeedback);
		device.waitFor(() -> device.texts().contains("Riverside"));
		device.type(R.id.username, "Hal");
		device.type(R.id.email, "hal@mail.test");
		device.type(R.id.phone, "555 3333");
		// Two kinds of failure, server errors and being offline, must each give the same alert and
		// keep Feedback open; the neutral button closes the alert before the next round.
		for (Runnable failure : new Runnable[] { Device::requestsFail, device::offline }) {
			failure.run();
			device.click(R.id.Sendbutton);
			device.waitFor(() -> device.dialog() != null && !(device.dialog() instanceof ProgressDialog));
			assertEquals("Connection Error!", shadowOf(device.dialog()).getMessage());
			device.settle();
			assertTrue(device.describe(), device.current() instanceof Feedback);
			device.press(AlertDialog.BUTTON_NEUTRAL);
		}
		assertEquals(null, sentBy("hal@mail.test"));
	}
}
