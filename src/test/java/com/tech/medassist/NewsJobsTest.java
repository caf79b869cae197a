/*
 * Checks the news screens and the daily offer against the stub server, using a new Device for each
 * test. Each test first registers a user, choosing CLINIC as the company when that company's news
 * are needed. It then goes from ProfileScreen's menu through NewsFirst to ImpInfo and InfoDetail,
 * telling read rows from unread ones by the text colour of ImpInfo's rows. The offline and
 * failing-server cases change the network or the API URL and expect the cached content, and
 * Device.server() afterwards points the app back.
 */
package com.tech.medassist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import com.tech.controller.APIConstant;

/** The news (NewsFirst, ImpInfo, InfoDetail, InfoDetailDemo) and the daily offer (EcomerceScreen). */
@RunWith(RobolectricTestRunner.class)
public class NewsJobsTest {

	private static final String CLINIC = "Riverside Family Clinic";
	private static final List<String> CLINIC_NEWS = Arrays.asList("Pharmacy hours over the holidays", "New walk-in clinic");
	/**
	 * The text colour of a news row that has not been opened yet; an opened row turns white.
	 */
	private static final int UNREAD = Color.parseColor("#F0E68C");

	/**
	 * JUnit builds a new test instance for each test, so each test gets its own Device with an
	 * empty screen stack.
	 */
	private final Device device = new Device();

	/** ImpInfo's rows, waited for. */
	private ListView newsList() {
		// getChildAt only sees rows that have been laid out, so the test waits until ImpInfo shows
		// at least one row.
		device.waitFor(() -> device.current() instanceof ImpInfo
				&& device.<ListView>view(R.id.impinfo_listview).getChildCount() > 0);
		return device.view(R.id.impinfo_listview);
	}

	private static String title(ListView list, int row) {
		return ((TextView) list.getChildAt(row)).getText().toString();
	}

	private static int colour(ListView list, int row) {
		return ((TextView) list.getChildAt(row)).getCurrentTextColor();
	}

	@Test
	public void newsOfTheUsersCompanyListedUnreadMarkedDetailShownAndFromTheCacheOffline() {
		device.register("newsreader", "secret1", CLINIC);
		device.waitFor(ProfileScreen.class);
		device.menu(R.id.menu_profilescreen_impinfo);
		// The first screen lists both the default company and the company chosen at registration.
		assertTrue(device.describe(), device.texts().containsAll(Arrays.asList(APIConstant.DEFAULT_COMPANY_NAME, CLINIC)));
		device.click(R.id.two_news);
		ListView list = newsList();
		// The first text on the screen is skipped, and the rest must be exactly CLINIC_NEWS.
		assertEquals(CLINIC_NEWS, device.texts().subList(1, device.texts().size())); // not the unpublished one
		assertEquals(UNREAD, colour(list, 0));
		assertEquals(UNREAD, colour(list, 1));

		// Opening row 0 marks it as read; the next list shows it white and row 1 still unread.
		list.getChildAt(0).performClick();
		device.waitFor(InfoDetail.class);
		assertEquals(CLINIC_NEWS.get(0), device.<TextView>view(R.id.title).getText().toString());
		assertTrue(shadowOf(device.<WebView>view(R.id.detail)).getLastLoadDataWithBaseURL().data
				.contains("The pharmacy closes at 2 pm"));
		// The item's image loads in the background after the screen shows.
		device.waitFor(() -> device.<ImageView>view(R.id.iconName).getDrawable() != null);

		device.back(); // the server has nothing newer: "Record not found", the list from the cache
		list = newsList();
		assertEquals(CLINIC_NEWS.get(0), title(list, 0));
		assertEquals(Color.WHITE, colour(list, 0));
		assertEquals(UNREAD, colour(list, 1));

		// While offline, the list comes from the cache and keeps the read state.
		device.offline();
		device.back();
		device.waitFor(NewsFirst.class);
		device.click(R.id.two_news);
		list = newsList();
		assertEquals(CLINIC_NEWS.get(1), title(list, 1));
		assertEquals(Color.WHITE, colour(list, 0));
	}

	@Test
	public void noNewsForTheCompanySaysSoAndGoesBack() {
		device.register("nonews", "secret1");
		ProfileScreen profile = device.waitFor(ProfileScreen.class);
		// The options menu is built on a RoboMenu so its items can be checked without opening it.
		RoboMenu menu = new RoboMenu(profile);
		profile.onCreateOptionsMenu(menu);
		assertNull("the default company has no hub", menu.findItem(R.id.menu_profilescreen_company));
		device.menu(R.id.menu_profilescreen_impinfo);
		device.click(R.id.one_news);
		// The progress dialog is waited past, so that the alert is the dialog read next.
		device.waitFor(() -> device.dialog() != null && !(device.dialog() instanceof android.app.ProgressDialog));
		AlertDialog dialog = device.dialog();
		assertEquals("No news is available.", shadowOf(dialog).getMessage().toString());
		device.press(AlertDialog.BUTTON_NEUTRAL);
		device.waitFor(NewsFirst.class);
	}

	@Test
	public void infoDetailDemoStartedByIntentShowsANewsItem() {
		device.register("demoreader", "secret1", CLINIC);
		device.waitFor(ProfileScreen.class);
		String[] userData = device.current().getIntent().getStringArrayExtra("userData");
		String image = Device.server().baseUrl() + "/images/news/2.png";
		// as ImpInfo parses a getNews row: 0 id, 1 title, 2 details, ..., 7 image, 8 company_id
		String[] news = { "2", "New walk-in clinic", "<p>Open <b>every day</b></p>", "1701000000", "1", "2", "0", image, "1" };
		// The screen is started directly with the news fields, without going through ImpInfo.
		device.start(new Intent(device.current(), InfoDetailDemo.class).putExtra("userData", userData)
				.putExtra("newArrayDetail", news));
		assertTrue(device.current() instanceof InfoDetailDemo);
		assertEquals("New walk-in clinic", device.<TextView>view(R.id.title).getText().toString());
		assertTrue(shadowOf(device.<WebView>view(R.id.detailVEB)).getLastLoadDataWithBaseURL().data
				.contains("<p>Open <b>every day</b></p>"));
		device.waitFor(() -> device.<ImageView>view(R.id.iconName).getDrawable() != null);
	}

	@Test
	public void dailyOfferShownFromTheServerThenFromTheCacheOffline() {
		device.register("shopper", "secret1");
		device.waitFor(ProfileScreen.class);
		int imageWidth = 0;
		// The first pass fills the cache from the server; the second pass, offline, must show the
		// same offer.
		for (boolean online : new boolean[] { true, false }) {
			if (!online)
				device.offline();
			device.click(R.id.imageView1);
			device.waitFor(() -> device.current() instanceof EcomerceScreen && device.dialog() == null);
			assertEquals("HEART15", device.<TextView>view(R.id.Ecommerce_ineer_textView3).getText().toString());
			assertEquals("www.shop.example", device.<TextView>view(R.id.textView2).getText().toString());
			assertEquals("$39.99", device.<TextView>view(R.id.textView1).getText().toString());
			assertTrue(device.<TextView>view(R.id.textView3).getText().toString().startsWith("Save on a digital blood pressure monitor"));
			ImageView icon = device.view(R.id.Ecomerce_imageView1);
			device.waitFor(() -> icon.getDrawable() != null);
			BitmapDrawable image = (BitmapDrawable) icon.getDrawable();
			// The drawable must come from the offer's image rather than the app icon.
			assertNotEquals("the offer's image, not the app icon", R.drawable.appiconbig, shadowOf(image).getCreatedFromResId());
			if (online)
				imageWidth = image.getBitmap().getWidth();
			else // the image's bytes were cached
				assertEquals(imageWidth, image.getBitmap().getWidth());
			device.click(R.id.EcommerceScreen_Back_button1);
			device.waitFor(ProfileScreen.class);
		}
	}

	@Test
	public void newsComeFromTheCacheWhenTheRequestFailsOrTheReplyIsNotJson() {
		device.register("newsfailed", "secret1", CLINIC);
		device.waitFor(ProfileScreen.class);
		device.menu(R.id.menu_profilescreen_impinfo);
		device.click(R.id.two_news);
		newsList();
		try {
			// Two failure modes are tried in turn, and the list is reopened after each. The
			// finally block restores the stub URL even when an assertion fails.
			for (Runnable server : new Runnable[] { Device::requestsFail, Device::repliesGarbled }) {
				server.run();
				device.back();
				device.waitFor(NewsFirst.class);
				device.click(R.id.two_news);
				assertEquals(CLINIC_NEWS.get(1), title(newsList(), 1));
				assertNull(device.dialog());
			}
		} finally {
			Device.server();
		}
	}

	@Test
	public void dailyOfferLeftAndResumedWhileLoadingLeavesNoLoadingDialogUp() throws Exception {
		device.register("offerwaiter", "secret1");
		device.waitFor(ProfileScreen.class);
		device.click(R.id.imageView1);
		device.waitFor(() -> device.current() instanceof EcomerceScreen && device.dialog() == null);
		// ProfileScreen's own check on leaving it runs 800 ms later, while still in the foreground
		device.settle(1000);
		// The socket on port 0 accepts connections but never reads or replies, so a request sent
		// to it hangs.
		try (ServerSocket slow = new ServerSocket(0)) {
			// a server that takes the request and has not answered yet, for the first return only
			APIConstant.URL1 = "http://127.0.0.1:" + slow.getLocalPort() + "/api.php";
			// Device.server() inside the loop restores the stub, so only the first return meets
			// the hanging server.
			for (int i = 0; i < 2; i++) {
				device.leaveAndReturn();
				device.waitFor(PharmacistDirect.class);
				device.click(R.id.start_pop_up_close_button);
				device.waitFor(EcomerceScreen.class);
				Device.server();
			}
			// Every dialog shown during the test must be closed in the end, including one opened
			// for the hanging request.
			device.waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
		} finally {
			Device.server();
		}
	}
}
