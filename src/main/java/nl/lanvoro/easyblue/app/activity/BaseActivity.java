/*
 * Abstract base for screens with a left sliding menu and a custom action bar. onCreate reads the
 * saved theme from shared preferences into Config.ACTIVE_THEME and, for the France variant, picks
 * the home or prof style before anything else. It then configures the sliding menu and fills it
 * with a France list of items for each theme, or with the default menu layout in the other
 * variants. Last it installs a custom action bar view that opens the menu when tapped. setTitle
 * and setStringTitle write into that custom view's title.
 */
package nl.lanvoro.easyblue.app.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.facebook.FacebookSdk;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;

import nl.lanvoro.easyblue.app.LanvoroApplication;
import nl.lanvoro.easyblue.app.R;
import nl.lanvoro.easyblue.app.adapter.MenuAdapter;
import nl.lanvoro.easyblue.app.config.Config;

public abstract class BaseActivity extends SlidingFragmentActivity {
	public final String TAG = BaseActivity.class.getSimpleName();

	protected SlidingMenu mSlidingMenu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// France: theme overrides in this activity
		final SharedPreferences sp = getSharedPreferences("nl.lanvoro.easyblue.preferences", MODE_PRIVATE);
		// A missing preference falls back to CAMPING; in the France variant any theme other than
		// HOME gets the prof style and menu.
		String foundThemeString = sp.getString("active_theme", Config.Theme.CAMPING.toString());
		Config.ACTIVE_THEME = Config.Theme.getByString(foundThemeString);


		if (LanvoroApplication.isFrance) {
			if (Config.ACTIVE_THEME == Config.Theme.HOME) {
				Log.e(TAG, "home");
				super.setTheme(R.style.FranceAppThemeHome);
			} else {
				Log.e(TAG, "prof");
				super.setTheme(R.style.FranceAppThemeProf);
			}
		} else {
			Log.e(TAG, "not france, so default theme");
		}
		// setTheme has to come before super.onCreate so the chosen style applies to the views
		// created from here on.
		super.onCreate(savedInstanceState);
		final Resources res = getResources();

		mSlidingMenu = getSlidingMenu();
		mSlidingMenu.setMode(SlidingMenu.LEFT);
		// The behind offset is the width of content that stays visible while the menu is open.
		// TOUCHMODE_NONE turns off swiping on the content, so the menu opens only from code, such
		// as the action bar tap below.
		mSlidingMenu.setBehindOffset((int) res.getDimension(R.dimen.menu_view_space_visible));
		mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		mSlidingMenu.setFadeDegree(0f);
		mSlidingMenu.setFadeEnabled(false);
		if (LanvoroApplication.isFrance) {
			mSlidingMenu.setShadowDrawable(R.drawable.menu_shadow);
			mSlidingMenu.setShadowWidth(50);
		} else {
			mSlidingMenu.setShadowDrawable(R.drawable.menu_shadow);
			mSlidingMenu.setShadowWidth(50);
		}


		if (LanvoroApplication.isFrance) {
			// Inflated with a null parent because setBehindContentView attaches it as the menu
			// view.
			View v = getLayoutInflater().inflate(R.layout.menu_fr, null);
			ListView menuList = (ListView) v.findViewById(R.id.menu_list);
			menuList.setDivider(getResources().getDrawable(R.drawable.france_menu_divider));
			menuList.setDividerHeight(1);
			ArrayList<String> items = new ArrayList<String>();
			String[] menu;
			// The items come from the menu_home or menu_prof string array, and MenuAdapter shows
			// one menu_item row per string.
			if (Config.ACTIVE_THEME == Config.Theme.HOME) {
				menu = getResources().getStringArray(R.array.menu_home);
				items = new ArrayList<String>(Arrays.asList(menu));
			} else {
				menu = getResources().getStringArray(R.array.menu_prof);
				items = new ArrayList<String>(Arrays.asList(menu));
			}
			menuList.setAdapter(new MenuAdapter(this, R.layout.menu_item, items));
			setBehindContentView(v);
		} else {
			setBehindContentView(R.layout.menu);
		}

		getSherlock().getActionBar().setDisplayShowCustomEnabled(true);
		getSherlock().getActionBar().setDisplayShowTitleEnabled(false);

		LayoutInflater inflator = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflator.inflate(R.layout.actionbar, null);

		// The listener sits on the whole custom view, so a tap anywhere on the bar opens the
		// sliding menu.
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMenu();
			}
		});


		getSherlock().getActionBar().setCustomView(v);
		// France keeps the bar background from its theme; the other variants set it here.
		if (!LanvoroApplication.isFrance) {
			getSherlock().getActionBar().setBackgroundDrawable(res.getDrawable(R.drawable.action_bar_background));
		}
		getSupportActionBar().setHomeButtonEnabled(true);
		FacebookSdk.sdkInitialize(this);

	}


	/**
	 * The standard title is hidden by setDisplayShowTitleEnabled(false), so the text goes into the
	 * custom view's R.id.title instead. Nothing happens if no custom view is set. Each call resets
	 * the left padding to title_padding_left and keeps the other padding.
	 */
	@Override
	public void setTitle(int resTitle) {
		Resources res = getResources();
		View actionBar = getSherlock().getActionBar().getCustomView();
		if (actionBar != null) {
			TextView title = (TextView) actionBar.findViewById(R.id.title);
			title.setPadding((int) res.getDimension(R.dimen.title_padding_left), title.getPaddingTop(), title.getPaddingRight(), title.getPaddingBottom());
			title.setText(res.getString(resTitle));
		}
	}

	/**
	 * Same as setTitle, but takes literal text instead of a resource id.
	 */
	public void setStringTitle(String stringTitle) {
		Resources res = getResources();
		View actionBar = getSherlock().getActionBar().getCustomView();
		if (actionBar != null) {
			TextView title = (TextView) actionBar.findViewById(R.id.title);
			title.setPadding((int) res.getDimension(R.dimen.title_padding_left), title.getPaddingTop(), title.getPaddingRight(), title.getPaddingBottom());
			title.setText(stringTitle);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.base_activity_menu, menu);
		return true;
	}
}
