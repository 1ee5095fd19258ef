/*
 * Shows the outcome of a gas bottle contents measurement and sends that measurement off with a
 * RoboSpice request. The caller hands a Measurement in through setMeasurement before the fragment
 * attaches. onAttach then completes it from the shared preferences file and posts it, onStart
 * reports a screen name to MainActivity, and onCreateView builds the result view from the stored
 * filling percentage, bottle type and burner power. A low percentage either raises an empty-bottle
 * alert, whose answer reaches onDismiss and can open the shops view, or schedules a reminder
 * alarm. When the app runs for France, it uses its own layout, bottle list and share button.
 */
package nl.lanvoro.easyblue.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;

import nl.lanvoro.easyblue.app.LanvoroApplication;
import nl.lanvoro.easyblue.app.R;
import nl.lanvoro.easyblue.app.activity.MainActivity;
import nl.lanvoro.easyblue.app.config.Config;
import nl.lanvoro.easyblue.app.content.ProductInfoContent;
import nl.lanvoro.easyblue.app.helper.Alarm;
import nl.lanvoro.easyblue.app.model.Burner;
import nl.lanvoro.easyblue.app.model.ListEntry;
import nl.lanvoro.easyblue.app.model.Measurement;
import nl.lanvoro.easyblue.app.model.MeasurementStatus;
import nl.lanvoro.easyblue.app.rest.MeasurementPostSpiceRequest;
import nl.lanvoro.easyblue.app.widget.LanvoroAlert;

public class ContentsGaugeMeasurementResultsFragment extends BaseFragment implements LanvoroAlert.LanvoroAlertListener{

    public final String TAG = "ContentsGaugeMeasurementResultsFragment";

    /**
     * Id given to the empty-bottle alert so that onDismiss can tell its callbacks apart from those
     * of any other alert.
     */
    private static final int ALERT_EMPTY_BOTTLE = 1;

    /**
     * Set in onAttach by casting the host, so this fragment can only be attached to a
     * MainActivity; any other host throws ClassCastException.
     */
    private MainActivity mActivity;

    /**
     * Stays null unless setMeasurement runs before attach; when it is null, onAttach sends
     * nothing.
     */
    private Measurement mMeasurement;

    private MeasurementPostSpiceRequest mMeasurementPostRequest;

    public ContentsGaugeMeasurementResultsFragment () {
        // Sets the inherited title resource; onResume hands this fragment to setFragmentTitle.
        mResTitle = R.string.contents_gauge_measurement_results_title;
    }

    /**
     * Must be called before the fragment is attached, because onAttach is the only place the
     * measurement is completed and posted.
     */
    public void setMeasurement(Measurement measurement) {
        this.mMeasurement = measurement;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        mActivity = (MainActivity) activity;

        if (mMeasurement != null) {
            SharedPreferences preferences = getActivity().getSharedPreferences("nl.lanvoro.easyblue.preferences", Context.MODE_PRIVATE);

            // The measurement is tagged with the device's Settings.Secure ANDROID_ID before it is
            // posted.
            mMeasurement.setDevice_id(Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID));

            int calibrated = preferences.getInt("calibrated", 0);
            mMeasurement.setCalibrated(calibrated);

            // save calibrated measurement value
            SharedPreferences.Editor editor = preferences.edit();
            // Only when the calibrated flag is 1 and the stored value is still -2 is this
            // measurement's frequency saved in its place. After that the check fails, so later
            // measurements leave it alone until something writes -2 again.
            if (calibrated == 1 && preferences.getInt("calibrated_value", 0) == -2) {
                editor.putInt("calibrated_value", mMeasurement.getFrequency());
            }
            editor.commit();

            // This is read after the commit above, so a frequency stored just now is sent with
            // this same measurement. The value defaults to 0 when none was ever stored.
            mMeasurement.setCalibrated_100_percent_value(preferences.getInt("calibrated_value", 0));

            mMeasurementPostRequest = new MeasurementPostSpiceRequest(mMeasurement);
            // The listener passed here ignores both success and failure, so the outcome of the
            // post never changes what the screen shows.
            getSpiceManager().execute(mMeasurementPostRequest, null, -1L, new MeasurementPostRequestListener());
        }
    }


    @Override
    public void onStart() {
        super.onStart();

        // mActivity is only set by onAttach, and this check keeps the screen report from running
        // without a host.
        if (mActivity != null) {
            SharedPreferences preferences = getActivity().getSharedPreferences("nl.lanvoro.easyblue.preferences", Context.MODE_PRIVATE);
        
            Log.e("TEST", "######## TYPE: " + preferences.getInt("bottle_type", -1));
            int type = preferences.getInt("bottle_type", -1);
            // For Belgium and the Netherlands, stored type 1 is reported as type 9. For example, a
            // stored 1 with isNL true yields "measurement results EasyBluePlus".
            if( (LanvoroApplication.isBelgium || LanvoroApplication.isNL) && type == 1){
                type = 9;
            }
            Log.e("TEST", "######## NEW TYPE: " +  type);
            String screen = "measurement results";
            // Types 2 and 10 add the XL suffix, 3 the plain one and 9 the Plus one. Any other
            // value, including the default -1, sends the bare "measurement results".
            switch(type){
                case 2:
                case 10:
                    screen += " EasyBlueXL";
                    break;     
                case 3:
                    screen += " EasyBlue";
                    break;
                case 9:
                    screen += " EasyBluePlus";
                    break;
            }
            Log.e("TEST", "######## SCREEN: " +  screen);

            mActivity.sendScreen(screen);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        mActivity.setFragmentTitle(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The default layout is always inflated first; for France it is replaced by the France
        // layout, and all later lookups use whichever view is current.
        View view = inflater.inflate(R.layout.fragment_contents_gauge_measurement_results, null);
        if (LanvoroApplication.isFrance) {
            view = inflater.inflate(R.layout.france_fragment_contents_gauge_measurement_results,null);
            // In the France layout the default remeasure area is hidden and the France one shown,
            // so its button gets the same back-stack listener as new_measurement below.
            View old = view.findViewById(R.id.lh);
            old.setVisibility(View.GONE);
            View france = view.findViewById(R.id.france_remeasure);
            france.setVisibility(View.VISIBLE);
            TextView france_new_measurement = (TextView) view.findViewById(R.id.france_new_measurement);
            france_new_measurement.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mActivity != null) {
                        // The contents gauge is told not to show its alert on resume before the
                        // back stack is popped, so returning to it goes straight to a new
                        // measurement.
                        mActivity.setContentsGaugeShowAlertOnResume(false);
                        mActivity.popBackStack();
                    }
                }
            });
            // Setting a background can replace a view's padding with the drawable's own, so the
            // padding is read first and put back afterwards.
            if(Config.ACTIVE_THEME == Config.Theme.CAMPING){ 
                int pL = france_new_measurement.getPaddingLeft();
                int pT = france_new_measurement.getPaddingTop();
                int pR = france_new_measurement.getPaddingRight();
                int pB = france_new_measurement.getPaddingBottom();
                france_new_measurement.setBackgroundDrawable(getResources().getDrawable(R.drawable.france_button_prof));
                france_new_measurement.setPadding(pL, pT, pR, pB);
            }
            View table = view.findViewById(R.id.results_table);
            table.setBackgroundColor(getResources().getColor(R.color.france_power_arc));
        }
        TextView measurement_successful = (TextView) view.findViewById(R.id.measurement_results);
        TextView new_measurement = (TextView) view.findViewById(R.id.new_measurement);
        new_measurement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) {
                 	mActivity.setContentsGaugeShowAlertOnResume(false);
                    mActivity.popBackStack();
                }
            }
        });

        ImageView share = (ImageView) view.findViewById(R.id.share);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared subject and text are fixed string resources; the measured values are
                // not put into the message.
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");

                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.contents_gauge_measurement_results_share_subject));
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, getResources().getString(R.string.contents_gauge_measurement_results_share_content));
                startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.contents_gauge_measurement_results_share_by)));
            }
        });

        ImageView bottle = (ImageView) view.findViewById(R.id.filling);
        TextView literText = (TextView) view.findViewById(R.id.liter);
        TextView timeText = (TextView) view.findViewById(R.id.time);
        TextView weightText = (TextView) view.findViewById(R.id.weight);
        TextView bottle_type = (TextView) view.findViewById(R.id.bottle_type);

        SharedPreferences preferences = getActivity().getSharedPreferences("nl.lanvoro.easyblue.preferences", Context.MODE_PRIVATE);
        // Defaults to -1 when no filling percentage is stored, which sends the view down the
        // unsuccessful branch at the end of this block.
        Integer percentage = preferences.getInt("filling_percentage", -1);
        boolean isFrance = false;

        if (LanvoroApplication.isFrance) {
            isFrance = true;
            View empty = view.findViewById(R.id.empty_bottle);
            empty.setVisibility(View.GONE);
        }
      
        // The percentage selects one of eleven bottle images in steps of ten, each centred on its
        // step. For example 47 falls below 55 and shows the 50 image, 4 shows 0, and anything from
        // 95 up shows 100.
        if (percentage >= 0) {

            measurement_successful.setText(getResources().getString(R.string.contents_gauge_measurement_successful));

            // display bottle filling level
            if(percentage < 5) {
                bottle.setImageDrawable(getResources().getDrawable((isFrance) ? R.drawable.france_measure_0 : R.drawable.bottle_filling_0));
            } else if(percentage < 15) {
                bottle.setImageDrawable(getResources().getDrawable((isFrance) ? R.drawable.france_measure_10 :R.drawable.bottle_filling_10));
            } else if(percentage < 25) {
                bottle.setImageDrawable(getResources().getDrawable((isFrance) ? R.drawable.france_measure_20 : R.drawable.bottle_filling_20));
            } else if(percentage < 35) {
                bottle.setImageDrawable(getResources().getDrawable((isFrance) ? R.drawable.france_measure_30 : R.drawable.bottle_filling_30));
            } else if(percentage < 45) {
                bottle.setImageDrawable(getResources().getDrawable((isFrance) ? R.drawable.france_measure_40 :R.drawable.bottle_filling_40));
            } else if(percentage < 55) {
                bottle.setImageDrawable(getResources().getDrawable((isFrance) ? R.drawable.france_measure_50 :R.drawable.bottle_filling_50));
            } else if(percentage < 65) {
                bottle.setImageDrawable(getResources().getDrawable((isFrance) ? R.drawable.france_measure_60 :R.drawable.bottle_filling_60));
            } else if(percentage < 75) {
                bottle.setImageDrawable(getResources().getDrawable((isFrance) ? R.drawable.france_measure_70 :R.drawable.bottle_filling_70));
            } else if(percentage < 85) {
                bottle.setImageDrawable(getResources().getDrawable((isFrance) ? R.drawable.france_measure_80 :R.drawable.bottle_filling_80));
            } else if(percentage < 95) {
                bottle.setImageDrawable(getResources().getDrawable((isFrance) ? R.drawable.france_measure_90 :R.drawable.bottle_filling_90));
            } else {
                bottle.setImageDrawable(getResources().getDrawable((isFrance) ? R.drawable.france_measure_100 :R.drawable.bottle_filling_100));
            }
            DecimalFormat df = new DecimalFormat();
            df.setMaximumFractionDigits(2);


            // calculate measurements
            double power;
            // Only a custom burner's stored power is divided by 1000 (a stored 2000 becomes 2.0);
            // every other burner uses its stored power as it is.
            if (preferences.getInt("burner",0) != Burner.CUSTOM) {
                power = preferences.getFloat("burner_power",0);
            } else {
                power = preferences.getFloat("burner_power",0) / 1000.0;
            }

            // Outside France the default type is 0, which gets the 9.5 capacity and the XL label.
            // Type 1 gets 6.0, type 3 gets 5.0, and every other type keeps 9.5.
            int bottleTypeI = preferences.getInt("bottle_type", 0);

            double bottleContent = 9.5; // kg Propane

            if (bottleTypeI == 1) {
                bottleContent = 6.0;
            } else {
                bottleContent = 9.5;
            }
            if (bottleTypeI == 3){
                bottleContent = 5.0;
            }
            if (LanvoroApplication.isFrance) {
                final ArrayList<ListEntry> supportedGasBottleItems = ProductInfoContent.getSupportedGasBottles(getResources());
                // Type 3, also France's default, maps to index 0 of the supported bottle list, so
                // France overrides the capacity chosen above.
                bottleContent = supportedGasBottleItems.get(preferences.getInt("bottle_type", 3) - 3).getCapacity();
            }
          
            // Worked example: a 9.5 bottle at 50 percent gives 4.75 shown as weight, 4.75 / 0.51 ≈
            // 9.31 shown as liters, and 12.85 × 4.75 = 61.04. With a power of 2.0 that becomes
            // 30.52, which the int cast truncates to 30.
            double percent = percentage / 100.0D;
            double temp = bottleContent * percent;
            weightText.setText(""+ df.format(temp));
            
            double liters = (temp / 0.51);
            literText.setText(""+df.format(liters));    // liter

            temp = ( 12.85 * temp);
            // With a power of 0 the double division gives infinity for a positive amount and NaN
            // for a zero amount. The int cast turns these into Integer.MAX_VALUE and 0
            // respectively.
            temp = temp / power;
            int timeSeconds = (int)temp;
            timeText.setText((timeSeconds)+"");
            
            // Type 1 is labelled EasyBlue PLUS and type 3 EasyBlue; every other type falls through
            // to EasyBlue XL.
            bottle_type.setText((bottleTypeI == 1)? "EasyBlue PLUS" : "EasyBlue XL");
            if (bottleTypeI == 3) {
                bottle_type.setText("EasyBlue");
            }
            bottle_type.setGravity(Gravity.START);
            bottle_type.setSingleLine(true);
            if (LanvoroApplication.isFrance){
                // Re-read with default 3 so that France's label, and the shop link further down,
                // use the same list index as the capacity chosen above. In France the weight field
                // shows the raw percentage rather than the computed weight.
                bottleTypeI = preferences.getInt("bottle_type", 3);
                final ArrayList<ListEntry> supportedGasBottleItems = ProductInfoContent.getSupportedGasBottles(getResources());

                bottle_type.setText(supportedGasBottleItems.get(bottleTypeI-3).getTitle());
                weightText.setText( "" + percentage);

            }
            // show alert and go to shop view if percentage <= 20, otherwise set notification (alarm) for two days from now if percentage <= 40
            if(percentage <= 20) {
                // Percentages from 0 to 20 only get the alert; no alarm is set for them.
                showEmptyBottleAlert();
            } else if (percentage > 20 && percentage <= 40) {
                // setup notification
                Calendar calendar = Calendar.getInstance();

                Alarm alarm = new Alarm();
                // 172800000 ms is 48 hours, so the reminder fires two days after this view is
                // built. The alarm is scheduled here even if there is no host activity to hand it
                // to.
                alarm.setAlarm(getActivity(), (calendar.getTimeInMillis() + 172800000));

                // setAlarm in mainActivity
                if (mActivity != null) {
                    Log.v("ContentsGaugeMeasurementResultsFragment", "set ALARM");
                    mActivity.setAlarm(alarm);
                    if (LanvoroApplication.isFrance) {
                        // set notification link for this measurement
                        final ArrayList<ListEntry> supportedGasBottleItems = ProductInfoContent.getSupportedGasBottles(getResources());
                        // The shop URL is only stored when it is non-empty, so a bottle without a
                        // link leaves any earlier notification_link in place.
                        String url = (supportedGasBottleItems.get(bottleTypeI-3)).getShopUrl();
                        if (url != null && !url.isEmpty()) {
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putString("notification_link", url);
                            editor.commit();
                        }
                    }

                }
            }


        } else {
            // A missing or negative percentage shows the unsuccessful text and an empty bottle,
            // and hides the share icon. It computes no values and raises no alert or alarm.
            measurement_successful.setText(getResources().getString(R.string.contents_gauge_measurement_unsuccessful));
            bottle.setImageDrawable(getResources().getDrawable((isFrance) ? R.drawable.france_measure_0 : R.drawable.bottle_filling_0));

            share.setVisibility(View.GONE);
        }

        if (LanvoroApplication.isFrance) {
            // France gets a separate share button, made visible here, that builds the same intent
            // as the default share icon. It is shown whether or not the measurement succeeded.
            View share_france = view.findViewById(R.id.share_france);
            share_france.setVisibility(View.VISIBLE);
            share_france.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                            sharingIntent.setType("text/plain");

                            sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.contents_gauge_measurement_results_share_subject));
                            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, getResources().getString(R.string.contents_gauge_measurement_results_share_content));
                            startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.contents_gauge_measurement_results_share_by)));
                        }
            });
        }
        return view;
    }

    private void showEmptyBottleAlert() {
        // This fragment is passed as the alert's listener together with ALERT_EMPTY_BOTTLE, so the
        // alert's dismissal comes back to onDismiss below.
        LanvoroAlert alert = new LanvoroAlert(getActivity(), this, ALERT_EMPTY_BOTTLE, null);
        alert.show(getResources().getString(R.string.alert_empty_bottle_title), getResources().getString(R.string.alert_empty_bottle_message), true, false);
    }

    /**
     * Both callbacks are empty; the request is sent and its MeasurementStatus result is discarded.
     */
    public final class MeasurementPostRequestListener implements RequestListener<MeasurementStatus> {
        @Override
        public void onRequestFailure(SpiceException spiceException) {
        }

        @Override
        public void onRequestSuccess(MeasurementStatus measurementStatus) {
        }
    }

    @Override
    public void onDismiss(int type, int button, Object attachedData){
        // button 0 opens the shops view
        if(type == ALERT_EMPTY_BOTTLE && button == LanvoroAlert.BUTTON_OK) {
            // Alerts of any other type and any other button are ignored, and nothing happens if
            // the fragment has no host activity.
            if (mActivity != null) {
                mActivity.switchToShops();
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // Only the shared base menu is added; this screen adds no items of its own.
        inflater.inflate(R.menu.base_activity_menu, menu);
    }
}
