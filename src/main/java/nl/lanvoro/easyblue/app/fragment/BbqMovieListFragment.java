/*
 * Lists the movies inside the Bbq model and opens a detail screen for the tapped one. Each
 * successful request from BbqBaseListFragment reaches setBbq, which calls updateListViewContent.
 * That method adds the header and footer once and rebuilds mListEntries and mBbqMovies side by
 * side from the model. It then fills a ListEntryAdapter that loads images through the bitmap
 * SpiceManager. onListItemClick maps the tapped row back into mBbqMovies by skipping the header.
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
import java.util.List;

import nl.lanvoro.easyblue.app.R;
import nl.lanvoro.easyblue.app.activity.MainActivity;
import nl.lanvoro.easyblue.app.adapter.ListEntryAdapter;
import nl.lanvoro.easyblue.app.model.Bbq;
import nl.lanvoro.easyblue.app.model.BbqMovie;
import nl.lanvoro.easyblue.app.model.ListEntry;

public class BbqMovieListFragment extends BbqBaseListFragment {

	public final String TAG = "BbqMovieListFragment";
	
	/**
	 * Row entries and the movies they show share indexes; fillEntries rebuilds both together.
	 */
	public ArrayList<ListEntry> mListEntries;
	public ArrayList<BbqMovie> mBbqMovies;
	private ListEntryAdapter mAdapter;
	protected MainActivity mActivity;
	
	private View mHeaderView;
	private View mFooterView;
	
	public BbqMovieListFragment() {
		
		mResTitle = R.string.menu_item_bbq_movies;
	}
	
	@Override
	public void onAttach(Activity activity) {
		
		super.onAttach(activity);
		
		if (activity != null && activity instanceof MainActivity)
			mActivity = (MainActivity)activity; 
	}

	@Override
	public void onStart() {
		
		super.onStart();
		
		// Reports the "bbq movie" screen each time the fragment starts.
		if (mActivity != null)
			mActivity.sendScreen("bbq movie");
	}


	/**
	 * Nothing is attached here; the list gets its rows only when Bbq data arrives.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		setListAdapter(null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// get view
		View view = inflater.inflate(R.layout.fragment_bbq, container, false);
		
		// add header and footer rows
		mHeaderView = ((LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_row_header, null);
		mFooterView = ((LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_row_footer, null);
		
		return view;
	}
	

	@Override
	protected void updateListViewContent(Bbq newBbq, boolean fillTipsAndMovies) {
		
		// A result that arrives after the view is gone is dropped, since getListView needs a
		// content view.
		if (getView() == null) return;

		// add header and footer rows
		ListView list = getListView();
		if ( list != null ) {
			// Added at most once per list; after adding, the adapter is cleared so the one set
			// below is set again with the header and footer in place.
			if (mHeaderView != null && list.getHeaderViewsCount() < 1) {
				list.addHeaderView(mHeaderView, null, false);
				setListAdapter(null);
			}
			if (mFooterView != null && list.getFooterViewsCount() < 1) {
				list.addFooterView(mFooterView, null, false);
				setListAdapter(null);
			}
		}
		// Get list of movie entries
		fillEntries(newBbq);
		
		// The first result builds the adapter. Later results put their entries in it, so rows stay
		// in step with mBbqMovies.
		if (mAdapter == null && getActivity() != null) {
			mAdapter = new ListEntryAdapter(getActivity(), getSpiceManagerBinary(), mListEntries);
		} else {
			mAdapter.clear();
			mAdapter.addAll(mListEntries);
		}
		getListView().setAdapter(mAdapter);

		// Hide spinner
		hideSpinner();
	}
	
	/**
	 * A null model, inner bbq or movie list leaves both lists empty, and the list then shows no
	 * movies.
	 */
	protected void fillEntries(Bbq newBbq) {
		
		// Fill movie entries
		mListEntries = new ArrayList<ListEntry>();
		mBbqMovies = new ArrayList<BbqMovie>();
		
		if (newBbq != null && newBbq.getBbq() != null && newBbq.getBbq().getMovies() != null) {
			List<BbqMovie> movies = newBbq.getBbq().getMovies();
			// Each movie gets one row built from its title, body and image, at the same index in
			// both lists.
			for (BbqMovie movie: movies) {
				ListEntry le = new ListEntry(movie.getTitle(), movie.getBody(), movie.getImage());
				le.setExternUrl(true);
				mListEntries.add(le);
				mBbqMovies.add(movie);
			}
		}
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		// For example, tapping the first movie gives position 1, which becomes index 0.
		position--;
		
		if (mActivity != null)
		{
			BbqMovieDetailFragment<BbqMovie> bbqDetailFragment = new BbqMovieDetailFragment<BbqMovie>();
			bbqDetailFragment.setMovie(mBbqMovies.get(position)); // list position is 1 more than the movie index since a header row is added
			mActivity.switchFragment(bbqDetailFragment, true);
		}
	}
	
	/**
	 * Called for each successful request made on resume, so the list is rebuilt every time the
	 * fragment resumes.
	 */
	@Override
	protected void setBbq(Bbq newBbq) {

		// update list items and refresh the list
		updateListViewContent(newBbq, true);
	}

}
