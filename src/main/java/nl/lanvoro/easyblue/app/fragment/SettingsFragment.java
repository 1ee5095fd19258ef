/*
 * Shows the settings menu as a list with a non-selectable header and footer row. Taps on its
 * entries lead to another fragment through MainActivity.switchFragment, to HelpActivity, or to
 * MainActivity.emailRegisterCheck. onAttach keeps the host when it is a MainActivity, onCreateView
 * loads the entries and inflates the header and footer, and onActivityCreated attaches them to the
 * ListView before the adapter is set. The adapter outlives onDestroyView, where it is only
 * unhooked from the list, and is set again when the view is rebuilt.
 */
package nl.lanvoro.easyblue.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;

import nl.lanvoro.easyblue.app.LanvoroApplication;
import nl.lanvoro.easyblue.app.R;
import nl.lanvoro.easyblue.app.activity.HelpActivity;
import nl.lanvoro.easyblue.app.activity.MainActivity;
import nl.lanvoro.easyblue.app.adapter.LanvoroListAdapter;
import nl.lanvoro.easyblue.app.config.Config;
import nl.lanvoro.easyblue.app.content.SettingsContent;
import nl.lanvoro.easyblue.app.model.ListEntry;

public class SettingsFragment extends BaseListFragment {
    public final String TAG = "SettingsFragment";
    /**
     * Item ids are ListView positions, and those positions count the header row: the header is
     * position 0, so the first settings entry is position 1 and the fifth is position 5.
     */
    private static final int SETTINGS_ITEM_ABOUT_THIS_APP = 1;
    private static final int SETTINGS_ITEM_DISCLAIMER = 2;
    private static final int SETTINGS_ITEM_HOW_TO_USE = 3;
    private static final int SETTINGS_ITEM_CHANGE_MODE = 4;
    private static final int SETTINGS_ITEM_PERSONAL_INFORMATION = 5;

    public ArrayList<ListEntry> mListEntries;

    /**
     * Stays null when the host is not a MainActivity; every use below checks for that before
     * calling it.
     */
    private MainActivity mActivity;

    private View mHeaderView;
    private View mFooterView;
    private View mMainView;
    private LanvoroListAdapter mAdapter;

    public SettingsFragment() {
        mResTitle = R.string.menu_item_settings;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity != null && activity instanceof MainActivity) {
            mActivity = (MainActivity) activity;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mActivity != null) {
            mActivity.sendScreen("settings");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Outside France the background follows the active theme, camping or else fire; in France
        // the layout's own background is left in place.
        if (!LanvoroApplication.isFrance) {
            if (Config.ACTIVE_THEME == Config.Theme.CAMPING) {
                mMainView.setBackgroundResource(R.drawable.activity_background_camping);
            } else {
                mMainView.setBackgroundResource(R.drawable.activity_background_fire);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mListEntries = SettingsContent.getEntries(getResources());

        mMainView = inflater.inflate(R.layout.fragment_settings, container, false);

        // Inflated without a parent, so the ListView supplies their layout params once they are
        // added as header and footer.
        mHeaderView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.list_row_header, null);

        mFooterView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.list_row_footer, null);

        return mMainView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ListView settingsListView = getListView();
        if (settingsListView != null) {
            // Check if we need to add mHeaderView
            if (mHeaderView != null) {
                // The count check keeps a second header off a ListView that already has one;
                // isSelectable false means the header row ignores taps.
                if (settingsListView.getHeaderViewsCount() < 1) {
                    settingsListView.addHeaderView(mHeaderView, null, false);
                    // The adapter is cleared here and set again at the end of the method, so it is
                    // attached only after the header and footer are in place.
                    setListAdapter(null);
                }
            }

            if (mFooterView != null) {
                if (settingsListView.getFooterViewsCount() < 1) {
                    settingsListView.addFooterView(mFooterView, null, false);
                    setListAdapter(null);
                }
            }
        }


        // The adapter is built once and reused across view rebuilds; with no activity it stays
        // null and the list is given null.
        if (mAdapter == null && getActivity() != null) {
            mAdapter = new LanvoroListAdapter(getActivity(), mListEntries, false);
        }
        setListAdapter(mAdapter);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        Log.v(TAG, "Position = " + position + " ID = " + id);

        Fragment fragment = null;

        // Handle listview items click
        switch (position) {

            case SETTINGS_ITEM_ABOUT_THIS_APP:
                fragment = new AboutThisAppFragment();
                break;

            case SETTINGS_ITEM_DISCLAIMER:
                fragment = new DisclaimerFragment();
                break;

            // Help opens as its own activity, so fragment stays null and no fragment switch
            // happens below.
            case SETTINGS_ITEM_HOW_TO_USE:
                Intent helpIntent = new Intent(getActivity(), HelpActivity.class);
                startActivity(helpIntent);
                break;

            case SETTINGS_ITEM_CHANGE_MODE:
                // The theme screen is told it was reached from settings before it is shown.
                fragment = new ThemeSelectFragment();
                ((ThemeSelectFragment)fragment).setCameFromSettings(true);
                break;

            case SETTINGS_ITEM_PERSONAL_INFORMATION:
                // Handled by MainActivity, so fragment stays null here as well.
                emailRegisterCheck();
                break;

            // Position 0 (the header), position 6 (the footer, with five entries) and any other
            // position do nothing.
            default:
                break;
        }

        // Switch fragment if one was chosen
        if ((mActivity != null) && (fragment != null)) {
            mActivity.switchFragment(fragment, true);
        }
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
        // Unhooks the adapter from the list whose view is going away; mAdapter itself is kept for
        // the next onActivityCreated.
        setListAdapter(null);
    }

    private void emailRegisterCheck() {
        if (mActivity != null) {
            mActivity.emailRegisterCheck(true);
        }
    }
}
