/*
 * Streams an internet radio station through one MediaPlayer, controlled by clients that bind and
 * call play or pause with string resource ids for the stream URL and the station name. When a new
 * stream is needed, preparePlaying resets the player, starts an asynchronous prepare and
 * broadcasts START_BUFFERING. When preparation finishes, onPrepared calls startPlaying, which
 * takes a Wi-Fi lock, starts playback, broadcasts START_PLAYING and moves the service to the
 * foreground with an ongoing notification. The binder calls and the player callbacks share
 * mPlayerState, mStream, mPreparedStream and mPrepared, and these decide whether a play call
 * prepares again or only restarts.
 */
package nl.lanvoro.easyblue.app.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;

import java.io.IOException;

import nl.lanvoro.easyblue.app.R;
import nl.lanvoro.easyblue.app.activity.MainActivity;

public class RadioPlayerService extends Service implements MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnBufferingUpdateListener{

    public static final String TAG = "RadioPlayer";

    /**
     * Values kept in mPlayerState and returned to clients by getState.
     */
    public static final int PLAYER_STATUS_PLAY = 0;
    public static final int PLAYER_STATUS_PAUSE = 1;

    /**
     * Static, so it is shared by every instance of the service; set by onPrepared and cleared by
     * init and before each new prepare, and startPlaying starts nothing while it is false.
     */
    private static boolean mPrepared = false;

    private MediaPlayer mRadioPlayer;
    private WifiManager.WifiLock mWifiLock;
    /**
     * String resource id of the requested stream URL; 0 means no stream, and preparePlaying then
     * does nothing.
     */
    private int mStream;
    /**
     * Id of the stream that last reached startPlaying while prepared, or 0 after init; equality
     * with mStream means the player already holds that source.
     */
    private int mPreparedStream;
    /**
     * String resource id of the station name, resolved in toForeground, so it must name an
     * existing string while playing.
     */
    private int mName;
    private int mPlayerState;

    public static final String START_BUFFERING = "nl.lanvoro.easyblue.app.service.RadioPlayerService.action.START_BUFFERING";
    public static final String START_PLAYING = "nl.lanvoro.easyblue.app.service.RadioPlayerService.action.START_PLAYING";


    /**
     * Handed to every client in onBind; each method runs on a binder call and reads or writes the
     * same fields as the player callbacks.
     */
    private final RadioPlayerInterface.Stub mBinder = new RadioPlayerInterface.Stub() {

        @Override
        public void play(int pStream, int pName) throws RemoteException {
            mStream = pStream;
            mName = pName;
            // Only an unchanged, already prepared stream that is still in PLAY state is skipped.
            // For example, play(A) while A plays does nothing, play(B) re-prepares, and play(A)
            // after pause restarts A without buffering again.
            if (mStream == 0 ||
                    mPreparedStream == 0 ||
                    mStream != mPreparedStream ||
                    mPlayerState != RadioPlayerService.PLAYER_STATUS_PLAY) {
                mPlayerState = RadioPlayerService.PLAYER_STATUS_PLAY;
                // Drops the old notification, because startPlaying posts a new one only once audio
                // really starts.
                stopForeground(true);

                preparePlaying();
            }
        }

        @Override
        public void pause() throws RemoteException {

            // The source is only paused and not reset, so a later play of the same stream resumes
            // it through the mStream == mPreparedStream branch.
            if (mRadioPlayer != null && mPlayerState != RadioPlayerService.PLAYER_STATUS_PAUSE) {
                mPlayerState = RadioPlayerService.PLAYER_STATUS_PAUSE;
                mRadioPlayer.pause();
                stopForeground(true);
            }

            // Runs even when already paused, so a lock that is left over is freed.
            if (mWifiLock != null && mWifiLock.isHeld()) {
                mWifiLock.release();
            }
        }

        @Override
        public int getState() throws RemoteException {
            return mPlayerState;
        }

        @Override
        public int getName() throws RemoteException {
            return mName;
        }

        @Override
        public int getStream() throws RemoteException {
            return mStream;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        if (mRadioPlayer != null) {
            mRadioPlayer.release();
            mRadioPlayer = null;
        }
        if (mWifiLock != null && mWifiLock.isHeld()) {
            mWifiLock.release();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Creates the player on the first start; START_STICKY asks the system to restart the
        // service if it is killed.
        init();
        return START_STICKY;
    }

    /**
     * Builds an ongoing notification whose text is the body string plus the station name, and that
     * reopens MainActivity when tapped.
     */
    private void toForeground () {

        Intent i=new Intent(this, MainActivity.class);
        // Brings back an existing MainActivity on top instead of stacking a new copy.
        i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        Resources res = getResources();

        PendingIntent pi=PendingIntent.getActivity(this, 0, i, 0);

        NotificationCompat.Builder noteBuilder = new NotificationCompat.Builder(this);

        noteBuilder.setSmallIcon(R.drawable.ic_notification);

        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);

        noteBuilder.setLargeIcon(bm);

        noteBuilder.setContentTitle(res.getString(R.string.radio_notification_title));
        noteBuilder.setContentText(res.getString(R.string.radio_notification_body) + " "  + res.getString(mName));
        noteBuilder.setTicker("Lanvoro Radio");
        noteBuilder.setWhen(System.currentTimeMillis());
        noteBuilder.setOngoing(true);
        noteBuilder.setContentIntent(pi);

        Notification note = noteBuilder.build();

        // Uses the same id each time, so a new notification replaces the old one.
        startForeground(10, note);

    }


    /**
     * Does nothing while a player exists. A new player starts paused, with no prepared stream and
     * no ongoing notification.
     */
    public void init(){
        if(mRadioPlayer == null) {
            mRadioPlayer = new MediaPlayer();
            mRadioPlayer.setOnBufferingUpdateListener(this);
            mRadioPlayer.setOnErrorListener(this);
            mRadioPlayer.setOnPreparedListener(this);
            // Keeps the CPU awake while the player is playing, which needs the WAKE_LOCK
            // permission.
            mRadioPlayer.setWakeMode(getApplicationContext(),
                    PowerManager.PARTIAL_WAKE_LOCK);
            mPlayerState = PLAYER_STATUS_PAUSE;
            stopForeground(true);
            mPreparedStream = 0;
            mPrepared = false;
        }
    }

    public void preparePlaying(){

        // onError may have released and cleared the player, so a new one is built here before use.
        if (mRadioPlayer == null) {
            init();
        }

        if (mStream != 0) {
            Resources res = getResources();
            // The player already holds this source, so playback starts without reset or buffering.
            if (mStream == mPreparedStream) {
                startPlaying();
            }
            else {
                // Cleared first so startPlaying cannot start the old source before onPrepared
                // reports the new one.
                mPrepared = false;
                String url = res.getString(mStream);
                try {
                    // A MediaPlayer that has been used must be reset before setDataSource accepts
                    // a new source.
                    mRadioPlayer.reset();
                    mRadioPlayer.setDataSource(url);
                    mRadioPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    // Returns at once; playback continues in onPrepared when buffering is done.
                    mRadioPlayer.prepareAsync();

                    Intent bufferIntent = new Intent(START_BUFFERING);
                    sendBroadcast(bufferIntent);
                }
                catch (IOException e) {
                    e.printStackTrace();
                    // No broadcast is sent on this path, so listeners that are waiting for
                    // buffering are not told.
                    mPlayerState = PLAYER_STATUS_PAUSE;
                }

            }
        }

    }

    private void startPlaying() {
        if (mPrepared) {
            // Recorded even when the state is PAUSE, so a later play of this stream starts without
            // preparing again.
            mPreparedStream = mStream;
        }
        // If pause was called during buffering, the state is PAUSE here, so the stream stays
        // prepared but silent.
        if (mRadioPlayer != null && mPrepared && mPlayerState == PLAYER_STATUS_PLAY) {
            // Keeps Wi-Fi on while streaming with the screen off. pause releases it, and so does a
            // station change before the new stream takes its own lock.
            if (mWifiLock != null && mWifiLock.isHeld()) {
                mWifiLock.release();
            }
            // WIFI_MODE_FULL keeps the Wi-Fi radio fully on and not in a low-power mode.
            mWifiLock = ((WifiManager) getSystemService(Context.WIFI_SERVICE))
                    .createWifiLock(WifiManager.WIFI_MODE_FULL, "RadioPlayerLock");
            mWifiLock.acquire();

            mRadioPlayer.start();

            Intent playingIntent = new Intent(START_PLAYING);
            sendBroadcast(playingIntent);

            toForeground();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mPrepared = true;
        startPlaying();
    }

    /**
     * For unknown and server-died errors the player is released, so preparePlaying builds a new
     * one. init then resets the state to paused, so the new source is prepared but not started
     * until play is called again. An error before the source was prepared (a stream that cannot
     * be opened) only resets the player, so the failing source is not prepared again until play.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        switch (what) {
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                if(null != mRadioPlayer) {
                    mRadioPlayer.release();
                    mRadioPlayer = null;
                }
                break;
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                if(null != mRadioPlayer) {
                    mRadioPlayer.release();
                    mRadioPlayer = null;
                }
                break;
            default:
                break;
        }

        if (mPrepared) {
            preparePlaying();
        } else {
            init();
        }

        // Returning false makes MediaPlayer call its completion listener, and none is set on this
        // player.
        return false;
    }


    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {

    }
}
