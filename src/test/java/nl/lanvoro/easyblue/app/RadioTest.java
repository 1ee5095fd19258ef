/*
 * Robolectric tests drive the radio screen through Host taps and touches, then check the results
 * in three places: the screen's views, the RadioPlayerService bound through its AIDL interface,
 * and the shadow MediaPlayers the service creates. Setup starts the stub server and begins
 * collecting every new shadow player in creation order. It then walks the menu to the radio screen
 * and binds the service separately, so each test can read its state and stream directly. The
 * helpers turn wheel angles into window coordinates, and playing() checks that the newest player
 * holds the expected stream.
 */
package nl.lanvoro.easyblue.app;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import nl.lanvoro.easyblue.app.rotarywheel.RotaryWheelView;
import nl.lanvoro.easyblue.app.service.RadioPlayerInterface;
import nl.lanvoro.easyblue.app.service.RadioPlayerService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RadioTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final List<ShadowMediaPlayer> players = new ArrayList<>();
	private Host host;
	private RotaryWheelView wheel;
	private RadioPlayerInterface radio;

	@Before
	public void openRadio() {
		Server.start();
		// Every MediaPlayer created after this point is appended here in creation order, so the
		// last entry is always the newest player; playing() and the error tests depend on that
		// order.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		host = new Host(app);
		host.launch();
		host.tap("Thuis");
		host.tap("Inhoudsmeter");
		wheel = (RotaryWheelView) host.tap("Radio").findViewById(R.id.wheelView);
		// A separate binding gives the tests their own handle on the service; BIND_AUTO_CREATE
		// creates the service if it is not already running.
		app.bindService(new Intent(app, RadioPlayerService.class), new ServiceConnection() {
			public void onServiceConnected(ComponentName name, IBinder service) {
				radio = RadioPlayerInterface.Stub.asInterface(service);
			}

			public void onServiceDisconnected(ComponentName name) {
			}
		}, Context.BIND_AUTO_CREATE);
		// onServiceConnected is delivered on the main looper, so until it idles here radio would
		// still be null.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theChosenStationPlaysItsStreamUntilPaused() throws Exception {
		// 180 degrees is the bottom of the ring: sin gives 0 and cos gives -1, so touchWheel
		// touches straight below the centre, one radius down.
		touchWheel(180);
		assertEquals(R.drawable.radio_2rock, wheel.getSelectedRotaryWheelEntry().getIcon());
		tapPlayButton();

		// Tapping the centre started the newest player, and its data source must be the stream of
		// the selected station.
		assertEquals(State.STARTED, playing(R.string.radio_stream_2_rock).getState());
		assertEquals(RadioPlayerService.PLAYER_STATUS_PLAY, radio.getState());
		assertEquals(R.string.radio_stream_2_rock, radio.getStream());
		assertEquals("Rock", text(R.id.radio_station_name));
		assertEquals(View.INVISIBLE, host.current().findViewById(R.id.radio_stream_spinner).getVisibility());
		assertEquals(R.drawable.activity_background_radio_2rock,
				shadowOf(host.current().findViewById(R.id.main_content).getBackground()).getCreatedFromResId());
		// The playing state is announced in the notification with id 10 that notification() reads.
		assertEquals("Je luistert naar Rock", notification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		tapPlayButton();
		assertEquals(State.PAUSED, playing(R.string.radio_stream_2_rock).getState());
		assertEquals(RadioPlayerService.PLAYER_STATUS_PAUSE, radio.getState());
		// Pausing removes notification 10, so the lookup gives null.
		assertNull(notification());
	}

	@Test
	public void changingStationSwitchesTheStreamOnlyWhilePlaying() throws Exception {
		touchWheel(240);
		assertEquals("Soul", text(R.id.radio_station_name));
		// Choosing a station while nothing plays leaves the service's stream at 0.
		assertEquals(0, radio.getStream());

		tapPlayButton();
		assertEquals(State.STARTED, playing(R.string.radio_stream_1_soul).getState());
		// The touches sweep 240, then 300, then 0 degrees in one call; because the player is
		// running, the new selection switches the stream as well.
		touchWheel(240, 300, 0);
		assertEquals("Lounge", text(R.id.radio_station_name));
		assertEquals(State.STARTED, playing(R.string.radio_stream_3_lounge).getState());
		assertEquals(R.string.radio_stream_3_lounge, radio.getStream());
	}

	@Test
	public void afterAnErrorTheServiceIsPausedOnANewPlayerWithTheSameStream() throws Exception {
		// With no wheel touch, the station selected when the screen opens is the one that plays.
		tapPlayButton();
		ShadowMediaPlayer first = playing(R.string.radio_stream_5_party);
		first.invokeErrorListener(MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
		// settle lets the service handle the error posted on the main looper before the asserts
		// read its state.
		host.settle();

		assertEquals(RadioPlayerService.PLAYER_STATUS_PAUSE, radio.getState());
		assertEquals(R.string.radio_stream_5_party, radio.getStream());
		ShadowMediaPlayer second = playing(R.string.radio_stream_5_party);
		// Exactly two players exist: the one that failed and its replacement on the same stream.
		assertEquals(2, players.size());
		assertEquals(State.PREPARED, second.getState());

		tapPlayButton();
		tapPlayButton();
		// After the two taps, the replacement player is the one that runs; no third player was
		// created for it.
		assertEquals(State.STARTED, second.getState());
		assertEquals(RadioPlayerService.PLAYER_STATUS_PLAY, radio.getState());
	}

	@Test
	public void pausingAfterAStationChangeReleasesTheWifiLock() throws Exception {
		tapPlayButton();
		// Starting from the station shown at launch, this sweep ends on the soul stream.
		touchWheel(240, 300, 0);
		assertEquals(State.STARTED, playing(R.string.radio_stream_1_soul).getState());
		tapPlayButton();
		// No WifiManager lock may stay held once playback pauses after the stream was switched.
		assertEquals(0, shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).getActiveLockCount());
	}

	@Test
	public void aStreamThatCannotBeOpenedIsNotPreparedAgainUntilPlay() throws Exception {
		// The shadow player is given a duration of 3600000 ms and a preparation delay of 60000 ms
		// for this stream, so the error below arrives before preparation has finished.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app.getString(R.string.radio_stream_5_party)),
				new ShadowMediaPlayer.MediaInfo(3600000, 60000));
		tapPlayButton();
		// -1004 is the value of MediaPlayer.MEDIA_ERROR_IO, passed as the error's extra code.
		playing(R.string.radio_stream_5_party).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, -1004);
		host.settle();

		assertEquals(RadioPlayerService.PLAYER_STATUS_PAUSE, radio.getState());
		// The newest player must stay IDLE, meaning nothing prepared it again after the failure.
		assertEquals(State.IDLE, players.get(players.size() - 1).getState());
	}

	@Test
	public void thePlayButtonWaitsForTheService() throws Exception {
		// From here on, binds to the service fail, while the binding made in setup stays
		// connected.
		shadowOf(app).declareComponentUnbindable(new ComponentName(app, RadioPlayerService.class));
		host.tap("Radio");
		// The wheel is taken from the screen opened after binding was blocked, so its play button
		// has no service connection.
		wheel = (RotaryWheelView) host.tap("Radio").findViewById(R.id.wheelView);
		tapPlayButton();
		// A tap on the play button of a screen without a connection leaves the service paused.
		assertEquals(RadioPlayerService.PLAYER_STATUS_PAUSE, radio.getState());
	}

	/** The newest player, which must have this stream. */
	private ShadowMediaPlayer playing(int stream) {
		// The assert fails the test when the newest player holds a different stream.
		ShadowMediaPlayer player = players.get(players.size() - 1);
		assertEquals(DataSource.toDataSource(app.getString(stream)), player.getDataSource());
		return player;
	}

	private Notification notification() {
		// Returns null when no notification with id 10 is posted.
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(10);
	}

	private String text(int id) {
		return ((TextView) host.current().findViewById(id)).getText().toString();
	}

	private void tapPlayButton() {
		// getLocationInWindow fills in the view's top-left corner in window coordinates; adding
		// half the width and height gives the wheel's centre.
		int[] at = new int[2];
		wheel.getLocationInWindow(at);
		host.touch(at[0] + wheel.getWidth() / 2f, at[1] + wheel.getHeight() / 2f);
	}

	/** Touches the ring at these angles (degrees clockwise from the top) in turn. */
	private void touchWheel(float... angles) {
		int[] at = new int[2];
		wheel.getLocationInWindow(at);
		// The radius is 3/8 of the shorter side, so for an 800 by 600 wheel it is 225 px, between
		// the centre and the edge.
		float radius = Math.min(wheel.getWidth(), wheel.getHeight()) * 3 / 8f;
		float[] points = new float[angles.length * 2];
		for (int i = 0; i < angles.length; i++) {
			// x moves right by sin(angle): at 90 degrees the point lies one radius to the right of
			// the centre.
			points[2 * i] = at[0] + wheel.getWidth() / 2f + radius * (float) Math.sin(Math.toRadians(angles[i]));
			// y subtracts cos(angle) because screen y grows downward, which puts 0 degrees above
			// the centre.
			points[2 * i + 1] = at[1] + wheel.getHeight() / 2f - radius * (float) Math.cos(Math.toRadians(angles[i]));
		}
		host.touch(points);
	}
}
