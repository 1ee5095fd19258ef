/*
 * Holds no data and no image: getData and getImageView return null, getImageViewCount returns 0
 * and update ignores the news item, so the row shows only an empty plain View.
 */
package nl.lanvoro.easyblue.app.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.octo.android.robospice.spicelist.SpiceListItemView;

import nl.lanvoro.easyblue.app.model.News;

/**
 *
 * Makes ListView hide items
 *
 */
public class NewsHiddenItemView extends View implements SpiceListItemView<News> {
	
	/**
	 * Constructor
	 *
	 * @param context
	 */
	public NewsHiddenItemView(Context context) {
		super(context);
	}

	@Override
	public News getData() {
		
		return null;
	}

	@Override
	public ImageView getImageView(int pPosition) {

		return null;
	}

	@Override
	public int getImageViewCount() {

		return 0;
	}

	@Override
	public void update(final News pNews) {
		
	}
}
