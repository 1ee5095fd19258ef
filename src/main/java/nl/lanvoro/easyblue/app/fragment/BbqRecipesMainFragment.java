/*
 * Shows the menu of recipe categories and opens the category list for the tapped row. onCreateView
 * loads the menu entries and inflates the header and footer. onActivityCreated attaches them and
 * binds the adapter. onListItemClick turns the row into a category type and picks the Lanvoro or
 * user list fragment from mOriginType. setOriginType has to run before onActivityCreated, because
 * the footer and adapter choices are made there.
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

import nl.lanvoro.easyblue.app.LanvoroApplication;
import nl.lanvoro.easyblue.app.R;
import nl.lanvoro.easyblue.app.activity.MainActivity;
import nl.lanvoro.easyblue.app.adapter.LanvoroListAdapter;
import nl.lanvoro.easyblue.app.content.BbqRecipesMainMenu;
import nl.lanvoro.easyblue.app.model.ListEntry;

/**
 * Menu of recipe categories. mOriginType BBQ_RECIPES_ORIGIN_TYPE_LANVORO opens Lanvoro recipe lists
 * and BBQ_RECIPES_ORIGIN_TYPE_USERS opens user recipe lists. It defaults to Lanvoro.
 */
public class BbqRecipesMainFragment extends BaseListFragment {

	public ArrayList<ListEntry> mListEntries;
	private LanvoroListAdapter mAdapter;
    private MainActivity mActivity;
    private View mHeaderView;
    private View mFooterView;
    
	private int mOriginType;
	/**
	 * Positions count from 1 as in the France list. Outside France, onListItemClick shifts the row
	 * so the same numbers line up.
	 */
	private static final int POSITION_RECIPES_STARTER = 1;
	private static final int POSITION_RECIPES_MEAT = 2;
	private static final int POSITION_RECIPES_FISH = 3;
	private static final int POSITION_RECIPES_VEGETARIAN = 4;
	private static final int POSITION_RECIPES_DESSERT = 5;

	public final String TAG = "BbqRecipesMainFragment";

	public BbqRecipesMainFragment() {
		mOriginType = BbqFragment.BBQ_RECIPES_ORIGIN_TYPE_LANVORO;
		mResTitle = R.string.menu_item_bbq_recipes;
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
	public void onStart() {
		super.onStart();
    	
		if (mActivity != null) {
			// Other origin values send no screen.
			switch ( mOriginType ) {
		    	case BbqFragment.BBQ_RECIPES_ORIGIN_TYPE_LANVORO : 
		    		mActivity.sendScreen("bbq category");
		    		break;
		    	case BbqFragment.BBQ_RECIPES_ORIGIN_TYPE_USERS : 
		    		mActivity.sendScreen("bbq category user");
		    		break;
			}
		}
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		// The entries are rebuilt from resources every time the view is created.
		mListEntries = BbqRecipesMainMenu.getEntries(getResources());
		
		final View view = inflater.inflate(R.layout.fragment_bbq_recipes_main, container, false);
		
		mHeaderView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_row_bbq_recipes_header, null);
		mFooterView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_row_footer, null);

        return view;
    }
	
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        final ListView listView = getListView();

        if ( null != listView ) {
        	
        	// In France the header is inflated but never attached, so this branch runs on every
        	// call there and still clears the adapter.
        	if ( mHeaderView != null && listView.getHeaderViewsCount() < 1) {
        		if ( !LanvoroApplication.isFrance ) { // no headers in France
        			listView.addHeaderView(mHeaderView, null, false);
        		}
        		setListAdapter(null);
    		}
        
        	// User-recipe menus get no footer.
        	if ( mOriginType != BbqFragment.BBQ_RECIPES_ORIGIN_TYPE_USERS && mFooterView != null && listView.getFooterViewsCount() < 1) { 
        		listView.addFooterView(mFooterView, null, false);
        		setListAdapter(null);
        	}
        }
        
        // Once created, mAdapter is kept. A later view creation only rebinds it, because
        // onDestroyView clears the list's adapter but not this field.
        if (mAdapter == null && getActivity() != null) {
        	// The users origin passes true as the adapter's third argument, and every other origin
        	// passes false.
        	if (mOriginType == BbqFragment.BBQ_RECIPES_ORIGIN_TYPE_USERS) {
        		mAdapter = new LanvoroListAdapter(getActivity(), mListEntries, true);
        	} else {
        		mAdapter = new LanvoroListAdapter(getActivity(), mListEntries, false);
        	}
        } 
        setListAdapter(mAdapter);
    }      

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		setListAdapter(null);
	}
    
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // Subtracting the header rows makes the first menu entry pos 0 both in France and outside
        // it.
        final int pos = position-l.getHeaderViewsCount();
        // mOriginType must be one of the two origin types. Any other value leaves bbqFragment null
        // when setType is called below.
        BbqRecipeCategoryFragment bbqFragment = null;
        switch ( mOriginType ) {
	    	case BbqFragment.BBQ_RECIPES_ORIGIN_TYPE_LANVORO : 
	    		bbqFragment = new BbqRecipeCategoryLanvoroFragment();
	    		break;
	    	case BbqFragment.BBQ_RECIPES_ORIGIN_TYPE_USERS : 
	    		bbqFragment = new BbqRecipeCategoryUserFragment();
	    		break;
		}
        
        if (mActivity != null) {
        	int recipeCategory = 0;
        	// Example: in France pos 0 gives 1, the starter; outside France pos 0 gives 2, meat,
        	// and pos 3 gives 5, dessert. A result above 5 leaves recipeCategory 0, which setType
        	// stores without changing the title.
        	switch ( (pos+1) + ( !LanvoroApplication.isFrance ? 1 : 0) ) { // outside France the list has no starter, so the position is shifted by one
	    		case POSITION_RECIPES_STARTER:
	    			recipeCategory = BbqRecipeCategoryFragment.BBQ_RECIPE_TYPE_STARTER;
	    			break;
        		case POSITION_RECIPES_MEAT:
        			recipeCategory = BbqRecipeCategoryFragment.BBQ_RECIPE_TYPE_MEAT;
	    			break;
        		case POSITION_RECIPES_FISH:
        			recipeCategory = BbqRecipeCategoryFragment.BBQ_RECIPE_TYPE_FISH;
	    			break;
        		case POSITION_RECIPES_VEGETARIAN:
        			recipeCategory = BbqRecipeCategoryFragment.BBQ_RECIPE_TYPE_VEGETARIAN;
	    			break;
        		case POSITION_RECIPES_DESSERT:
        			recipeCategory = BbqRecipeCategoryFragment.BBQ_RECIPE_TYPE_DESSERT;
	    			break;
        	}
    		// setType sets both the title and the type that the new list's fillEntries keeps,
    		// before the fragment is shown.
    		bbqFragment.setType(recipeCategory);
    		mActivity.switchFragment(bbqFragment, true);
    	}
    }

}
