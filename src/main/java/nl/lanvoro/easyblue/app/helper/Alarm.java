package nl.lanvoro.easyblue.app.helper;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.LinearLayout;

import nl.lanvoro.easyblue.app.R;
import nl.lanvoro.easyblue.app.activity.MainActivity;

/**
 * Handles alarms intents for handling tasks on realtime such as showing 
 * local notifications.
 */
public class Alarm extends BroadcastReceiver {

	/**
	 * Receives the one-time alarm set by setAlarm and posts the almost-empty-bottle notification.
	 */
	public static final String TAG = "Alarm";

	private NotificationManager mNotificationManager;

	@Override
	public void onReceive(Context context, Intent intent) {
        Log.v(TAG, "onReceive");
        
        Resources res = context.getResources();
        
		// open the main activity when the user clicks on the notification
		Intent startIntent = new Intent(context, MainActivity.class);
		// This extra travels inside the pending intent to MainActivity when the notification is
		// tapped.
		startIntent.putExtra("fragmentId", 1);
		CharSequence from = res.getString(R.string.app_name);
		CharSequence message = res.getString(R.string.notification_almost_empty_bottle_message);
		// FLAG_ONE_SHOT lets this pending intent be sent only once, so a second tap on a stale
		// notification does nothing.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				startIntent, PendingIntent.FLAG_ONE_SHOT);
		NotificationCompat.Builder mBuilder =
		        new NotificationCompat.Builder(context)
		        .setSmallIcon(R.drawable.ic_notification)
		        .setContentTitle(from)
		        .setContentText(message);
        // set the large icon
        Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
        mBuilder.setLargeIcon(bm);
		// send a new notification
        mBuilder.setAutoCancel(true);
        mBuilder.setContentIntent(contentIntent);
		mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The fixed id 11 makes each new alarm replace the previous notification instead of adding
		// another one.
		mNotificationManager.notify(11, mBuilder.build());
	}

	/**
	 * Adds a one-time alarm that will be executed at the given time.
	 * @param context
	 */
	public void setAlarm(Context context, long alarmTimeInMillis) {
        Log.e(TAG, "setAlarm: " + alarmTimeInMillis);
        // we use the AlarmManager from inside a Receiver
        // this Receiver can be called with the intent that
        // we make below
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // setAlarm and cancelAlarm must build the same intent (this class, request code 0) or
        // cancel will not match the scheduled alarm.
        Intent intent = new Intent(context, Alarm.class);
        // the pending intent will make sure that we call the Receiver with Intent we just made
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        // only execute this once, don't repeat
        am.set(AlarmManager.RTC_WAKEUP, alarmTimeInMillis, pendingIntent);
    }
	
	/**
     * Deletes an alarm if it exists
     * @param context
     */
    public void cancelAlarm(Context context) {
        Log.v(TAG, "cancelAlarm");
        Intent intent = new Intent(context, Alarm.class);
        // Matches the pending intent from setAlarm. FLAG_CANCEL_CURRENT also cancels the pending
        // intent itself, not only the alarm.
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(sender);
    }
    
    /**
     * The Context must be able to host a dialog, such as an Activity. Each of the three buttons
     * only dismisses the dialog.
     */
    private void showEmptyBottleAlert(Context context) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle(R.string.alert_empty_bottle_title);
        alert.setMessage(R.string.alert_empty_bottle_message);
        LinearLayout alertView = new LinearLayout(context);
        alertView.setOrientation(LinearLayout.VERTICAL);
        alert.setView(alertView);
        
        alert.setPositiveButton(R.string.buy_online, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // dismiss the dialog
                dialog.dismiss();
            }
        });
        alert.setNegativeButton(R.string.alert_cancel_button, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // dismiss the dialog
                dialog.dismiss();
            }
        });
        alert.setNeutralButton(R.string.product_info_find_shop, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // dismiss the dialog
                dialog.dismiss();
            }
        });
        alert.show();
    }
}
