/*
 * Tests the news screen, reached through the theme picker and the sliding menu: which items each
 * theme lists, how a month row opens the whole month, sharing, likes, the analytics screen hit and
 * the no-network dialog. Each test gets a freshly launched Host in start. list waits for the
 * adapter that the server's answer brings, and PromotionsTest reuses it for its own list.
 */
package nl.lanvoro.easyblue.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.AccessToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nl.lanvoro.easyblue.app.config.Config;
import nl.lanvoro.easyblue.app.model.News;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** News and its likes, from the app's start against stubs/server and its data. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {
	/**
	 * Built anew before each test, so the intents it records in sent and the activities it runs
	 * don't carry over from one test to the next.
	 */
	private Host host;

	@Before
	public void start() {
		Server.start();
		// Also cleared before launch, so the app starts with no signed-in user even in the run's
		// first test.
		AccessToken.setCurrentAccessToken(null);
		host = new Host(RuntimeEnvironment.getApplication());
		host.launch();
	}

	/** The Facebook stand-in's user stays signed in across tests of this run otherwise. */
	@After
	public void logOut() {
		AccessToken.setCurrentAccessToken(null);
	}

	/**
	 * Walks the first-run path: the theme choice, then the sliding menu, then its news entry, and
	 * returns the activity shown once Host has settled.
	 */
	private Activity openNews(String theme) {
		host.tap(theme);
		host.tap("Inhoudsmeter");
		return host.tap("Nieuws");
	}

	/** The shown list, once its answer from the server has come (a cold start can take a while). */
	static ListView list(Host host) {
		// Each settle lets the main looper run 48 rounds of 250 ms, so up to 20 rounds give the
		// answer about 240 s of app time before the test fails.
		for (int round = 0; round < 20; round++) {
			ListView list = (ListView) host.current().findViewById(android.R.id.list);
			if (list != null && list.getAdapter() != null) {
				return list;
			}
			host.settle();
		}
		throw new AssertionError("no list came");
	}

	/** The ids of the shown list's items; "-1" is a month's load-more row. */
	List<String> ids() {
		ListView list = list(host);
		List<String> ids = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			ids.add(((News) list.getAdapter().getItem(i)).getId());
		}
		return ids;
	}

	@Test
	public void newsShowsTheThemesItemsAMonthRowOpensTheWholeMonthAndAnItemIsShared() {
		openNews("Thuis");
		// 102 is camping news of May, 105 Belgian news.
		assertEquals(Arrays.asList("101", "-1", "103", "104"), ids());

		// The first "Delen" found in layout order belongs to item 101. Host records the resulting
		// intent in sent because it names no activity of the app, and the share itself travels
		// inside it under EXTRA_INTENT.
		host.tap("Delen");
		Intent shared = host.sent.get(0).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Nieuwe EasyBlue-fles voor thuis http://lanvo.ro/101", shared.getStringExtra(Intent.EXTRA_TEXT));

		// The month row's tap replaces the list with that month's items, the hidden 102 included,
		// under the month heading.
		Activity shown = host.tap("Meer nieuws uit mei 2024");
		assertEquals(Arrays.asList("101", "102"), ids());
		assertTrue(Host.texts(shown.getWindow().getDecorView()).contains("Nieuws van de maand"));
	}

	@Test
	public void openingTheNewsReportsTheScreenToTheAnalytics() {
		openNews("Thuis");
		List<String> hits = new ArrayList<>();
		// The app's analytics hits are read back from Robolectric's log under the Analytics tag,
		// and the assertion message prints them all when the expected hit is missing.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
			hits.add(item.msg);
		}
		assertTrue(hits.toString(), hits.contains(Config.GA_TRACKING_ID + " screenview: news"));
	}

	@Test
	public void campingNewsGetsARowForEachMonthWithHiddenItemsTheLastOneIncluded() {
		// For Camping, a month row follows 102, and the trailing -1 shows that the last month with
		// hidden items gets its row too.
		openNews("Camping");
		assertEquals(Arrays.asList("102", "-1", "103", "-1"), ids());
	}

	@Test
	public void aLikeLogsInAndIsCounted() {
		openNews("Thuis");
		// The list is awaited first, so the like views found below are those of the first row,
		// item 101.
		list(host);
		Activity shown = host.current();
		View like = shown.findViewById(R.id.paper_bottom_like_image);
		assertEquals(View.GONE, shown.findViewById(R.id.fb_like_text).getVisibility());

		// After the tap the first item's count shows one like and its button is disabled, so the
		// same user can't count it again.
		host.tap("Vind ik leuk");
		assertEquals("1 vind-ik-leuks", ((TextView) shown.findViewById(R.id.fb_like_text)).getText().toString());
		assertFalse(like.isEnabled());

		// May's other item, which the user has not liked, can still be liked.
		host.tap("Meer nieuws uit mei 2024");
		// Row 1 of the month's list is item 102, which keeps its own zero count and an enabled
		// button.
		View other = list(host).getChildAt(1);
		assertEquals("0 vind-ik-leuks", ((TextView) other.findViewById(R.id.fb_like_text)).getText().toString());
		assertTrue(other.findViewById(R.id.paper_bottom_like_image).isEnabled());
	}

	@Test
	public void withoutNetworkTheNewsSaySo() {
		Context app = RuntimeEnvironment.getApplication();
		// Every network that the shadow ConnectivityManager reports is marked disconnected before
		// the news opens, so the app's check finds no connection and shows the "Geen verbinding"
		// dialog.
		for (NetworkInfo network : ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
			shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
		}
		openNews("Thuis");
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Geen verbinding", shadowOf(alert).getTitle().toString());
	}
}
