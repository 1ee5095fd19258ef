/*
 * Lists the user recipes (BbqUgc entries) of one category and opens the tapped one in a detail
 * fragment. fillEntries keeps mListEntries and mBbqUgc index-aligned, so a list position minus the
 * header rows indexes the entry. filterList narrows mBbq's entries by device and hands a new Bbq
 * back to the base class for display.
 */
package nl.lanvoro.easyblue.app.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import nl.lanvoro.easyblue.app.R;
import nl.lanvoro.easyblue.app.activity.MainActivity;
import nl.lanvoro.easyblue.app.model.Bbq;
import nl.lanvoro.easyblue.app.model.BbqList;
import nl.lanvoro.easyblue.app.model.BbqUgc;
import nl.lanvoro.easyblue.app.model.ListEntry;

public class BbqRecipeCategoryUserFragment extends BbqRecipeCategoryFragment {

	public final String TAG = "BbqRecipeCategoryUserFragment";

	public ArrayList<BbqUgc> mBbqUgc;
    /**
     * This is separate from the base class's mActivity. This class's onAttach sets it after
     * super.onAttach sets the other.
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
			// Starters have no case, so they send only the user category screen. Every other
			// category sends its own screen first.
			switch ( mType ) {
		    	case BBQ_RECIPE_TYPE_MEAT : 
		    		mActivity.sendScreen("bbq recipe user meat");
		    		break;
		    	case BBQ_RECIPE_TYPE_FISH : 
		    		mActivity.sendScreen("bbq recipe user fish");
		    		break;
		    	case BBQ_RECIPE_TYPE_VEGETARIAN : 
		    		mActivity.sendScreen("bbq recipe user vegetarian");
		    		break;
		    	case BBQ_RECIPE_TYPE_DESSERT : 
		    		mActivity.sendScreen("bbq recipe user dessert");
		    		break;
			}
			if (mActivity != null) {
				mActivity.sendScreen("bbq category user");
			}
		}
	}
    		
    
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // pos indexes mBbqUgc, which the last fillEntries call filled in step with the visible
        // rows.
        final int pos = position-l.getHeaderViewsCount();
        if (mActivity != null ) {
        	
        	BbqRecipeDetailFragment<BbqUgc> f = new BbqRecipeDetailFragment<BbqUgc>();
        	f.setRecipe(mBbqUgc.get(pos));
        	
    		switch ( mType ) {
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
		    	case BBQ_RECIPE_TYPE_STARTER : 
		    		f.setTitle(R.string.bbq_starter_detail);
		    		break;
			}
        	
        	mActivity.switchFragment(f, true);
        }
    }
    
    @Override
    protected void filterList() {
    	final Bbq bbq = new Bbq();
    	final BbqList list = new BbqList();
    	final ArrayList<BbqUgc> ugcs = new ArrayList<BbqUgc>();
    	
		// "bbq" and "plancha" pass while their toggle is on, and "both" always. There is no France
		// check, so any other device value is dropped even with both toggles on.
		for (BbqUgc ugc : mBbq.getBbq().getUgc()) {
			if ( (bbqSelected && ugc.getDevice().equalsIgnoreCase("bbq"))
					|| (planchaSelected && ugc.getDevice().equalsIgnoreCase("plancha"))
					|| ugc.getDevice().equalsIgnoreCase("both") ) {
				ugcs.add(ugc);
			} 
		}
		
    	// The kept entries go back through setUgc, so the base class's next fillEntries reads them
    	// the same way as a full result.
    	list.setUgc(ugcs);
    	bbq.setBbq(list);
    	updateListViewContent(bbq, false);
    }
    
    @Override
    protected void fillEntries(Bbq result) {
    	mListEntries =  new ArrayList<ListEntry>();
    	// Replaced on every call, so a null result, a null entry list or no matching type gives
    	// empty lists.
    	mBbqUgc =  new ArrayList<BbqUgc>();
    	if (result != null && result.getBbq() != null && result.getBbq().getUgc() != null) {

			List<BbqUgc> UgcList = result.getBbq().getUgc();
			for (BbqUgc ugc : UgcList) {
				// A non-numeric type throws NumberFormatException. Example: with mType 5, only
				// entries whose type parses to 5 become rows.
				int type = Integer.parseInt(ugc.getType());
				if (type == mType) {
					ListEntry le = new ListEntry(ugc.getTitle(), ugc.getAbstractText(),
							ugc.getImage());
					le.setDevice(ugc.getDevice());

					// Desserts get no device buttons, in line with the base class hiding the
					// device selector for them.
					if ( mType != BBQ_RECIPE_TYPE_DESSERT ) {
						le.setShowDeviceButtons(true); // show bbq/plancha beside the recipe as text
					}
					mListEntries.add(le);
					mBbqUgc.add(ugc);
				}
			}
    	}
    }
	
}
