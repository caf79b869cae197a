/*
 * Drives the app end to end under Robolectric through the Device helper and checks the screens and
 * the server's table rows. Each test registers a new user and lands on Settings through
 * openSettings. From there it works the pharmacist question screen, the company and email
 * settings, the toggles or the passcode screens. openSettings hands back that user's server row,
 * and later asserts read it again to see the changes the app sent. Steps must wait for dialogs to
 * come and go before the next action, because the screens show progress and loading dialogs while
 * requests run.
 */
package com.tech.medassist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.Spinner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.tech.controller.Constant;

import java.util.List;

/**
 * Pharmacist direct, settings and the passcode, each from the app's start through its
 * screens against the server's replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

	/**
	 * JUnit builds a new instance for each test method, so each test gets its own Device.
	 */
	private final Device device = new Device();

	/** A new user on Settings, reached through ProfileScreen's menu. */
	private JSONObject openSettings(String name) {
		// The password "secret1" is typed again at the login in the email test, so the two must
		// match.
		device.register(name, "secret1");
		device.waitFor(ProfileScreen.class);
		device.menu(R.id.menu_profilescreen_settings);
		device.waitFor(Settings.class);
		// ProfileScreen's own check on leaving it runs 800 ms later, while still in the foreground
		device.settle(1000);
		// Later asserts read fields from this row after the app changes them, and the pharmacist
		// test plants a response in a row taken from the same table.
		for (JSONObject user : Device.server().table("users"))
			if (user.optString("user_name").equals(name))
				return user;
		// A name missing from the users table fails the test here instead of in a later assert.
		throw new AssertionError(name + " not registered");
	}

	private String message() {
		// Reads the message of the dialog now showing through its Robolectric shadow, so callers
		// first wait for the right dialog.
		return shadowOf(device.dialog()).getMessage().toString();
	}

	private void chooseCompany(String label) {
		// a user waits for the company list's loading dialog, which holds the screen
		device.waitFor(() -> device.dialog() == null);
		// Each item equal to label is selected, so with duplicates the last one wins; with no
		// match the selection stays as it was.
		Spinner spinner = device.view(R.id.settings_spinner);
		for (int i = 0; i < spinner.getCount(); i++)
			if (spinner.getItemAtPosition(i).equals(label))
				spinner.setSelection(i);
		device.settle();
		device.click(R.id.settings_company_updateBtn);
		// The update button asks for confirmation, and only the positive button sends the change.
		device.press(AlertDialog.BUTTON_POSITIVE);
		// the change is sent while the progress dialog shows
		device.waitFor(() -> device.dialog() == null);
	}

	private void submitCode(String code) {
		// The passcode screens share these ids: editText1 takes the repeat, the old code or the
		// code to check, while callers fill editText2 themselves.
		device.type(R.id.editText1, code);
		device.click(R.id.button3);
	}

	@Test
	public void pharmacistDirectOpensOnReturnTakesAQuestionAndShowsItsResponse() throws Exception {
		JSONObject user = openSettings("pdasker");
		// Leaving and returning to the app brings up PharmacistDirect, the screen every question
		// test starts from.
		device.leaveAndReturn();
		device.waitFor(PharmacistDirect.class);
		assertTrue(device.texts().contains("Example Health Solutions, LLC"));
		WebView details = device.view(R.id.start_up_lower_webview);
		assertTrue(shadowOf(details).getLastLoadDataWithBaseURL().data.contains("A certified pharmacist answers"));

		device.type(R.id.start_up_edittext, "Can I take aspirin with my statin?");
		device.click(R.id.start_pop_up_submit_button);
		// A progress dialog shows first while the question is sent, so the wait skips it and stops
		// at the reply dialog.
		device.waitFor(() -> device.dialog() != null && !(device.dialog() instanceof android.app.ProgressDialog));
		assertEquals("Thank you for your question, a pharmacist will respond shortly.", message());
		device.press(AlertDialog.BUTTON_POSITIVE);
		device.waitFor(Settings.class);

		List<JSONObject> questions = Device.server().table("pharmacist_questions");
		// The newest question is taken as the last row of the table.
		JSONObject asked = questions.get(questions.size() - 1);
		assertEquals(user.getString("user_id"), asked.getString("user_id"));
		// Setting the response on the server row means the next return shows it both as a dialog
		// and as the Question and Response lines.
		asked.put("response", "Yes, they can be taken together.");
		device.leaveAndReturn();
		device.waitFor(PharmacistDirect.class);
		device.waitFor(() -> device.dialog() != null && !(device.dialog() instanceof android.app.ProgressDialog));
		assertEquals("Yes, they can be taken together.", message());
		assertTrue(device.texts().contains("Question : Can I take aspirin with my statin?"));
		assertTrue(device.texts().contains("Response : Yes, they can be taken together."));
	}

	@Test
	public void pharmacistDirectRefusesBlankQuestionsAndHidesTheBoxWhileOneAwaitsItsResponse() {
		openSettings("pdwaiter");
		device.leaveAndReturn();
		device.waitFor(PharmacistDirect.class);
		int stored = Device.server().table("pharmacist_questions").size();
		// An empty question and one starting with a space get the same toast, and the size check
		// after the loop shows neither reached the server.
		for (String text : new String[] { "", " Is it safe?" }) {
			device.type(R.id.start_up_edittext, text);
			device.click(R.id.start_pop_up_submit_button);
			assertEquals("Question cant be left blank or not should be started with space!", device.toast());
		}
		assertEquals(stored, Device.server().table("pharmacist_questions").size());

		device.type(R.id.start_up_edittext, "Is it safe?");
		device.click(R.id.start_pop_up_submit_button);
		device.waitFor(() -> device.dialog() != null && !(device.dialog() instanceof android.app.ProgressDialog));
		device.press(AlertDialog.BUTTON_POSITIVE);
		device.leaveAndReturn();
		device.waitFor(PharmacistDirect.class);
		device.settle(1000);
		// Once a question awaits its response, the part holding the question box is hidden.
		assertEquals(View.GONE, device.view(R.id.start_up_upper_part).getVisibility());
	}

	@Test
	public void pharmacistDirectKeepsAQuestionThatCouldNotBeSentOffline() {
		openSettings("pdoffline");
		device.leaveAndReturn();
		device.waitFor(PharmacistDirect.class);
		int stored = Device.server().table("pharmacist_questions").size();
		// Offline, the reply dialog says Connection Error, the typed text stays in the box and no
		// row is added.
		device.offline();
		device.type(R.id.start_up_edittext, "Is it safe?");
		device.click(R.id.start_pop_up_submit_button);
		device.waitFor(() -> device.dialog() != null && !(device.dialog() instanceof android.app.ProgressDialog));
		assertEquals("Connection Error!", message());
		device.press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(device.current() instanceof PharmacistDirect);
		assertEquals("Is it safe?", device.<android.widget.TextView>view(R.id.start_up_edittext).getText().toString());
		assertEquals(stored, Device.server().table("pharmacist_questions").size());
	}

	@Test
	public void changingTheCompanyMovesTheCompanyScreensAndNoneSendsTheDefaultCompanysId() throws Exception {
		JSONObject user = openSettings("setcompany");
		// While requests fail the company change is lost, so the field keeps the "2" the new user
		// started with; after Device.server() the same choice stores "1".
		Device.requestsFail();
		chooseCompany("Riverside Family Clinic");
		assertEquals("2", user.getString("how_did_you_find_us"));
		Device.server();
		chooseCompany("Riverside Family Clinic");
		assertEquals("1", user.getString("how_did_you_find_us"));

		device.click(R.id.settings_doneBtn);
		device.waitFor(ProfileScreen.class);
		device.menu(R.id.menu_profilescreen_company);
		// The company's calendar lists this company's event and not the other company's.
		assertTrue(device.waitFor(ConnectCompany.class) != null && device.texts().contains("Riverside Family Clinic"));
		device.click(R.id.linearLayoutcalender);
		device.waitFor(() -> device.texts().contains("Blood pressure check day"));
		assertFalse(device.texts().contains("Flu shot clinic"));
		device.back();
		device.back();
		device.menu(R.id.menu_profilescreen_impinfo);
		assertTrue(device.waitFor(NewsFirst.class) != null && device.texts().contains("Riverside Family Clinic"));

		device.back();
		device.menu(R.id.menu_profilescreen_settings);
		device.waitFor(Settings.class);
		// Choosing "None" stores "2" again.
		chooseCompany("None");
		assertEquals("2", user.getString("how_did_you_find_us"));
	}

	@Test
	public void theEmailIsCheckedSavedAfterACompanyChangeAndReturnedAtTheNextLogin() throws Exception {
		JSONObject user = openSettings("setemail");
		// "setemail@" is refused with the invalid-address dialog, and the row keeps the address it
		// was registered with.
		device.type(R.id.settings_editext, "setemail@");
		device.click(R.id.settings_email_update_btn);
		assertEquals(device.current().getString(R.string.invalid_mailId), message());
		device.press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("setemail@mail.test", user.getString("user_email_id"));
		Device.requestsFail();
		device.type(R.id.settings_editext, "lost.setemail@mail.test");
		device.click(R.id.settings_email_update_btn);
		device.waitFor(() -> device.dialog() == null);
		Device.server();

		// The new address is saved only after the company has been set.
		chooseCompany("Riverside Family Clinic");
		device.type(R.id.settings_editext, "new.setemail@mail.test");
		device.click(R.id.settings_email_update_btn);
		device.settle(1000);
		assertEquals("new.setemail@mail.test", user.getString("user_email_id"));

		// Logging out and in again shows that the email and company come back from the server and
		// not from the screen's state.
		device.click(R.id.settings_logoutBtn);
		device.press(AlertDialog.BUTTON_POSITIVE);
		device.waitFor(HomeScreen.class);
		device.click(R.id.loginbutton);
		device.waitFor(LoginScreen.class);
		device.type(R.id.loginusername1, "setemail");
		device.type(R.id.password1, "secret1");
		device.click(R.id.Loginbutton);
		device.waitFor(ProfileScreen.class);
		device.menu(R.id.menu_profilescreen_settings);
		device.waitFor(Settings.class);
		assertTrue(device.texts().contains("new.setemail@mail.test"));
		assertTrue(device.texts().contains("Riverside Family Clinic"));
	}

	@Test
	public void pushAndCustomMedicineTogglesAreKeptAndDoneGoesBackToProfileScreen() {
		openSettings("settoggles");
		// The static flag is read before the click so the assert can check it was flipped,
		// whatever its starting value.
		boolean consent = Constant.customMedicineSyncState;
		device.click(R.id.toggleButtonpush);
		device.click(R.id.toggleButtonCustomSync);
		assertEquals(!consent, Constant.customMedicineSyncState);
		device.click(R.id.settings_doneBtn);
		device.waitFor(ProfileScreen.class);
		device.menu(R.id.menu_profilescreen_settings);
		device.waitFor(Settings.class);
		// Leaving Settings and opening it again shows that the push toggle kept its checked state.
		assertTrue(((android.widget.ToggleButton) device.view(R.id.toggleButtonpush)).isChecked());
	}

	@Test
	public void aPasscodeIsSetAfterAMatchingRepeatAndChangedWithTheRightOldCode() {
		openSettings("pcsetter");
		device.click(R.id.Passcodebutton);
		device.waitFor(PasscodeChange.class);
		// "1235" typed as the new code and "1234" as the repeat do not match, so the passcode is
		// not set.
		device.type(R.id.editText2, "1235");
		submitCode("1234");
		assertEquals("Passcode not matched, please try again !", message());
		device.press(AlertDialog.BUTTON_NEUTRAL);
		device.type(R.id.editText2, "1234");
		submitCode("1234");
		device.waitFor(Settings.class);

		device.click(R.id.Passcodebutton);
		// With a passcode set, the same button opens the change screen, which needs the old code
		// in editText1.
		device.waitFor(PassCodeModification.class);
		device.type(R.id.editText2, "4321");
		submitCode("9999");
		assertEquals("Passcode is not currect and please try again !", message());
		device.press(AlertDialog.BUTTON_NEUTRAL);
		// An empty new code gets a toast and the screen stays, even with the right old code.
		device.type(R.id.editText2, "");
		submitCode("1234");
		assertEquals("Pass code is not Valid!", device.toast());
		assertTrue(device.current() instanceof PassCodeModification);
		device.type(R.id.editText2, "4321");
		submitCode("1234");
		device.waitFor(Settings.class);
		// The changed code "4321" is the one asked for on return.
		device.leaveAndReturn();
		device.waitFor(PasscodeMatchView.class);
		submitCode("4321");
		device.waitFor(PharmacistDirect.class);
	}

	@Test
	public void anOnPasscodeIsAskedAtStartAndOnReturnUntilItIsSwitchedOff() {
		openSettings("pcasker");
		// Turning this toggle on opens PasscodeChange to set the code.
		device.click(R.id.toggleButton1);
		device.waitFor(PasscodeChange.class);
		device.type(R.id.editText2, "2468");
		submitCode("2468");
		device.waitFor(Settings.class);
		device.leaveAndReturn();
		device.waitFor(PasscodeMatchView.class);
		submitCode("1111");
		assertEquals("Enter passcode is not matched, please try again!", message());
		device.press(AlertDialog.BUTTON_NEUTRAL);
		submitCode("2468");
		device.waitFor(PharmacistDirect.class);

		// A second Device launched from the start shows that the code is asked at start through
		// PasscodeProfileScreen, and a wrong code keeps that screen.
		Device restarted = new Device();
		restarted.launch();
		restarted.waitFor(PasscodeProfileScreen.class);
		restarted.type(R.id.editText1, "1111");
		restarted.click(R.id.button3);
		assertTrue(restarted.current() instanceof PasscodeProfileScreen);
		restarted.press(AlertDialog.BUTTON_NEUTRAL);
		restarted.type(R.id.editText1, "2468");
		restarted.click(R.id.button3);
		restarted.waitFor(ProfileScreen.class);
		restarted.menu(R.id.menu_profilescreen_settings);
		restarted.waitFor(Settings.class);
		// Once the toggle is off, a return goes straight to PharmacistDirect with no passcode
		// screen.
		restarted.click(R.id.toggleButton1);
		restarted.leaveAndReturn();
		restarted.waitFor(PharmacistDirect.class);
	}
}
