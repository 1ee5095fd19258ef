/*
 * Feeds ListEntry items into an image-loading list built on RoboSpice. createView supplies a
 * BbqListItemView and records its image size in the inherited imageWidth and imageHeight fields,
 * and createRequest builds a BitmapRequest for each entry's thumbnail, cached as a file in the
 * app's cache directory.
 */
package nl.lanvoro.easyblue.app.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.octo.android.robospice.request.simple.BitmapRequest;
import com.octo.android.robospice.spicelist.SpiceListItemView;
import com.octo.android.robospice.spicelist.simple.BitmapSpiceManager;

import java.io.File;
import java.util.List;

import nl.lanvoro.easyblue.app.config.Config;
import nl.lanvoro.easyblue.app.helper.ImageHelper;
import nl.lanvoro.easyblue.app.model.ListEntry;
import nl.lanvoro.easyblue.app.widget.BbqListItemView;

/**
 * Specialized array adapter implementation for {@link ListEntry} class.
 */
public class ListEntryAdapter extends CustomSpiceArrayAdapter<ListEntry> {

	public static final String TAG = "ListEntryAdapter";


	/**
	 * Constructor.
	 *
	 * @param context
	 * @param spiceManagerBinary
	 * @param entryList
	 */
	public ListEntryAdapter(final Context context,
			final BitmapSpiceManager spiceManagerBinary,
			final List<ListEntry> entryList) {

		super(context, spiceManagerBinary, entryList);
	}

	@Override
	public SpiceListItemView<ListEntry> createView(final Context context, final ViewGroup parent) {
		BbqListItemView view = new BbqListItemView(getContext());
		// Each newly created view overwrites these inherited fields with its own image size.
		imageHeight = view.getImageHeight();
		imageWidth = view.getImageWidth();
		return view;
	}


	@Override
	public BitmapRequest createRequest(final ListEntry data,
			final int imageIndex, final int requestImageWidth, final int requestImageHeight) {

		String thumbnail = data.getThumbnail();
		// Internal thumbnails get a path rewritten for the requested size and the image base URL
		// prefix below; external URLs are used unchanged in both places.
		if (!data.isExternUrl()) {
			thumbnail = ImageHelper.getModifyImageUrl(thumbnail, 0,
					requestImageWidth, requestImageHeight);
		}
		// The cache key is taken from the path before the base URL is prepended, and the file
		// lives in the app's cache directory.
		String cacheName = ImageHelper.getCacheKey(thumbnail);
		File cacheFile = new File(getContext().getCacheDir(), cacheName);
		BitmapRequest bigBinaryReq;
		if (!data.isExternUrl()) {
			bigBinaryReq = new BitmapRequest(Config.IMAGES_BASE_URL + thumbnail, cacheFile);
		} else {
			bigBinaryReq = new BitmapRequest(thumbnail, cacheFile);
		}
		// Every thumbnail request gets the same priority, 0.
		bigBinaryReq.setPriority(0);
		return bigBinaryReq;
	}

}
