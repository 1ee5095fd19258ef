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
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.media.AudioRecord;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does the host's part that Android does on a device: launches the launcher activity, starts
 * each activity the app starts, binds the services the app declares and lets the app's timers
 * run. Used by the start and by the tests.
 */
public class Host {
	private final Application app;
	private final List<ActivityController<? extends Activity>> running = new ArrayList<>();

	public Host(Application app) {
		this.app = app;
		bindDeclaredServices();
		microphone(0);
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
					// 32639 is the loudest value the app's peak search can read.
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

	private void bindDeclaredServices() {
		try {
			PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES);
			if (info.services == null) {
				return;
			}
			for (ServiceInfo service : info.services) {
				@SuppressWarnings("unchecked")
				Class<? extends Service> type = (Class<? extends Service>) Class.forName(service.name);
				Service created = Robolectric.buildService(type).create().get();
				Intent intent = new Intent(app, type);
				shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type),
						created.onBind(intent));
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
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
		for (int round = 0; round < 48; round++) {
			if (round == 47) {
				awaitAppThreads();
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null && next.getComponent() != null
					&& next.getComponent().getPackageName().equals(app.getPackageName())) {
				return start(next);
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

	/** Taps the shown view with this text (in the dialog on top, if one shows), or its nearest clickable parent. */
	public Activity tap(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		View view = dialog != null && dialog.isShowing() ? find(dialog.getWindow().getDecorView(), text) : null;
		if (view == null) {
			view = find(current().getWindow().getDecorView(), text);
		}
		if (view == null) {
			throw new AssertionError("nothing shows \"" + text + "\"");
		}
		while (!view.isClickable() && view.getParent() instanceof View) {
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

	private static View find(View view, String text) {
		if (!view.isShown()) {
			return null;
		}
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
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
