/*
 * Lets the user choose a bottle type and a tare weight, and stores both as integers in the app's
 * private preferences file. The bottle type comes from a spinner, or from a looping ViewPager
 * carousel when isFrance is set. Either path writes "bottle_type", calls updateNumberPickers to
 * set the image, name and picker ranges, then calls valueChanged to save the digit pickers as
 * "tare_weight". onStart shows the stored tare in a label, and onStop may ask whether to keep
 * calibration after the tare changed. makeScreenForApp hides whichever selector the active layout
 * does not use.
 */
package nl.lanvoro.easyblue.app.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

import java.util.ArrayList;
import java.util.List;

import net.simonvt.numberpicker.NumberPicker;

import nl.lanvoro.easyblue.app.LanvoroApplication;
import nl.lanvoro.easyblue.app.R;
import nl.lanvoro.easyblue.app.activity.MainActivity;
import nl.lanvoro.easyblue.app.adapter.LanvoroViewpagerAdapter;
import nl.lanvoro.easyblue.app.config.Config;
import nl.lanvoro.easyblue.app.content.ProductInfoContent;
import nl.lanvoro.easyblue.app.model.ListEntry;
import nl.lanvoro.easyblue.app.widget.LanvoroTextView;

/**
 * Lets the user pick the gas bottle type and its tare weight.
 */
public class ContentsGaugeTareFragment extends BaseFragment {

    public final String TAG = "ContentsGaugeTareFragment";
    /**
     * FIRST_PAGE places the starting carousel position at PAGES × LOOPS / 2, e.g. 4 × 1000 / 2 =
     * 2000, far from position 0.
     */
    public static final int LOOPS = 1000;
    /**
     * Static, so it is shared by every instance and reassigned by each onCreateView.
     */
    public static ViewPager mCarousel;
    public static final float SMALL_SCALE = 0.5f;
    public static final float BIG_SCALE = 1.0f;
    public static final float DIFF_SCALE = BIG_SCALE - SMALL_SCALE;
    /**
     * Recomputed from mData.size() in onCreateView; the 4 here only feeds the initial FIRST_PAGE.
     */
    public static int PAGES = 4;
    public static int FIRST_PAGE = PAGES * LOOPS / 2;

    /**
     * Whole-number digit of the tare; the two pickers map to tare_weight as first × 1000 + second
     * × 100.
     */
    private NumberPicker mFirstDigit;
    private NumberPicker mSecondDigit;

    private ImageView mBottleImage;
    private LanvoroTextView gasCanName;
    private LanvoroTextView weightValueView;

    private MainActivity mActivity;

    /**
     * Set by valueChanged; onStop reads it to decide whether the calibration dialog is shown.
     */
    private boolean tareChanged = false;

    private LanvoroViewpagerAdapter mAdapter;

    /**
     * Drawable ids for the carousel, filled only when isFrance is set; index i matches mNames
     * index i and carousel page i.
     */
    private ArrayList<Integer> mData = new ArrayList<Integer>();
    /**
     * Display titles that updateNumberPickers reads at index bottleType − 3, so bottle type 3 uses
     * entry 0.
     */
    private ArrayList<String> mNames = new ArrayList<String>();

    public ContentsGaugeTareFragment() {
        super();
        // mResTitle comes from BaseFragment; the options menu is enabled so onCreateOptionsMenu
        // can replace the host's menu.
        mResTitle = R.string.contents_gauge_tare_title;
        setHasOptionsMenu(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException under any other host; the reference is kept for the
        // dialog, preferences and screen reporting.
        mActivity = (MainActivity)activity;
    }

    @Override
    public void onStart() {
        super.onStart();
        SharedPreferences preferences = getActivity().getSharedPreferences("nl.lanvoro.easyblue.preferences", Context.MODE_PRIVATE);
        // -1 marks that no tare has been saved yet.
        int weightToDisplay = preferences.getInt("tare_weight", -1);
        int firstDigit = 0;
        int secondDigit = 0;
        if(weightToDisplay > -1){
            // Decodes the stored integer, e.g. 4600 gives 4600 / 1000 = 4 and (4600 − 4000) / 100
            // = 6, shown as "4,6"; tens and units are dropped.
            firstDigit = weightToDisplay / 1000;
            secondDigit = (weightToDisplay - (firstDigit * 1000)) / 100;
        }

        // Runs after onCreateView, so weightValueView is already bound here.
        if(weightToDisplay == -1){
            weightValueView.setText("-,-");
        }else{
            weightValueView.setText(firstDigit + "," + secondDigit);
        }
        if(mActivity != null){
            mActivity.sendScreen("setup tarra");
        }
    }

    @Override
    public void onStop() {
        
        super.onStop();

        SharedPreferences preferences = getActivity().getSharedPreferences("nl.lanvoro.easyblue.preferences", Context.MODE_PRIVATE);
        // Default 0 matches no bottle type, so an unset type never brings up the dialog.
        int bottleType = preferences.getInt("bottle_type", 0);

        //only display the dialog if the value is changed and it's the NL bottle type 3
        if(tareChanged && (bottleType == 3) && LanvoroApplication.isNL){

            // Built on mActivity and made non-cancelable, so the user must press one of the two
            // buttons; each one writes both "calibrated" and "calibrated_value" before dismissing.
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mActivity);

            // set title
            alertDialogBuilder.setTitle(getResources().getString(R.string.contents_gauge_tare_changed_title));

            // set dialog message
            alertDialogBuilder
                    .setMessage(getResources().getString(R.string.contents_gauge_tare_changed_text))
                    .setCancelable(false)
                    .setPositiveButton(getResources().getString(R.string.contents_gauge_tare_changed_positive),new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int id) {
                            
                            SharedPreferences preferences = mActivity.getSharedPreferences("nl.lanvoro.easyblue.preferences", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = preferences.edit();
                            // The positive choice marks the gauge as calibrated, with the value
                            // -2.
                            editor.putInt("calibrated", 1);
                            editor.putInt("calibrated_value", -2);
                            editor.commit();

                            dialog.dismiss();
                            
                        }
                      })
                    .setNegativeButton(getResources().getString(R.string.contents_gauge_tare_changed_negative),new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int id) {

                            SharedPreferences preferences = mActivity.getSharedPreferences("nl.lanvoro.easyblue.preferences", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = preferences.edit();
                            // The negative choice resets both calibration keys to 0.
                            editor.putInt("calibrated", 0);
                            editor.putInt("calibrated_value", 0);
                            editor.commit();

                            dialog.dismiss();
                        }
                      });

                // create alert dialog
                AlertDialog alertDialog = alertDialogBuilder.create();
                // show it
                alertDialog.show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((SlidingFragmentActivity) getActivity()).getSlidingMenu().setSelectorEnabled(true);
        // Shows the up arrow while hiding the home icon and making it unclickable.
        ActionBar actionBar = getSherlockActivity().getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater aInflater, ViewGroup aContainer, Bundle savedInstanceState) {

		// The default layout is inflated first and replaced when isFrance is set; every
		// findViewById below must find its id in whichever layout is kept.
		RelativeLayout rootView = (RelativeLayout) aInflater.inflate(R.layout.fragment_contents_gauge_tare, null);
        if(LanvoroApplication.isFrance){
            rootView = (RelativeLayout) aInflater.inflate(R.layout.france_fragment_contents_gauge_tare, null);
            // In the France layout this button only leaves the screen, because the carousel has
            // already saved the choice on each page change.
            rootView.findViewById(R.id.select_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });
            LanvoroTextView name = (LanvoroTextView) rootView.findViewById(R.id.gas_can_name);
            if(Config.ACTIVE_THEME == Config.Theme.HOME){
                name.setTextColor(getResources().getColor(android.R.color.white));
            }
        }
		
		weightValueView = (LanvoroTextView) rootView.findViewById(R.id.weight_value);
        mBottleImage = (ImageView) rootView.findViewById(R.id.gas_can_image);

        final SharedPreferences preferences = getActivity().getSharedPreferences("nl.lanvoro.easyblue.preferences", Context.MODE_PRIVATE);

        // Spinner Drop down elements
        List<String> categories = new ArrayList<String>();
        // Spinner position p stands for bottle type p + 1, so the third entry, added only when
        // isNL is set, is type 3.
        categories.add("EasyBlue PLUS (6kg)");
        categories.add("EasyBlue XL (9,5kg)");
        if(LanvoroApplication.isNL){
            categories.add("EasyBlue (5kg)");
        }
        // Spinner
        Spinner spinner = (Spinner) rootView.findViewById(R.id.bottle_type);

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, categories);
        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(R.layout.spinner_item);
        // attaching data adapter to spinner
        spinner.setAdapter(dataAdapter);

        //get saved setting, if changed
        preferences.getInt("bottle_type", 0);
        // France defaults to type 3, the first carousel entry; other regions default to type 1,
        // the first spinner entry.
        int activeBottle;
        if(LanvoroApplication.isFrance){
            activeBottle = preferences.getInt("bottle_type", 3);

        }else{
            activeBottle = preferences.getInt("bottle_type", 1);
            // Converts the 1-based type back to a spinner position, e.g. type 2 selects position
            // 1.
            spinner.setSelection(activeBottle - 1);
        }
		gasCanName = (LanvoroTextView) rootView.findViewById(R.id.gas_can_name);
		mFirstDigit = (NumberPicker) rootView.findViewById(R.id.first_digit);
		mFirstDigit.setFocusable(true);
		mFirstDigit.setFocusableInTouchMode(true);
		mSecondDigit = (NumberPicker) rootView.findViewById(R.id.second_digit);
		mSecondDigit.setFocusable(true);
		mSecondDigit.setFocusableInTouchMode(true);
		
		// Pickers show 5,0 when no tare is saved.
		int firstDigitValue = 5;
		int secondDigitValue = 0;

        int savedWeight = preferences.getInt("tare_weight", -1);
		//retrieve saved weight
		if(savedWeight > -1){
			firstDigitValue = savedWeight / 1000;
			// Same decoding as onStart: 4600 gives digits 4 and 6.
			secondDigitValue = (savedWeight - ((savedWeight / 1000) * 1000)) / 100;
		}

		mFirstDigit.setValue(firstDigitValue);
		mSecondDigit.setValue(secondDigitValue);
		
		mFirstDigit.setOnValueChangedListener( new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Any turn of either picker saves the new tare at once.
                valueChanged();
            }
		  });
		
		mSecondDigit.setOnValueChangedListener( new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            	valueChanged();
            }
		  });

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {

                int newBottleType = position+1;
                // The comparison skips the selection event the spinner fires when it first shows
                // the saved position; only a different type is written.
                if(preferences.getInt("bottle_type", 0) != newBottleType) {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putInt("bottle_type", newBottleType);
                    editor.commit();

                    // Resets the pickers to the new type's default and then saves that default as
                    // the tare, so changing the type replaces the previous tare.
                    updateNumberPickers(newBottleType);
                    valueChanged();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        if(LanvoroApplication.isFrance){
            // Builds the carousel data from the product list, looking up each drawable id by its
            // name; getIdentifier returns 0 when no such drawable exists.
            List<ListEntry> productList = ProductInfoContent.getSupportedGasBottles(getResources());
            mData.clear();
            mNames.clear();

            for(ListEntry item : productList){
                int picId = getResources().getIdentifier(
                        item.getImage(), "drawable",
                        mActivity.getApplicationContext().getPackageName());
                mData.add(picId);
                mNames.add(item.getmScreenTitle());
            }
        }

        // updateNumberPickers changes the picker values but does not write tare_weight, so the
        // stored tare stays as it is until the user changes something.
        updateNumberPickers(activeBottle);

        mCarousel = (ViewPager) rootView.findViewById(R.id.carouselViewpager);

        mAdapter = new LanvoroViewpagerAdapter(getActivity(), getChildFragmentManager(),
                new LanvoroViewpagerAdapter.CarouselListener() {
                    @Override
                    public void onCarouselItemChanged(int page) {
                       if(LanvoroApplication.isFrance){
                           // Carousel page 0 maps to bottle type 3, so page p becomes type p + 3,
                           // matching mNames index p.
                           page += 2;
                       }
                        if(LanvoroApplication.getInstance().getAppVersion() == 1){

                        }
                        int newBottleType = page + 1;
                        // Writes and refreshes only when the page gives a type different from the
                        // stored one.
                        if(preferences.getInt("bottle_type", 0) != newBottleType) {
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putInt("bottle_type", newBottleType);
                            editor.commit();

                            updateNumberPickers(newBottleType);
                            valueChanged();
                        }
                    }
                });

        mAdapter.setData(mData);
        // PAGES and FIRST_PAGE follow the real entry count; outside France mData is empty, both
        // become 0, and makeScreenForApp hides the carousel.
        PAGES = mData.size();
        FIRST_PAGE = PAGES * LOOPS / 2;

        mCarousel.setAdapter(mAdapter);
        mCarousel.setOnPageChangeListener(mAdapter);
        // Starts at the saved type: FIRST_PAGE + activeBottle − 3, e.g. type 4 gives FIRST_PAGE +
        // 1, the reverse of the page + 3 mapping above.
        mCarousel.setCurrentItem(FIRST_PAGE + (activeBottle - 2) - 1);
        // Keeps a page alive for every entry, so the side items stay drawn next to the current
        // one.
        mCarousel.setOffscreenPageLimit(mData.size());

        final View listenerView = rootView;
        listenerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                // Removed first so the callback runs only once, after the first layout, to redraw
                // the carousel at its measured size.
                listenerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                mCarousel.invalidate();
            }
        });

        // Example: width 1080 px at density 3 gives 1080 / 3 = 360, plus 20 makes 380 taken as dp,
        // which is 1140 px; 1080 − 1140 = −60 is below the floor (int)(190 × 3 + 0.5) = 570, so
        // the margin becomes 570.
        DisplayMetrics display = getResources().getDisplayMetrics();

        int width = display.widthPixels;
        int thirdOfWidth = width / 3;
        int spaceBetweenViews = 20; //dp
        float dp = thirdOfWidth + spaceBetweenViews;
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, display);

        float scale = getResources().getDisplayMetrics().density;
        int halfCarouselSize = (int) (190 * scale + 0.5f);
        float pageMargin = width - px;
        if (pageMargin < halfCarouselSize) {
            pageMargin = halfCarouselSize;
        }
        // A negative page margin makes ViewPager pages overlap, so the side pages show beside the
        // centred one.
        mCarousel.setPageMargin(-(int)(pageMargin));

        // Runs last because it only hides or restyles views that are already wired.
        makeScreenForApp(rootView);
		
    	return rootView;
    }

    /**
     * Under isFrance, hides the spinner, its section and the digit pickers, and moves the picker
     * container to the top without margins. Otherwise, hides the carousel and the bottle name
     * container.
     */
    private void makeScreenForApp(View rootView){

        if(LanvoroApplication.isFrance){
            View gas_select_content = rootView.findViewById(R.id.gas_select_content);
            gas_select_content.setVisibility(View.GONE);

            View spinner = rootView.findViewById(R.id.bottle_type);
            spinner.setVisibility(View.GONE);

            LinearLayout pickerContent = (LinearLayout) rootView.findViewById(R.id.picker_container);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) pickerContent.getLayoutParams();
            params.setMargins(0,0,0,0);
            pickerContent.setLayoutParams(params);
            pickerContent.setGravity(Gravity.TOP);

            View pickers = rootView.findViewById(R.id.pickers_container);
            pickers.setVisibility(View.GONE);

            if(Config.ACTIVE_THEME == Config.Theme.CAMPING){
                View select_button = rootView.findViewById(R.id.select_button);
                select_button.setBackgroundColor(getResources().getColor(R.color.france_color_prof));
            }

        }else{
            View carouselViewpager = rootView.findViewById(R.id.carouselViewpager);
            carouselViewpager.setVisibility(View.GONE);

            View gas_can_container = rootView.findViewById(R.id.gas_can_name_container);
            gas_can_container.setVisibility(View.GONE);
        }
    }

    /**
     * Marks the tare as changed, shows the picker reading as "first,second" and commits it at
     * once.
     */
    private void valueChanged(){

        SharedPreferences preferences = getActivity().getSharedPreferences("nl.lanvoro.easyblue.preferences", Context.MODE_PRIVATE);
    	tareChanged = true;
        weightValueView.setText(mFirstDigit.getValue() + "," + mSecondDigit.getValue());

        SharedPreferences.Editor editor = preferences.edit();
        // Example: pickers 4 and 6 store 4 × 1000 + 6 × 100 = 4600, the encoding that onStart and
        // onCreateView decode.
        editor.putInt("tare_weight", mFirstDigit.getValue()*1000 + mSecondDigit.getValue()*100);
        editor.commit();
    }

    private void updateNumberPickers(int bottleType) {
        // Belgium moves spinner types 1 and 2 to cases 9 and 10; the shift is local, so
        // preferences still hold 1 or 2.
        if (LanvoroApplication.isBelgium) {
            bottleType += 8;
        }

        // A type with no case, such as 8 or anything above 10, leaves image, name and pickers as
        // they were.
        switch (bottleType) {
            case 1: //EasyBlue PLUS (6kg)
                mBottleImage.setImageResource(R.drawable.gas_can_easyblue_plus);
                gasCanName.setText(R.string.gas_can_easyblue_plus_name);
                // Min and max both 4 lock the first digit, so only the tenths move, within 3 to 7,
                // giving 4,3 to 4,7 with 4,6 as default.
                mFirstDigit.setMaxValue(4);
                mFirstDigit.setMinValue(4);
                mSecondDigit.setMaxValue(7);
                mSecondDigit.setMinValue(3);
                mFirstDigit.setValue(4);
                mSecondDigit.setValue(6);
                break;
            case 2: //EasyBlue XL (9,5kg)
                mBottleImage.setImageResource(R.drawable.gas_can_2);
                gasCanName.setText(R.string.gas_can_2_name);
                // First digit locked at 6 and tenths from 1 to 5, giving 6,1 to 6,5 with 6,2 as
                // default.
                mFirstDigit.setMaxValue(6);
                mFirstDigit.setMinValue(6);
                mSecondDigit.setMaxValue(5);
                mSecondDigit.setMinValue(1);
                mFirstDigit.setValue(6);
                mSecondDigit.setValue(2);
                break;
            case 3: //EasyBlue (5kg)
                //Giving us our NL variant
                if (LanvoroApplication.isNL) {
                    mBottleImage.setImageResource(R.drawable.gas_can);
                    gasCanName.setText(R.string.gas_can_1_name);
                    // Allows 5,0 up to 9,9, starting at 5,0.
                    mFirstDigit.setMaxValue(9);
                    mFirstDigit.setMinValue(5);
                    mSecondDigit.setMaxValue(9);
                    mSecondDigit.setMinValue(0);
                    mFirstDigit.setValue(5);
                    mSecondDigit.setValue(0);
                }else{
                    mBottleImage.setImageResource(R.drawable.product_carburation);
                    // Outside NL, type 3 is the first carousel entry, mNames index 0; the picker
                    // ranges keep whatever was last set, and only the values change.
                    gasCanName.setText(mNames.get(bottleType - 3));
                    mFirstDigit.setValue(6);
                    mSecondDigit.setValue(2);
                }
                break;
            case 4:
                mBottleImage.setImageResource(R.drawable.product_propane_35);
                gasCanName.setText(mNames.get(bottleType - 3));
                mFirstDigit.setValue(6);
                mSecondDigit.setValue(2);
                break;
            case 5:
                mBottleImage.setImageResource(R.drawable.product_propane_13);
                gasCanName.setText(mNames.get(bottleType - 3));
                mFirstDigit.setValue(6);
                mSecondDigit.setValue(2);
                break;
            case 6:
                mBottleImage.setImageResource(R.drawable.product_butane_13);
                gasCanName.setText(mNames.get(bottleType - 3));
                mFirstDigit.setValue(6);
                mSecondDigit.setValue(2);
                break;
            case 7:
                mBottleImage.setImageResource(R.drawable.product_butane_13);
                gasCanName.setText(mNames.get(bottleType - 3));
                mFirstDigit.setValue(6);
                mSecondDigit.setValue(2);
                break;
            case 9: //BE: EasyBlue PLUS (6kg)
                mBottleImage.setImageResource(R.drawable.gas_can_easyblue_plus);
                gasCanName.setText(R.string.gas_can_easyblue_plus_name);
                mFirstDigit.setMaxValue(4);
                mFirstDigit.setMinValue(4);
                mSecondDigit.setMaxValue(7);
                mSecondDigit.setMinValue(3);
                mFirstDigit.setValue(4);
                mSecondDigit.setValue(6);
                break;
            case 10: //BE: EasyBlue XL (9,5kg)
                mBottleImage.setImageResource(R.drawable.gas_can_2);
                gasCanName.setText(R.string.gas_can_2_name);
                mFirstDigit.setMaxValue(6);
                mFirstDigit.setMinValue(6);
                mSecondDigit.setMaxValue(5);
                mSecondDigit.setMinValue(1);
                mFirstDigit.setValue(6);
                mSecondDigit.setValue(2);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Cleared first so earlier items do not stay; with isFrance set this screen shows no menu.
        menu.clear();

        if(!LanvoroApplication.isFrance){
            inflater.inflate(R.menu.contents_gauge_options_menu, menu);
        }
    }
}
