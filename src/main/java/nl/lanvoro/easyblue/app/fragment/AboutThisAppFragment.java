/*
 * Builds the About screen from its layout and wires its controls: a play button for a MusicPlayer,
 * a version row that opens VersionsFragment, and a developer logo that opens a web page.
 * LanvoroApplication.isBelgium and isFrance then hide or show sections, swap images and pick
 * artwork by Config.ACTIVE_THEME. The attached MainActivity receives screen names through
 * sendScreen for the about page and the logo tap. mPlayerPlays mirrors the play button and is
 * reset by onCompletion, and the player is stopped in both onDestroy and onDetach.
 */
package nl.lanvoro.easyblue.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import nl.lanvoro.easyblue.app.LanvoroApplication;
import nl.lanvoro.easyblue.app.R;
import nl.lanvoro.easyblue.app.activity.MainActivity;
import nl.lanvoro.easyblue.app.config.Config;
import nl.lanvoro.easyblue.app.helper.VersionHelper;
import nl.lanvoro.easyblue.app.music.MusicPlayer;
import nl.lanvoro.easyblue.app.widget.YouTubePlayView;

public class AboutThisAppFragment extends BaseFragment implements MediaPlayer.OnCompletionListener {

    public final String TAG = AboutThisAppFragment.class.getSimpleName();

    public boolean mPlayerPlays = false;

    private MusicPlayer musicPlayer;
    private ImageView musicPlayerButton;

    private MainActivity mActivity;

    /**
     * Sets the inherited title resource to the first settings menu string, the same one
     * SettingsContent uses for the first menu row.
     */
    public AboutThisAppFragment(){
        mResTitle = R.string.settings_menu_item_1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about_this_app, container, false);

        addPlayerFunctionality(view);
        addVersionFunctionality(view);

        // The disclosure arrow starts hidden; the France block below only changes its image.
        view.findViewById(R.id.disclosure).setVisibility(View.GONE);

        TextView versionNumber = (TextView) view.findViewById(R.id.version_number_value);
        versionNumber.setText(VersionHelper.getVersionNumber(getActivity()));

        ImageView devLogo = (ImageView)view.findViewById(R.id.developer_logo);
        devLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // mActivity is null until onAttach, so tracking is skipped rather than failing.
                if(mActivity != null){
                    mActivity.sendScreen("Example Developer");
                }

                String url = "http://www.developer.example";

                // Opens the page in whatever app handles a view intent for the link.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });

        // Belgium drops the fourth text section, the second image and the song player, and shows
        // the top image with a Belgium-specific picture.
        if(LanvoroApplication.isBelgium){

            view.findViewById(R.id.about_this_app_subtitle4).setVisibility(View.GONE);
            view.findViewById(R.id.about_this_app_image2).setVisibility(View.GONE);
            view.findViewById(R.id.about_this_app_text4).setVisibility(View.GONE);
            view.findViewById(R.id.about_this_app_song_container).setVisibility(View.GONE);

            ImageView imageTop = (ImageView)view.findViewById(R.id.about_this_app_image1);
            imageTop.setImageResource(R.drawable.settings_about_this_app_belgium);
            imageTop.setVisibility(View.VISIBLE);
        }

        // Runs after the Belgium block, so when both flags are set, the France settings win for
        // the top image, which is hidden here.
        if(LanvoroApplication.isFrance){

            ImageView divider = (ImageView)view.findViewById(R.id.about_divider_1);
            divider.setVisibility(View.VISIBLE);

            // Only the HOME theme uses the home divider; every other theme gets the prof one.
            if(Config.ACTIVE_THEME == Config.Theme.HOME) {
                divider.setImageResource(R.drawable.france_divider_home);
            } else {
                divider.setImageResource(R.drawable.france_divider_prof);
            }

            divider = (ImageView)view.findViewById(R.id.about_divider_2);
            divider.setVisibility(View.VISIBLE);

            if(Config.ACTIVE_THEME == Config.Theme.HOME) {
                divider.setImageResource(R.drawable.france_divider_home);
            } else {
                divider.setImageResource(R.drawable.france_divider_prof);
            }

            // The video view becomes visible, and a tap hands its link to an external viewer.
            YouTubePlayView movie = (YouTubePlayView)view.findViewById(R.id.about_this_app_movie);
            movie.setVisibility(View.VISIBLE);
            movie.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=Yt84YGVi9i0")));
                }
            });

            ImageView disclosure = (ImageView) view.findViewById(R.id.disclosure);

            if(Config.ACTIVE_THEME == Config.Theme.HOME) {
                disclosure.setImageResource(R.drawable.menu_arrow_home);
            } else {
                disclosure.setImageResource(R.drawable.menu_arrow_prof);
            }

            // France hides the same text, image and song sections as Belgium, plus the top image.
            view.findViewById(R.id.about_this_app_subtitle4).setVisibility(View.GONE);
            view.findViewById(R.id.about_this_app_text4).setVisibility(View.GONE);

            view.findViewById(R.id.about_this_app_image1).setVisibility(View.GONE);
            view.findViewById(R.id.about_this_app_image2).setVisibility(View.GONE);

            view.findViewById(R.id.about_this_app_song_container).setVisibility(View.GONE);
        }


        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The cast requires the host to be a MainActivity; any other activity makes it throw
        // ClassCastException.
        mActivity = (MainActivity)activity;
    }

    @Override
    public void onStart() {
        super.onStart();

        if(mActivity != null){
            // Reported on each start, so returning to the screen counts again.
            mActivity.sendScreen("about");
        }
    }

    public void addPlayerFunctionality(View view){

        musicPlayerButton = (ImageView)view.findViewById(R.id.player_button);

        // The fragment is the completion listener, so the button goes back to play when the track
        // ends. A view made again after the back stack keeps the player and shows its state.
        if (musicPlayer == null) {
            musicPlayer = new MusicPlayer(getActivity(),this);
        }
        musicPlayerButton.setImageResource(mPlayerPlays ? R.drawable.player_pause : R.drawable.player_play);
        musicPlayerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The click acts on the current state and then flips mPlayerPlays, so the flag and
                // icon stay paired.
                if(mPlayerPlays){
                    musicPlayer.pause();
                    musicPlayerButton.setImageResource(R.drawable.player_play);
                }else{
                    musicPlayer.start();
                    musicPlayerButton.setImageResource(R.drawable.player_pause);
                }

                mPlayerPlays = !mPlayerPlays;
            }
        });
    }

    public void addVersionFunctionality(View view){

        LinearLayout versionNumber = (LinearLayout)view.findViewById(R.id.version_number);
        // The row opens VersionsFragment through switchFragment with true, only while the host is
        // a MainActivity.
        versionNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = getActivity();
                if (activity != null && activity instanceof MainActivity) {
                    ((MainActivity) activity).switchFragment(new VersionsFragment(), true);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Both teardown steps stop the player when one exists, so leaving the screen ends
        // playback.
        if(musicPlayer != null){
            musicPlayer.stop();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        if(musicPlayer != null){
            musicPlayer.stop();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        mPlayerPlays = false;
        musicPlayerButton.setImageResource(R.drawable.player_play);
    }
}
