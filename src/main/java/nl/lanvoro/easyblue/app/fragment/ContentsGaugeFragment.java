/*
 * Runs the contents-gauge home screen: it builds one of two layouts depending on
 * LanvoroApplication.isFrance, shows the stored bottle type and tare weight, and routes the user
 * to the tare, burner or measurement fragments. onCreateView must run before onResume, because
 * onResume writes into mBottleImage and weightValueView, which onCreateView assigns. onStart
 * starts a characteristics request whose success sets characteristicsLoaded, and the measure
 * button reads that flag. mShowAlertOnResume is shared by onResume and every navigation click:
 * each click clears it, so only a resume without a click in between schedules the warning alert,
 * which onPause can cancel.
 */
package nl.lanvoro.easyblue.app.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.facebook.FacebookException;
import com.facebook.share.widget.LikeView;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.Timer;
import java.util.TimerTask;

import nl.lanvoro.easyblue.app.LanvoroApplication;
import nl.lanvoro.easyblue.app.R;
import nl.lanvoro.easyblue.app.activity.MainActivity;
import nl.lanvoro.easyblue.app.config.Config;
import nl.lanvoro.easyblue.app.content.ProductInfoContent;
import nl.lanvoro.easyblue.app.model.CharacteristicsList;
import nl.lanvoro.easyblue.app.rest.CharacteristicsSpiceRequest;
import nl.lanvoro.easyblue.app.widget.LanvoroAlert;
import nl.lanvoro.easyblue.app.widget.LanvoroTextView;

public class ContentsGaugeFragment extends BaseFragment implements LanvoroAlert.LanvoroAlertListener {

	public final String TAG = "ContentsGaugeFragment";

	/**
	 * Request code handed to LanvoroAlert so that callbacks through LanvoroAlertListener can tell
	 * which alert they belong to.
	 */
	private final static int ALERT_CONTENTS_GAUGE = 1;

	/**
	 * Delay in milliseconds between onResume and the warning alert appearing.
	 */
	private final static int TIMER_DELAY_CONTENTS_GAUGE_ALERT = 500;  // 1/2 second

	private static boolean mAppLiked = false;

	private MainActivity mActivity;

	/**
	 * Assigned only when the non-France layout is inflated; in the France branch it stays null,
	 * and onResume skips the weight text then.
	 */
	private LanvoroTextView weightValueView;

	/**
	 * Set in onCreateView from R.id.gas_can_image, which both layouts must contain, and updated on
	 * every onResume from the stored bottle type.
	 */
	private ImageView mBottleImage;

	private CharacteristicsSpiceRequest mCharacteristicsRequest;

	/**
	 * Becomes true only when the characteristics request started in onStart succeeds; a failure
	 * leaves it false.
	 */
	private boolean characteristicsLoaded = false;

	/**
	 * Created anew on each resume that schedules the alert, and cancelled in onPause so that the
	 * alert cannot fire after the fragment has left the foreground.
	 */
	private Timer mAlertTimer;

	private TimerTask mAlertTimerTask;

	/**
	 * False means the next onResume skips the warning alert; onResume sets it back to true, so
	 * only the resume that follows a construction or a navigation click is skipped.
	 */
	private boolean mShowAlertOnResume;

	public boolean isShowAlertOnResume() {
		return mShowAlertOnResume;
	}

	public void setShowAlertOnResume(boolean mShowAlertOnResume) {
		Log.v(TAG, "setShowAlertOnResume = " + mShowAlertOnResume);
		this.mShowAlertOnResume = mShowAlertOnResume;
	}


	/**
	 * mResTitle is inherited and picks the title string; clearing the alert flag keeps the alert
	 * off the very first resume.
	 */
	public ContentsGaugeFragment() {
		super();

		mResTitle = R.string.contents_gauge_title;


		setShowAlertOnResume(false);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		Log.v(TAG, "onAttach");
		super.onAttach(activity);

		// The cast requires the host to be a MainActivity; any other activity throws
		// ClassCastException here.
		mActivity = (MainActivity)activity;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onStart() {
		Log.v(TAG, "onStart");
		super.onStart();

		if (mActivity != null) {
			mActivity.sendScreen("measurement start");
		}

		// A new request is made on every start; the flag it sets is never reset to false.
		mCharacteristicsRequest = new CharacteristicsSpiceRequest();

		// RoboSpice serves the result cached under the key "characteristics" while it is younger
		// than one day; otherwise it runs the request again.
		getSpiceManager().execute(mCharacteristicsRequest, "characteristics", DurationInMillis.ONE_DAY, new RequestListener<CharacteristicsList>() {
			@Override
			public void onRequestFailure(SpiceException spiceException) {

			}

			@Override
			public void onRequestSuccess(CharacteristicsList result) {
				characteristicsLoaded = true;
			}
		});

	}

	@Override
	public void onResume() {
		Log.v(TAG, "onResume");
		super.onResume();

		mActivity.setFragmentTitle(this);

		// The same file and keys are read in the click handlers below.
		SharedPreferences settings = getActivity().getSharedPreferences("nl.lanvoro.easyblue.preferences", Context.MODE_PRIVATE);

		// Each getInt default applies only when "bottle_type" is absent, so for a fresh install
		// France gets 3, Belgium gets 9 and other countries get 1; a stored value is always used
		// as it is.
		int bottleType = settings.getInt("bottle_type",1);

		if (LanvoroApplication.isFrance) {
			bottleType = settings.getInt("bottle_type",3);
		}

		if (LanvoroApplication.isBelgium) {
			bottleType = settings.getInt("bottle_type",9);
		}

		// Belgium shows type 9 instead of a stored type 1; both cases set the same drawable.
		if (LanvoroApplication.isBelgium && bottleType == 1) {
			bottleType = 9;
		}

		// Values outside 1 to 9 match no case, so the image keeps whatever it showed before.
		switch (bottleType) {
			case 1:
					mBottleImage.setImageResource(R.drawable.gas_can_easyblue_plus);
			break;
			case 2:
					mBottleImage.setImageResource(R.drawable.gas_can_2);
			break;
			case 3:
					if (LanvoroApplication.isFrance)
						mBottleImage.setImageResource(R.drawable.product_carburation);
					else
						mBottleImage.setImageResource(R.drawable.gas_can);
			break;
			case 4:
					mBottleImage.setImageResource(R.drawable.product_propane_35);
			break;
			case 5:
					mBottleImage.setImageResource(R.drawable.product_propane_13);
			break;
			case 6:
					mBottleImage.setImageResource(R.drawable.product_butane_13);
			break;
			case 7:
					mBottleImage.setImageResource(R.drawable.product_b10);
			break;
			case 8:
				// Outside NL, type 8 takes entry bottleType - 3, that is index 5, from the
				// supported bottle list, so that list needs at least six entries.
				if (LanvoroApplication.isNL)
					mBottleImage.setImageResource(R.drawable.gas_can);
				else
					mBottleImage.setImageResource(ProductInfoContent.getSupportedGasBottles(getResources()).get(bottleType - 3).getmThumbnailResource());
			break;
			case 9:
					mBottleImage.setImageResource(R.drawable.gas_can_easyblue_plus);
			break;
		}

		// A missing key reads as -1 and shows "-,-". Otherwise whole kilograms come before the
		// comma and one truncated decimal after it: 12345 grams gives weight 12, decimals (12345 -
		// 12000) / 100 = 3, shown as "12,3".
		int weightInGrams = settings.getInt("tare_weight", -1);
		int weight = 0;
		int decimals = 0;
		if (weightInGrams > -1) {
			weight = weightInGrams/1000;
			decimals = (weightInGrams - (weight*1000))/100;
		}

		if (weightValueView != null) {
			if (weightInGrams == -1)
				weightValueView.setText("-,-");
			else
				weightValueView.setText("" + weight + "," + decimals);
		}

		// Skipped on the first resume after construction and on the resume after a navigation
		// click, since both clear the flag.
		if (isShowAlertOnResume()) {

			mAlertTimerTask = new TimerTask() {
				@Override
				public void run() {
					if (mActivity != null) {
						// The TimerTask runs on the Timer's own thread, so the dialog is posted to
						// the UI thread before it is built.
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showContentsGaugeAlert();
							}
						});
					}
				}
			};

			mAlertTimer = new Timer();
			mAlertTimer.schedule(mAlertTimerTask, TIMER_DELAY_CONTENTS_GAUGE_ALERT);
		}

		// Arms the alert for the next resume, for example when the user returns from another app;
		// a navigation click clears it again before leaving.
		setShowAlertOnResume(true);

	}

	@Override
	public void onPause() {
		Log.v(TAG, "onPause");
		super.onPause();
		// Cancelling also discards the pending task if the half-second delay has not yet passed.
		if (mAlertTimer != null) {
			mAlertTimer.cancel();
		}
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		SharedPreferences settings = getActivity().getSharedPreferences("nl.lanvoro.easyblue.preferences", Context.MODE_PRIVATE);

		// Read once when the view is created and captured by the measure button listener; a later
		// change to the preference is not seen until the view is rebuilt.
		final int bottleType = settings.getInt("bottle_type",1);

		RelativeLayout layout;

		// The France layout hides the weight text, shows its own bottle and burner images as
		// buttons, and hides the measure button, so the start button drives the measurement.
		if (LanvoroApplication.isFrance) {
			layout = (RelativeLayout)inflater.inflate(R.layout.france_fragment_contents_gauge, null);
			layout.findViewById(R.id.weight_value).setVisibility(View.GONE);
			ImageView bottleImage = (ImageView)layout.findViewById(R.id.buttons_can);
			bottleImage.setImageResource(R.drawable.france_bottle);
			bottleImage.setVisibility(View.VISIBLE);
			ImageView burnerImage = (ImageView)layout.findViewById(R.id.buttons_burner);
			burnerImage.setImageResource(R.drawable.france_burner);
			bottleImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clearing the flag after switching means that coming back from the tare
					// screen does not trigger the warning alert.
					if (mActivity != null) {
						mActivity.switchFragment(new ContentsGaugeTareFragment(), true);
						setShowAlertOnResume(false);
					}
				}
			});
			burnerImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mActivity != null) {
						mActivity.switchFragment(new ContentsGaugeBurnerFragment(), true);
						setShowAlertOnResume(false);
					}
				}
			});

			View startButton = layout.findViewById(R.id.start_button);

			// setBackgroundResource can replace the view's padding with the drawable's padding, so
			// the four values are saved first and restored afterwards.
			if (Config.ACTIVE_THEME == Config.Theme.CAMPING) {
				int paddingLeft = startButton.getPaddingLeft();
				int paddingTop = startButton.getPaddingTop();
				int paddingRight = startButton.getPaddingRight();
				int paddingBottom = startButton.getPaddingBottom();

				startButton.setBackgroundResource(R.drawable.france_button_prof);
				startButton.setPadding(paddingLeft,paddingTop,paddingRight,paddingBottom);
			}

			startButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mActivity != null) {
						SharedPreferences settings = getActivity().getSharedPreferences("nl.lanvoro.easyblue.preferences", Context.MODE_PRIVATE);

						// This listener exists only in the France branch, where isFrance is true,
						// so the tare prompt is bypassed and only the burner choice is checked.
						if (settings.getInt("tare_weight", 0) == 0 && !LanvoroApplication.isFrance) {
							// The user has not indicated the weight of the tare/empty bottle
							// yet, force him to do so first

							AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mActivity);

							alertDialogBuilder.setTitle(getResources().getString(R.string.contents_gauge_no_tarra_title));

							alertDialogBuilder.setMessage(getResources().getString(R.string.contents_gauge_no_tarra_message))
									.setCancelable(false)
									.setPositiveButton(getResources().getString(R.string.contents_gauge_no_tarra_ok),
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int id) {
													dialog.dismiss();
													mActivity.switchFragment(new ContentsGaugeTareFragment(), true);
													setShowAlertOnResume(false);
												}
											});

							AlertDialog alertDialog = alertDialogBuilder.create();

							alertDialog.show();
						}
						else {
							if (settings.getInt("burner", 0) == 0) {
								// The user has not chosen a burner yet,
								// force him to do so first

								AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mActivity);

								alertDialogBuilder.setTitle(getResources().getString(R.string.contents_gauge_no_burner_title));

								alertDialogBuilder.setMessage(getResources().getString(R.string.contents_gauge_no_burner_message))
										.setCancelable(false)
										.setPositiveButton(getResources().getString(R.string.contents_gauge_no_burner_ok),
												new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog, int id) {
														dialog.dismiss();
														mActivity.switchFragment(new ContentsGaugeBurnerFragment(), true);
														setShowAlertOnResume(false);
													}
												});

								AlertDialog alertDialog = alertDialogBuilder.create();

								alertDialog.show();
							}
							else {
								// Both "tare_weight" and "burner" are set, so the measurement
								// screen opens directly.
								mActivity.switchFragment(new ContentsGaugeMeasurementFragment(), false);
								setShowAlertOnResume(false);
							}
						}
					}
				}
			});

			final int density = getResources().getDisplayMetrics().densityDpi;

			// Stack the buttons vertically except on low and medium density screens
			if (density != DisplayMetrics.DENSITY_LOW && density != DisplayMetrics.DENSITY_MEDIUM) {
				LinearLayout buttons = (LinearLayout) layout.findViewById(R.id.btn_lin_wrapper);
				buttons.setOrientation(LinearLayout.VERTICAL);
			}

			View measureButton = layout.findViewById(R.id.measure_button);
			// Hidden here, but the listener set on it further down is still attached.
			measureButton.setVisibility(View.GONE);

		} else {
			// The default layout exposes the weight text and an optional logo that opens a website
			// for Belgium or NL; in other countries the URL stays null and a tap does nothing.
			layout = (RelativeLayout)inflater.inflate(R.layout.fragment_contents_gauge, null);
			weightValueView = (LanvoroTextView)layout.findViewById(R.id.weight_value);
			View logo = layout.findViewById(R.id.lanvoro_logo);
			if (logo != null) {
				logo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						String url = null;
						if (LanvoroApplication.isBelgium)
							url = "http://www.vendor-be.example";
						else if (LanvoroApplication.isNL)
							url = "http://www.vendor-nl.example";

						if (url != null) {
							Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							startActivity(browserIntent);
						}
					}
				});
			}
		}

		// Found after the branch, so both layouts supply the same ids for the bottle image and the
		// weight, burner, share and measure buttons.
		mBottleImage = (ImageView)layout.findViewById(R.id.gas_can_image);

		LinearLayout weight_button = (LinearLayout)layout.findViewById(R.id.weight_button);
		weight_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mActivity != null) {
					mActivity.switchFragment(new ContentsGaugeTareFragment(), true);
					setShowAlertOnResume(false);
				}
			}
		});

		LinearLayout burner_button = (LinearLayout)layout.findViewById(R.id.burner_button);
		burner_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mActivity != null) {
					mActivity.switchFragment(new ContentsGaugeBurnerFragment(), true);
					setShowAlertOnResume(false);
				}
			}
		});

		ImageView shareButton = (ImageView) layout.findViewById(R.id.share);

		// Opens the system chooser with a fixed plain-text subject and body from string resources.
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mActivity != null) {

					Log.v(TAG, "Share clicked");

					// share the results
					Intent sharingIntent = new Intent(Intent.ACTION_SEND);
					sharingIntent.setType("text/plain");

					sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.contents_gauge_measurement_results_share_subject));
					sharingIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.contents_gauge_share_text));
					startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.contents_gauge_measurement_results_share_by)));

				}
			}
		});

		LinearLayout measureButton = (LinearLayout)layout.findViewById(R.id.measure_button);
		measureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mActivity != null) {
					SharedPreferences settings = getActivity().getSharedPreferences("nl.lanvoro.easyblue.preferences", Context.MODE_PRIVATE);

					// Both an absent key and a stored 0 count as no tare weight, unlike onResume,
					// which treats only an absent key (-1) as unset.
					if (settings.getInt("tare_weight", 0) == 0) {
						// The user has not indicated the weight of the tare/empty bottle
						// yet, force him to do so first

						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mActivity);

						alertDialogBuilder.setTitle(getResources().getString(R.string.contents_gauge_no_tarra_title));

						alertDialogBuilder.setMessage(getResources().getString(R.string.contents_gauge_no_tarra_message))
								.setCancelable(false)
								.setPositiveButton(getResources().getString(R.string.contents_gauge_no_tarra_ok),
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int id) {
												dialog.dismiss();
												mActivity.switchFragment(new ContentsGaugeTareFragment(), true);
												setShowAlertOnResume(false);
											}
										});

						AlertDialog alertDialog = alertDialogBuilder.create();

						alertDialog.show();
					}
					else {
						if (settings.getInt("burner", 0) == 0) {
							// The user has not chosen a burner yet,
							// force him to do so first

							AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mActivity);

							alertDialogBuilder.setTitle(getResources().getString(R.string.contents_gauge_no_burner_title));

							alertDialogBuilder.setMessage(getResources().getString(R.string.contents_gauge_no_burner_message))
									.setCancelable(false)
									.setPositiveButton(getResources().getString(R.string.contents_gauge_no_burner_ok),
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int id) {
													dialog.dismiss();
													mActivity.switchFragment(new ContentsGaugeBurnerFragment(), true);
													setShowAlertOnResume(false);
												}
											});

							AlertDialog alertDialog = alertDialogBuilder.create();

							alertDialog.show();
						}
						else {
							mActivity.switchFragment(new ContentsGaugeMeasurementFragment(), false);
							setShowAlertOnResume(false);
						}
					}
				}
				// This check sits outside the tare and burner checks above, so for bottle type 1
				// without loaded characteristics this dialog also appears, next to a tare or
				// burner dialog or after the measurement screen has been requested.
				if (!characteristicsLoaded && bottleType == 1) {

					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mActivity);

					alertDialogBuilder.setTitle(getResources().getString(R.string.contents_gauge_no_characteristics_title));

					alertDialogBuilder.setMessage(getResources().getString(R.string.contents_gauge_no_characteristics_message))
							.setCancelable(false)
							.setPositiveButton(getResources().getString(R.string.contents_gauge_no_characteristics_ok),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											dialog.dismiss();
										}
									});
					AlertDialog alertDialog = alertDialogBuilder.create();

					alertDialog.show();
				}
			}
		});

		// Facebook

		if (!LanvoroApplication.isFrance) {

			// The France layout is never searched for a like view; elsewhere it is bound to the
			// page id from R.string.fb_page, and its errors are only printed.
			LikeView likeView = (LikeView) layout.findViewById(R.id.like_view);
			likeView.setObjectIdAndType(getString(R.string.fb_page), LikeView.ObjectType.PAGE);

			likeView.setLikeViewStyle(LikeView.Style.BOX_COUNT);
			likeView.setHorizontalAlignment(LikeView.HorizontalAlignment.RIGHT);
			likeView.setAuxiliaryViewPosition(LikeView.AuxiliaryViewPosition.INLINE);
			likeView.setOnErrorListener(new LikeView.OnErrorListener() {
				@Override
				public void onError(FacebookException e) {
					e.printStackTrace();
				}
			});

		}

		return layout;
    }

	/**
	 * Reached from the resume timer on the UI thread; uses getActivity() rather than mActivity, so
	 * it needs the fragment to be attached.
	 */
	public void showContentsGaugeAlert() {

		// ALERT_CONTENTS_GAUGE identifies this alert in the LanvoroAlertListener callbacks on
		// this fragment.
		LanvoroAlert helpAlert = new LanvoroAlert(getActivity(), this, ALERT_CONTENTS_GAUGE, null);
		helpAlert.show(getResources().getString(R.string.contents_gauge_warning_alert_title), getResources().getString(R.string.contents_gauge_warning_alert_message), false, false);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Adds the shared base menu to this fragment's options menu.
		inflater.inflate(R.menu.base_activity_menu, menu);
	}

}
