/*
 * Loads the Bbq model each time a list fragment resumes and hands it to the subclass. onResume
 * shows the spinner and starts a BbqSpiceRequest. BbqRequestListener then hides the spinner and
 * marks the request done. On success it passes the result to setBbq; on a network failure it shows
 * the alert.
 */
package nl.lanvoro.easyblue.app.fragment;

import android.os.Bundle;
import android.util.Log;

import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import nl.lanvoro.easyblue.app.model.Bbq;
import nl.lanvoro.easyblue.app.rest.BbqSpiceRequest;

public abstract class BbqBaseListFragment extends BaseListFragment {

	public final String TAG = "BbqFragment";
	
	/**
	 * Built once in onCreate and reused for every resume.
	 */
	protected BbqSpiceRequest mBbqRequest;
	/**
	 * False while the request started by onResume is pending; true once it succeeds or fails.
	 */
	protected boolean mFirstRequestDone;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBbqRequest = new BbqSpiceRequest();
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// update bbq, cached for one minute
		showSpinner();
		mFirstRequestDone = false;
		Log.v(TAG, "Excute BbqSpiceRequest");
		// The cache key "BBQ" is shared by all subclasses. A result younger than one minute is
		// served from cache.
		getSpiceManager().execute(mBbqRequest, "BBQ", DurationInMillis.ONE_MINUTE, new BbqRequestListener());
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onStop() {

		super.onStop();
	}
	
	/**
	 * Not called from this class; each subclass decides how a Bbq fills its list.
	 */
	protected abstract void updateListViewContent(Bbq newBbq, boolean fillTipsAndMovies);
	/**
	 * Receives each successful result from BbqRequestListener.
	 */
	protected abstract void setBbq(Bbq newBbq);

	public final class BbqRequestListener implements RequestListener<Bbq> {

		@Override
		public void onRequestFailure(SpiceException spiceException) {

			hideSpinner();
			mFirstRequestDone = true;
			// Other failures only hide the spinner.
			if (spiceException instanceof NoNetworkException) {
				showNoNetworkAlert();
			}
		}

		@Override
		public void onRequestSuccess(final Bbq result) {

			hideSpinner();
			mFirstRequestDone = true;
			setBbq(result);
		}
	}
}
