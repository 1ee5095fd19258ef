/*
 * Splash step that waits 300 ms, or 1000 ms with a splash layout for France, then opens
 * MainActivity without a transition animation. It finishes itself so Back does not return here.
 */
package nl.lanvoro.easyblue.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import nl.lanvoro.easyblue.app.LanvoroApplication;
import nl.lanvoro.easyblue.app.R;

public class StartActivity extends Activity {
  @Override
  public void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);
    int delay = 300;

    if (LanvoroApplication.isFrance) {
      setContentView(R.layout.france_splash_activity);
      delay = 1000;
    }

    // The Handler binds to the main thread's looper, so the runnable runs on the UI thread after
    // the delay.
    Handler h = new Handler();
    h.postDelayed(new Runnable() {
      @Override
      public void run() {
        // Next screen comes in, remove this one
        Intent i = new Intent(StartActivity.this, MainActivity.class);
        // FLAG_ACTIVITY_NO_ANIMATION stops the incoming animation, and
        // overridePendingTransition(0, 0) stops the outgoing one.
        i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION); // turn off animation
        startActivity(i);
        overridePendingTransition(0, 0); // turn off animation
        StartActivity.this.finish();
      }
    }, delay);
  }
}
