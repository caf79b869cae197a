/*
 * Drives a patient's medicines through the app's screens with Device and checks the outcome in two
 * places: serverMedicine reads the stub server's patient_medicines table, and local queries the
 * app's own SQLite database. Most tests start from profile(), which registers a new user and adds
 * one patient, so they stand on ProfileHome. From there openList, addCustom and
 * addFromDrugDatabase walk the list screens. Uploads run in the background, so results are waited
 * for with waitFor rather than asserted at once.
 */
package com.tech.medassist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.tech.controller.APIConstant;
import com.tech.controller.Constant;

/** A patient's medicines, through the screens, against stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class MedicineJobsTest {

	/**
	 * The tests share one process, so a test that turns the sync consent on would leave it on for
	 * the next test without this reset.
	 */
	@Before
	public void consentOff() {
		// a static of the app: a fresh install starts with it off
		Constant.customMedicineSyncState = false;
	}

	@Test
	public void customMedicineIsAddedAndSentOnlyWithTheConsent() {
		Device device = profile("medcustom", "Ann");
		openList(device);
		// With the consent off, the medicine is shown in the list, but no server row of that name
		// appears.
		addCustom(device, "Alpha drops");
		device.press(AlertDialog.BUTTON_NEUTRAL);
		assertTrue(device.describe(), device.texts().contains("Alpha drops"));
		assertNull(serverMedicine("Alpha drops"));

		// The settings toggle turns the consent on. Done returns to ProfileScreen, so the profile
		// and its list are opened again before adding.
		device.menu(R.id.menu_usermediclist_settings);
		device.click(R.id.toggleButtonCustomSync);
		device.click(R.id.settings_doneBtn);
		device.waitFor(ProfileScreen.class);
		openProfile(device);
		openList(device);
		device.click(R.id.usermediclist_addcustommedic);
		// An empty name, then a name the app already holds, each get their own alert before a new
		// name is accepted.
		device.click(R.id.Donebut);
		assertEquals("Please enter medicine name and try again!", message(device));
		addCustom(device, "Ibuprofen");
		assertEquals("Your selected medicine is already added in your database!", message(device));
		addCustom(device, "Zeta drops");
		assertEquals("Your selected medicine is added successfully!", message(device));
		device.press(AlertDialog.BUTTON_NEUTRAL);
		// Two background steps are waited for in turn: the server row appears, then the app stores
		// that row's medicine_id in updateMedicineId of its local row.
		device.waitFor(() -> serverMedicine("Zeta drops") != null);
		String id = serverMedicine("Zeta drops").optString("medicine_id");
		device.waitFor(() -> id.equals(local("select updateMedicineId from userselected_medList where medName='Zeta drops'")));
		assertTrue(device.describe(), device.texts().contains("Zeta drops"));
	}

	@Test
	public void drugDatabaseAddsAndProfileHomeKeepsStatusAndDrugUse() {
		Device device = profile("medhome", "Bea");
		openList(device);
		addFromDrugDatabase(device, "Ibu", "Ibuprofen");
		// added second, named first: ProfileHome lists it first
		addFromDrugDatabase(device, "Amlo", "Amlodipine");
		device.back();
		device.waitFor(ProfileHome.class);
		// A newly added medicine starts with its status toggle on.
		assertTrue(device.<ToggleButton>view(R.id.profilehome_activeBtn).isChecked());

		// No keeps the saved status, and asks nothing more
		device.click(R.id.profilehome_activeBtn);
		device.press(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(device.<ToggleButton>view(R.id.profilehome_activeBtn).isChecked());
		assertNull(device.dialog());

		// Yes on the second tap sends the new status, so the server row ends with status "0".
		device.click(R.id.profilehome_activeBtn);
		device.press(AlertDialog.BUTTON_POSITIVE);
		device.waitFor(() -> "Medicine edited successfully".equals(message(device)));
		device.press(AlertDialog.BUTTON_NEUTRAL);
		// An empty drug use is refused with a toast, and no request is made.
		device.type(R.id.profilehome_edittext1, "");
		device.click(R.id.drug_use_updation_btn);
		assertEquals("Please enter drug use!", device.toast());
		device.type(R.id.profilehome_edittext1, "after meals");
		device.click(R.id.drug_use_updation_btn);
		device.waitFor(() -> "Medicine edited successfully".equals(message(device)));
		JSONObject row = serverMedicine("Amlodipine");
		assertEquals("0", row.optString("status"));
		assertEquals("after meals", row.optString("drug_use"));
		// an edit that the server doesn't take closes its progress dialog
		device.press(AlertDialog.BUTTON_NEUTRAL);
		// Requests now reach a path that the stub answers with 404. Device.server() below points
		// the app back for the rest of the test.
		Device.requestsFail();
		device.click(R.id.drug_use_updation_btn);
		device.waitFor(() -> device.dialog() == null);
		Device.server();

		// the screen comes back: to the list and back again; each row keeps its own status and drug use
		device.click(R.id.profilehome_medBtn);
		device.back();
		device.waitFor(ProfileHome.class);
		// Rows are read by index through homeRow. Amlodipine is at index 0, so both its off status
		// and its drug use must have survived the trip to the list and back.
		assertEquals("Amlodipine: off, after meals", homeRow(device, 0));
		assertEquals("Ibuprofen: on, ", homeRow(device, 1));

		// back from the background, past the Pharmacist Direct pop-up: the rows are not repeated
		device.leaveAndReturn();
		// After the return from the background, PharmacistDirect is shown over ProfileHome, and
		// its close button must be pressed first.
		device.waitFor(PharmacistDirect.class);
		device.click(R.id.start_pop_up_close_button);
		device.waitFor(ProfileHome.class);
		LinearLayout table = device.view(R.id.profile_home_profiletable);
		assertEquals(4, table.getChildCount()); // two rows, each with its spacer
	}

	/** ProfileHome's medicine row at this index: its name, toggle and drug use. */
	static String homeRow(Device device, int index) {
		LinearLayout row = (LinearLayout) device.<LinearLayout>view(R.id.profile_home_profiletable).getChildAt(2 * index);
		return ((TextView) row.findViewById(R.id.profilehomecustomlist_medic_name)).getText() + ": "
				+ (((ToggleButton) row.findViewById(R.id.profilehome_activeBtn)).isChecked() ? "on" : "off") + ", "
				+ ((EditText) row.findViewById(R.id.profilehome_edittext1)).getText();
	}

	@Test
	public void medicinesGoToTheServerAndComeBackAfterALoginOnANewInstall() {
		Device device = profile("medtrip", "Cal");
		openList(device);
		addFromDrugDatabase(device, "Amox", "Amoxicillin");
		device.back();
		device.waitFor(ProfileHome.class);
		device.back();
		device.waitFor(ProfileScreen.class);
		// this visit caches the new patient; the next one sends the patient's medicines
		openProfile(device);
		device.back();
		device.waitFor(ProfileScreen.class);
		device.waitFor(() -> serverMedicine("Amoxicillin") != null);
		device.settle(1500);

		Context app = RuntimeEnvironment.getApplication();
		// Deleting the database and clearing the PREDATA preferences makes the app start as a new
		// install, while the stub server keeps its rows.
		app.deleteDatabase("medaAssist_database");
		app.getSharedPreferences(APIConstant.PREDATA, Context.MODE_PRIVATE).edit().clear().commit();
		// A fresh Device starts with no screens on its stack, so the screens of the old one play
		// no part.
		Device fresh = new Device();
		fresh.launch();
		fresh.waitFor(HomeScreen.class);
		fresh.click(R.id.loginbutton);
		fresh.type(R.id.loginusername1, "medtrip");
		fresh.type(R.id.password1, "secret1");
		fresh.click(R.id.Loginbutton);
		fresh.waitFor(ProfileScreen.class);
		// The login alone must bring Cal's medicine back into the local table.
		fresh.waitFor(() -> "Amoxicillin".equals(local("select medName from userselected_medList where userName='Cal'")));
		openProfile(fresh);
		assertTrue(fresh.describe(), fresh.texts().contains("Amoxicillin"));
		fresh.click(R.id.profilehome_medBtn);
		assertTrue(fresh.describe(), fresh.texts().contains("Amoxicillin"));

		// delete it from the list: its toggle, delete, Ok
		fresh.click(R.id.tablesample_icon);
		fresh.click(R.id.tablesample_delete);
		fresh.press(AlertDialog.BUTTON_POSITIVE);
		assertFalse(fresh.describe(), fresh.texts().contains("Amoxicillin"));
		// The delete also removes the row on the server.
		fresh.waitFor(() -> serverMedicine("Amoxicillin") == null);
	}

	@Test
	public void olderListStartedByIntentListsAndDeletes() {
		Device device = profile("medold", "Dan");
		openList(device);
		addFromDrugDatabase(device, "Amlo", "Amlodipine");
		// The intent copies the current screen's extras and only changes the target to the older
		// list, UserMedicList.
		Intent intent = new Intent(device.current().getIntent()).setClass(device.current(), UserMedicList.class);
		device.start(intent);
		assertTrue(device.describe(), device.current() instanceof UserMedicList && device.texts().contains("Amlodipine"));
		device.click(R.id.tablesample_icon);
		device.click(R.id.tablesample_delete);
		device.press(AlertDialog.BUTTON_POSITIVE);
		device.waitFor(() -> !device.texts().contains("Amlodipine"));
		// local gives null when the query finds no row, so Dan has no medicine left in the local
		// table.
		assertNull(local("select medName from userselected_medList where userName='Dan'"));
	}

	@Test
	public void olderListStartedBeforeTheAppRanMakesItsTableAndOpensEmpty() {
		Device device = new Device();
		String[] patient = { "p1", "u1", "Eve", "" };
		// No launch comes first, so the app's database does not exist yet when UserMedicList
		// opens.
		device.start(new Intent(RuntimeEnvironment.getApplication(), UserMedicList.class).putExtra("userIdString", "u1")
				.putExtra("patientId", "Eve").putExtra("userContain", patient).putExtra("userData", new String[12]));
		assertTrue(device.describe(), device.current() instanceof UserMedicList && device.texts().contains("Eve"));
		// the table it made takes the columns that the app's medicine rows have
		assertNull(local("select updateMedicineId, status, drugUses, is_user_added from userselected_medList"));
	}

	/** A new user with one profile of this name, added through ProfileScreen's empty slot; on ProfileHome. */
	static Device profile(String user, String patient) {
		Device device = new Device();
		device.register(user, "secret1");
		device.waitFor(ProfileScreen.class);
		// ProfileScreen builds its grid after it starts, so the test waits for the empty slot
		// before clicking it.
		device.waitFor(() -> device.current().findViewById(R.id.imageView5) != null);
		device.click(R.id.imageView5);
		device.waitFor(EditProfileScreen.class);
		device.type(R.id.username, patient);
		// The password field takes the allergies, which the form refuses when empty.
		device.type(R.id.password, "none");
		device.click(R.id.Submitbutton);
		device.waitFor(ProfileHome.class);
		return device;
	}

	static void openProfile(Device device) {
		// By now the slot holds the one profile, so clicking it opens that profile's ProfileHome.
		device.waitFor(() -> device.current().findViewById(R.id.imageView5) != null);
		device.click(R.id.imageView5);
		device.waitFor(ProfileHome.class);
	}

	/** ProfileHome's medicine button; an empty list's alert is closed. */
	static void openList(Device device) {
		device.click(R.id.profilehome_medBtn);
		device.waitFor(UserMedicineList.class);
		// A patient with no medicines gets an alert on this list, and its positive button closes
		// it.
		if (device.dialog() != null)
			device.press(AlertDialog.BUTTON_POSITIVE);
	}

	static void addCustom(Device device, String name) {
		// After a refused name the app is still on AddMedicineCustom, so the form is filled in
		// again directly.
		if (!(device.current() instanceof AddMedicineCustom))
			device.click(R.id.usermediclist_addcustommedic);
		device.type(R.id.medicine, name);
		device.click(R.id.Donebut);
	}

	static void addFromDrugDatabase(Device device, String search, String name) {
		device.click(R.id.usermediclist_drugdatabase);
		device.type(R.id.drugdatabase_search, search);
		ListView list = device.view(R.id.drugdatabase_listview);
		// The first suggestion must be the expected medicine; tapping it adds the medicine and
		// returns to UserMedicineList.
		assertEquals(name, list.getAdapter().getItem(0));
		shadowOf(list).performItemClick(0);
		device.waitFor(UserMedicineList.class);
		device.waitFor(() -> device.texts().contains(name));
	}

	static String message(Device device) {
		// Gives null when no dialog is showing, so it can be polled inside waitFor.
		return device.dialog() == null ? null : shadowOf(device.dialog()).getMessage().toString();
	}

	/** The server's medicine of this name, or null. */
	static JSONObject serverMedicine(String name) {
		// Searches the rows of every user and returns the first match by name.
		for (JSONObject row : Device.server().table("patient_medicines"))
			if (row.optString("medicine_name").equals(name))
				return row;
		return null;
	}

	/** The first column of the query's first row in the app's database, or null. */
	static String local(String sql) {
		// Opens the app's database file directly, creating an empty one if it is missing. The
		// cursor is closed by try-with-resources, then the database is closed in finally.
		SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("medaAssist_database", Context.MODE_PRIVATE, null);
		try (Cursor c = db.rawQuery(sql, null)) {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			db.close();
		}
	}
}
