/*
 * Base for a recipe category list: a subclass fills rows from a Bbq result and narrows them by
 * cooking device. setBbq keeps the full result in mBbq and calls updateListViewContent with
 * fillEntries true. That pass builds rows through the subclass's fillEntries, binds an adapter and
 * then calls filterList. filterList builds a filtered Bbq from mBbq and passes it back with
 * fillEntries false, so the second pass binds a fresh adapter and stops. In France, for
 * non-dessert types, the bbq and plancha buttons toggle the two selection flags, and each toggle
 * reruns filterList.
 */
package nl.lanvoro.easyblue.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;

import nl.lanvoro.easyblue.app.LanvoroApplication;
import nl.lanvoro.easyblue.app.R;
import nl.lanvoro.easyblue.app.activity.MainActivity;
import nl.lanvoro.easyblue.app.adapter.ListEntryAdapter;
import nl.lanvoro.easyblue.app.config.Config;
import nl.lanvoro.easyblue.app.model.Bbq;
import nl.lanvoro.easyblue.app.model.ListEntry;
import nl.lanvoro.easyblue.app.widget.LanvoroTextView;

public abstract class BbqRecipeCategoryFragment extends BbqBaseListFragment {

	public final String TAG = "BbqRecipeCategoryFragment";

	public ArrayList<ListEntry> mListEntries;
	
	private View mHeaderView;
	private View mFooterView;
	private ListEntryAdapter mAdapter;
    
	protected int mOriginType;
	public static final int BBQ_RECIPE_TYPE_MEAT = 1;
	public static final int BBQ_RECIPE_TYPE_FISH = 2;
	public static final int BBQ_RECIPE_TYPE_VEGETARIAN = 3;
	public static final int BBQ_RECIPE_TYPE_DESSERT = 4;
	public static final int BBQ_RECIPE_TYPE_STARTER = 5;
	protected Bbq mBbq;
    protected MainActivity mActivity;
    
	protected int mType;
	public int getType() {
		return mType;
	}
	/**
	 * Also picks the title resource. mType is the value the subclasses' fillEntries compares each
	 * recipe's parsed type against.
	 */
	public void setType(int type) {
		mType = type;
		setTitle();
	}
	private void setTitle () {
		// A type outside 1 to 5, such as the 0 the main menu passes for an unmatched row, leaves
		// mResTitle as it was.
		switch (mType) {
			case BBQ_RECIPE_TYPE_STARTER:
				mResTitle = R.string.bbq_starter;
				break;
			case BBQ_RECIPE_TYPE_MEAT:
				mResTitle = R.string.bbq_meat;
				break;
			case BBQ_RECIPE_TYPE_FISH:
				mResTitle = R.string.bbq_fish;
				break;
			case BBQ_RECIPE_TYPE_VEGETARIAN:
				mResTitle = R.string.bbq_vegetarian;
				break;
			case BBQ_RECIPE_TYPE_DESSERT:
				mResTitle = R.string.bbq_dessert;
				break;
		}
	}
    
    @Override
	public void onStart() {
		super.onStart();
	}

	
	public int getOriginType() {
		return mOriginType;
	}
	public void setOriginType(int t) {
		mOriginType = t;
	}

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (null != activity && activity instanceof MainActivity) {
        	mActivity = (MainActivity) activity; 
        }
    }
    
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }      

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		setListAdapter(null);
	}
	
    /**
     * Both start true, and the click handlers below never make both false, so the filter keeps at
     * least one device.
     */
    protected boolean bbqSelected = true, planchaSelected = true;
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate( R.layout.fragment_bbq_recipe_list, container, false);
		
		mHeaderView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_row_header, null);
		mFooterView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_row_footer, null);
		
		final View bbq = view.findViewById(R.id.recipe_bbq_button);
		final View plancha = view.findViewById(R.id.recipe_plancha_button);
		final View select = view.findViewById(R.id.recipe_type_select);
		
		// Outside France, and for desserts, the whole selector is hidden and both flags stay true.
		if ( LanvoroApplication.isFrance && mType != BBQ_RECIPE_TYPE_DESSERT ) { 
			bbq.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clicking bbq moves from both on to plancha only, or back again. With only
					// bbq on, the click does nothing, so one device always stays selected.
					if ( (bbqSelected && planchaSelected)
							|| (bbqSelected == false && planchaSelected == true) ) { // only if both are activated or only the plancha is activated.
						bbqSelected = !bbqSelected; 
						toggleView((LanvoroTextView)bbq,bbqSelected);
					}
				}
			});
			
			plancha.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if ( (bbqSelected && planchaSelected)
							|| (bbqSelected == true && planchaSelected == false) ) { // only if both are activated or only the bbq is activated.
						planchaSelected = !planchaSelected;
						toggleView((LanvoroTextView)plancha,planchaSelected);
					}
				}
			});
		} else {
			select.setVisibility(View.GONE);
		}
		
		return view;
	}
	
	/**
	 * A selected button gets the france_selected background and a text color chosen by the active
	 * theme. An unselected one gets the france_unselected background with france_selected text.
	 * Every toggle then refilters the list.
	 */
	private void toggleView(LanvoroTextView v, boolean selected) {
		int bgColor = R.color.france_unselected;
		int fontColor = R.color.france_selected;
		if (selected) {
			bgColor = R.color.france_selected;
			fontColor = ( Config.ACTIVE_THEME == Config.Theme.HOME ? R.color.france_color_home : R.color.france_color_prof );
		}
		v.setTextColor(getActivity().getResources().getColor(fontColor));
		v.setBackgroundColor(getActivity().getResources().getColor(bgColor));
		
		filterList();
	}
    
	@Override
	protected void updateListViewContent(Bbq result, boolean fillEntries) {			
		
		// After onDestroyView getView() is null, so a result arriving then is ignored.
		if (null != getView() ) {
			final ListView listView = getListView();
			if ( null != listView ) {
				// Header and footer are each added at most once, and the header only outside
				// France. The adapter is cleared after each addition and set again below, so the
				// list is bound anew with them in place.
				if ( !LanvoroApplication.isFrance && mHeaderView != null && listView.getHeaderViewsCount() < 1) {
					listView.addHeaderView(mHeaderView, null, false);
					setListAdapter(null);
				}
			
				if ( mFooterView != null && listView.getFooterViewsCount() < 1) { 
					listView.addFooterView(mFooterView, null, false);
					setListAdapter(null);
				}
				
				// The empty row is made visible and registered as the list's empty view only after
				// mFirstRequestDone is set.
				if ( mFirstRequestDone ) {
					final View emptyView = getView().findViewById(R.id.list_row_empty);
					emptyView.setVisibility(View.VISIBLE);
					this.getListView().setEmptyView(emptyView);
				}
			}
			
			fillEntries(result);
		
			// && binds tighter than ||. A new adapter is made when none exists and an activity is
			// attached, or on every filtered pass (fillEntries false), where it is built from the
			// freshly filled mListEntries.
			if (mAdapter == null && getActivity() != null || fillEntries == false) {
				Log.v(TAG, "create Adapter");
				mAdapter = new ListEntryAdapter(getActivity(), getSpiceManagerBinary(), mListEntries);
			} else {
				Log.v(TAG, "notifyDataSetChanged");
				mAdapter.notifyDataSetChanged();
			}
			
			getListView().setAdapter(mAdapter);
		
			hideSpinner();
			
			// Only the unfiltered pass filters. filterList calls back with false, which ends the
			// chain.
			if ( fillEntries ) {
				filterList();
			}
		
		}
	}
	
	protected abstract void filterList();
	
	@Override
	protected void setBbq(Bbq r) {
		mBbq = r;
		updateListViewContent(r, true);
	}
	
	protected abstract void fillEntries(Bbq result);
	
}
