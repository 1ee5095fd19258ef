/*
 * Shows the disclaimer layout under a title from a string resource. When it is attached to
 * MainActivity, it reports a "disclaimer" screen view on each start.
 */
package nl.lanvoro.easyblue.app.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import nl.lanvoro.easyblue.app.R;
import nl.lanvoro.easyblue.app.activity.MainActivity;

/**
 * Shows the disclaimer text.
 */
public class DisclaimerFragment extends BaseFragment {

    public final String TAG = "DisclaimerFragment";

    private MainActivity mActivity;

    public DisclaimerFragment() {
        mResTitle = R.string.settings_menu_item_2;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // With any other activity, mActivity stays null and onStart reports nothing.
        if (activity != null && activity instanceof MainActivity) {
            mActivity = (MainActivity) activity;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs each time the screen becomes visible again, so each return counts as a new
        // screen view.
        if (mActivity != null)
            mActivity.sendScreen("disclaimer");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_disclaimer, container, false);
    }
}
