/*
 * Shows a modal alert with an OK button and, if asked, a Cancel button, and reports which button
 * closed it to a listener. The constructor fixes the listener, an id and an opaque data object.
 * Each button handler dismisses the dialog and passes those two values back with BUTTON_OK or
 * BUTTON_CANCEL, so one listener can tell several alerts apart.
 */
package nl.lanvoro.easyblue.app.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;

import nl.lanvoro.easyblue.app.R;

public class LanvoroAlert {

	private Activity mActivity;

	/**
	 * Button codes passed as the second argument of onDismiss.
	 */
	public static final int BUTTON_OK = 0;
	public static final int BUTTON_CANCEL = 1;

	private LanvoroAlertListener listener;
	private int alertId;
	private Object mAlertData;

	public LanvoroAlert(Activity context, LanvoroAlertListener listener, int alertId, Object alertData){
		mActivity = context;
		this.listener = listener;
		this.alertId = alertId;
		this.mAlertData = alertData;
	}

	/**
	 * Builds and shows a new dialog on each call. When cancelable is true, back can close the
	 * dialog without a button, and then onDismiss is not called, because only the button handlers
	 * call it.
	 */
	public void show (String title, String message, boolean cancelButton, boolean cancelable){

		Resources res = mActivity.getResources();

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mActivity);

		//Set title
		alertDialogBuilder.setTitle( title );

		//Set message
		alertDialogBuilder
		.setMessage(message)
		.setCancelable(cancelable);

		AlertDialog alertDialog;

		alertDialogBuilder.setPositiveButton(res.getString(R.string.alert_ok_button),new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,int id) {
				dialog.dismiss();
				// The listener gets the constructor's id and data unchanged.
				LanvoroAlert.this.listener.onDismiss(LanvoroAlert.this.alertId, BUTTON_OK, LanvoroAlert.this.mAlertData);
			}
		});

		if (cancelButton){
			alertDialogBuilder.setNegativeButton(res.getString(R.string.alert_cancel_button),new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,int id) {
					dialog.dismiss();
					LanvoroAlert.this.listener.onDismiss(LanvoroAlert.this.alertId, BUTTON_CANCEL, LanvoroAlert.this.mAlertData);
				}
			});
		}

		alertDialog = alertDialogBuilder.create();

		// show it
		alertDialog.show();	

	}

	/**
	 * Callback for a button press; alertId and alertData are the values given to the constructor.
	 */
	public interface LanvoroAlertListener {

		public void onDismiss(int alertId, int button, Object alertData);
	}

}
