/*
 * Lets the user set a custom burner power on a SeekArc and stores it in shared preferences.
 * onCreateView restores the arc position from "burner_angle" and, in the French variant, recolors
 * the arc and picks a thumb for the active theme. Each progress change writes the value to both
 * "burner_angle" and "burner_power" and shows it in kilowatts. A touch on the arc disables the
 * activity's sliding menu until the touch ends.
 */
package nl.lanvoro.easyblue.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.triggertrap.seekarc.SeekArc;

import java.text.DecimalFormat;

import nl.lanvoro.easyblue.app.LanvoroApplication;
import nl.lanvoro.easyblue.app.R;
import nl.lanvoro.easyblue.app.activity.MainActivity;
import nl.lanvoro.easyblue.app.config.Config;
import nl.lanvoro.easyblue.app.widget.LanvoroTextView;

/**
 * Custom burner fragment, lets the user set the burner power with an arc slider
 */
public class ContentsGaugeBurnerCustomFragment extends BaseFragment implements SeekArc.OnSeekArcChangeListener {

    public static final String TAG = "ContentsGaugeBurnerCustomFragment";

    private MainActivity mActivity;
    private SeekArc myPowerRange;
    private LanvoroTextView myPowerView;
    private int value = 0;

    public ContentsGaugeBurnerCustomFragment()
    {
        mResTitle = R.string.contents_gauge_burner_custom_title;
        setHasOptionsMenu(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (MainActivity)activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.fragment_contents_gauge_burner_custom,
                null);
        SharedPreferences prefs = getActivity().getSharedPreferences("nl.lanvoro.easyblue.preferences", Context.MODE_PRIVATE);

        // The stored float is truncated to an int progress; with nothing stored the arc starts at
        // 1.
        value = (int) prefs.getFloat("burner_angle", 1.0f);
        myPowerView = (LanvoroTextView) layout.findViewById(R.id.current_power);
        myPowerRange = (SeekArc) layout.findViewById(R.id.power_range);
        myPowerRange.setOnSeekArcChangeListener(this);
        myPowerRange.setProgress(value);

        if(LanvoroApplication.isFrance){
            myPowerRange.setProgressColor(getActivity().getResources().getColor(R.color.france_power_progress));
            myPowerRange.setArcColor(getActivity().getResources().getColor(R.color.france_power_arc));
            boolean reserveSpace = false;

            // Reserve space for the thumb on all but low density screens

            if (getResources().getDisplayMetrics().densityDpi != DisplayMetrics.DENSITY_LOW) {
                reserveSpace = true;
            }

            if(Config.ACTIVE_THEME== Config.Theme.HOME){
                myPowerRange.setThumb(getActivity().getResources().getDrawable(R.drawable.france_custom_home), reserveSpace);
            }else{
                myPowerRange.setThumb(getActivity().getResources().getDrawable(R.drawable.france_custom_prof), reserveSpace);
            }
        }

        return layout;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        if (mActivity != null)
        {
            mActivity.sendScreen("setup custom usage");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
    }

    @Override
    public void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser) {
        SharedPreferences settings = getActivity().getSharedPreferences("nl.lanvoro.easyblue.preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Every change commits synchronously, with the same raw progress under both keys;
        // ContentsGaugeBurnerFragment reads "burner_power" and shows values under 1000 as unknown.
        editor.putFloat("burner_power", progress);
        editor.putFloat("burner_angle", progress);
        editor.commit();

        DecimalFormat df = new DecimalFormat();
        df.setMaximumFractionDigits(2);
        df.setMinimumFractionDigits(2);

        // Dividing by 100, truncating to an int and dividing by 10 keeps one decimal of
        // progress/1000 without rounding: progress 2450 gives 24.5, then 24, then 2.4, shown as
        // "2.40" with the default locale's decimal separator.
        String tempProgress = df.format((int) (progress / 100.0f) / 10.0f);
        myPowerView.setText(tempProgress);

    }

    @Override
    public void onStartTrackingTouch(SeekArc seekArc) {
        // Sliding is switched off while the thumb is dragged so the drag does not also move the
        // sliding menu; onStopTrackingTouch turns it back on.
        mActivity.getSlidingMenu().setSlidingEnabled(false);
    }

    @Override
    public void onStopTrackingTouch(SeekArc seekArc) {
        mActivity.getSlidingMenu().setSlidingEnabled(true);
    }
}
