/*
 * Full-screen help pager with a circle page indicator. The France variant uses a white background,
 * a black and grey indicator, a visible close button that finishes the activity, and its own pager
 * adapter. The other variants strip the help view's padding and margins and use the default
 * adapter. The adapter is chosen before it is attached to the pager, and the pager before it is
 * linked to the indicator. sendScreen forwards to the application's shared reporter.
 */
package nl.lanvoro.easyblue.app.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.viewpagerindicator.CirclePageIndicator;

import nl.lanvoro.easyblue.app.LanvoroApplication;
import nl.lanvoro.easyblue.app.R;
import nl.lanvoro.easyblue.app.adapter.FranceHelpPagerFragmentAdapter;
import nl.lanvoro.easyblue.app.adapter.HelpPagerFragmentAdapter;
import nl.lanvoro.easyblue.app.config.Config;

public class HelpActivity extends SherlockFragmentActivity {

	FragmentPagerAdapter mAdapter;
	ViewPager mPager;
	CirclePageIndicator mIndicator;
	private GoogleAnalytics mGaInstance;
	private Tracker mGaTracker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.help_activity);
		mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		if (LanvoroApplication.isFrance) {
			View main = findViewById(R.id.help);
			main.setBackgroundColor(getResources().getColor(android.R.color.white));
			mIndicator.setFillColor(getResources().getColor(android.R.color.black));
			mIndicator.setPageColor(getResources().getColor(android.R.color.darker_gray));
			View closeButton = findViewById(R.id.help_pager_close_button);
			closeButton.setVisibility(View.VISIBLE);
			closeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			mAdapter = new FranceHelpPagerFragmentAdapter(getSupportFragmentManager());
		} else {
			View main = findViewById(R.id.help);
			main.setPadding(0, 0, 0, 0);
			// The cast needs the help view's parent in help_activity to be a FrameLayout; any
			// other parent layout throws ClassCastException here.
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) main.getLayoutParams();
			lp.setMargins(0, 0, 0, 0);
			main.setLayoutParams(lp);
			mAdapter = new HelpPagerFragmentAdapter(getSupportFragmentManager());
		}

		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);
		mIndicator.setViewPager(mPager);
		// Get the singleton instance of the GoogleAnalytics class
		mGaInstance = GoogleAnalytics.getInstance(this);

		// Create a Tracker for the configured tracking id
		mGaTracker = mGaInstance.newTracker(Config.GA_TRACKING_ID);

		// getInstance returns the shared singleton, so this sets the dispatch period for the whole
		// app to 20 seconds, replacing the 10 set at startup.
		mGaInstance.setLocalDispatchPeriod(20);

	}

	/**
	 * Returning true with nothing inflated shows an options menu without items.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		return true;
	}

	public void sendScreen(String screenName) {
		LanvoroApplication.sendScreen(screenName);
	}
}
