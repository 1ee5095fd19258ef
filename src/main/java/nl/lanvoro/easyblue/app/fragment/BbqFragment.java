/*
 * Top-level barbecue menu: a fixed list of entries from BbqMainMenu, framed by a header and a
 * footer row. Each tap opens a recipes, tips or movies screen through MainActivity.switchFragment.
 * The views are inflated in onCreateView and attached to the list in onActivityCreated before the
 * adapter is set. The Bbq request inherited from BbqBaseListFragment still runs on resume, but
 * setBbq does nothing with its result, so the menu does not change.
 */
package nl.lanvoro.easyblue.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;

import nl.lanvoro.easyblue.app.R;
import nl.lanvoro.easyblue.app.activity.MainActivity;
import nl.lanvoro.easyblue.app.adapter.LanvoroListAdapter;
import nl.lanvoro.easyblue.app.content.BbqMainMenu;
import nl.lanvoro.easyblue.app.model.Bbq;
import nl.lanvoro.easyblue.app.model.ListEntry;

public class BbqFragment extends BbqBaseListFragment {

	public final String TAG = "BbqFragment";
	
	/**
	 * Passed to BbqRecipesMainFragment.setOriginType to say which set of recipes it shows.
	 */
	public static final int BBQ_RECIPES_ORIGIN_TYPE_LANVORO = 1; 
	public static final int BBQ_RECIPES_ORIGIN_TYPE_USERS = 2; 
	
	public ArrayList<ListEntry> mListEntries;
	private LanvoroListAdapter mAdapter;
	/**
	 * Separate from the private host in BaseListFragment; used here for screen reporting and
	 * switching screens.
	 */
	private MainActivity mActivity;
	private View mHeaderView;
	private View mFooterView;
	
	private static final int POSITION_RECIPES_MENU = 1; // 0 is header
	private static final int POSITION_UGC_MENU = 2; // 0 is header
	private static final int POSITION_TIPS_MENU = 3; // 0 is header
	private static final int POSITION_MOVIES_MENU = 4; // 0 is header
	
	public BbqFragment() {
		mResTitle = R.string.menu_item_bbq;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		if (activity != null && activity instanceof MainActivity)
			mActivity = (MainActivity)activity;
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		
		// Reports the "bbq" screen each time the fragment starts.
		if (mActivity != null)
			mActivity.sendScreen("bbq");
	}

	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ListView list = getListView();
		if ( list != null ) {
			// The count checks keep a second header or footer off the same list. After either is
			// added, the adapter is cleared so that it is set again below with both rows in place.
			if (mHeaderView != null && list.getHeaderViewsCount() < 1) {
				list.addHeaderView(mHeaderView, null, false);
				setListAdapter(null);
			}
			if (mFooterView != null && list.getFooterViewsCount() < 1) {
				list.addFooterView(mFooterView, null, false);
				setListAdapter(null);
			}
		}
		// The adapter is built once, on the entries from onCreateView, and reused when the view is
		// recreated.
		if ( mAdapter == null && getActivity() != null ) {
			mAdapter = new LanvoroListAdapter(getActivity(), mListEntries, false);
		}
		setListAdapter(mAdapter);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Detaches the adapter from the destroyed list; onActivityCreated sets it again on the
		// next view.
		setListAdapter(null);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// get view
		View view = inflater.inflate(R.layout.fragment_bbq, container, false);

		// Init list of menu entries
		if (getActivity() != null) {
			mListEntries = BbqMainMenu.getEntries(getResources());
		}
		
		// add header and footer rows
		mHeaderView = ((LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_row_header, null);
		mFooterView = ((LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_row_footer, null);
		
		return view;
	}
	
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		if (mActivity != null)
		{
			switch (position) {
			// Positions count the header row, so tapping the first menu entry gives 1 and opens
			// recipes with the Lanvoro origin.
			case POSITION_RECIPES_MENU:
				{
					BbqRecipesMainFragment recipesLanvoroMainFragment = new BbqRecipesMainFragment();
					recipesLanvoroMainFragment.setOriginType(BBQ_RECIPES_ORIGIN_TYPE_LANVORO);
					mActivity.switchFragment(recipesLanvoroMainFragment, true);
					break;
				}
			// Same recipes screen, but with the users origin.
			case POSITION_UGC_MENU:
				{
					BbqRecipesMainFragment recipesUsersMainFragment = new BbqRecipesMainFragment();
					recipesUsersMainFragment.setOriginType(BBQ_RECIPES_ORIGIN_TYPE_USERS);
					mActivity.switchFragment(recipesUsersMainFragment, true);
					break;
				}
			case POSITION_TIPS_MENU:
					mActivity.switchFragment(new BbqTipsFragment(), true);
				break;
				
			case POSITION_MOVIES_MENU:
				
				mActivity.switchFragment(new BbqMovieListFragment(), true);
				
				break;
			// Any other position, such as the footer, does nothing.
			default:
				break;
			}
		}
	}

	/**
	 * The menu comes from BbqMainMenu, so neither Bbq hook changes this list.
	 */
	@Override
	protected void updateListViewContent(Bbq newBbq, boolean fillTipsAndMovies) {
		
	}

	@Override
	protected void setBbq(Bbq newBbq) {
		
	}
}
