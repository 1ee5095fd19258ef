/*
 * Lists the gas burner types with their fixed powers, marks the stored choice with a check and
 * saves a tapped choice to shared preferences. onCreateView builds mListEntries, adding a plancha
 * row only in the French variant. onResume reads "burner", turns it into a 1-based row number in
 * currentSelection and calls updateList, which rebuilds every row and keeps the last row's power
 * view as customPower. A tap turns the row number back into a Burner constant, stores the type and
 * its power, and rebuilds the rows; the custom row also opens ContentsGaugeBurnerCustomFragment.
 * These conversions treat the row number as the stored type, except in the French list, where row
 * 5 is plancha and later rows sit one higher.
 */
package nl.lanvoro.easyblue.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;

import java.text.DecimalFormat;
import java.util.ArrayList;

import nl.lanvoro.easyblue.app.LanvoroApplication;
import nl.lanvoro.easyblue.app.R;
import nl.lanvoro.easyblue.app.activity.MainActivity;
import nl.lanvoro.easyblue.app.config.Config;
import nl.lanvoro.easyblue.app.model.Burner;
import nl.lanvoro.easyblue.app.model.ListEntry;

/**
 * Gas burner selector fragment, shows list of typical gas burners
 * User can select and save their burner type in the preferences
 */
public class ContentsGaugeBurnerFragment extends BaseFragment {

    public final String TAG = "ContentsGaugeBurnerFragment";

    private ArrayList<ListEntry> mListEntries;

    /**
     * 1-based number of the checked row, so 0, the value when no burner is stored, checks no row;
     * onResume and the row click handler both set it.
     */
    private int currentSelection;

    private LinearLayout mContent;

    /**
     * Summary view of the last row, the custom one; updateList replaces it on every rebuild and
     * onResume writes the stored power into it.
     */
    private TextView customPower;

    private MainActivity mActivity;

    public ContentsGaugeBurnerFragment()
    {
        mResTitle = R.string.contents_gauge_burner_title;

        setHasOptionsMenu(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (MainActivity)activity;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        if (mActivity != null)
        {
            mActivity.sendScreen("setup usage");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        SharedPreferences prefs = getActivity().getSharedPreferences("nl.lanvoro.easyblue.preferences", Context.MODE_PRIVATE);

        currentSelection = prefs.getInt("burner", 0);

        // map the stored burner type to its row in the French list (plancha is row 5)
        if(LanvoroApplication.isFrance){
            // For example, in the French list a stored value of 6 that is not Burner.PLANCHA
            // becomes row 7, while other values below 5 keep their number.
            if(currentSelection == Burner.PLANCHA)
                currentSelection = 5;
            else if(currentSelection >= 5)
                currentSelection += 1;
        }

        // Runs before the power text is set because it rebuilds all rows and points customPower at
        // the new last row; text written earlier would land on a discarded view.
        updateList();

        if (customPower != null) {
            float powerF = prefs.getFloat("burner_power", 0.0f);
            String tempProgress;
            // Values under 1000, including the default 0, show as unknown; otherwise the power is
            // shown to one truncated decimal of powerF/1000, so 2450 gives "2.40 kW" with the
            // default locale's decimal separator.
            if(powerF < 1000){
                tempProgress = "? kW";
            }else {
                DecimalFormat df = new DecimalFormat();
                df.setMaximumFractionDigits(2);
                df.setMinimumFractionDigits(2);
                tempProgress = df.format((int) (powerF / 100.0f) / 10.0f) + " kW";
            }
            customPower.setText(tempProgress);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView layout = (ScrollView) inflater.inflate(R.layout.fragment_contents_gauge_burner,
                null);

        mContent = (LinearLayout) layout.findViewById(R.id.contents_gauge_burner_layout);

        DecimalFormat df = new DecimalFormat();
        df.setMaximumFractionDigits(2);
        df.setMinimumFractionDigits(2);

        boolean isFr = LanvoroApplication.isFrance;
        if(isFr){
            ((TextView)layout.findViewById(R.id.intro)).setGravity(Gravity.CENTER_HORIZONTAL);
        }

        mListEntries = new ArrayList<ListEntry>();
        // Each fixed power is shown with exactly two decimals and any dot replaced by a comma, so
        // a power of 1.5 reads "1,50 kW".
        mListEntries.add(new ListEntry(
                getResources().getString(R.string.contents_gauge_burner_custom_fridge),
                df.format(Burner.FRIDGE_POWER).replace(".",",") + " kW",
                isFr ? R.drawable.france_icon_refrigerator : R.drawable.fridge));
        mListEntries.add(new ListEntry(
                getResources().getString(R.string.contents_gauge_burner_custom_heater),
                df.format(Burner.HEATER_POWER).replace(".",",") + " kW",
                isFr ? R.drawable.france_icon_gasburner : R.drawable.heater));
        mListEntries.add(new ListEntry(
                getResources().getString(R.string.contents_gauge_burner_custom_cooking_plate),
                df.format(Burner.COOKING_PLATE_POWER).replace(".",",") + " kW",
                isFr ? R.drawable.france_icon_cooker : R.drawable.cooking_plate));
        mListEntries.add(new ListEntry(
                getResources().getString(R.string.contents_gauge_burner_custom_bbq),
                df.format(Burner.BBQ_POWER).replace(".",",") + " kW",
                isFr ? R.drawable.france_icon_bbq : R.drawable.bbq));
        // Inserted as row 5, which moves the water heater and custom rows to 6 and 7; onResume and
        // the click handler depend on this position.
        if(LanvoroApplication.isFrance) {
            mListEntries.add(new ListEntry(
                    getResources().getString(R.string.contents_gauge_burner_custom_plancha),
                    df.format(Burner.PLANCHA_POWER).replace(".", ",") + " kW",
                    R.drawable.france_icon_plancha));
        }
        mListEntries.add(new ListEntry(
                getResources().getString(R.string.contents_gauge_burner_custom_water_heater),
                df.format(Burner.WATER_HEATER_POWER).replace(".",",") + " kW",
                isFr ? R.drawable.france_icon_hotwater : R.drawable.water_heater));
        // Placeholder until onResume replaces it through customPower with the stored power.
        mListEntries.add(new ListEntry(
                getResources().getString(R.string.contents_gauge_burner_custom_custom),
                "? kW",
                isFr ? R.drawable.france_icon_custom : R.drawable.custom));


        return layout;
    }

    /**
     * Rebuilds every row from mListEntries, so it needs the views and entries made in
     * onCreateView; the row at index i shows the check when currentSelection is i + 1.
     */
    private void updateList() {
        mContent.removeAllViews();
        for (int i = 0; i < mListEntries.size(); i++) {
            final ListEntry entry = mListEntries.get(i);
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View row = inflater.inflate(R.layout.list_row_burner, mContent, false);
            TextView rowTitle = (TextView) row.findViewById(R.id.row_title);
            rowTitle.setText(entry.getTitle());
            TextView kw = (TextView) row.findViewById(R.id.row_summary);
            kw.setText(entry.getSummary());
            // The last entry is the custom row in both the French and the other list.
            if (i == mListEntries.size() - 1) {
                customPower = kw;
            }

            ImageView iconView = (ImageView) row.findViewById(R.id.row_thumbnail);
            iconView.setImageResource(entry.getThumbnailResource());

            if (currentSelection - 1 == i) {
                ImageView checked = (ImageView) row.findViewById(R.id.row_check);
                checked.setVisibility(View.VISIBLE);

                // Only the French variant swaps the check image by theme; elsewhere the layout's
                // own image is kept.
                if(LanvoroApplication.isFrance) {
                    if (Config.ACTIVE_THEME == Config.Theme.HOME)
                        checked.setImageResource(R.drawable.france_check_home);
                    else
                        checked.setImageResource(R.drawable.france_check_prof);
                }
            }

            // pass index so we know which one was pressed
            final int index = i + 1;
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    currentSelection = index;
                    int selection = currentSelection;
                    // In the French list row 5 stands for Burner.PLANCHA and higher rows move down
                    // one, so the custom row 7 becomes 6; elsewhere the row number is used as is.
                    if(LanvoroApplication.isFrance){
                        if(currentSelection == 5)
                            selection = Burner.PLANCHA;
                        else
                        {
                            if(currentSelection > 5)
                                selection -= 1;
                        }
                    }

                    SharedPreferences settings = getActivity().getSharedPreferences("nl.lanvoro.easyblue.preferences", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    // Each case sets currentSelection back to that burner's row in the current
                    // list; a selection matching no case writes nothing but still commits and
                    // rebuilds the rows.
                    switch (selection) {
                        case Burner.FRIDGE:
                            // Within one editor the later putFloat on the same key replaces this
                            // putInt, so "burner_power" is stored as a float.
                            editor.putInt("burner_power", 0);
                            editor.putInt("burner", Burner.FRIDGE);
                            editor.putFloat("burner_power", Burner.FRIDGE_POWER);
                            currentSelection = 1;
                            break;
                        case Burner.HEATER:
                            editor.putInt("burner_power", 0);
                            editor.putInt("burner", Burner.HEATER);
                            editor.putFloat("burner_power", Burner.HEATER_POWER);
                            currentSelection = 2;
                            break;
                        case Burner.COOKING_PLATE:
                            editor.putInt("burner_power", 0);
                            editor.putInt("burner", Burner.COOKING_PLATE);
                            editor.putFloat("burner_power", Burner.COOKING_PLATE_POWER);
                            currentSelection = 3;
                            break;
                        case Burner.BBQ:
                            editor.putInt("burner_power", 0);
                            editor.putInt("burner", Burner.BBQ);
                            editor.putFloat("burner_power", Burner.BBQ_POWER);
                            currentSelection = 4;
                            break;
                        case Burner.WATER_HEATER:
                            editor.putInt("burner_power", 0);
                            editor.putInt("burner", Burner.WATER_HEATER);
                            editor.putFloat("burner_power", Burner.WATER_HEATER_POWER);
                            // The water heater sits after the plancha row in the French list,
                            // hence row 6 there and 5 elsewhere.
                            if(LanvoroApplication.isFrance)
                                currentSelection = 6;
                            else
                                currentSelection = 5;
                            break;
                        case Burner.CUSTOM:
                            editor.putInt("burner", Burner.CUSTOM);
                            // The custom choice leaves "burner_power" unchanged here; the custom
                            // fragment writes it as its arc moves.
                            mActivity.switchFragment(new ContentsGaugeBurnerCustomFragment(), true);
                            if(LanvoroApplication.isFrance)
                                currentSelection = 7;
                            else
                                currentSelection = 6;
                            break;
                        case Burner.PLANCHA:
                            editor.putInt("burner_power", 0);
                            editor.putInt("burner", Burner.PLANCHA);
                            editor.putFloat("burner_power", Burner.PLANCHA_POWER);
                            currentSelection = 5;
                            break;
                    }
                    // commit writes synchronously before the rows are rebuilt to move the check to
                    // the new selection.
                    editor.commit();
                    updateList();
                }
            });
            mContent.addView(row);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
    }


}
