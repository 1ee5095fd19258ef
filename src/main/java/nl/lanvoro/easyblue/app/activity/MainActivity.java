package nl.lanvoro.easyblue.app.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.actionbarsherlock.view.MenuItem;
import com.octo.android.robospice.Jackson2GoogleHttpClientSpiceService;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.spicelist.simple.BitmapSpiceManager;

import nl.lanvoro.easyblue.app.LanvoroApplication;
import nl.lanvoro.easyblue.app.R;
import nl.lanvoro.easyblue.app.fragment.BaseInterface;
import nl.lanvoro.easyblue.app.fragment.SettingsFragment;

/**
 * The app's shell: shows one screen at a time in its content frame, opens the top-level screens
 * from the sliding menu and holds the spice managers that the screens run their requests on.
 */
public class MainActivity extends BaseActivity {

	private final SpiceManager mSpiceManager = new SpiceManager(Jackson2GoogleHttpClientSpiceService.class);
	private final BitmapSpiceManager mSpiceManagerBinary = new BitmapSpiceManager();

	/** The sliding menu's entries (NL and BE), each opening its top-level screen. */
	private static final int[] MENU_ENTRIES = { R.id.menu_contents_gauge, R.id.menu_news, R.id.menu_actions,
			R.id.menu_shops, R.id.menu_products, R.id.menu_bbq, R.id.menu_radio, R.id.menu_safety_tips,
			R.id.menu_scan, R.id.menu_settings };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		setTitle(R.string.menu_item_default);
		if (!LanvoroApplication.isFrance) {
			for (int entry : MENU_ENTRIES) {
				findViewById(entry).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openMenuEntry(v.getId());
					}
				});
			}
		}
		if (savedInstanceState == null) {
			openMenuEntry(MENU_ENTRIES[0]);
		}
	}

	@Override
	protected void onStart() {
		// Started before the fragments start, since they run requests from onAttach and onStart.
		mSpiceManager.start(this);
		mSpiceManagerBinary.start(this);
		super.onStart();
	}

	@Override
	protected void onStop() {
		mSpiceManager.shouldStop();
		mSpiceManagerBinary.shouldStop();
		super.onStop();
	}

	/**
	 * Shows the top-level screen of a menu entry, with an empty back stack, and closes the menu.
	 */
	public void openMenuEntry(int entryId) {
		Fragment screen = null;
		switch (entryId) {
		case R.id.menu_settings:
			screen = new SettingsFragment();
			break;
		default:
			break;
		}
		if (screen != null) {
			getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			switchFragment(screen, false);
		}
		showContent();
	}

	/**
	 * Shows the fragment in the content frame. With addToBackStack, Back returns to the screen
	 * before.
	 */
	public void switchFragment(Fragment fragment, boolean addToBackStack) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.main_content, fragment);
		if (addToBackStack) {
			transaction.addToBackStack(null);
		}
		transaction.commit();
	}

	public void popBackStack() {
		getSupportFragmentManager().popBackStack();
	}

	public void setFragmentTitle(BaseInterface fragment) {
		setTitle(fragment.getTitle());
	}

	public void sendScreen(String screenName) {
		LanvoroApplication.sendScreen(screenName);
	}

	/**
	 * Opens the e-mail registration (settings row 5, France only). The registration form comes with
	 * the e-mail register job; until then nothing opens.
	 */
	public void emailRegisterCheck(boolean force) {
	}

	public SpiceManager getSpiceManager() {
		return mSpiceManager;
	}

	public BitmapSpiceManager getSpiceManagerBinary() {
		return mSpiceManagerBinary;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			toggle();
			return true;
		}
		if (item.getItemId() == R.id.action_settings) {
			openMenuEntry(R.id.menu_settings);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		if (getSlidingMenu().isMenuShowing()) {
			showContent();
		} else {
			super.onBackPressed();
		}
	}
}
