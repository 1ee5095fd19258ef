/*
 * List-fragment counterpart of BaseFragment. It pushes its title to a BaseActivity host on resume.
 * It gives subclasses MainActivity's two SpiceManagers, a spinner toggle and a no-network alert.
 * onAttach casts the host to MainActivity, which both manager getters rely on. Unlike
 * BaseFragment, it sets no background and no action-bar options.
 */
package nl.lanvoro.easyblue.app.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.actionbarsherlock.app.SherlockListFragment;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.spicelist.simple.BitmapSpiceManager;

import nl.lanvoro.easyblue.app.R;
import nl.lanvoro.easyblue.app.activity.BaseActivity;
import nl.lanvoro.easyblue.app.activity.MainActivity;
import nl.lanvoro.easyblue.app.widget.LanvoroAlert;

public class BaseListFragment extends SherlockListFragment implements BaseInterface, LanvoroAlert.LanvoroAlertListener {
    
	private MainActivity mActivity;
    
	protected int mResTitle = R.string.menu_item_default; // MUST be overridden
	protected String mStringTitle = null;
    
	/**
	 * Same rule as BaseFragment: the string's hash code when mStringTitle is set, else mResTitle.
	 */
	public int getTitle()
	{
		return (mStringTitle != null) ? mStringTitle.hashCode() : mResTitle;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// This fragment should be attached to MainActivity.
        if (!( activity instanceof MainActivity))
        {
            // The exception is thrown and caught only to log a stack trace; the cast below still
            // runs.
            try {
                throw new Exception("BaseFragment should be attached to MainActivity");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mActivity = (MainActivity) activity;
	}
	
	@Override
	public void onResume() {
		super.onResume();

		if (getActivity() instanceof BaseActivity) {
			if (mStringTitle != null) {
				((BaseActivity) getActivity()).setStringTitle(mStringTitle);
			} else {
				((BaseActivity) getActivity()).setTitle(mResTitle);
			}
		}
	}
	
	public void onStart()
	{
		super.onStart();
	}


	@Override
	public void onStop() {
		
		super.onStop();
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////
	// HELPER METHODS
	// ///////////////////////////////////////////////////////////////////////////////////////////
	
	protected SpiceManager getSpiceManager() {
		return mActivity.getSpiceManager();
	}
	
	/**
	 * Bitmap-typed manager, which BbqMovieListFragment hands to its adapter for loading images.
	 */
	protected BitmapSpiceManager getSpiceManagerBinary() {
		return mActivity.getSpiceManagerBinary();
	}
	
    /**
     * Shows the lanvoro_spinner layout when the view exists and contains one.
     */
    protected void showSpinner()
    { 
    	View view = getView();
    	if (view != null)
    	{
	        RelativeLayout spinnerLayout = (RelativeLayout)view.findViewById(R.id.lanvoro_spinner);
	        if (spinnerLayout != null)
	        	spinnerLayout.setVisibility(View.VISIBLE);
    	}
    }
    
    /**
     * Hides with GONE under the same null checks as showSpinner.
     */
    protected void hideSpinner()
    {
    	View view = getView();
    	if (view != null)
    	{
	        RelativeLayout spinnerLayout = (RelativeLayout)view.findViewById(R.id.lanvoro_spinner);
	        if (spinnerLayout != null)
	        	spinnerLayout.setVisibility(View.GONE);
    	}
    }
    
    /**
     * Alert type handed to LanvoroAlert and passed back to onDismiss.
     */
    private static final int ALERT_NO_NETWORK = 12;
    
    /**
     * Skipped when detached, since the alert needs an activity and getResources an attached
     * fragment.
     */
    protected void showNoNetworkAlert()
    {
        if (getActivity() == null) return;
        LanvoroAlert alert = new LanvoroAlert(getActivity(), this, ALERT_NO_NETWORK, null);
        alert.show(getResources().getString(R.string.alert_no_network_title), getResources().getString(R.string.alert_no_network_message), false, false);
    }
    
    /**
     * Dismissal needs no handling here.
     */
    @Override
    public void onDismiss(int alertType, int buttonType, Object data) {
    }
}
