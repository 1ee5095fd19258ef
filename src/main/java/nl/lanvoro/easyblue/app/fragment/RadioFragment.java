/*
 * Shows six radio stations on a rotary wheel and controls a playback service through a remote
 * interface. onCreateView starts the service and builds the wheel entries from four parallel
 * resource arrays. It then waits for the first global layout to place a play/pause button over the
 * wheel's inner circle. onResume registers receivers for the service's buffering and playing
 * broadcasts and binds the service; once connected, the service's state, stream and station name
 * set the button, the wheel selection and the label. The flag mPlaying is shared by the click
 * handler, the receivers, the wheel callback and onPause, which stops the service unless it is
 * set.
 */
package nl.lanvoro.easyblue.app.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import nl.lanvoro.easyblue.app.LanvoroApplication;
import nl.lanvoro.easyblue.app.R;
import nl.lanvoro.easyblue.app.activity.MainActivity;
import nl.lanvoro.easyblue.app.config.Config;
import nl.lanvoro.easyblue.app.rotarywheel.RotaryWheelEntryInterface;
import nl.lanvoro.easyblue.app.rotarywheel.RotaryWheelView;
import nl.lanvoro.easyblue.app.rotarywheel.RotaryWheelViewListener;
import nl.lanvoro.easyblue.app.service.RadioPlayerInterface;
import nl.lanvoro.easyblue.app.service.RadioPlayerService;

/**
 * Registers itself as the wheel's listener, so selecting a station updates the label and
 * background and, while playing, switches the stream.
 */
public class RadioFragment extends BaseFragment implements RotaryWheelViewListener {

    public static final String TAG = "RadioFragment";

    // broadcast receivers
    private BroadcastReceiver mStartBufferingReceiver;
    /**
     * Both receivers are created and registered in onResume and unregistered in onPause, so they
     * exist only while the fragment is resumed.
     */
    private BroadcastReceiver mStartPlayingReceiver;

    private RotaryWheelView mWheelView;
    private ImageView mCenterButton;

    /**
     * The local record of whether the user wants playback: set by the center button and by
     * getPlayerState, and read by the receivers, the wheel callback and onPause.
     */
    private boolean mPlaying = false;

    private MainActivity mActivity;

    private TextView mSelectedStationView;

    private ImageView  mRadioVu;

    private ProgressBar mRadioStreamProgressBar;

    /**
     * Kept in a field so onDetach can remove it if the first layout pass never fired.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mListener;

    /**
     * Null until onServiceConnected runs, and null again after onServiceDisconnected.
     */
    private RadioPlayerInterface mRadioPlayerInterface;

    /**
     * The four arrays are parallel: index i of each describes one wheel entry, so they must keep
     * the same length and order; init loops over mIcons.length and indexes the others with it.
     */
    private int[] mIcons = new int[]{
            R.drawable.radio_5party,
            R.drawable.radio_4hitradio,
            R.drawable.radio_3lounge,
            R.drawable.radio_2rock,
            R.drawable.radio_1soul,
            R.drawable.radio_0dance,
    };

    private int[] mBackgrounds = new int[]{
            R.drawable.activity_background_radio_5party,
            R.drawable.activity_background_radio_4hits,
            R.drawable.activity_background_radio_3lounge,
            R.drawable.activity_background_radio_2rock,
            R.drawable.activity_background_radio_1soul,
            R.drawable.activity_background_radio_0dance,
    };

    private int[] mStationNames = new int[]{
            R.string.radio_station_5_party,
            R.string.radio_station_4_hitradio,
            R.string.radio_station_3_lounge,
            R.string.radio_station_2_rock,
            R.string.radio_station_1_soul,
            R.string.radio_station_0_dance,
    };

    private int[] mStationStreams = new int[]{
            R.string.radio_stream_5_party,
            R.string.radio_stream_4_hitradio,
            R.string.radio_stream_3_lounge,
            R.string.radio_stream_2_rock,
            R.string.radio_stream_1_soul,
            R.string.radio_stream_0_dance,
    };

    /**
     * Only backgrounds and icons are replaced for France; names and streams stay shared, so the
     * replacement arrays keep the same six-station order.
     */
    public RadioFragment() {
        mResTitle = R.string.menu_item_radio;
        // The France check runs at construction, so LanvoroApplication.isFrance must already be
        // set when the fragment is created.
        if (LanvoroApplication.isFrance) {
            mBackgrounds = new int[]{
                    R.drawable.france_party_bg, R.drawable.france_hit_bg, R.drawable.france_lounge_bg,
                    R.drawable.france_rock_bg, R.drawable.france_soul_bg, R.drawable.france_dance_bg
            };
            mIcons = new int[]{
                    R.drawable.france_icon_party, R.drawable.france_icon_hit, R.drawable.france_icon_lounge,
                    R.drawable.france_icon_rock, R.drawable.france_icon_soul, R.drawable.france_icon_dance
            };
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The service is started as well as bound, so it can stay running after onPause unbinds;
        // onPause stops it only when mPlaying is false.
        getActivity().startService(new Intent(getActivity(), RadioPlayerService.class));

        FrameLayout view = (FrameLayout) inflater.inflate(R.layout.fragment_radio, null);

        mSelectedStationView = (TextView) view.findViewById(R.id.radio_station_name);

        mRadioVu = (ImageView) view.findViewById(R.id.radio_vu);

        // init needs the inflated view to find the wheel; it returns at once if the fragment is
        // not added, in which case mWheelView stays null.
        init(view);

        mRadioStreamProgressBar = (ProgressBar) view.findViewById(R.id.radio_stream_spinner);

        final float scale = getResources().getDisplayMetrics().density;

        // Density is the scale to the 160 dpi baseline, so an ldpi screen (0.75) hides the meter
        // while mdpi (1.0) and above keep it.
        if (scale < 1.0) {
            /*
             * Hide VU meter on low-density screens.
             */
            mRadioVu.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * resName is a string resource id; before onCreateView has run the text view is null and the
     * call does nothing.
     */
    public void updateSelectedStationName(int resName) {
        if (mSelectedStationView != null) {
            mSelectedStationView.setText(getResources().getString(resName));
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        mActivity = (MainActivity) activity;
    }

    @Override
    public void onStart() {
        super.onStart();

        if (mActivity != null) {
            // Applies the selected entry's background each time the fragment becomes visible; this
            // needs mWheelView from init and the cast works because init adds only
            // RotaryWheelEntry objects.
            setBackground(((RotaryWheelEntry) mWheelView.getSelectedRotaryWheelEntry()).getBackground());
            mActivity.sendScreen("radio");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        IntentFilter startBufferingFilter = new IntentFilter(
                RadioPlayerService.START_BUFFERING);

        IntentFilter startPlayingFilter = new IntentFilter(
                RadioPlayerService.START_PLAYING);

        // Shows the spinner only when the user has asked to play, so buffering broadcasts while
        // paused leave it hidden.
        mStartBufferingReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {

                if (mPlaying) {

                    mRadioStreamProgressBar.setVisibility(View.VISIBLE);
                }
            }
        };

        getActivity().registerReceiver(mStartBufferingReceiver, startBufferingFilter);

        // Playback has started, so the spinner is hidden; if the user paused in the meantime, the
        // service is told to pause again so the late start does not override that choice.
        mStartPlayingReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {

                mRadioStreamProgressBar.setVisibility(View.INVISIBLE);

                if (!mPlaying) {

                    try {
                        mRadioPlayerInterface.pause();

                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        getActivity().registerReceiver(mStartPlayingReceiver, startPlayingFilter);

        // Binding leads to onServiceConnected, which syncs the button, the wheel and the label
        // with the service.
        bindService();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Unregisters the receivers onResume registered; onPause always follows a matching
        // onResume, so both are registered here.
        getActivity().unregisterReceiver(mStartBufferingReceiver);
        getActivity().unregisterReceiver(mStartPlayingReceiver);

        unbindService();

        // Stops the service only when nothing should play; while playing, the started service is
        // left running after the fragment goes off screen.
        if (!mPlaying) {

            getActivity().stopService(new Intent(getActivity(), RadioPlayerService.class));
        }
    }

    /**
     * Removes the layout listener if it is still registered and drops the wheel reference, which
     * the listener and addCenterButton check for null before using it.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onDetach() {
        super.onDetach();

        /*
         * Clean-up a possible OnGlobalLayoutListener instance.
         */
        ViewTreeObserver vto = mWheelView.getViewTreeObserver();

        if (mListener != null) {
            vto.removeGlobalOnLayoutListener(mListener);
        }

        mWheelView = null;
    }

    /**
     * On connect it reads state, stream and name from the service in that order; getPlayerState
     * also updates mPlaying. updatePlayerButton does nothing if the center button has not been
     * added yet.
     */
    private ServiceConnection mConnection = new ServiceConnection() {

        public void onServiceConnected(ComponentName className, IBinder service) {

            mRadioPlayerInterface = RadioPlayerInterface.Stub.asInterface(service);

            updatePlayerButton(getPlayerState());
            updateRotaryWheelAngle(getPlayerStream());

            updateSelectedStationName(getPlayerStationName());
        }

        public void onServiceDisconnected(ComponentName className) {
            // Leaves mPlaying and the UI as they were; center-button clicks return early until the
            // service connects again.
            mRadioPlayerInterface = null;
        }
    };

    private void bindService() {

        if (mConnection != null) {

            getActivity().bindService(new Intent(getActivity(), RadioPlayerService.class),
                    mConnection, Context.BIND_AUTO_CREATE);
        }
    }

    private void unbindService() {

        if (mConnection != null) {

            getActivity().unbindService(mConnection);
        }
    }

    /**
     * Adds one wheel entry per array index, then defers the center button to the first global
     * layout so that the button is sized from the wheel's inner circle once the wheel has been
     * laid out.
     */
    private void init(View v) {

        if (!isAdded()) {
            return;
        }

        mWheelView = (RotaryWheelView) v.findViewById(R.id.wheelView);
        mWheelView.setRotaryWheelViewListener(this);

        /*
         * Add RotaryWheelView's entries.
         */
        for (int i = 0; i < mIcons.length; i++) {
            // The constructor takes icon, stream, name, background, which is not the order the
            // fields are declared in.
            mWheelView.addMenuEntry(
                    new RotaryWheelEntry(mIcons[i], mStationStreams[i], mStationNames[i],
                            mBackgrounds[i]));
        }

        final ViewTreeObserver vto = mWheelView.getViewTreeObserver();

        if (vto.isAlive()) {
            mListener = new ViewTreeObserver.OnGlobalLayoutListener() {

                @SuppressWarnings("deprecation")
                public void onGlobalLayout() {

                    /*
                     * Verify again that the view is still in place.
                     */
                    if (mWheelView == null) {
                        return;
                    }

                    ViewTreeObserver vto = mWheelView.getViewTreeObserver();

                    if (vto == null) {
                        return;
                    }

                    if (vto.isAlive()) {

                        // Removed before the button is added so it runs only once, even though
                        // adding the button triggers further layout passes.
                        vto.removeGlobalOnLayoutListener(this);

                        addCenterButton();
                    }
                }
            };
            vto.addOnGlobalLayoutListener(mListener);
        }
    }

    private int getPlayerState() {

        // Defaults to paused when there is no connection yet or the remote call fails. Other
        // values leave mPlaying unchanged.
        int playerState = RadioPlayerService.PLAYER_STATUS_PAUSE;

        try {
            /*
             * Guard against the service connection not
             * having been established yet.
             */
            if (mRadioPlayerInterface != null) {
                playerState = mRadioPlayerInterface.getState();
            }

        } catch (RemoteException e) {
            e.printStackTrace();
        }

        // Example: PLAYER_STATUS_PLAY sets mPlaying to true and is returned so updatePlayerButton
        // shows the pause icon; any other value is returned with mPlaying untouched.
        switch (playerState) {
            case RadioPlayerService.PLAYER_STATUS_PLAY:
                mPlaying = true;
                break;

            case RadioPlayerService.PLAYER_STATUS_PAUSE:
                mPlaying = false;
                break;
        }

        return playerState;
    }

    /**
     * Returns a stream string-resource id, the party stream when unbound or when the call fails;
     * updateRotaryWheelAngle passes it to setSelectedRotaryWheelEntry.
     */
    private int getPlayerStream() {

        try {
            int playerStream = R.string.radio_stream_5_party;

            /*
             * Guard against the service connection not
             * having been established yet.
             */
            if (mRadioPlayerInterface != null) {
                playerStream = mRadioPlayerInterface.getStream();
            }

            return playerStream;

        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return R.string.radio_stream_5_party;
    }

    /**
     * Uses the service's name id only if it is positive; 0 or a negative value, no connection or a
     * RemoteException all give the party station name.
     */
    private int getPlayerStationName() {

        try {
            int stationName = R.string.radio_station_5_party;

            /*
             * Guard against the service connection not
             * having been established yet.
             */
            if (mRadioPlayerInterface != null && mRadioPlayerInterface.getName() > 0) {
                stationName = mRadioPlayerInterface.getName();
            }

            return stationName;

        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return R.string.radio_station_5_party;
    }

    /**
     * PLAY shows the pause icon and PAUSE shows the play icon; for France the icon variant follows
     * Config.ACTIVE_THEME. Any other state value changes nothing, and nothing changes before
     * addCenterButton has created the button.
     */
    private void updatePlayerButton(int playerState) {

        final boolean isFrance = LanvoroApplication.isFrance;

        if (mCenterButton != null) {
            final Resources res = getResources();

            switch (playerState) {
                case RadioPlayerService.PLAYER_STATUS_PLAY: {
                    if (isFrance) {
                        int drawable;
                        if (Config.ACTIVE_THEME == Config.Theme.HOME) {
                            drawable = R.drawable.france_pause_home;
                        } else {
                            drawable = R.drawable.france_pause_prof;
                        }
                        mCenterButton.setImageDrawable(res.getDrawable(drawable));
                    } else {
                        mCenterButton.setImageDrawable(res.getDrawable(R.drawable.radio_pause));
                    }
                    break;
                }
                case RadioPlayerService.PLAYER_STATUS_PAUSE:
                    if (isFrance) {
                        int drawable;
                        if (Config.ACTIVE_THEME == Config.Theme.HOME) {
                            drawable = R.drawable.france_play_home;
                        } else {
                            drawable = R.drawable.france_play_prof;
                        }
                        mCenterButton.setImageDrawable(res.getDrawable(drawable));
                    } else {
                        mCenterButton.setImageDrawable(res.getDrawable(R.drawable.radio_play));
                    }
                    // Only the pause state hides the spinner; playing leaves it for the buffering
                    // and playing receivers to manage.
                    mRadioStreamProgressBar.setVisibility(View.INVISIBLE);
                    break;
            }
        }
    }

    /**
     * The wheel is null after onDetach or when init returned early, and then the call is skipped.
     */
    private void updateRotaryWheelAngle(int currentStream) {

        if (mWheelView != null) {
            mWheelView.setSelectedRotaryWheelEntry(currentStream);
        }
    }

    /**
     * Builds a transparent RelativeLayout sized to the wheel's inner circle and adds it to
     * radio_wheel_layout; it holds a filled circle with the play/pause ImageView on top. Returns
     * early if the fragment is detached or the wheel is gone.
     */
    private void addCenterButton() {

        final boolean isFrance = LanvoroApplication.isFrance;

        if (!isAdded() || mWheelView == null) {
            return;
        }

        final Resources res = getResources();

        /*
         * Calculate a Rect object representing the inner most rim of
         * the RotaryWheelView's position realized on a canvas.
         */
        Rect innerCircle = mWheelView.getInnerCircleRect();

        /*
         * Add a top view to a RadioFragment, which allows for adding
         * a follow-up button centered over the RotaryWheelView.
         */
        RelativeLayout centerView = new RelativeLayout(getActivity());

        RelativeLayout.LayoutParams innerLayoutParams = new RelativeLayout.LayoutParams(
                innerCircle.width(), innerCircle.height());
        // Example: an inner circle with left 100 and a radio_circle_margin_side of 8 px gives a
        // left margin of 108; the top margin is worked out the same way.
        innerLayoutParams.leftMargin = innerCircle.left
                + (int) res.getDimension(R.dimen.radio_circle_margin_side);
        innerLayoutParams.topMargin = innerCircle.top
                + (int) res.getDimension(R.dimen.radio_circle_margin_top);
        centerView.setLayoutParams(innerLayoutParams);
        centerView.setMinimumHeight(innerCircle.height());
        centerView.setMinimumWidth(innerCircle.width());
        // Color 0 is fully transparent, so only the drawn circle and the icon are visible.
        centerView.setBackgroundColor(0);

        /*
         * Add a filled circle as background to be shown behind the
         * button at the horizontal center over the RotaryWheelView.
         */
        ImageView whiteCircle = new ImageView(getActivity());
        Bitmap bmp = Bitmap.createBitmap(
                innerCircle.width(), innerCircle.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        Paint whitePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        whitePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        whitePaint.setColor(res.getColor(isFrance ?
                android.R.color.white : R.color.action_bar_background_blue));
        // The radius is half the width, so a 200x200 rect gives a circle centered at (100,100)
        // with radius 100 that exactly fills the bitmap; the drawing assumes a square rect.
        canvas.drawCircle(
                innerCircle.width() / 2, innerCircle.height() / 2, innerCircle.width() / 2,
                whitePaint);
        whiteCircle.setBackgroundColor(0);
        whiteCircle.setImageDrawable(new BitmapDrawable(res, bmp));
        centerView.addView(whiteCircle);

        /*
         * Add a Play/Pause button with a round background to be
         * shown at the horizontal center over the RotaryWheelView.
         */
        mCenterButton = new ImageView(getActivity());
        mCenterButton.setMinimumWidth(innerCircle.width());
        mCenterButton.setMinimumHeight(innerCircle.height());
        // Padding by the stroke width insets the icon from the edge of the circle on all sides.
        int strokeWidth = (int) res.getDimension(R.dimen.radio_circle_stroke_width);
        mCenterButton.setPadding(strokeWidth, strokeWidth, strokeWidth, strokeWidth);
        mCenterButton.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // The button always starts with the play icon; updatePlayerButton replaces it once the
        // service state is read.
        if (isFrance) {
            int drawable;
            if (Config.ACTIVE_THEME == Config.Theme.HOME) {
                drawable = R.drawable.france_play_home;
            } else {
                drawable = R.drawable.france_play_prof;
            }
            mCenterButton.setImageDrawable(res.getDrawable(drawable));
            mCenterButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
        else {
            mCenterButton.setImageDrawable(res.getDrawable(R.drawable.radio_play));
        }

        centerView.addView(mCenterButton);

        /*
         * Cast the root view so we can add the future button
         * view to a proper parent.
         */
        RelativeLayout radioLayout = (RelativeLayout) getView().findViewById(R.id.radio_wheel_layout);

        radioLayout.addView(centerView);

        // Flips mPlaying and the icon first, then calls the service; on play it sends the selected
        // entry's stream and name ids and shows that name.
        mCenterButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Until the service is connected there is nothing to play or pause.
                if (mRadioPlayerInterface == null) {
                    return;
                }

                try {

                    if (!mPlaying) {
                        mPlaying = true;

                        updatePlayerButton(RadioPlayerService.PLAYER_STATUS_PLAY);

                        RotaryWheelEntry entry = (RotaryWheelEntry)
                                mWheelView.getSelectedRotaryWheelEntry();

                        mRadioPlayerInterface.play(entry.getStream(), entry.getName());

                        updateSelectedStationName(entry.getName());

                    } else {
                        mPlaying = false;

                        mRadioStreamProgressBar.setVisibility(View.INVISIBLE);

                        updatePlayerButton(RadioPlayerService.PLAYER_STATUS_PAUSE);

                        mRadioPlayerInterface.pause();
                    }

                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Updates the label at once and posts the background change to the calling thread's looper;
     * while playing, it switches the service to the new entry's stream.
     */
    @Override
    public void onRotaryWheelEntryChanged(final RotaryWheelEntryInterface entry) {

        updateSelectedStationName(entry.getName());

        Handler handler = new Handler();
        Runnable setBg = new Runnable() {

            @Override
            public void run() {
                setBackground(((RotaryWheelEntry) entry).getBackground());
            }
        };
        handler.post(setBg);

        if (mPlaying) {

            try {
                mRadioPlayerInterface.play(entry.getStream(), entry.getName());

            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Holds four resource ids that are fixed at construction; getBackground is not part of the
     * interface, so callers cast wheel entries back to this class to reach it.
     */
    private static class RotaryWheelEntry implements RotaryWheelEntryInterface {

        private int mIcon;
        private int mBackground;
        private int mStream;
        private int mName;

        public RotaryWheelEntry(int resIconId, int resStream, int resName, int resBackground) {
            this.mIcon = resIconId;
            this.mBackground = resBackground;
            this.mStream = resStream;
            this.mName = resName;
        }

        @Override
        public int getIcon() {
            return mIcon;
        }

        @Override
        public int getName() {
            return mName;
        }

        @Override
        public int getStream() {
            return mStream;
        }

        public int getBackground() {
            return mBackground;
        }

    }
}
