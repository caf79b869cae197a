/*
 * Exercises the profile grid on ProfileScreen, adding and editing profiles on EditProfileScreen,
 * deleting them from ProfileHome, and the urgent card and share screens. signedIn gives a
 * registered user on ProfileScreen; addProfile and save fill the form with fixed values; and
 * patients reads the stub's patients rows of the signed-in user. The camera, gallery and mail are
 * outside screens that Device records; the camera and gallery are answered with answer(). The
 * Gallery provider stands in for the media store, and shows checks a picture against the app's
 * image cache.
 */
package com.tech.medassist;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import com.tech.controller.APIConstant;

import java.net.URL;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The profiles grid, adding (with a photo), editing and deleting a profile, the urgent
 * card and mailing the medicine list, through the screens against stubs/server.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

	@Before
	public void keepImagesInTheAppsFolder() {
		// on a device the relative store lies under "/"; here it would lie in the working folder
		APIConstant.StaticResources = RuntimeEnvironment.getApplication().getFilesDir() + "/images/";
	}

	private static Device signedIn(String name) {
		Device device = new Device();
		device.register(name, "secret1");
		device.waitFor(ProfileScreen.class);
		// The extra time lets the grid and its company icons load.
		device.settle(1500);
		return device;
	}

	/** Opens the add_profile form from the empty slot with that view id, fills it and saves it. */
	private static void addProfile(Device device, int slot, String name) {
		device.click(slot);
		device.waitFor(EditProfileScreen.class);
		save(device, name);
	}

	/**
	 * The form's ids do not match what they hold: password takes the allergies and email takes the
	 * doctor's name, as the urgent card and the server rows show.
	 */
	private static void save(Device device, String name) {
		device.type(R.id.username, name);
		device.type(R.id.password, "Penicillin");
		device.type(R.id.email, "Dr Grey");
		device.type(R.id.do_Phone, "5550101");
		device.type(R.id.pharmacyName, "Corner Pharmacy");
		device.type(R.id.pharmacyPhone, "5550102");
		device.type(R.id.emergencyCont, "Sam");
		device.type(R.id.emergencyNo, "5550103");
		device.click(R.id.Submitbutton);
		device.waitFor(ProfileHome.class);
	}

	/** On the add_profile form: the photo taken with the camera. */
	private static void takePhoto(Device device) {
		device.click(R.id.Profileimage);
		// In the photo chooser dialog, yes picks the camera; the gallery test uses no.
		ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
		device.settle();
		// A camera result carries its picture in the "data" extra, here a 40 by 40 bitmap.
		Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
		device.answer(Activity.RESULT_OK, photo);
		// The longer settle leaves time for the photo to be stored before the form is saved.
		device.settle(2500);
	}

	/** From ProfileHome: a typed medicine added through the medicine list; ends on that list. */
	private static void addMedicine(Device device, String name) {
		device.click(R.id.profilehome_medBtn);
		device.waitFor(UserMedicineList.class);
		device.click(R.id.usermediclist_addcustommedic);
		device.waitFor(AddMedicineCustom.class);
		device.type(R.id.medicine, name);
		device.click(R.id.Donebut);
		device.press(AlertDialog.BUTTON_NEUTRAL);
		device.waitFor(UserMedicineList.class);
	}

	/** The server's patients of the user signed in on the device. */
	private static List<JSONObject> patients(Device device) {
		// This only works while ProfileHome is shown. Index 8 of its userData is compared with
		// each row's user_id.
		String userId = ((ProfileHome) device.current()).userData[8];
		List<JSONObject> rows = new java.util.ArrayList<JSONObject>();
		for (JSONObject row : Device.server().table("patients"))
			if (row.optString("user_id").equals(userId))
				rows.add(row);
		return rows;
	}

	/** Whether the view shows the picture that the app downloaded from that URL into its cache. */
	private static boolean shows(ImageView view, String url) {
		// The cache file is named by the URL's hashCode. A bitmap decoded from that path means the
		// view shows this URL's picture.
		String cached = new java.io.File(view.getContext().getCacheDir(), "images/" + url.hashCode()).getPath();
		return view.getDrawable() instanceof BitmapDrawable
				&& cached.equals(shadowOf(((BitmapDrawable) view.getDrawable()).getBitmap()).getCreatedFromPath());
	}

	private static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void gridShowsCompanyIconsInEmptySlotsAndOpensLinksHelpAndLogo() {
		Device device = signedIn("grid7");
		String icons = Device.server().baseUrl() + "/images/icons/";
		// The two empty slots show company icons 1 and 2.
		device.waitFor(() -> shows(device.view(R.id.imageView5), icons + "1.png")
				&& shows(device.view(R.id.imageView6), icons + "2.png"));
		device.click(R.id.fb);
		device.click(R.id.twitter);
		// The outside list keeps the order of the clicks.
		assertEquals("http://www.facebook.com/examplehealth", device.outside.get(0).getData().toString());
		assertEquals("http://twitter.com/examplehealth", device.outside.get(1).getData().toString());
		device.click(R.id.Profilebutton);
		// The help dialog's view is a single TextView.
		TextView help = (TextView) shadowOf(device.dialog()).getView();
		assertTrue(help.getText().toString().startsWith("Here is where you will easily be able to select"));
		device.click(R.id.imageView1);
		assertTrue(device.current() instanceof EcomerceScreen);
	}

	@Test
	public void gridWithFewerThanFourCompanyIconsShowsThoseItHas() {
		// The table is the stub's own list, so removing rows changes what the server returns, and
		// finally puts them back.
		List<JSONObject> icons = Device.server().table("profile_icon");
		// Rows 2 and 3 are copied before removal, so they can be reinserted at index 2 and the
		// first two icons stay in place.
		List<JSONObject> taken = new java.util.ArrayList<JSONObject>(icons.subList(2, 4));
		icons.removeAll(taken);
		try {
			Device device = signedIn("icons7");
			String base = Device.server().baseUrl() + "/images/icons/";
			device.waitFor(() -> shows(device.view(R.id.imageView5), base + "1.png")
					&& shows(device.view(R.id.imageView6), base + "2.png"));
		} finally {
			icons.addAll(2, taken);
		}
	}

	@Test
	public void addProfileChecksTheFormAndSendsTheCameraPhoto() throws Exception {
		Device device = signedIn("add7");
		device.click(R.id.imageView5);
		// An empty form fails on the user name first; with a name, it fails on the allergies next.
		device.click(R.id.Submitbutton);
		assertEquals("Please enter the User Name and try again!", message(device.dialog()));
		device.type(R.id.username, "Ann");
		device.click(R.id.Submitbutton);
		assertEquals("Please enter the Allergies and try again!", message(device.dialog()));
		takePhoto(device);
		save(device, "Ann");
		assertEquals("Ann", device.<TextView>view(R.id.profilehome_name).getText().toString());
		JSONObject ann = patients(device).get(0);
		assertEquals("Penicillin", ann.getString("patient_allergies"));
		String url = ann.getString("patient_image_url");
		// The photo's URL lies under the image server's folder for this user.
		assertTrue(url, url.startsWith(APIConstant.IMAGESERVERURL + ann.getString("user_id") + "/"));
		// Reading bytes back from the URL shows that the upload was stored.
		assertTrue(new URL(url).openStream().readAllBytes().length > 0);
		device.back();
		device.waitFor(() -> device.current() instanceof ProfileScreen && device.texts().contains("Ann"));
		device.waitFor(() -> shows(device.view(R.id.imageView5), url));
	}

	/** Stands in for the gallery's media store: every picture in it is the file Gallery.picture. */
	public static class Gallery extends android.content.ContentProvider {
		static java.io.File picture;

		public boolean onCreate() {
			return true;
		}

		public android.database.Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
			// The DATA column gives the path of the picture file.
			android.database.MatrixCursor cursor = new android.database.MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { picture.getPath() });
			return cursor;
		}

		public android.os.ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
			return android.os.ParcelFileDescriptor.open(picture, android.os.ParcelFileDescriptor.MODE_READ_ONLY);
		}

		public String getType(Uri uri) {
			return "image/png";
		}

		public Uri insert(Uri uri, android.content.ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String where, String[] args) {
			return 0;
		}

		public int update(Uri uri, android.content.ContentValues values, String where, String[] args) {
			return 0;
		}
	}

	@Test
	public void addProfileWithAGalleryPhotoSendsThatFile() throws Exception {
		Device device = signedIn("gallery7");
		Gallery.picture = new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "beach.png");
		try (java.io.OutputStream out = new java.io.FileOutputStream(Gallery.picture)) {
			Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		byte[] original = java.nio.file.Files.readAllBytes(Gallery.picture.toPath());
		Robolectric.setupContentProvider(Gallery.class, "media");
		device.click(R.id.imageView5);
		device.waitFor(EditProfileScreen.class);
		device.click(R.id.Profileimage);
		// no picks the gallery, which starts an ACTION_PICK on the external images URI.
		ShadowDialog.getLatestDialog().findViewById(R.id.no).performClick();
		device.settle();
		assertEquals(Intent.ACTION_PICK, device.outside.get(0).getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, device.outside.get(0).getData());
		// The picked item's id plays no part, because Gallery serves the same file for every URI.
		device.answer(Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		device.settle(2500);
		// the user's picture stays as it was
		assertArrayEquals(original, java.nio.file.Files.readAllBytes(Gallery.picture.toPath()));
		save(device, "Ann");
		JSONObject ann = patients(device).get(0);
		// The uploaded image keeps the picked file's name.
		String url = APIConstant.IMAGESERVERURL + ann.getString("user_id") + "/beach.png";
		assertEquals(url, ann.getString("patient_image_url"));
		assertTrue(new URL(url).openStream().readAllBytes().length > 0);
	}

	@Test
	public void editProfileUpdatesTheServerProfileHomeAndGrid() throws Exception {
		Device device = signedIn("edit7");
		addProfile(device, R.id.imageView5, "Ann");
		device.click(R.id.profilehome_editBtn);
		device.waitFor(EditProfileScreen.class);
		// The reopened form shows the saved allergies.
		assertEquals("Penicillin", device.<TextView>view(R.id.password).getText().toString());
		device.type(R.id.username, "Annabel");
		device.type(R.id.password, "Latex");
		device.click(R.id.Submitbutton);
		device.waitFor(ProfileHome.class);
		assertEquals("Annabel", device.<TextView>view(R.id.profilehome_name).getText().toString());
		List<JSONObject> rows = patients(device);
		// The edit changes the existing row and adds no second one.
		assertEquals(1, rows.size());
		assertEquals("Latex", rows.get(0).getString("patient_allergies"));
		device.back();
		device.waitFor(ProfileScreen.class);
		device.waitFor(() -> device.texts().contains("Annabel"));
	}

	@Test
	public void aFailedSaveOrDeleteClosesItsProgressDialog() {
		Device device = signedIn("fail7");
		device.click(R.id.imageView5);
		device.waitFor(EditProfileScreen.class);
		device.type(R.id.username, "Ann");
		device.type(R.id.password, "Penicillin");
		// With a 404 reply, the save shows the no-internet alert in place of the progress dialog.
		Device.requestsFail();
		device.click(R.id.Submitbutton);
		device.waitFor(() -> device.dialog() != null && !(device.dialog() instanceof ProgressDialog));
		assertEquals("Internet is not available & please try again!", message(device.dialog()));
		device.press(AlertDialog.BUTTON_NEUTRAL);
		Device.server();
		device.click(R.id.Submitbutton);
		device.waitFor(ProfileHome.class);

		// With a non-JSON reply, the delete closes its progress dialog and stays on ProfileHome.
		Device.repliesGarbled();
		device.click(R.id.profilehome_removeBtn);
		device.press(AlertDialog.BUTTON_POSITIVE);
		device.waitFor(() -> device.dialog() == null);
		assertTrue(device.describe(), device.current() instanceof ProfileHome);
		Device.server();
	}

	@Test
	public void deleteProfileRemovesItFromTheServerAndGrid() {
		Device device = signedIn("delete7");
		addProfile(device, R.id.imageView5, "Ann");
		device.back();
		device.waitFor(() -> device.texts().contains("Ann"));
		addProfile(device, R.id.imageView6, "Ben");
		device.click(R.id.profilehome_removeBtn);
		assertEquals("This will delete the profile and all related medicines,do you want to continue",
				message(device.dialog()));
		device.press(AlertDialog.BUTTON_POSITIVE);
		device.waitFor(ProfileScreen.class);
		device.settle(1500);
		assertTrue(device.texts().contains("Ann"));
		assertTrue(!device.texts().contains("Ben"));
		// Of this user's patients on the server, only Ann's row is left.
		assertEquals(1, Device.server().table("patients").stream()
				.filter(row -> row.optString("user_id").equals(((ProfileScreen) device.current()).userIdString)).count());
	}

	@Test
	public void urgentCardShowsTheProfileAndActiveMedicinesAndMailsThem() {
		Device device = signedIn("urgent7");
		device.click(R.id.imageView5);
		device.waitFor(EditProfileScreen.class);
		takePhoto(device);
		save(device, "Ann");
		addMedicine(device, "Aspirin");
		device.back();
		device.back();
		device.waitFor(ProfileScreen.class);
		device.settle(1000);
		// imageView17 opens the urgent card for the profile.
		device.click(R.id.imageView17);
		device.waitFor(UrgentButtonScreen.class);
		List<String> texts = device.texts();
		for (String text : new String[] { "Ann", "Penicillin", "Dr Grey", "5550101", "Corner Pharmacy", "5550102", "Sam",
				"5550103", "Aspirin" })
			assertTrue(text + " in " + texts, texts.contains(text));
		device.waitFor(() -> device.<ImageView>view(R.id.imageViewUrgentButton).getDrawable() instanceof BitmapDrawable);
		device.menu(R.id.menu_usermediclist_share);
		device.waitFor(ShareScreenUrgent.class);
		device.click(R.id.Done);
		// The last outside intent is a chooser, and the mail is its EXTRA_INTENT.
		Intent mail = device.outside.get(device.outside.size() - 1).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Active Medicine list of Ann", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith(" Allergy :-Penicillin\n\n Doctor's Name :-Dr Grey"));
	}

	@Test
	public void shareScreenMailsTheCheckedMedicinesOrSaysNoneIsSelected() {
		Device device = signedIn("share7");
		addProfile(device, R.id.imageView5, "Ann");
		addMedicine(device, "Aspirin");
		device.menu(R.id.menu_usermediclist_share);
		device.waitFor(ShareScreen.class);
		device.click(R.id.Done);
		assertEquals("No medicine is selected !", message(device.dialog()));
		// With no medicine checked, nothing is started outside the app.
		assertTrue(device.outside.isEmpty());
		device.click(R.id.share_screen_shareall);
		device.click(R.id.Done);
		Intent chooser = device.outside.get(0);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("share7@mail.test", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith(" Emergency No. :-5550103\n\nActive Medicines\n\nAspirin\n\n"));
	}

	@Test
	public void offlineOrWithTheServerFailingTheGridComesFromTheCachedProfile() {
		Device device = signedIn("offline7");
		addProfile(device, R.id.imageView5, "Ann");
		device.back();
		device.waitFor(() -> device.texts().contains("Ann"));
		// Both failure modes are tried while leaving ProfileHome; the grid must still show Ann,
		// with no dialog.
		for (Runnable failing : new Runnable[] { Device::requestsFail, Device::repliesGarbled }) {
			device.click(R.id.imageView5);
			device.waitFor(ProfileHome.class);
			failing.run();
			device.back();
			device.waitFor(() -> device.current() instanceof ProfileScreen && device.texts().contains("Ann"));
			assertNull(device.dialog());
			Device.server();
		}
		device.click(R.id.imageView5);
		device.waitFor(ProfileHome.class);
		// With no active network, the grid comes from the cached profile.
		shadowOf((android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		device.back();
		device.waitFor(ProfileScreen.class);
		device.settle(1000);
		assertTrue(device.describe(), device.texts().contains("Ann"));
		device.click(R.id.imageView6);
		device.waitFor(EditProfileScreen.class);
		device.type(R.id.username, "Ben");
		device.type(R.id.password, "None");
		device.click(R.id.Submitbutton);
		// Adding a profile while offline is refused with the no-internet alert.
		assertEquals("Internet is not available & please try again!", message(device.dialog()));
	}
}
