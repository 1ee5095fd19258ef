/*
 * Runs a timed, sound-based measurement of a gas bottle's contents and turns it into a stored
 * filling percentage. onStart seeds default burner preferences and starts the countdown, wave
 * drawing and FFTSound capture. It also schedules an automatic stop after ten seconds and loads
 * characteristics from the spice cache or the network. The stop buttons and onStop stop and go
 * back. onFinished, when FFTSound calls it, computes the percentage for the stored bottle type,
 * commits it to the shared preferences and replaces this screen with a results fragment. The
 * stopped flag keeps the delayed stop and onStop from stopping a second time.
 */
package nl.lanvoro.easyblue.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import nl.lanvoro.easyblue.app.LanvoroApplication;
import nl.lanvoro.easyblue.app.R;
import nl.lanvoro.easyblue.app.activity.MainActivity;
import nl.lanvoro.easyblue.app.config.Config;
import nl.lanvoro.easyblue.app.content.ProductInfoContent;
import nl.lanvoro.easyblue.app.helper.FFTSound;
import nl.lanvoro.easyblue.app.model.Burner;
import nl.lanvoro.easyblue.app.model.CharacteristicsList;
import nl.lanvoro.easyblue.app.model.ListEntry;
import nl.lanvoro.easyblue.app.rest.CharacteristicsSpiceRequest;
import nl.lanvoro.easyblue.app.widget.SinusWaveView;

import org.apache.commons.lang3.ArrayUtils;

public class ContentsGaugeMeasurementFragment extends BaseFragment implements
		FFTSound.OnFFTListener {
	public final String TAG = ContentsGaugeMeasurementFragment.class
			.getSimpleName();

	/**
	 * Stays null until the spice listener succeeds; onFinished passes it to FFTSound only for
	 * bottle type 3.
	 */
	private CharacteristicsList characteristics;
	private SinusWaveView sineView, waveView;
	private Timer timer;
	private TextView timerText;
	private FFTSound mFFTSound;
	private MainActivity mActivity;
	/**
	 * Reset to false by startMeasurement and set to true at the end of stopMeasurement; the
	 * delayed runnable and onStop check it before stopping.
	 */
	private boolean stopped = false;

	// spice related vars
	private CharacteristicsSpiceRequest mCharacteristicsRequest;

	public ContentsGaugeMeasurementFragment() {
		mResTitle = R.string.contents_gauge_measurement_title;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a MainActivity, or this cast throws ClassCastException; sendScreen,
		// popBackStack and switchFragment are reached through it.
		mActivity = (MainActivity) activity;
	}

	@Override
	public void onStart() {
		super.onStart();
		SharedPreferences sp = getActivity().getSharedPreferences(
				"nl.lanvoro.easyblue.preferences", Context.MODE_PRIVATE);

		// -1 marks a missing value, so defaults are written only on first use and an existing
		// burner choice is kept.
		if (sp.getInt("burner", -1) == -1) {
			SharedPreferences.Editor editor = sp.edit();
			editor.putInt("burner", Burner.BBQ);
			editor.commit();
		}

		if (sp.getFloat("burner_power", -1) == -1) {
			SharedPreferences.Editor editor = sp.edit();
			editor.putFloat("burner_power", Burner.BBQ_POWER);
			editor.commit();
		}

		// start measurement
		startMeasurement();

		// after 10 seconds stop measurement
		Handler handler = new Handler();
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				if (!stopped) {
					stopMeasurement(false);

				}

			}
		};

		// Ten seconds matches the ten countdown ticks; goBack is false so the screen stays open
		// and onFinished can replace it with the results.
		handler.postDelayed(runnable, 10000);

		// try and get data
		try {
			// The cache is tried first; only when getFromCache throws is a network request
			// executed with a spinner. On failure the listener does nothing and characteristics
			// stays null.
			getSpiceManager().getFromCache(CharacteristicsList.class,
					"characteristics", DurationInMillis.ONE_DAY,
					new CharacteristicsRequestListener());
		} catch (Exception e) {
			e.printStackTrace();
			mCharacteristicsRequest = new CharacteristicsSpiceRequest();

			showSpinner();
			getSpiceManager().execute(mCharacteristicsRequest,
					"characteristics", DurationInMillis.ONE_DAY,
					new CharacteristicsRequestListener());
		}

		if (mActivity != null) {
			int bottleType = sp.getInt("bottle_type", -1);
			Log.e("TEST", "######## TYPE: " + bottleType);
			// in Belgium and the Netherlands type 1 is reported as type 9
			if ((LanvoroApplication.isBelgium || LanvoroApplication.isNL)) {
				// The remap changes only this local copy for the screen name; the stored
				// bottle_type is untouched.
				if (bottleType == 1) {
					bottleType = 9;
				}
			}

			Log.e("TEST", "######## NEW TYPE: " + bottleType);

			String productName = "measurement measuring";

			// For example, type 10 sends "measurement measuring EasyBlueXL"; a type with no match
			// sends the base name unchanged.
			if (bottleType == 3) {
				productName += " EasyBlue";
			} else if (bottleType == 2
					|| bottleType == 10) {
				productName += " EasyBlueXL";
			} else if (bottleType == 9) {
				productName += " EasyBluePlus";
			}

			Log.e("TEST", "######## SCREEN: " + productName);
			
			mActivity.sendScreen(productName);
		}

	}

	@Override
	public void onStop() {
		super.onStop();

		// Leaving the screen before the timed stop ends capture with forceStop and pops the back
		// stack.
		if (!stopped) {
			stopMeasurement(true);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.fragment_contents_gauge_measurement, null);

		// sineView must be found here because onCreateView runs before onStart, and
		// startMeasurement draws on it.
		sineView = (SinusWaveView) view.findViewById(R.id.sine_path);

		// set on click listener for stop button

		TextView stopBtn = (TextView) view.findViewById(R.id.stop);
		stopBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopMeasurement(true);

			}
		});

		// france changes

		if (LanvoroApplication.isFrance) {
			// In France the default stop button is hidden and stop_france gets the same handler
			// instead.
			stopBtn.setVisibility(View.GONE);
			stopBtn = (TextView) view.findViewById(R.id.stop_france);
			stopBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					stopMeasurement(true);
				}
			});

			stopBtn.setVisibility(View.VISIBLE);

			if (Config.ACTIVE_THEME == Config.Theme.CAMPING) {
				// Padding is saved first because setting a background drawable can replace the
				// view's padding with the drawable's; it is restored just after.
				int pL = stopBtn.getPaddingLeft();
				int pT = stopBtn.getPaddingTop();
				int pR = stopBtn.getPaddingRight();
				int pB = stopBtn.getPaddingBottom();

				stopBtn.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.france_button_prof));
				stopBtn.setPadding(pL, pT, pR, pB);
			}
			TextView t = (TextView) view.findViewById(R.id.no_using_text);
			t.setText(getActivity().getResources().getString(
					R.string.do_not_use_phone));
			t.setVisibility(View.VISIBLE);

			View v = view.findViewById(R.id.no_using_image);
			v.setVisibility(View.VISIBLE);
		}

		// !france changes

		timerText = (TextView) view.findViewById(R.id.countdown);

		return view;
	}

	private void startMeasurement() {
		stopped = false;

		// start countdown...

		final Handler handler = new Handler();
		// The task runs at 0 ms and then every 1000 ms, so the text goes 10, 09, … down to 00 at
		// about ten seconds. Each update is posted to a Handler made on the main thread, so only
		// the UI thread touches timerText.
		timer = new Timer();
		TimerTask doAsynchronousTask = new TimerTask() {
			int nr = 10;

			@Override
			public void run() {
				handler.post(new Runnable() {
					public void run() {
						// nr 10 shows "10" and nr 7 shows "07"; nr is decremented inside the
						// posted runnable, so it changes on the UI thread.
						if (nr >= 10) {
							timerText.setText("" + nr);
						} else {
							timerText.setText("0" + nr);
						}
						nr--;
					}
				});
			}
		};

		timer.schedule(doAsynchronousTask, 0, 1000);

		waveView = new SinusWaveView(getActivity());
		waveView.startDrawing();
		sineView.startDrawing();
		// start measurement...
		mFFTSound = new FFTSound();
		// Both listeners are set before start so that callbacks from the capture reach this
		// fragment and sineView; sineView receives the raw bytes for drawing.
		mFFTSound.setListener(this);
		mFFTSound.setBytesListener(sineView);
		mFFTSound.start();
	}

	private void stopMeasurement(boolean goBack) {

		// Forces the display to "00" in case the stop comes before the countdown has ended.
		if (timer != null) {
			timerText.setText("00");
			timer.cancel();
		}

		// do stop measurement
		sineView.stopDrawing();

		// A user or lifecycle stop uses forceStop and leaves the screen; the timed stop uses stop
		// and stays, leaving navigation to onFinished.
		if (goBack) {
			mFFTSound.forceStop();
		} else {
			mFFTSound.stop();
		}

		if (mActivity != null) {

			if (goBack) {
				mActivity.popBackStack();
			}
		}

		stopped = true;

	}

	public final class CharacteristicsRequestListener implements
			RequestListener<CharacteristicsList> {
		@Override
		public void onRequestFailure(SpiceException spiceException) {
		};

		@Override
		public void onRequestSuccess(final CharacteristicsList result) {
			// This value is read only in the type-3 branch of onFinished.
			characteristics = result;

		}
	}

	/**
	 * For each file under the csv asset folder, reads the first column after a header line into
	 * doubles and hands them to FFTSound. It then logs the filling percentage for the "Butane 10
	 * kg" entry, so mFFTSound must already be set by startMeasurement.
	 */
	public void CSVparse() {
		AssetManager assetManager = getActivity().getApplicationContext().getAssets();
		String[] files;
		try {
			files = assetManager.list("csv");
			for(String filename: files){		
				ArrayList<Double> doubleArrayList = new ArrayList<Double>();
				BufferedReader reader = null;
				try {
					reader = new BufferedReader(new InputStreamReader(
							getActivity()
									.getApplicationContext()
									.getAssets()
									.open("csv/" + filename)));

					// skip the header line, then read the first column
					reader.readLine();
					String mLine = reader.readLine();
					while (mLine != null) {
						// A line such as "123.4,5" adds 123.4; a non-numeric first field throws
						// NumberFormatException, which is not caught here.
						doubleArrayList.add(Double.parseDouble(mLine.split(",")[0]));
						mLine = reader.readLine();
					}

				} catch (IOException e) {
					// continue with the values read so far
				} finally {
					if (reader != null) {
						try {
							reader.close();
						} catch (IOException e) {
						}
					}
				}
				Double[] DoubleArray = new Double[doubleArrayList.size()];
				doubleArrayList.toArray(DoubleArray);
				// FFTSound takes a primitive array, so the boxed list is converted through a
				// Double[].
				double[] primitivesDataList = ArrayUtils.toPrimitive(DoubleArray);

				mFFTSound.setmValues(primitivesDataList);
			
			SharedPreferences.Editor editor =  getActivity().getSharedPreferences("nl.lanvoro.easyblue.preferences",
					Context.MODE_PRIVATE).edit();

			
			// make temp characteristics
			ArrayList<ListEntry> productConditions = ProductInfoContent
					.getEntriesJson(getResources());
			for (ListEntry entry : productConditions) {
				if (entry.getTitle().contains("Butane 10 kg")) {
					
					Log.e("filling percentage", mFFTSound.getFillingPercentage(entry.getConditions(), entry.getStartFrequency(), entry.getEndFrequency(), entry.getMinimumAmplitude()) +"");
				}
			}

			}

		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onFinished() {

		// The checks inside skip all work if the fragment has lost its activity or capture was
		// never started by the time the runnable runs.
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				if (mFFTSound != null && getActivity() != null) {
					SharedPreferences sp = getActivity()
							.getSharedPreferences(
									"nl.lanvoro.easyblue.preferences",
									Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();
						
					// Types 1 and 9 are read against the "PLUS 6 kg" entry, 2 and 10 against "XL
					// 9,5 kg", and 3 against the fetched characteristics with tare weight and
					// calibrated value (-1 when unset). Any other type writes nothing, so the
					// stored filling_percentage keeps its earlier value.
					if (!LanvoroApplication.isFrance) {
						// Types 1 and 9 are read against the "PLUS 6 kg" entry, 2 and 10 against
						// "XL 9,5 kg", and 3 against the fetched characteristics with tare weight and
						// calibrated value (-1 when unset). Any other type writes nothing, so the
						// stored filling_percentage keeps its earlier value.
						if (sp.getInt("bottle_type", 0) == 1 || sp.getInt("bottle_type", 0) == 9) {
							// make temp characteristics
							ArrayList<ListEntry> productConditions = ProductInfoContent
									.getEntriesJson(getResources());
							for (ListEntry entry : productConditions) {
								// The first entry whose title contains the text is used, and break
								// stops the search there.
								if (entry.getTitle().contains("PLUS 6 kg")) {
									editor.putInt("filling_percentage", mFFTSound.getFillingPercentage(entry.getConditions(), entry.getStartFrequency(), entry.getEndFrequency(), entry.getMinimumAmplitude()));
									break;
								}
							}
						} else if (sp.getInt("bottle_type", 0) == 2 || sp.getInt("bottle_type", 0) == 10) {
							// make temp characteristics
							ArrayList<ListEntry> productConditions = ProductInfoContent
									.getEntriesJson(getResources());
							for (ListEntry entry : productConditions) {
								if (entry.getTitle().contains("XL 9,5 kg")) {
									editor.putInt("filling_percentage", mFFTSound.getFillingPercentage(entry.getConditions(), entry.getStartFrequency(), entry.getEndFrequency(), entry.getMinimumAmplitude()));
									break;
								}
							}
						}else if(sp.getInt("bottle_type", 0) == 3){
							editor.putInt("filling_percentage",
								mFFTSound
									.getFillingPercentage(
											characteristics,
											sp.getInt(
													"tare_weight",
													-1),
											sp.getInt(
													"calibrated_value",
													-1)) );
						}
						
					} else {
						// france: supported bottle types start at 3
						int bottleType = sp.getInt("bottle_type", 3);
						
						// France supported bottle types start at 3, so the list is indexed by type
						// minus three: type 3 gives the first entry and type 5 the third. An unset
						// type defaults to 3.
						ArrayList<ListEntry> availableTypes = ProductInfoContent
						.getSupportedGasBottles(getResources());

						ListEntry entry = availableTypes.get(bottleType - 3);
						editor.putInt("filling_percentage", mFFTSound.getFillingPercentage(entry.getConditions(), entry.getStartFrequency(), entry.getEndFrequency(), entry.getMinimumAmplitude()));
					}
					
					// commit writes synchronously, so the new percentage is stored before the
					// results fragment is shown.
					editor.commit();

					// The measurement screen is popped before the results fragment is switched in,
					// and that fragment receives the measurement directly from FFTSound.
					mActivity.popBackStack();

					ContentsGaugeMeasurementResultsFragment resultsFragment = new ContentsGaugeMeasurementResultsFragment();
					resultsFragment.setMeasurement(mFFTSound.getMeasurement());
					mActivity.switchFragment(resultsFragment, false);
				}
			}
		});
	}

}
