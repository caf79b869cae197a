/*
 * Robolectric tests of ApplicationStatus, DatabaseManager and SqliteController against the app's
 * medaAssist_database. Each test starts from firstRun, which checks that the database file is
 * absent and has ApplicationStatus create it. firstRun also opens a DatabaseManager handle, which
 * the tests use alongside the static helpers.
 */
package com.tech.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.tech.medassist.DatabaseManager;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApplicationStatusTest {

	private Context ctx;
	private DatabaseManager dm;

	@Before
	public void firstRun() {
		ctx = RuntimeEnvironment.getApplication();
		// Fails if a database file is already there, so each test needs a fresh application data
		// folder.
		assertFalse(ctx.getDatabasePath("medaAssist_database").exists());
		// the first-run copy happens in init(), which only the server medicine sync calls
		new ApplicationStatus().updatePatientServerMed(ctx, new ArrayList<String[]>());
		dm = new DatabaseManager(ctx).open();
	}

	@Test
	public void theAssetLandsAtTheDatabasePath() {
		assertTrue(ctx.getDatabasePath("medaAssist_database").exists());
		// The created medicine table holds 10 medicines, and id "5" is named Ibuprofen.
		assertEquals(10, dm.getMedicineTableLength());
		assertEquals("Ibuprofen", dm.getMedicineName("5"));
	}

	@Test
	public void loginRowAndCompanies() {
		SqliteController sc = new SqliteController(ctx).open();
		sc.insertCompanies(new String[] { "2", "beta care", "0", "1", "b.png", "1" });
		sc.insertCompanies(new String[] { "1", APIConstant.DEFAULT_COMPANY_NAME, "0", "1", "a.png", "1" });
		// is_active, the fourth value, is "0" here, so getCompanyName leaves this row out.
		sc.insertCompanies(new String[] { "3", "Closed", "0", "0", "c.png", "1" });
		sc.close();
		ArrayList<ArrayList<String>> companies = ApplicationStatus.getCompanyName(ctx);
		// Active companies come back as [name, id] pairs, here in the order they were inserted.
		assertEquals(Arrays.asList(Arrays.asList("beta care", "2"), Arrays.asList(APIConstant.DEFAULT_COMPANY_NAME, "1")), companies);
		// getCompanyId gives "1", the id of the row named APIConstant.DEFAULT_COMPANY_NAME.
		assertEquals("1", dm.getCompanyId());
		dm.updateCompanyIsactive("2", "0");
		assertEquals(1, ApplicationStatus.getCompanyName(ctx).size());

		// From this login row, index 0 is read back as the zip code, 1 as the user name, 8 as the
		// user id, 9 as the mail and 10 as the company id.
		ApplicationStatus.addUserLoginData(ctx, new String[] { "12345", "ann", "1", "tok", "android", "1", "pw", "dev", "7", "ann@mail.test", "2", "1" });
		assertEquals("ann@mail.test", ApplicationStatus.getUserMailId(ctx));
		assertEquals("12345", dm.getZipCode("7"));
		assertEquals("2", dm.getCompany("ann"));
		dm.updateCompanyName("ann", "1");
		assertEquals("1", dm.getCompany("ann"));
	}

	@Test
	public void socialLinksReplaceTheStoredPair() {
		// The second call replaces the first pair rather than adding one.
		ApplicationStatus.addSocailLink(ctx, "https://fb.example/a", "https://tw.example/a");
		ApplicationStatus.addSocailLink(ctx, "https://fb.example/b", "https://tw.example/b");
		assertEquals(Arrays.asList("https://fb.example/b", "https://tw.example/b"), ApplicationStatus.getLinkFromSqlite(ctx));
	}

	@Test
	public void passcodeOnAndOff() {
		assertFalse(ApplicationStatus.getPasscodeStatus(ctx));
		// written as PasscodeChange.setPassCodeData does
		SQLiteDatabase db = ctx.openOrCreateDatabase("medaAssist_database", SQLiteDatabase.CREATE_IF_NECESSARY, null);
		ContentValues values = new ContentValues();
		values.put("userName", "ann");
		values.put("passcodeValue", "1234");
		values.put("flage", "1");
		// A passcode row with flage "1" is what turns getPasscodeStatus on.
		db.insert("passcode", null, values);
		db.close();
		assertTrue(ApplicationStatus.getPasscodeStatus(ctx));
		ApplicationStatus.deletePasscodeData(ctx);
		assertFalse(ApplicationStatus.getPasscodeStatus(ctx));
	}

	@Test
	public void patientsAndTheirSelectedMedicines() {
		ArrayList<String[]> patients = new ArrayList<String[]>();
		patients.add(new String[] { "p1", "7", "Bob", "", "3", "none", "Dr A", "555 1", "Ph", "555 2", "Em", "555 3", "", "0", "", "d1" });
		ApplicationStatus.addPatientData(ctx, patients);
		assertTrue(ApplicationStatus.isPatientAvailable(ctx, "p1", "7"));
		// Changes the name from Bob to Rob and the sixth field from none to nuts, keyed by patient
		// "p1" and user "7".
		ApplicationStatus.updatePatientData(ctx, "p1", "7", "Rob", "", "5", "nuts", "Dr B", "1", "Ph", "2", "Em", "3", "", "d2");
		String[] row = ApplicationStatus.getUserPatientDetail(ctx).get(0);
		assertEquals("Rob", row[2]);
		assertEquals("nuts", row[5]);

		// a server row (name empty: looked up by id), and one added on the phone
		ArrayList<String[]> server = new ArrayList<String[]>();
		server.add(new String[] { "", "1", "7", "Rob", "1", "pain", "0" });
		new ApplicationStatus().updatePatientServerMed(ctx, server);
		dm.open(); // the handle is shared: the sync closed it, and screens open again before use
		dm.insertIntoUserMedDetail(new ArrayList<String>(Arrays.asList("Tea", "11", "7", "Rob", "0", "", "1")));
		// The server row comes first, its medicine id "1" resolved to Acetaminophen, then the
		// phone-added Tea.
		assertEquals(Arrays.asList("Acetaminophen", "Tea"), Arrays.asList(dm.getMedicineList("7", "Rob").get(0)));
		ArrayList active = ApplicationStatus.getUserSelectedDrug(ctx, "7", "Rob");
		// Only the server row counts as selected: it has "1" at index 4, while Tea has "0".
		assertEquals(1, active.size());
		assertEquals("pain", ((String[]) active.get(0))[1]);
		// Index 6 of a collected row holds the patient id, "p1".
		assertEquals("p1", ApplicationStatus.collectSqliteMedicine(ctx, "7").get(0)[6]);
		assertTrue(dm.deleteMedicine("11", "7", "Rob", "Tea"));
		// Deleting Tea by id, user, patient name and medicine name leaves one name in the list.
		assertEquals(1, dm.getMedicineList("7", "Rob").get(0).length);

		ApplicationStatus.deletePatientData(ctx, "p1", "7");
		assertFalse(ApplicationStatus.isPatientAvailable(ctx, "p1", "7"));
	}
}
