/*
 * Drives the account screens end to end through the Device helper: first launch, registration with
 * its checks and terms page, logging in, and logging out from several screens. A stub server,
 * reached through Device.server(), stands behind the requests; Device.requestsFail and
 * Device.repliesGarbled change how the following requests are answered, and Device.server() is
 * called again to put the normal server back. Login state is checked in the shared preferences
 * named by APIConstant.PREDATA and in the userLoginData table, including that the plain password
 * is stored in neither.
 */
package com.tech.medassist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.Spinner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.tech.controller.APIConstant;

import java.util.Arrays;
import java.util.List;

/** The jobs of the account: start, register, terms, log in, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	/**
	 * JUnit creates a new instance for each test, so every test gets its own Device.
	 */
	private final Device device = new Device();

	private static SharedPreferences login() {
		// Mode 0 is Context.MODE_PRIVATE.
		return RuntimeEnvironment.getApplication().getSharedPreferences(APIConstant.PREDATA, 0);
	}

	/** The message of the dialog shown, once it is not a progress dialog. */
	private String message() {
		// Waits past any ProgressDialog shown while a request runs, so the message read is the
		// final alert and not the loading one.
		device.waitFor(() -> device.dialog() != null && !(device.dialog() instanceof ProgressDialog));
		return shadowOf(device.dialog()).getMessage().toString();
	}

	/** The button's request fails, then gets a reply that isn't JSON: each time its dialog closes with the message. */
	private void failsWith(int button, String message) {
		// The click is tried under two failures in turn; Device.server() at the end restores
		// normal replies, so the caller's next click succeeds.
		Device.requestsFail();
		device.click(button);
		assertEquals(message, message());
		Device.repliesGarbled();
		device.click(button);
		assertEquals(message, message());
		Device.server();
	}

	@Test
	public void startRoutesANewInstallALoginAndAPasscode() {
		// With no stored login the app opens HomeScreen, after registering it opens ProfileScreen,
		// and once a passcode is set it opens PasscodeProfileScreen.
		assertTrue(device.launch() instanceof HomeScreen);
		device.register("start6", "secret1");
		assertTrue(device.relaunch() instanceof ProfileScreen);
		device.menu(R.id.menu_profilescreen_settings);
		device.click(R.id.Passcodebutton);
		// The passcode is typed twice; matching entries lead back to Settings.
		device.type(R.id.editText1, "1234");
		device.type(R.id.editText2, "1234");
		device.click(R.id.button3);
		assertTrue(device.describe(), device.current() instanceof Settings);
		assertTrue(device.relaunch() instanceof PasscodeProfileScreen);
	}

	@Test
	public void registerChecksTheFieldsShowsTheTermsAndAddsTheUser() {
		device.launch();
		Spinner findUs = device.view(R.id.spinner1);
		// The spinner is filled from the server asynchronously; the wait holds until an entry
		// beyond "None" has arrived.
		device.waitFor(() -> findUs.getCount() > 1);
		assertEquals(Arrays.asList("None", "Riverside Family Clinic"),
				Arrays.asList(findUs.getItemAtPosition(0), findUs.getItemAtPosition(1)));
		device.click(R.id.textView6Accept);
		// The accept link opens the bundled terms page in a WebView.
		assertEquals("file:///android_asset/abc.html", shadowOf(device.<WebView>view(R.id.webViewData)).getLastLoadedUrl());
		device.back();
		// Each later attempt fixes one field, so the checks are reached in order: terms not
		// accepted, password shorter than six ("short" has five), a username with a space, then an
		// email with no dot after the @.
		device.type(R.id.username, "reg 6");
		device.type(R.id.password, "secret");
		device.type(R.id.email, "reg6@mail");
		device.click(R.id.registerbutton);
		assertEquals("You must accept the terms and conditions!", message());
		device.<CheckBox>view(R.id.checkBox1).setChecked(true);
		device.type(R.id.password, "short");
		device.click(R.id.registerbutton);
		assertEquals("Please enter 6 or more characters in password field and try again!", message());
		device.type(R.id.password, "secret");
		device.click(R.id.registerbutton);
		assertEquals("Invalid Username or Password, Please try again!", message());
		device.type(R.id.username, "reg6");
		device.click(R.id.registerbutton);
		assertEquals("Invalid Email !", message());
		device.type(R.id.email, "reg6@mail.test");
		// Failing twice, then clicking again with the server restored, shows that a failed attempt
		// leaves the form ready to send again.
		failsWith(R.id.registerbutton, "Connection Error !");
		device.click(R.id.registerbutton);
		device.waitFor(ProfileScreen.class);
		JSONObject user = findUser("reg6");
		assertEquals("reg6@mail.test", user.optString("user_email_id"));
		assertEquals("2", user.optString("how_did_you_find_us"));
		assertEquals("reg6", login().getString("userName", ""));
		// The plain password must not appear among the stored preference values.
		assertFalse(login().getAll().containsValue("secret"));
	}

	@Test
	public void logInChecksThePasswordAndStoresTheLogin() {
		device.register("login6", "secret1");
		device.menu(R.id.menu_profilescreen_logout);
		device.press(AlertDialog.BUTTON_POSITIVE);
		device.click(R.id.loginbutton);
		// Forgetting the password leaves the app with an ACTION_VIEW intent, which device.outside
		// records.
		device.click(R.id.forgetText);
		assertEquals(Intent.ACTION_VIEW, device.outside.get(0).getAction());
		assertEquals("http://vendor.example/support/", device.outside.get(0).getDataString());
		device.type(R.id.loginusername1, "login6");
		// A wrong password and an unknown name give the same message.
		device.type(R.id.password1, "wrong12");
		device.click(R.id.Loginbutton);
		assertEquals("Invalid user name or password.", message());
		device.type(R.id.loginusername1, "nobody6");
		device.type(R.id.password1, "secret1");
		device.click(R.id.Loginbutton);
		assertEquals("Invalid user name or password.", message());
		device.type(R.id.loginusername1, "login6");
		failsWith(R.id.Loginbutton, "Connection Error!");
		device.click(R.id.Loginbutton);
		device.waitFor(ProfileScreen.class);
		assertEquals("login6", login().getString("userName", ""));
		// the password is kept only as its digest, in the preferences and in userLoginData
		assertFalse(login().getAll().containsValue("secret1"));
		// Opens the database file directly to read the stored password column, bypassing the
		// controller.
		try (android.database.Cursor kept = RuntimeEnvironment.getApplication()
				.openOrCreateDatabase("medaAssist_database", 0, null).rawQuery("select userPassword from userLoginData", null)) {
			assertTrue(kept.moveToFirst() && !"secret1".equals(kept.getString(0)));
		}
		assertTrue(device.relaunch() instanceof ProfileScreen);
	}

	@Test
	public void logOutClearsTheLoginAndATakenNameIsRefused() {
		device.register("out6", "secret1");
		device.menu(R.id.menu_profilescreen_logout);
		assertEquals("Do you really want to logout?", message());
		assertTrue(device.press(AlertDialog.BUTTON_POSITIVE) instanceof HomeScreen);
		// Both lookups default to "x", so the sum is "" only when both keys are present and empty;
		// a missing key would leave an "x".
		assertEquals("", login().getString("userName", "x") + login().getString("password", "x"));
		assertTrue(device.relaunch() instanceof HomeScreen);
		// Registering again with the name of the logged-out account must be refused by the server.
		device.type(R.id.username, "out6");
		device.type(R.id.password, "other12");
		device.<CheckBox>view(R.id.checkBox1).setChecked(true);
		device.click(R.id.registerbutton);
		assertEquals("This user name is already taken.", message());
	}

	/**
	 * Log out from the other screens' menus. ProfileHome's confirm handler stands for the same code in
	 * UserMedicineList, EditProfileScreen, InfoDetail, InfoDetailDemo, ShareScreen, ShareScreenUrgent and
	 * UrgentButtonScreen; ImpInfo asks from the menu itself; UserMedicList logs out without asking.
	 */
	@Test
	public void logOutFromTheOtherScreensMenus() {
		device.register("outs6", "secret1", "Riverside Family Clinic");
		// Waits for the button to exist before clicking, since ProfileScreen builds its contents
		// after it opens.
		device.waitFor(() -> device.current().findViewById(R.id.imageView5) != null);
		device.click(R.id.imageView5);
		device.type(R.id.username, "Ann");
		device.type(R.id.password, "none");
		device.click(R.id.Submitbutton);
		device.waitFor(ProfileHome.class);
		logOut(R.id.menu_profilehome_logout, true);
		logIn("outs6");
		device.menu(R.id.menu_profilescreen_impinfo);
		device.click(R.id.two_news);
		device.waitFor(() -> device.current() instanceof ImpInfo
				&& device.<android.widget.ListView>view(R.id.impinfo_listview).getChildCount() > 0);
		logOut(R.id.menu_impinfo_logout, true);
		logIn("outs6");
		device.waitFor(() -> device.texts().contains("Ann"));
		MedicineJobsTest.openProfile(device);
		MedicineJobsTest.openList(device);
		// UserMedicList is started directly from the current intent with the class switched, so it
		// receives the same extras.
		device.start(new Intent(device.current().getIntent()).setClass(device.current(), UserMedicList.class));
		logOut(R.id.menu_usermediclist_logout, false);
	}

	/**
	 * When asks is true the confirm dialog must appear and is accepted; either way the app must
	 * reach HomeScreen with the stored login emptied, and a relaunch must stay on HomeScreen.
	 */
	private void logOut(int item, boolean asks) {
		device.menu(item);
		if (asks) {
			assertEquals("Do you really want to logout?", message());
			device.press(AlertDialog.BUTTON_POSITIVE);
		}
		device.waitFor(HomeScreen.class);
		assertEquals("", login().getString("userName", "x") + login().getString("password", "x"));
		assertTrue(device.relaunch() instanceof HomeScreen);
	}

	/**
	 * Uses the password every test here registers with.
	 */
	private void logIn(String name) {
		device.click(R.id.loginbutton);
		device.type(R.id.loginusername1, name);
		device.type(R.id.password1, "secret1");
		device.click(R.id.Loginbutton);
		device.waitFor(ProfileScreen.class);
	}

	/**
	 * Scans the stub's users table; a missing user fails the test with the name in the error.
	 */
	private static JSONObject findUser(String name) {
		List<JSONObject> users = Device.server().table("users");
		for (JSONObject user : users)
			if (name.equals(user.optString("user_name")))
				return user;
		throw new AssertionError("no user " + name);
	}
}
