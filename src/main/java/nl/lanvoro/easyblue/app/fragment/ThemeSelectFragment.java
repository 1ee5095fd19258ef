/*
 * Lets the user pick the camping or home theme, in one of two layouts chosen by
 * LanvoroApplication.isFrance. setTheme saves the choice in shared preferences and in
 * Config.ACTIVE_THEME. On the first run it then starts StartActivity; when the screen was opened
 * from the settings, it pops back to the previous screen. setCameFromSettings must be called
 * before the view is created, because onCreateView reads the flag to hide the intro texts or to
 * set the background.
 */
package nl.lanvoro.easyblue.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import nl.lanvoro.easyblue.app.LanvoroApplication;
import nl.lanvoro.easyblue.app.R;
import nl.lanvoro.easyblue.app.activity.MainActivity;
import nl.lanvoro.easyblue.app.activity.StartActivity;
import nl.lanvoro.easyblue.app.config.Config;

public class ThemeSelectFragment extends BaseFragment {

	/**
	 * True when the screen was opened from the settings menu. It decides layout details and where
	 * setTheme goes next.
	 */
	private boolean mFromSettings = false;

	public ThemeSelectFragment() {
		mResTitle = R.string.settings_menu_item_4;
	}

	public void setCameFromSettings(boolean fromSettings) {
		mFromSettings = fromSettings;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setBackground(R.drawable.france_bg_welcome);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The default layout is inflated first and replaced for France builds.
		View view = inflater.inflate(R.layout.fragment_theme_select, container,
				false);
		if (LanvoroApplication.isFrance) {
			view = inflater.inflate(R.layout.france_fragment_theme_select,
					container, false);
			View home = view.findViewById(R.id.france_theme_button_home);
			home.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setTheme(Config.Theme.HOME);
				}
			});
			View prof = view.findViewById(R.id.france_theme_button_prof);
			prof.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setTheme(Config.Theme.CAMPING);
				}
			});
			// Opened from the settings, the France layout hides its title and intro text.
			if (mFromSettings) {
				view.findViewById(R.id.france_theme_title).setVisibility(
						View.GONE);
				view.findViewById(R.id.france_theme_text).setVisibility(
						View.GONE);
			}
		} else {
			// Only the first-run screen gets the camping background.
			if (!mFromSettings) {
				view.setBackgroundResource(R.drawable.activity_background_camping);
			}
			// Both buttons share an included layout with imageInHole, title and subText children,
			// which are filled here for each theme.
			View campingButton = view.findViewById(R.id.theme_select_camping);
			((ImageView) campingButton.findViewById(R.id.imageInHole))
					.setImageResource(R.drawable.theme_selection_button_caravan);
			((TextView) campingButton.findViewById(R.id.title))
					.setText(R.string.theme_pick_camping_title);
			((TextView) campingButton.findViewById(R.id.subText))
					.setText(R.string.theme_pick_camping_text);
			campingButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setTheme(Config.Theme.CAMPING);
				}
			});

			View homeButton = view.findViewById(R.id.theme_select_home);
			((ImageView) homeButton.findViewById(R.id.imageInHole))
					.setImageResource(R.drawable.theme_selection_button_home);
			((TextView) homeButton.findViewById(R.id.title))
					.setText(R.string.theme_pick_home_title);
			((TextView) homeButton.findViewById(R.id.subText))
					.setText(R.string.theme_pick_home_text);
			homeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setTheme(Config.Theme.HOME);
				}
			});
		}
		return view;
	}

	/**
	 * Stores theme.toString() under "active_theme" with commit(), which writes synchronously, and
	 * then sets Config.ACTIVE_THEME. From the settings, France builds start a new MainActivity in the
	 * new style and finish this one; on the first run StartActivity starts it.
	 */
	private void setTheme(Config.Theme theme) {
		SharedPreferences sp = getActivity().getSharedPreferences(
				"nl.lanvoro.easyblue.preferences", Activity.MODE_PRIVATE);
		sp.edit().putString("active_theme", theme.toString()).commit();
		Config.ACTIVE_THEME = theme;
		
		if(LanvoroApplication.isFrance && mFromSettings)
		{
			startActivity(new Intent(getActivity(), MainActivity.class));
			getActivity().finish();
		}
		
		// A France build opened from the settings reaches the popBackStack call too, after
		// starting the new MainActivity.
		if (!mFromSettings) {
			Intent startIntent = new Intent(getActivity(), StartActivity.class);
			startActivity(startIntent);
			getActivity().finish();
		} else {
			((MainActivity)getActivity()).popBackStack();
		}

	}

}
