/*
 * Shows the one item given to setRecipe as the single row of a list, in the fragment_bbq layout.
 * The adapter is built once, on the first onActivityCreated that has an activity, and is
 * reattached each time the view is recreated.
 */
package nl.lanvoro.easyblue.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;

import nl.lanvoro.easyblue.app.R;
import nl.lanvoro.easyblue.app.adapter.BbqDetailAdapter;
import nl.lanvoro.easyblue.app.model.BbqBase;

/**
 * Shows one recipe (Lanvoro's or a user's) as a single row of BbqDetailAdapter.
 */
public class BbqRecipeDetailFragment<T extends BbqBase> extends BaseListFragment {

	private T mRecipe;
	private BbqDetailAdapter<T> mAdapter;

	/**
	 * Call this before the fragment is shown.
	 */
	public void setRecipe(T recipe) {
		// Read only when the adapter is first built, so a call after that does not change the
		// shown row.
		mRecipe = recipe;
	}

	public void setTitle(int resTitle) {
		mResTitle = resTitle;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_bbq, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (mAdapter == null && getActivity() != null) {
			// singletonList is a fixed list of one element, so this adapter cannot add or remove
			// rows.
			mAdapter = new BbqDetailAdapter<T>(getActivity(), getSpiceManagerBinary(), Collections.singletonList(mRecipe));
		}
		setListAdapter(mAdapter);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Detaches the adapter from the list while the fragment keeps it for the next view.
		setListAdapter(null);
	}
}
