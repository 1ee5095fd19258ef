/*
 * Shows the Sonos intro screen with two buttons, and both end by calling
 * MainActivity.switchToContentsGauge. The left button first opens a link, choosing
 * Config.PROFILE_URL or Config.BALLOON_URL by whether the Facebook package can be found, while the
 * right button goes straight on. onStart reports the screen only when the host is a MainActivity.
 */
package nl.lanvoro.easyblue.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import nl.lanvoro.easyblue.app.R;
import nl.lanvoro.easyblue.app.activity.MainActivity;
import nl.lanvoro.easyblue.app.config.Config;

public class StartupSonosFragment extends BaseFragment {

    public final String TAG = "StartupSonosFragment";

    /**
     * Set in onAttach only for a MainActivity host; the click listeners use it without a null
     * check.
     */
    private MainActivity mActivity;

    public StartupSonosFragment() {
        mResTitle = R.string.action_sonos_screen_title;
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
            mActivity.sendScreen("sonos intro screen");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_startup_sonos, container, false);

        TextView competeButton = (TextView) view.findViewById(R.id.left_button);
        competeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Use the profile URL when the Facebook app is installed, otherwise the fallback URL
                Intent linkIntent;
                try {
                    // getPackageInfo throws when the package is not installed, and the catch takes
                    // any exception, so every failure of this lookup leads to the fallback URL.
                    mActivity.getPackageManager().getPackageInfo("com.facebook.katana", 0);
                    linkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Config.PROFILE_URL));
                } catch (Exception e) {
                    linkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Config.BALLOON_URL));
                }

                startActivity(linkIntent);

				// Both buttons end here, so after either choice this intro screen is replaced by
				// the contents gauge.
				mActivity.switchToContentsGauge();
            }
        });

        TextView notNowButton = (TextView) view.findViewById(R.id.right_button);
        notNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				mActivity.switchToContentsGauge();
            }
        });

        return view;
    }
}
