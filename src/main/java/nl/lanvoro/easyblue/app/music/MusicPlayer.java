package nl.lanvoro.easyblue.app.music;

import android.content.Context;
import android.media.MediaPlayer;

import nl.lanvoro.easyblue.app.R;

/**
 * Plays the bundled promo track; the completion listener, when given, is attached at construction.
 * stop also releases the player, after which start, stop and pause do nothing.
 */
public class MusicPlayer {
	public static final String TAG = MusicPlayer.class.getSimpleName();

	private MediaPlayer mMusicPlayer;

	public MusicPlayer(Context context, MediaPlayer.OnCompletionListener completionListener) {
		mMusicPlayer = MediaPlayer.create(context, R.raw.promo);

		if (completionListener != null ) {
			mMusicPlayer.setOnCompletionListener(completionListener);
		}
	}
	
	/**
	 * Calls in a state the MediaPlayer rejects are swallowed, so start, stop and pause then do
	 * nothing.
	 */
	public void start() {
		if (mMusicPlayer != null) {
			try {
				mMusicPlayer.start();
			} catch (IllegalArgumentException e) {
			} catch (IllegalStateException e) {
			}
		}
	}
	
	public void stop() {
		if (mMusicPlayer != null) {
			try {
				mMusicPlayer.stop();
			} catch (IllegalArgumentException e) {
			} catch (IllegalStateException e) {
			}
			mMusicPlayer.release();
			mMusicPlayer = null;
		}
	}
	
	public void pause() {
		if (mMusicPlayer != null) {
			try {
				mMusicPlayer.pause();
			} catch (IllegalArgumentException e) {
			} catch (IllegalStateException e) {
			}
		}
	}
	
}
