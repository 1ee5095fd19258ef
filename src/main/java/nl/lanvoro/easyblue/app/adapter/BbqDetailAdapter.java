/*
 * Adapts a list of recipes or movies to non-clickable detail rows whose pictures load through a
 * RoboSpice bitmap manager. The constructor looks at the first item to fix the detail type for the
 * adapter's life. createView then builds the matching row view and resets the inherited image
 * width and height from it. createRequest turns an item into a bitmap request cached in the app's
 * cache directory, with a URL built according to the item's class.
 */
package nl.lanvoro.easyblue.app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

import com.octo.android.robospice.request.simple.BitmapRequest;
import com.octo.android.robospice.spicelist.SpiceListItemView;
import com.octo.android.robospice.spicelist.simple.BitmapSpiceManager;

import java.io.File;
import java.util.List;

import nl.lanvoro.easyblue.app.R;
import nl.lanvoro.easyblue.app.config.Config;
import nl.lanvoro.easyblue.app.helper.ImageHelper;
import nl.lanvoro.easyblue.app.model.BbqBase;
import nl.lanvoro.easyblue.app.model.BbqMovie;
import nl.lanvoro.easyblue.app.model.BbqRecipe;
import nl.lanvoro.easyblue.app.widget.MovieDetailListItemView;
import nl.lanvoro.easyblue.app.widget.RecipeDetailListItemView;

@SuppressLint("ViewConstructor")
public class BbqDetailAdapter<T extends BbqBase> extends CustomSpiceArrayAdapter<T> {
	public static final String TAG = "BbqDetailAdapter";
	
	public enum DetailType { MOVIE, RECIPE}
	
	/**
	 * Most recent recipe row built by createView; it is set only on the recipe branch.
	 */
	private RecipeDetailListItemView<T> mCurrentRecipeView;
	/**
	 * Set once in the constructor. A null or empty list gives RECIPE, and a first item of neither
	 * class leaves it null, which createView handles like RECIPE.
	 */
	private DetailType mDetailType;
	private Resources mResources;
	private Activity mContext;
	private View.OnClickListener mFbButtonClickListener;

	public BbqDetailAdapter(Activity context, BitmapSpiceManager spiceManagerBinary, List<T> bbqRecipes) {
		super(context, spiceManagerBinary, bbqRecipes);
		mResources = context.getResources();
		mContext = context;
		if (bbqRecipes != null && bbqRecipes.size() > 0) {
			T item = bbqRecipes.get(0);
			if (item instanceof BbqMovie) {
				mDetailType = DetailType.MOVIE;
			} else if (item instanceof BbqRecipe) {
				mDetailType = DetailType.RECIPE;
				final BbqRecipe rec = (BbqRecipe) item;
				// For a recipe list, a row is built, filled and given its image load right away,
				// before the list asks for any view.
				final RecipeDetailListItemView<BbqRecipe> recipeView = createRecipeDetailView();
				recipeView.update(rec);
				// Loads image index 0 of the first recipe, using the width and height that
				// createRecipeDetailView has just set.
				performBitmapRequestAsync((SpiceListItemView<T>) recipeView, (T) rec, 0);
			}
		} else {
			mDetailType = DetailType.RECIPE;
		}
	}
	
	@Override
	public int getItemViewType(int position) {
		// IGNORE_ITEM_VIEW_TYPE tells the ListView not to keep these rows for reuse.
		return Adapter.IGNORE_ITEM_VIEW_TYPE;
	}
	
	public boolean isEnabled(int position) {
		return false; // disable click
	}

	public void updateFbLikes(int totalLikes, boolean userLikes) {
		// Only logs the like count; nothing on screen changes here.
		Log.v(TAG, "updateFbLikes = " + totalLikes);
	}
	
	private RecipeDetailListItemView<BbqRecipe> createRecipeDetailView() {
		RecipeDetailListItemView<BbqRecipe> recipeView = new RecipeDetailListItemView<BbqRecipe>(mContext);

		imageWidth = recipeView.getImageWidth();
        imageWidth -= (int) mResources.getDimension(R.dimen.paper_note_total_image_padding);
        // The height keeps a 3:2 ratio with integer division, so a width of 570 pixels after
        // padding gives 380.
        imageHeight = imageWidth * 2 / 3;
        
        return recipeView;
	}
		
    @Override
    public SpiceListItemView<T> createView(Context context, ViewGroup parent) {
    	SpiceListItemView<T> view = null;
    	
    	if (mDetailType == DetailType.MOVIE) {
    		MovieDetailListItemView movieView = new MovieDetailListItemView(getContext());

    		// Each new row overwrites the shared imageWidth and imageHeight with its own image
    		// width less the padding dimension.
    		imageWidth = movieView.getImageWidth();
            imageWidth -= (int) mResources.getDimension(R.dimen.paper_note_total_image_padding);
            imageHeight = imageWidth * 2 / 3;
            view = (SpiceListItemView<T>) movieView;
    	} else {
    		RecipeDetailListItemView<T> recipeView = new RecipeDetailListItemView<T>(mContext);

    		imageWidth = recipeView.getImageWidth();
            imageWidth -= (int) mResources.getDimension(R.dimen.paper_note_total_image_padding);
            imageHeight = imageWidth * 2 / 3;
            view = recipeView;
            mCurrentRecipeView = recipeView;
    	}
        return view;
    }
  
    @Override
    public BitmapRequest createRequest(T item, int imageIndex, int width, int height) {
    	BitmapRequest bigBinaryReq = null;
    	
    	String imageUrl = null;
    	if (item instanceof BbqRecipe) {
    		// A recipe gets a sized image path from ImageHelper for the requested width and
    		// height, and Config.IMAGES_BASE_URL is prefixed to it below. A movie image is used as
    		// it stands.
    		imageUrl = ImageHelper.getModifyImageUrl(((BbqRecipe) item).getImage(), 1, width, height);
    	} else if (item instanceof BbqMovie) {
    		imageUrl = ((BbqMovie) item).getImage();
    	}
        
        // The cache key comes from the path or URL before any prefix is added, so the same image
        // always maps to the same cache file.
        String cacheName = ImageHelper.getCacheKey(imageUrl);
        File cacheFile = new File(getContext().getCacheDir(), cacheName);
 
        if (item instanceof BbqRecipe) {
        	bigBinaryReq = new BitmapRequest(Config.IMAGES_BASE_URL+imageUrl, cacheFile);
        } else if (item instanceof BbqMovie) {
        	bigBinaryReq = new BitmapRequest(imageUrl, cacheFile);
        }
                
        bigBinaryReq.setPriority(0);
	    return bigBinaryReq;
    }
}
