/*
 * Lists promotions fetched through RoboSpice each time the fragment resumes, with the result
 * cached under the key "PROMOTIONS". The listener hides the spinner, shows a network alert when
 * there is no connection, or builds a new PromotionsAdapter and toggles the no-promotions view.
 * Tapping a row opens its URL in a browser, adding an http scheme when it has none, or opens the
 * default promotion URL when there is no URL.
 */
package nl.lanvoro.easyblue.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import nl.lanvoro.easyblue.app.R;
import nl.lanvoro.easyblue.app.activity.MainActivity;
import nl.lanvoro.easyblue.app.adapter.PromotionsAdapter;
import nl.lanvoro.easyblue.app.model.PromotionList;
import nl.lanvoro.easyblue.app.rest.PromotionSpiceRequest;
import nl.lanvoro.easyblue.app.widget.PromotionListItemView;

/**
 * A fragment that shows promotions.
 */
public class PromotionsFragment extends BaseListFragment {

    public final String TAG = "PromotionsFragment";
    private MainActivity mActivity;
    private PromotionSpiceRequest mPromotionRequest;
    private PromotionsAdapter lanvoroPromotionsAdapter;

    public PromotionsFragment() {
        super();
        mResTitle = R.string.menu_item_actions;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_promotions,
					container, false);
	setVisibilityEmptyView(View.GONE);
        return view;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One request object is made per fragment and reused on every resume.
        mPromotionRequest = new PromotionSpiceRequest();
    }
    
    @Override
    public void onResume() {
        super.onResume();  
        // The spinner is shown before the request, and both listener outcomes hide it.
        showSpinner();
        // Cached result stays valid for one minute
        getSpiceManager().execute(mPromotionRequest, "PROMOTIONS",
                DurationInMillis.ONE_MINUTE, new PromotionsRequestListener());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast means the host must be a MainActivity; any other activity throws
        // ClassCastException.
        mActivity = (MainActivity) activity;
    }
    
    @Override
    public void onStart() {
        super.onStart();
        if(mActivity != null) {
        	mActivity.sendScreen("actions");
        }
    }
    
    public final class PromotionsRequestListener implements RequestListener<PromotionList> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            hideSpinner();
            // Only a missing network raises an alert; other failures leave the list as it was.
            if (spiceException instanceof NoNetworkException) {
                showNoNetworkAlert();
            }
        }

        @Override
        public void onRequestSuccess(PromotionList result) {
            hideSpinner();
            updateListViewContent(result);
        }
    }

    private void updateListViewContent(PromotionList promotionList) {
        // A result that arrives after the fragment has left its activity, or that has no
        // promotions list, changes nothing but the spinner.
        if (promotionList != null && promotionList.getPromotions() != null && getActivity() != null && getListView() != null) {
        	lanvoroPromotionsAdapter = new PromotionsAdapter(getActivity(),
        			getSpiceManagerBinary(), promotionList);
        	getListView().setAdapter(lanvoroPromotionsAdapter);
        	// An empty promotions list reveals the no-promotions layout over the list.
        	if(promotionList.getPromotions().size() < 1 ) {
        		setVisibilityEmptyView(View.VISIBLE);
        	} else {
        		setVisibilityEmptyView(View.GONE);
        	}
        }
        
        hideSpinner();
    }
    
    private void setVisibilityEmptyView(int visibility) {
    // Does nothing until the fragment has a view, or when the layout has no such view.
    View view = getView();
    
	if (view != null) {
		RelativeLayout emptyLayout  = (RelativeLayout) view.findViewById(R.id.no_promotions_view);
		if (emptyLayout != null) {
			emptyLayout.setVisibility(visibility);
		}
	}
    }
    
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// Only promotion rows react to a tap.
		if(v instanceof PromotionListItemView) {
			PromotionListItemView promoListItemView = (PromotionListItemView)v;
			String url;
			if(promoListItemView.getData()!= null && promoListItemView.getData().getUrl() != null) {
				url=promoListItemView.getData().getUrl();
				if(!(url.startsWith("http://") || url.startsWith("https://"))) {
					url = "http://" + promoListItemView.getData().getUrl();
				}
			} else {
				// no url, open default website.
				url=getResources().getString(R.string.promotion_default_url);
			}
			if(mActivity!=null && promoListItemView.getData() != null) {
				// Each opened promotion is reported as its own screen, named "action " followed by
				// its title.
				mActivity.sendScreen("action " + promoListItemView.getData().getTitle());
			}
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(browserIntent);
		}
	}
}
