/*
 * Robolectric tests of the contents gauge. Each starts the server, launches the app and keeps the
 * MainActivity that the Thuis tap opens, then drives the screens by tapping their texts. Checks
 * cover the shared preferences the screens write, the texts and fragment shown, dialogs, the
 * scheduled alarm and the measurements the server has received. Host.microphone sets the frequency
 * a measurement hears, so each test picks its filling by the hertz it passes; preferences carry
 * from step to step within a test, so the order of taps and edits matters.
 */
package nl.lanvoro.easyblue.app;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.Scanner;

import nl.lanvoro.easyblue.app.activity.MainActivity;
import nl.lanvoro.easyblue.app.config.Config;
import nl.lanvoro.easyblue.app.fragment.ContentsGaugeFragment;
import nl.lanvoro.easyblue.app.fragment.ShopsFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The contents gauge from the app's start: tare, burner, measuring a tapped bottle, result and reminder. */
@RunWith(RobolectricTestRunner.class)
public class ContentsGaugeTest {
	private Host host;
	/**
	 * shown() and screen() read only this activity; texts in a dialog or in another activity are
	 * read through host.window() or the activity a tap returns.
	 */
	private MainActivity main;

	@Before
	public void launch() {
		Server.start();
		host = new Host(RuntimeEnvironment.getApplication());
		host.launch();
		main = (MainActivity) host.tap("Thuis");
	}

	private List<String> shown() {
		return Host.texts(main.getWindow().getDecorView());
	}

	private Fragment screen() {
		// The fragment now in main_content tells which screen the flow ended on.
		return main.getSupportFragmentManager().findFragmentById(R.id.main_content);
	}

	/** Back to the gauge through the menu, opened from the screen's title. */
	private void toGauge(String title) {
		host.tap(title);
		host.tap("Inhoudsmeter");
	}

	/** A user who has set an EasyBlue PLUS (tare 4,6) and a barbecue. */
	private void setUp(double hz) {
		// commit() writes synchronously, so the values are in place before the next tap reads
		// them.
		host.preferences().edit().putInt("bottle_type", 1).putInt("tare_weight", 4600).putInt("burner", 4)
				.putFloat("burner_power", 5f).commit();
		Host.microphone(hz);
	}

	private static JSONArray measurementsReceived() throws Exception {
		// Reads the MEASURE_URL document over java.net, outside the app; the \A delimiter makes
		// next() return the whole stream as one string.
		try (InputStream in = new URL(Config.MEASURE_URL).openStream()) {
			return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONArray("measurements");
		}
	}

	@Test
	public void tareAndBurnerAreStoredAsTheScreensEncodeThem() {
		host.tap("Tarragewicht");
		// Opening the tare screen alone already stores type 1 with 4600 grams.
		assertEquals(1, host.preferences().getInt("bottle_type", 0));
		assertEquals(4600, host.preferences().getInt("tare_weight", 0));
		((Spinner) main.findViewById(R.id.bottle_type)).setSelection(1);
		host.settle();
		// Spinner position 1 is stored as bottle_type 2, the position plus one, just as position 2
		// gives 3 in the next test.
		assertEquals(2, host.preferences().getInt("bottle_type", 0));
		assertEquals(6200, host.preferences().getInt("tare_weight", 0));
		toGauge("Tarragewicht");
		// The gauge shows the tare in kilograms with a decimal comma, so 6200 grams reads as 6,2.
		assertTrue(shown().contains("6,2"));

		host.tap("Verbruiker");
		host.tap("Geiser");
		assertEquals(5, host.preferences().getInt("burner", 0));
		// A delta of 0 demands the exact float.
		assertEquals(10f, host.preferences().getFloat("burner_power", 0), 0);
		host.tap("Eigen vermogen");
		assertEquals(6, host.preferences().getInt("burner", 0));
		View arc = main.findViewById(R.id.power_range);
		long now = SystemClock.uptimeMillis();
		// A quarter turn clockwise from the top of the arc, which goes up to 10000 W.
		arc.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, arc.getWidth() - 1, arc.getHeight() / 2f, 0));
		// DOWN and UP at the same point, at the right edge and halfway down, which is 90 degrees
		// clockwise from the top.
		arc.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, arc.getWidth() - 1, arc.getHeight() / 2f, 0));
		// A quarter of the 10000 W arc gives 10000 / 4 = 2500, stored both as the power and as
		// burner_angle.
		assertEquals(2500f, host.preferences().getFloat("burner_power", 0), 0);
		assertEquals(2500f, host.preferences().getFloat("burner_angle", 0), 0);
		// The custom-power screen shows kW with two decimals, so 2500 W reads as 2,50.
		assertTrue(shown().contains("2,50"));
		toGauge("Eigen vermogen");
		host.tap("Verbruiker");
		assertTrue(shown().contains("2,50 kW"));
	}

	@Test
	public void changingTheTareOfTheNlBottleAsksWhetherItIsFull() throws Exception {
		host.tap("Tarragewicht");
		((Spinner) main.findViewById(R.id.bottle_type)).setSelection(2);
		host.settle();
		assertEquals(3, host.preferences().getInt("bottle_type", 0));
		// Position 2 stores bottle_type 3 with a tare of 5000 grams.
		assertEquals(5000, host.preferences().getInt("tare_weight", 0));
		toGauge("Tarragewicht");
		// Back at the gauge a dialog asks whether the bottle is full; Ja stores calibrated 1 and
		// calibrated_value -2.
		host.tap("Ja");
		assertEquals(1, host.preferences().getInt("calibrated", 0));
		assertEquals(-2, host.preferences().getInt("calibrated_value", 0));

		// The next measurement takes its ring as full: 1240 Hz, 50 % uncalibrated, reads and posts 100 %.
		host.preferences().edit().putInt("burner", 4).commit();
		Host.microphone(1240);
		host.tap("Meten");
		assertEquals(100, host.preferences().getInt("filling_percentage", -1));
		JSONArray measurements = measurementsReceived();
		// The newest measurement received is the last in the array.
		assertEquals(100, measurements.getJSONObject(measurements.length() - 1).getInt("level"));
	}

	@Test
	public void measuringATappedBottleShowsTheFillingItsConditionsGiveAndPostsIt() throws Exception {
		// Counted before measuring, so the check below needs only the one new entry at index
		// received, whatever entries the server already holds.
		int received = measurementsReceived().length();
		Host.microphone(850);
		host.tap("Tarragewicht");
		// Opening the tare screen and tapping Barbecue store the state that setUp writes directly
		// in the other tests.
		toGauge("Tarragewicht");
		host.tap("Verbruiker");
		host.tap("Barbecue");
		toGauge("Verbruiker");
		host.tap("Meten");

		// 850 Hz falls in the EasyBlue PLUS conditions for 50 %: 3 kg, 5,88 litres, 7 hours at 5 kW.
		assertEquals(50, host.preferences().getInt("filling_percentage", -1));
		List<String> results = shown();
		assertTrue(results.toString(), results.containsAll(List.of("Meting geslaagd", "EasyBlue PLUS", "3", "5,88", "7")));
		JSONArray measurements = measurementsReceived();
		assertEquals(received + 1, measurements.length());
		// The post is marked uncalibrated, since this test never answers the full-bottle question.
		assertEquals(0, measurements.getJSONObject(received).getInt("calibrated"));

		host.tap("Nieuwe meting");
		assertTrue(screen() instanceof ContentsGaugeFragment);
		// Null means no dialog was shown at any point in this test.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void stoppingAMeasurementReturnsToTheGaugeWithoutResult() {
		setUp(850);
		// Stop is tapped within the ten seconds.
		main.findViewById(R.id.measure_button).performClick();
		// Advances the main looper two seconds of clock time, inside the ten, so the measurement
		// is still running when Stop is tapped.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		host.tap("Stop");
		assertTrue(screen() instanceof ContentsGaugeFragment);
		// -1 is the default given to getInt, so no filling_percentage was stored at all.
		assertEquals(-1, host.preferences().getInt("filling_percentage", -1));
	}

	@Test
	public void anEmptyBottleLeadsToTheShopsAndAnAlmostEmptyOneSetsAReminderThatOpensTheGauge() throws Exception {
		setUp(1130);
		host.tap("Meten");
		assertEquals(0, host.preferences().getInt("filling_percentage", -1));
		// A reading of 0 % raises a dialog, and its OK leads to the shops screen.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		host.tap("OK");
		assertTrue(screen() instanceof ShopsFragment);

		Host.microphone(1055);
		toGauge("Verkooppunten");
		// Coming back to the gauge shows its warning.
		assertTrue(Host.texts(host.window()).contains("Let op"));
		// The Let op warning is a dialog, which is why it was read through host.window(); OK
		// closes it before Meten is tapped.
		host.tap("OK");
		host.tap("Meten");
		assertEquals(30, host.preferences().getInt("filling_percentage", -1));
		assertTrue(shown().containsAll(List.of("1,8", "3,53", "4")));
		AlarmManager alarms = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
		// Two days is 2 * 24 * 3600 * 1000 = 172800000 ms; the alarm may fall within a minute of
		// that.
		long inTwoDays = System.currentTimeMillis() + 2 * 24 * 3600 * 1000L;
		assertEquals(inTwoDays, shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime, 60 * 1000);

		host.alarm();
		MainActivity opened = (MainActivity) host.notification("Je gasfles raakt leeg. Meet opnieuw of haal een nieuwe fles.");
		// The notification opens a new MainActivity rather than returning to the one the test has
		// been using.
		assertFalse(opened == main);
		// The new activity's intent carries fragmentId 1, and it opens on the gauge.
		assertEquals(1, opened.getIntent().getIntExtra("fragmentId", 0));
		assertTrue(opened.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof ContentsGaugeFragment);
	}
}
