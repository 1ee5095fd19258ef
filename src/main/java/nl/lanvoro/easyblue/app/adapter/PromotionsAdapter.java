/*
 * Lists the promotions of a PromotionList and has each row's image cropped to that row's size. The
 * server's image service is asked for it, and the image is cached under a key of the modified URL.
 * createView sets the size fields, and createRequest later reads them.
 */
package nl.lanvoro.easyblue.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.octo.android.robospice.request.simple.BitmapRequest;
import com.octo.android.robospice.spicelist.SpiceListItemView;
import com.octo.android.robospice.spicelist.simple.BitmapSpiceManager;

import java.io.File;

import nl.lanvoro.easyblue.app.R;
import nl.lanvoro.easyblue.app.config.Config;
import nl.lanvoro.easyblue.app.helper.ImageHelper;
import nl.lanvoro.easyblue.app.model.Promotion;
import nl.lanvoro.easyblue.app.model.PromotionList;
import nl.lanvoro.easyblue.app.widget.PromotionListItemView;

/**
 * {@link CustomSpiceArrayAdapter} implementation for {@link Promotion} rows. A single promotion
 * gets an image of the screen's full height.
 */
public class PromotionsAdapter extends CustomSpiceArrayAdapter<Promotion> {

	public static final String TAG = "PromotionsAdapter";

	public PromotionsAdapter(final Activity context, final BitmapSpiceManager spiceManagerBinary,
			final PromotionList promotions) {
		super(context, spiceManagerBinary, promotions.getPromotions());
		// This drawable stands in until a promotion's image has been decoded from cache or
		// downloaded.
		setDefaultUserDrawable(context.getResources().getDrawable(R.drawable.test_promotion_image));
	}

	@Override
	public SpiceListItemView<Promotion> createView(final Context context, final ViewGroup parent) {
		PromotionListItemView view = new PromotionListItemView(getContext());
		// The size depends on the current count, so it is taken again for each new row view, and
		// requests made after that use it.
		imageWidth = view.getImageWidth();
		imageHeight = view.getImageHeight(getCount());
		return view;
	}

	@Override
	public BitmapRequest createRequest(final Promotion data, final int imageIndex, final int requestImageWidth,
			final int requestImageHeight) {
		String promotionImage = ImageHelper.getModifyImageUrl(data.getImage(), ImageHelper.CROP, requestImageWidth,
				requestImageHeight);
		// The file name comes from the modified URL, so each crop size is cached on its own; the
		// base adapter decodes this file before it downloads.
		File cacheFile = new File(getContext().getCacheDir(), ImageHelper.getCacheKey(promotionImage));
		// The modified path is relative, so the images base address comes first.
		return new BitmapRequest(Config.IMAGES_BASE_URL + promotionImage, cacheFile);
	}
}
