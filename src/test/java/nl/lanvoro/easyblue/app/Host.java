package nl.lanvoro.easyblue.app;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.media.AudioRecord;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewRootImpl;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welcu.android.zxingfragmentlib.BarCodeScannerFragment;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does the host's part that Android does on a device: launches the launcher activity, starts
 * each activity the app starts, starts and binds the services the app declares and lets the app's
 * timers run. Used by the start and by the tests.
 */
public class Host {
	private final Application app;
	private final List<ActivityController<? extends Activity>> running = new ArrayList<>();
	/** What the app asked other apps to do (dial, navigate, ...), in order. */
	public final List<Intent> sent = new ArrayList<>();
	private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
	private int startId;

	/** The radio's streams, which the host's media player opens after half a second of buffering. */
	private static final int[] STREAMS = { R.string.radio_stream_0_dance, R.string.radio_stream_1_soul,
			R.string.radio_stream_2_rock, R.string.radio_stream_3_lounge, R.string.radio_stream_4_hitradio,
			R.string.radio_stream_5_party };

	public Host(Application app) {
		this.app = app;
		for (int stream : STREAMS) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app.getString(stream)),
					new ShadowMediaPlayer.MediaInfo(3600000, 500));
		}
		bindDeclaredServices();
		registerRawMedia();
		microphone(0);
	}

	/** The preferences where the app keeps the user's choices. */
	public SharedPreferences preferences() {
		return app.getSharedPreferences("nl.lanvoro.easyblue.preferences", Context.MODE_PRIVATE);
	}

	/**
	 * What the microphone hears when recording starts: three seconds of a tone of this frequency
	 * (0: silence), starting at its loudest sample as a tapped bottle rings, then nothing.
	 */
	public static void microphone(final double hz) {
		// The shadow asks for the source on every read; each recording keeps its own place.
		final Map<AudioRecord, int[]> played = new WeakHashMap<>();
		ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				int rate = record.getSampleRate();
				int[] sample;
				synchronized (played) {
					sample = played.computeIfAbsent(record, r -> new int[1]);
				}
				int count = 0;
				for (; count + 1 < size && sample[0] < 3 * rate; count += 2, sample[0]++) {
					short value = (short) Math.round(32639 * Math.cos(2 * Math.PI * hz * sample[0] / rate));
					data[offset + count] = (byte) value;
					data[offset + count + 1] = (byte) (value >> 8);
				}
				if (count == 0) {
					sleep(10);
				}
				return count;
			}
		});
	}

	/** Lets the media player open the app's raw sounds, each with its real length. */
	private void registerRawMedia() {
		for (Field field : R.raw.class.getFields()) {
			try (InputStream in = app.getResources().openRawResource(field.getInt(null));
					AudioInputStream audio = AudioSystem.getAudioInputStream(new BufferedInputStream(in))) {
				int millis = (int) (audio.getFrameLength() * 1000 / audio.getFormat().getFrameRate());
				ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName()
						+ "/" + field.getInt(null)), new ShadowMediaPlayer.MediaInfo(millis, 0));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
	}

	private void bindDeclaredServices() {
		try {
			PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES);
			if (info.services == null) {
				return;
			}
			for (ServiceInfo service : info.services) {
				@SuppressWarnings("unchecked")
				Class<? extends Service> type = (Class<? extends Service>) Class.forName(service.name);
				ServiceController<? extends Service> created = Robolectric.buildService(type).create();
				services.put(service.name, created);
				Intent intent = new Intent(app, type);
				shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type),
						created.get().onBind(intent));
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Gives each service the app started its start command, as Android does before it connects anyone to it. */
	private void startRequestedServices() {
		for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
			ServiceController<? extends Service> service = services.get(started.getComponent().getClassName());
			if (service != null) {
				service.withIntent(started).startCommand(0, ++startId);
			}
		}
	}

	/** Launches the manifest's launcher activity and follows the activities it starts. */
	public Activity launch() {
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return start(intent);
	}

	public Activity start(Intent intent) {
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			running.add(Robolectric.buildActivity(type, intent).setup());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		return settle();
	}

	/**
	 * Lets timers and background work run for 12 s (the app's longest timer, the 10 s measurement,
	 * and the work its threads do after it), starts what the app started, and returns the shown
	 * activity.
	 */
	public Activity settle() {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		for (int round = 0; round < 48; round++) {
			if (round == 47) {
				awaitAppThreads();
			}
			// One message at a time, so a service started by one message gets its start before the next one.
			startRequestedServices();
			while (!looper.isIdle()) {
				looper.runOneTask();
				startRequestedServices();
			}
			looper.idleFor(Duration.ofMillis(250));
			drawFrame();
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null && next.getComponent() != null
					&& next.getComponent().getPackageName().equals(app.getPackageName())) {
				return start(next);
			} else if (next != null) {
				sent.add(next);
			}
			sleep(25);
		}
		return current();
	}

	/** The app's own threads (the microphone's recorder) run in real time: waits up to 10 s for them to end. */
	private void awaitAppThreads() {
		for (int wait = 0; wait < 400; wait++) {
			boolean running = false;
			for (Thread thread : Thread.getAllStackTraces().keySet()) {
				running |= thread.isAlive() && thread.getClass().getName().startsWith(app.getPackageName());
			}
			if (!running) {
				return;
			}
			sleep(25);
		}
	}

	/** Draws the shown window, as a device does each frame: scrolls and page changes settle. */
	private void drawFrame() {
		Activity shown = current();
		View window = shown == null ? null : shown.getWindow().getDecorView();
		if (window != null && window.getWidth() > 0 && window.getHeight() > 0) {
			window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
		}
	}

	/** The newest activity that is not finishing. */
	public Activity current() {
		for (int i = running.size() - 1; i >= 0; i--) {
			Activity activity = running.get(i).get();
			if (!activity.isFinishing()) {
				return activity;
			}
		}
		return null;
	}

	/** The shown window: the latest dialog while it shows, else the current activity's. */
	public View window() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			return dialog.getWindow().getDecorView();
		}
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		if (popup != null && popup.isShowing()) {
			return popup.getContentView();
		}
		return current().getWindow().getDecorView();
	}

	/**
	 * Taps the shown view with this text or description, or its nearest clickable parent; "@x:y"
	 * taps that point, "@x:y:x2:y2" swipes from the one to the other; "<" presses Back; "=words"
	 * types the words into the shown text field.
	 */
	public Activity tap(String text) {
		if (text.equals("<")) {
			current().onBackPressed();
			return settle();
		}
		if (text.startsWith("@")) {
			String[] point = text.substring(1).split(":");
			float[] points = new float[point.length];
			for (int i = 0; i < point.length; i++) {
				points[i] = Float.parseFloat(point[i]);
			}
			return touch(points);
		}
		if (text.startsWith("=")) {
			return type(text.substring(1));
		}
		View view = find(window(), text);
		if (view == null) {
			throw new AssertionError("nothing shows \"" + text + "\"");
		}
		while (!view.isClickable() && view.getParent() instanceof View) {
			if (view.getParent() instanceof ListView) {
				// A row of a list: the list reports the tap on an enabled row as an item click.
				ListView list = (ListView) view.getParent();
				int position = list.getPositionForView(view);
				if (list.getAdapter().isEnabled(position)) {
					list.performItemClick(view, position, list.getItemIdAtPosition(position));
				}
				return settle();
			}
			view = (View) view.getParent();
		}
		view.performClick();
		return settle();
	}

	/** Lets the next alarm the app set go off: its time comes and the receiver its intent names gets it. */
	public Activity alarm() throws Exception {
		AlarmManager manager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		Intent intent = shadowOf(shadowOf(manager).getNextScheduledAlarm().operation).getSavedIntent();
		BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(intent.getComponent().getClassName())
				.getDeclaredConstructor().newInstance();
		receiver.onReceive(app, intent);
		return settle();
	}

	/** Taps the shown notification with this title or text, sending its intent. */
	public Activity notification(String text) throws Exception {
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification shown : shadowOf(manager).getAllNotifications()) {
			if (text.contentEquals(shown.extras.getCharSequence(Notification.EXTRA_TITLE))
					|| text.contentEquals(shown.extras.getCharSequence(Notification.EXTRA_TEXT))) {
				return start(shadowOf(shown.contentIntent).getSavedIntent());
			}
		}
		throw new AssertionError("no notification shows \"" + text + "\"");
	}

	/**
	 * Puts a finger down at the first point (x, y in pixels, as target/screen.png shows them), moves
	 * it through the next points, 20 ms apart as a swiping finger, and lifts it at the last.
	 */
	public Activity touch(float... points) {
		Activity activity = current();
		long down = SystemClock.uptimeMillis();
		int last = points.length - 2;
		for (int i = 0; i <= last; i += 2) {
			activity.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, i == 0 ? MotionEvent.ACTION_DOWN
					: MotionEvent.ACTION_MOVE, points[i], points[i + 1], 0));
		}
		activity.dispatchTouchEvent(MotionEvent.obtain(down, down + last * 10 + 1, MotionEvent.ACTION_UP,
				points[last], points[last + 1], 0));
		return settle();
	}

	/** Types into the first shown text field, as a user does after tapping it. */
	public Activity type(String words) {
		EditText field = field(window());
		if (field == null) {
			throw new AssertionError("no text field shows");
		}
		if (field instanceof AutoCompleteTextView) {
			// A field shows its suggestions only in a visible window that has the focus, as the
			// user's window has. Only then: a visible window redraws its animations every frame.
			ViewRootImpl window = (ViewRootImpl) field.getRootView().getParent();
			window.dispatchAppVisibility(true);
			window.windowFocusChanged(true);
		}
		field.requestFocus();
		field.setText(words);
		return settle();
	}

	private static EditText field(View view) {
		if (view instanceof EditText && view.isShown()) {
			return (EditText) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			EditText found = field(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static View find(View view, String text) {
		if (!view.isShown()) {
			return null;
		}
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())
				|| view.getContentDescription() != null && text.contentEquals(view.getContentDescription())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = find(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Shows the picture (a file) to the camera of the barcode scanner on screen. */
	public Activity camera(String picture) throws IOException {
		Fragment shown = ((FragmentActivity) current()).getSupportFragmentManager().findFragmentById(R.id.main_content);
		try (InputStream in = new FileInputStream(picture)) {
			((BarCodeScannerFragment) shown).decode(BitmapFactory.decodeStream(in));
		}
		return settle();
	}

	/** The texts of the shown views, in layout order. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
