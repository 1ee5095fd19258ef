/*
 * Lists Lanvoro recipes of one category and opens the tapped recipe in a detail fragment.
 * fillEntries keeps mListEntries and mBbqRecipes index-aligned, so a list position minus the
 * header rows indexes the recipe. filterList narrows mBbq's recipes by device and hands a new Bbq
 * back to the base class.
 */
package nl.lanvoro.easyblue.app.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import nl.lanvoro.easyblue.app.LanvoroApplication;
import nl.lanvoro.easyblue.app.R;
import nl.lanvoro.easyblue.app.activity.MainActivity;
import nl.lanvoro.easyblue.app.model.Bbq;
import nl.lanvoro.easyblue.app.model.BbqList;
import nl.lanvoro.easyblue.app.model.BbqRecipe;
import nl.lanvoro.easyblue.app.model.ListEntry;

/**
 * Category list of Lanvoro recipes. Rows come from getRecipes() whose numeric type equals mType.
 */
public class BbqRecipeCategoryLanvoroFragment extends BbqRecipeCategoryFragment {

	public final String TAG = "BbqRecipeCategoryFragment";

	public ArrayList<BbqRecipe> mBbqRecipes;
    /**
     * This field is separate from the base class's mActivity of the same name. This class's
     * onAttach sets it after super.onAttach sets the other.
     */
    protected MainActivity mActivity;

    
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
			// Starters have no case here, so they send only the general category screen. Every
			// other category sends its own screen and then that one.
			switch ( mType ) {
		    	case BBQ_RECIPE_TYPE_MEAT : 
		    		mActivity.sendScreen("bbq recipe meat");
		    		break;
		    	case BBQ_RECIPE_TYPE_FISH : 
		    		mActivity.sendScreen("bbq recipe fish");
		    		break;
		    	case BBQ_RECIPE_TYPE_VEGETARIAN : 
		    		mActivity.sendScreen("bbq recipe vegetarian");
		    		break;
		    	case BBQ_RECIPE_TYPE_DESSERT : 
		    		mActivity.sendScreen("bbq recipe dessert");
		    		break;
			}
			if (mActivity != null) {
				mActivity.sendScreen("bbq category");
			}
		}
	}
    
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // Example: outside France the header is row 0, so position 3 gives pos 2, the third recipe
        // kept by the last fill.
        final int pos = position-l.getHeaderViewsCount();
        if (mActivity != null ) {
        	BbqRecipeDetailFragment<BbqRecipe> f = new BbqRecipeDetailFragment<BbqRecipe>();
        	f.setRecipe(mBbqRecipes.get(pos));
    		switch ( mType ) {
		    	case BBQ_RECIPE_TYPE_STARTER : 
		    		f.setTitle(R.string.bbq_starter_detail);
		    		break;
		    	case BBQ_RECIPE_TYPE_MEAT : 
		    		f.setTitle(R.string.bbq_meat_detail);
		    		break;
		    	case BBQ_RECIPE_TYPE_FISH : 
		    		f.setTitle(R.string.bbq_fish_detail);
		    		break;
		    	case BBQ_RECIPE_TYPE_VEGETARIAN : 
		    		f.setTitle(R.string.bbq_vegetarian_detail);
		    		break;
		    	case BBQ_RECIPE_TYPE_DESSERT : 
		    		f.setTitle(R.string.bbq_dessert_detail);
		    		break;
			}
        	mActivity.switchFragment(f, true);
        }
    }
   	
    @Override
    protected void filterList() {
    	final Bbq bbq = new Bbq();
    	final BbqList list = new BbqList();
    	final ArrayList<BbqRecipe> recipes = new ArrayList<BbqRecipe>();
    	
		// mBbq must already be set by setBbq. Matching ignores case. Example: in France with bbq
		// off and plancha on, "PLANCHA" and "both" pass and "bbq" is dropped.
		for (BbqRecipe recipe : mBbq.getBbq().getRecipes()) {
			if ( !LanvoroApplication.isFrance // outside France there is no device selection, so every recipe is kept
					|| (bbqSelected && recipe.getDevice().equalsIgnoreCase("bbq"))
					|| (planchaSelected && recipe.getDevice().equalsIgnoreCase("plancha"))
					|| recipe.getDevice().equalsIgnoreCase("both")) {
				recipes.add(recipe);
			} 
		}
		
    	list.setRecipes(recipes);
    	bbq.setBbq(list);
    	updateListViewContent(bbq, false);
    }
    
    @Override
    protected void fillEntries(Bbq result) {
    	// Both lists are replaced on every call, so a null result or null recipe list leaves them
    	// empty rather than holding old rows.
    	mListEntries =  new ArrayList<ListEntry>();
    	mBbqRecipes =  new ArrayList<BbqRecipe>();
    	if (result != null && result.getBbq() != null && result.getBbq().getRecipes() != null) {

			List<BbqRecipe> rl = result.getBbq().getRecipes();
			for (BbqRecipe recipe : rl) {
				// A type that is not a number throws NumberFormatException and stops the fill.
				// Example: with mType 2, only recipes whose type parses to 2 become rows.
				int type = Integer.parseInt(recipe.getType());

				if (type == mType) {
					ListEntry le = new ListEntry(recipe.getTitle(), recipe.getAbstractText(),
							recipe.getImage());

					le.setDevice(recipe.getDevice());
					// Desserts get no device buttons, in line with the base class hiding the
					// device selector for them.
					if ( mType != BBQ_RECIPE_TYPE_DESSERT ) {
						le.setShowDeviceButtons(true); // show bbq/plancha beside the recipe as text
					}
					mListEntries.add(le);
					mBbqRecipes.add(recipe);
				}
			}
    	}
    }
	
}
