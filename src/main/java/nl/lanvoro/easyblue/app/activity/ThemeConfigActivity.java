/*
 * Checks whether a theme has been chosen. If a theme preference is saved, it forwards to
 * StartActivity and finishes itself; otherwise it shows ThemeSelectFragment so the user can pick a
 * theme.
 */
package nl.lanvoro.easyblue.app.activity;

import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import nl.lanvoro.easyblue.app.fragment.ThemeSelectFragment;
import nl.lanvoro.easyblue.app.helper.SharedPreferencesHelper;

public class ThemeConfigActivity extends SherlockFragmentActivity {
	public static final String TAG = ThemeConfigActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean themeConfigured = SharedPreferencesHelper.hasThemeConfiguredPreference(this);
		if (getIntent() != null && getIntent().hasExtra("change")) {
		}
		if (themeConfigured) {
			Intent startIntent = new Intent(this, StartActivity.class);
			startActivity(startIntent);
			// Finishing removes this screen from the back stack, so Back from the start flow does
			// not land here.
			ThemeConfigActivity.this.finish();
		} else {
			ThemeSelectFragment themeFrag = new ThemeSelectFragment();
			// Replacing android.R.id.content puts the fragment in the activity's root content
			// area, so no layout file is needed.
			getSupportFragmentManager().beginTransaction().replace(android.R.id.content, themeFrag).commit();
		}
	}

}
