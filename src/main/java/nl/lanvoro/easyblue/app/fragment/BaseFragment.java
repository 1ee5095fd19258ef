/*
 * Base for fragments shown in MainActivity. On resume it pushes its title to a BaseActivity host
 * and sets up the action bar home button. Once the activity exists, it paints the enclosing
 * FrameLayout with a background chosen by region and theme. onAttach keeps the host only when it
 * is a MainActivity, and getSpiceManager relies on that, so request helpers work only with that
 * host. Subclasses set mResTitle or mStringTitle before onResume and call the spinner, no-network
 * alert and connectivity helpers from their own request code.
 */
package nl.lanvoro.easyblue.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.actionbarsherlock.app.SherlockFragment;
import com.octo.android.robospice.SpiceManager;

import nl.lanvoro.easyblue.app.LanvoroApplication;
import nl.lanvoro.easyblue.app.R;
import nl.lanvoro.easyblue.app.activity.BaseActivity;
import nl.lanvoro.easyblue.app.activity.MainActivity;
import nl.lanvoro.easyblue.app.config.Config;
import nl.lanvoro.easyblue.app.widget.LanvoroAlert;

public class BaseFragment extends SherlockFragment implements BaseInterface, LanvoroAlert.LanvoroAlertListener {
	
	public final String TAG = "BaseFragment";
	
	protected MainActivity mActivity; // To make sure it's MainActivity being attached to.
	protected int mResTitle = R.string.menu_item_default; // MUST be overridden
	/**
	 * When non-null, this text replaces mResTitle both in the title shown on resume and in
	 * getTitle.
	 */
	protected String mStringTitle = null;
	
	/**
	 * Captured in onActivityCreated from the fragment's view parent; until then setBackground does
	 * nothing.
	 */
	private FrameLayout mFragmentContainer = null;
	
	/**
	 * Returns mResTitle, or the string's hash code when a string title is set; for example
	 * mStringTitle "Menu" gives "Menu".hashCode() rather than a resource id.
	 */
	public int getTitle()
	{
		return (mStringTitle != null) ? mStringTitle.hashCode() : mResTitle;
	}
	
	@Override
	public void onResume() {
		super.onResume();

		// A host that is not a BaseActivity keeps its own title.
		if (getActivity() instanceof BaseActivity) {
			if (mStringTitle != null) {
				((BaseActivity) getActivity()).setStringTitle(mStringTitle);
			} else {
				((BaseActivity) getActivity()).setTitle(mResTitle);
			}
		}
        // Makes the home button tappable without the up arrow and shows the home icon, re-applied
        // each time the fragment resumes.
        if (getSherlockActivity() != null && getSherlockActivity().getSupportActionBar() != null)
        {
            getSherlockActivity().getSupportActionBar().setHomeButtonEnabled(true);
            getSherlockActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSherlockActivity().getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
	}
	
	public void onStart()
	{
		super.onStart();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		// This fragment should be attached to MainActivity.
		if (activity instanceof MainActivity)
		{
			// Any other host leaves this null, and getSpiceManager needs it set.
			mActivity = (MainActivity)activity;
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		if (mFragmentContainer == null)
		{
			// getView() must be non-null here, so onCreateView has to return a view, and its
			// parent must be a FrameLayout or the cast throws.
			mFragmentContainer = (FrameLayout)getView().getParent();
		}
		// Set backgound
		if (LanvoroApplication.isFrance)
		{
			// Four backgrounds: France with the camping theme, France with any other theme, and
			// the same two choices outside France.
			if (Config.ACTIVE_THEME == Config.Theme.CAMPING)
				mFragmentContainer.setBackgroundResource(R.drawable.france_bg_prof);
			else
				mFragmentContainer.setBackgroundResource(R.drawable.france_bg_domestic);
		}
		else
		{
			if (Config.ACTIVE_THEME == Config.Theme.CAMPING)
				mFragmentContainer.setBackgroundResource(R.drawable.activity_background_camping);
			else
				mFragmentContainer.setBackgroundResource(R.drawable.activity_background_fire);
		}
		super.onActivityCreated(savedInstanceState);
	}
	
	/**
	 * Takes effect only after onActivityCreated has stored the container.
	 */
	public void setBackground(int drawable)
	{
		if (mFragmentContainer != null)
			mFragmentContainer.setBackgroundResource(drawable);
	}
	
	@Override
	public void onStop() {
		
		super.onStop();
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////
	// HELPER METHODS
	// ///////////////////////////////////////////////////////////////////////////////////////////
	
	protected SpiceManager getSpiceManager() {
		// Requires that onAttach received a MainActivity.
		return mActivity.getSpiceManager();
	}
	
    /**
     * Does nothing when the view is gone or the layout has no lanvoro_spinner.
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
     * Mirrors showSpinner with the same null checks, hiding with GONE so the spinner takes no
     * layout space.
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
    
    protected void showNoNetworkAlert()
    {
    	// A detached fragment shows no alert, since there is no activity to host it.
    	Activity acticity = getActivity();
    	if (acticity != null)
    	{
	        LanvoroAlert alert = new LanvoroAlert(acticity, this, ALERT_NO_NETWORK, null);
	        alert.show(getResources().getString(R.string.alert_no_network_title), getResources().getString(R.string.alert_no_network_message), false, false);
    	}
    }
    
    /**
     * Dismissal needs no handling in the base class.
     */
    @Override
    public void onDismiss(int alertType, int buttonType, Object data) {
    }
    
    public void onCreate(Bundle savedInstance)
    {
    	super.onCreate(savedInstance);
        // Runs before onResume sets the same two options again along with the home icon.
        if (getSherlockActivity() != null && getSherlockActivity().getSupportActionBar() != null)
        {
            getSherlockActivity().getSupportActionBar().setHomeButtonEnabled(true);
            getSherlockActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }

    }
    
    /**
     * Returns true when the mobile network, checked first, or the Wi-Fi network reports CONNECTED;
     * otherwise shows the no-network alert and returns false.
     */
    protected Boolean hasInternetConnection()
    {
    	boolean status = false;
    	try
    	{
	        // Any exception here, such as getActivity() being null after detach, returns false
	        // without showing the alert.
	        ConnectivityManager cm = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	        if (netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED) {
	        	status = true;
	        } else {
		        netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		        if (netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED) {
		        	status = true;
		        }
	        }
    	} catch (Exception e) {
    		
    		e.printStackTrace();
    		return false;
    	}
    	
    	if (status == false) showNoNetworkAlert();
    	
    	return status;
    }
    
}
