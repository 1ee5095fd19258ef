/*
 * Shows News items in a RoboSpice-backed list, loading each item's image cropped to a size derived
 * from the item view. Items whose id is "-1" are drawn as load-more buttons instead of news rows;
 * rows are never recycled and none can be tapped. createView fixes the requested image size at two
 * thirds height of the usable width, and createRequest builds a cached BitmapRequest for the
 * cropped image URL.
 */
package nl.lanvoro.easyblue.app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.octo.android.robospice.request.simple.BitmapRequest;
import com.octo.android.robospice.spicelist.SpiceListItemView;
import com.octo.android.robospice.spicelist.simple.BitmapSpiceManager;

import java.io.File;

import nl.lanvoro.easyblue.app.R;
import nl.lanvoro.easyblue.app.config.Config;
import nl.lanvoro.easyblue.app.helper.ImageHelper;
import nl.lanvoro.easyblue.app.model.News;
import nl.lanvoro.easyblue.app.model.NewsList;
import nl.lanvoro.easyblue.app.widget.NewsListItemView;
import nl.lanvoro.easyblue.app.widget.NewsListLoadMoreNewsButton;

/**
 * {@link FbSpiceArrayAdapter} implementation for {@link News} class.
 */
@SuppressLint("ViewConstructor")
public class NewsAdapter extends FbSpiceArrayAdapter<News> {

	public static final String TAG = "LanvoroNewsAdapter";


	/**
	 * Hold a reference to current {@link NewsListItemView}.
	 */
	private NewsListItemView mCurrentNewsListItemView;
	private Activity mActivity;
	private Resources mResources;

	/**
	 * Constructor.
	 *
	 * @param context
	 * @param spiceManagerBinary
	 * @param news
	 */
	public NewsAdapter(final Activity context,
			final BitmapSpiceManager spiceManagerBinary,
			final NewsList news) {

		super(context, spiceManagerBinary, news.getNews());
		mActivity = context;
		mResources = context.getResources();
		// Passes the test_promotion_image drawable to the inherited setDefaultUserDrawable.
		setDefaultUserDrawable(mResources.getDrawable(R.drawable.test_promotion_image));
	}


	@Override
	public int getItemViewType(int position) {
		// Rows are not recycled, so a load-more button and a news row are never handed to each
		// other as convertView.
		return IGNORE_ITEM_VIEW_TYPE;
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view;
		News n = getItem(position);
		// An id of "-1" marks a load-more entry: a fresh NewsListLoadMoreNewsButton is built each
		// time and filled from that item, while every other item goes through the superclass.
		if (n.getId().equals("-1")) {
			NewsListLoadMoreNewsButton button = new NewsListLoadMoreNewsButton(getContext());
			view = button;
			button.update(n);
		} else {
			view = super.getView(position, convertView, parent);
		}
		return view;
	}

	@Override
	public SpiceListItemView<News> createView(final Context context, final ViewGroup parent) {
		NewsListItemView view = new NewsListItemView(mActivity);
		int width = view.getImageWidth();
		// For a view image width of 600 and a padding of 40, width becomes 560 and height 1120 / 3
		// = 373 with integer division.
		width -= (int) mResources.getDimension(R.dimen.paper_note_total_image_padding);
		imageWidth = width ;
		imageHeight = (width * 2) / 3;
		// Holds the most recently created view; each call replaces it.
		mCurrentNewsListItemView = view;
		return view;
	}


	@Override
	public BitmapRequest createRequest(final News data,
			final int imageIndex, final int requestImageWidth, final int requestImageHeight) {

		String newsImage = data.getImage();
		Log.v(TAG, "width = "+requestImageWidth+" ;height = "+requestImageHeight);
		// The image path is rewritten to crop to the requested size; the cache key comes from that
		// path, and the base URL is always prepended for the download.
		newsImage = ImageHelper.getModifyImageUrl(newsImage, ImageHelper.CROP,
				requestImageWidth, requestImageHeight);
		Log.d(TAG, "Load news image for " + data.getTitle() + ": " + newsImage);
		String cacheName = ImageHelper.getCacheKey(newsImage);
		File cacheFile = new File(getContext().getCacheDir(), cacheName);
		return new BitmapRequest(Config.IMAGES_BASE_URL + newsImage, cacheFile);
	}

	@Override
	public void updateFb(News data) {
	}

}
