/*
 * Shows the intro screen with a video thumbnail and two buttons. Tapping the video opens the
 * YouTube link from resources with ACTION_VIEW. The left button switches to a
 * StartupSubmitFragment set up with this screen's texts, and the right button skips to the
 * contents gauge. Both buttons call MainActivity directly, so the fragment must be attached to a
 * MainActivity before they are tapped.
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
import nl.lanvoro.easyblue.app.widget.YouTubePlayView;

public class StartupShareFragment extends BaseFragment {

    public static final String TAG = "StartupShareFragment";

    private String mYouTubeUrl;

    /**
     * Set in onAttach only when the host is a MainActivity; onStart checks it for null, but the
     * button listeners do not.
     */
    private MainActivity mActivity;

    public StartupShareFragment() {
        mResTitle = R.string.startup_share_screen_title;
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
            mActivity.sendScreen("intro screen");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_startup_share, container, false);
        // Read on each view creation and later passed to the view intent when the video is tapped.
        mYouTubeUrl = getResources().getString(R.string.startup_share_youtube_url);

        YouTubePlayView movieView = (YouTubePlayView) view.findViewById(R.id.startup_movie);
        movieView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openYouTubeMovie(mYouTubeUrl);
            }
        });

        TextView competeButton = (TextView) view.findViewById(R.id.left_button);
        competeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartupSubmitFragment startupSubmitFragment = new StartupSubmitFragment();

                // The submit screen gets resource ids, in this order, for its title, heading,
                // body, default competitor text and YouTube link, then the title and message of
                // its success, already-posted and no-Facebook-access alerts.
                startupSubmitFragment.setContent(R.string.startup_share_submit_screen_title,
                        R.string.startup_share_title,
                        R.string.startup_share_submit_text,
                        R.string.startup_share_submit_competitor_text_default,
                        R.string.startup_share_submit_competitor_youtube_default,
                        R.string.startup_share_submit_alert_successful_title,
                        R.string.startup_share_submit_alert_successful_message,
                        R.string.startup_share_submit_alert_already_posted_title,
                        R.string.startup_share_submit_alert_already_posted_message,
                        R.string.startup_share_submit_alert_no_facebook_access_title,
                        R.string.startup_share_submit_alert_no_facebook_access_message);

                // Opened through MainActivity.switchFragment with true, the same way
                // SettingsFragment opens its sub-screens.
                mActivity.switchFragment(startupSubmitFragment, true);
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

    private void openYouTubeMovie(String url) {
        // Whatever app handles ACTION_VIEW for this link opens it, whether a browser or a video
        // app.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        getActivity().startActivity(browserIntent);
    }
}
