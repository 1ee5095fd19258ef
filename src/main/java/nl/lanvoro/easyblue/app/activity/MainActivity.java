package nl.lanvoro.easyblue.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputType;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.view.MenuItem;
import com.octo.android.robospice.Jackson2GoogleHttpClientSpiceService;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.octo.android.robospice.spicelist.simple.BitmapSpiceManager;

import org.json.JSONException;
import org.json.JSONObject;

import nl.lanvoro.easyblue.app.LanvoroApplication;
import nl.lanvoro.easyblue.app.R;
import nl.lanvoro.easyblue.app.content.ProductInfoContent;
import nl.lanvoro.easyblue.app.fragment.BarcodeScanFragment;
import nl.lanvoro.easyblue.app.fragment.BaseInterface;
import nl.lanvoro.easyblue.app.fragment.BbqFragment;
import nl.lanvoro.easyblue.app.fragment.ContentsGaugeFragment;
import nl.lanvoro.easyblue.app.fragment.NewsFragment;
import nl.lanvoro.easyblue.app.fragment.ProductCategoryFragment;
import nl.lanvoro.easyblue.app.fragment.ProductInfoDetailFragment;
import nl.lanvoro.easyblue.app.fragment.PromotionsFragment;
import nl.lanvoro.easyblue.app.fragment.RadioFragment;
import nl.lanvoro.easyblue.app.fragment.SafetyTipsFragment;
import nl.lanvoro.easyblue.app.fragment.SettingsFragment;
import nl.lanvoro.easyblue.app.fragment.ShopsFragment;
import nl.lanvoro.easyblue.app.fragment.StartupShareFragment;
import nl.lanvoro.easyblue.app.fragment.StartupSonosFragment;
import nl.lanvoro.easyblue.app.helper.Alarm;
import nl.lanvoro.easyblue.app.helper.SharedPreferencesHelper;
import nl.lanvoro.easyblue.app.model.ListEntry;
import nl.lanvoro.easyblue.app.model.StartupStatus;
import nl.lanvoro.easyblue.app.push.GcmHandler;
import nl.lanvoro.easyblue.app.rest.RegisterSpiceRequest;
import nl.lanvoro.easyblue.app.rest.StartupStatusSpiceRequest;

/**
 * The app's shell: shows one screen at a time in its content frame, opens the top-level screens
 * from the sliding menu and holds the spice managers that the screens run their requests on.
 */
public class MainActivity extends BaseActivity implements BarcodeScanFragment.BarcodeScanListener {

	private final SpiceManager mSpiceManager = new SpiceManager(Jackson2GoogleHttpClientSpiceService.class);
	private final BitmapSpiceManager mSpiceManagerBinary = new BitmapSpiceManager();

	/** The sliding menu's entries, each opening its top-level screen. */
	private static final int[] MENU_ENTRIES = { R.id.menu_contents_gauge, R.id.menu_news, R.id.menu_actions,
			R.id.menu_shops, R.id.menu_products, R.id.menu_bbq, R.id.menu_radio, R.id.menu_safety_tips,
			R.id.menu_scan, R.id.menu_settings };

	/** The gauge screen, kept so the measurement screens can return to it and set its alert. */
	private ContentsGaugeFragment mContentsGauge;

	/** Set until the start-up status has been asked for, once per new start. */
	private boolean mStartupStatusPending;

	/** The almost-empty reminder last set by a measurement result. */
	private Alarm mAlarm;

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
		} else {
			// The French menu lists the same entries, in the order of MENU_ENTRIES.
			((ListView) findViewById(R.id.menu_list)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					openMenuEntry(MENU_ENTRIES[position]);
				}
			});
		}
		if (savedInstanceState == null) {
			// The almost-empty reminder (extra fragmentId 1) opens the gauge without the start-up intros.
			if (getIntent().getIntExtra("fragmentId", 0) == 1) {
				switchToContentsGauge();
			} else {
				mStartupStatusPending = true;
			}
		}
		GcmHandler gcm = new GcmHandler(this);
		if (gcm.checkPlayServices()) {
			// The app has no user accounts: 0 stands for the anonymous user.
			gcm.register(0);
		}
	}

	@Override
	protected void onStart() {
		// Started before the fragments start, since they run requests from onAttach and onStart.
		mSpiceManager.start(this);
		mSpiceManagerBinary.start(this);
		super.onStart();
		if (mStartupStatusPending) {
			mStartupStatusPending = false;
			mSpiceManager.execute(new StartupStatusSpiceRequest(), new RequestListener<StartupStatus>() {
				@Override
				public void onRequestFailure(SpiceException e) {
					switchToContentsGauge();
				}

				@Override
				public void onRequestSuccess(StartupStatus status) {
					showStartupScreen(status);
				}
			});
		}
	}

	/**
	 * Shows the intro that the start-up status names, else the gauge. The share intro is shown
	 * until the user has shared.
	 */
	private void showStartupScreen(StartupStatus status) {
		String type = status == null || status.getStartup() == null ? null : status.getStartup().getType();
		if ("share".equals(type) && !SharedPreferencesHelper.hasSharedContentPreference(this)) {
			switchFragment(new StartupShareFragment(), false);
		} else if ("sonos".equals(type)) {
			switchFragment(new StartupSonosFragment(), false);
		} else {
			switchToContentsGauge();
		}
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
		case R.id.menu_shops:
			screen = new ShopsFragment();
			break;
		case R.id.menu_contents_gauge:
			screen = getContentsGauge();
			break;
		case R.id.menu_news:
			screen = new NewsFragment().setThemeFiltered(true);
			break;
		case R.id.menu_actions:
			screen = new PromotionsFragment();
			break;
		case R.id.menu_products:
			screen = new ProductCategoryFragment();
			break;
		case R.id.menu_radio:
			screen = new RadioFragment();
			break;
		case R.id.menu_bbq:
			screen = new BbqFragment();
			break;
		case R.id.menu_safety_tips:
			screen = new SafetyTipsFragment();
			break;
		case R.id.menu_scan:
			BarcodeScanFragment scanner = new BarcodeScanFragment();
			scanner.setListener(this);
			screen = scanner;
			break;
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

	/**
	 * Goes back one screen. The measurement screens are shown without a back stack entry, so with
	 * an empty back stack this returns to the gauge, unless the screen is already being left.
	 */
	public void popBackStack() {
		FragmentManager manager = getSupportFragmentManager();
		if (manager.getBackStackEntryCount() > 0) {
			manager.popBackStack();
			return;
		}
		Fragment shown = manager.findFragmentById(R.id.main_content);
		if (isFinishing() || shown == null || shown.isRemoving() || shown == mContentsGauge) {
			return;
		}
		// A measurement stopped by leaving the app also comes here, after the state is saved.
		manager.beginTransaction().replace(R.id.main_content, getContentsGauge()).commitAllowingStateLoss();
	}

	private ContentsGaugeFragment getContentsGauge() {
		if (mContentsGauge == null) {
			mContentsGauge = new ContentsGaugeFragment();
		}
		return mContentsGauge;
	}

	public void switchToContentsGauge() {
		openMenuEntry(R.id.menu_contents_gauge);
	}

	public void setContentsGaugeShowAlertOnResume(boolean show) {
		if (mContentsGauge != null) {
			mContentsGauge.setShowAlertOnResume(show);
		}
	}

	/** Shows the shops, as their menu entry does. */
	public void switchToShops() {
		openMenuEntry(R.id.menu_shops);
	}

	/** Opens the product with the scanned barcode; a barcode of no product leaves the scanner on. */
	@Override
	public void barcodeScanned(String barcode) {
		for (ListEntry product : ProductInfoContent.getEntriesJson(getResources())) {
			if (barcode.equals(product.getBarcode())) {
				ProductInfoDetailFragment detail = new ProductInfoDetailFragment();
				detail.setContent(0, product, null, null);
				switchFragment(detail, true);
				return;
			}
		}
	}

	public void setAlarm(Alarm alarm) {
		mAlarm = alarm;
	}

	/**
	 * Asks for the user's e-mail address and registers it with the backend. Without force it asks
	 * only until an address has been registered.
	 */
	public void emailRegisterCheck(boolean force) {
		final SharedPreferences sp = getSharedPreferences("nl.lanvoro.easyblue.preferences", MODE_PRIVATE);
		if (!force && sp.getBoolean("email_registered", false)) {
			return;
		}
		final EditText input = new EditText(this);
		input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		new AlertDialog.Builder(this).setTitle(R.string.email_register_title).setMessage(R.string.email_register_message)
				.setView(input).setNegativeButton(R.string.alert_cancel_button, null)
				.setPositiveButton(R.string.alert_ok_button, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						registerEmail(input.getText().toString().trim(), sp);
					}
				}).show();
	}

	private void registerEmail(String email, final SharedPreferences sp) {
		JSONObject json = new JSONObject();
		try {
			json.put("email", email);
			json.put("device_id", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		mSpiceManager.execute(new RegisterSpiceRequest(Object.class, json), new RequestListener<Object>() {
			@Override
			public void onRequestFailure(SpiceException e) {
				Toast.makeText(MainActivity.this, R.string.email_register_failed, Toast.LENGTH_LONG).show();
			}

			@Override
			public void onRequestSuccess(Object result) {
				sp.edit().putBoolean("email_registered", true).commit();
				Toast.makeText(MainActivity.this, R.string.email_register_done, Toast.LENGTH_LONG).show();
			}
		});
	}

	public void setFragmentTitle(BaseInterface fragment) {
		setTitle(fragment.getTitle());
	}

	public void sendScreen(String screenName) {
		LanvoroApplication.sendScreen(screenName);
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The Facebook login, started from a news row, reports to the activity.
		if (NewsFragment.callbackManager != null) {
			NewsFragment.callbackManager.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		Fragment shown = getSupportFragmentManager().findFragmentById(R.id.main_content);
		if (getSlidingMenu().isMenuShowing()) {
			showContent();
		} else if (!(shown instanceof ShopsFragment) || !shown.isVisible() || ((ShopsFragment) shown).onBackPressed()) {
			// A shown shops screen first closes its open panel.
			super.onBackPressed();
		}
	}
}
