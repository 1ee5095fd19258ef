package nl.lanvoro.easyblue.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.octo.android.robospice.request.simple.BitmapRequest;
import com.octo.android.robospice.spicelist.SpiceListItemView;
import com.octo.android.robospice.spicelist.simple.BitmapSpiceManager;

import java.io.File;
import java.util.List;

/**
 * Array adapter whose rows are {@link SpiceListItemView}s: each row's images are loaded through the
 * {@link BitmapSpiceManager}, from the request's cache file when it is there. Unlike RoboSpice's own
 * adapter, getView and updateListItemViewAsynchronously can be overridden.
 */
public abstract class CustomSpiceArrayAdapter<T> extends ArrayAdapter<T> {

	private BitmapSpiceManager spiceManagerBinary;
	private Drawable defaultDrawable;

	/** The size asked of the server for each image; set by createView. */
	protected int imageWidth = 0;
	protected int imageHeight = 0;

	public CustomSpiceArrayAdapter(Context context, BitmapSpiceManager spiceManagerBinary, List<T> objects) {
		super(context, 0, objects);
		this.spiceManagerBinary = spiceManagerBinary;
	}

	/** Shown while an image loads and when it cannot be loaded. */
	public void setDefaultUserDrawable(Drawable defaultDrawable) {
		this.defaultDrawable = defaultDrawable;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		T currentItem = getItem(position);
		SpiceListItemView<T> spiceListItemView;
		if (convertView != null) {
			spiceListItemView = (SpiceListItemView<T>) convertView;
		} else {
			spiceListItemView = createView(getContext(), parent);
		}
		spiceListItemView.update(currentItem);
		updateListItemViewAsynchronously(currentItem, spiceListItemView);
		return (View) spiceListItemView;
	}

	protected void updateListItemViewAsynchronously(T data, SpiceListItemView<T> spiceListItemView) {
		for (int imageIndex = 0; imageIndex < spiceListItemView.getImageViewCount(); imageIndex++) {
			performBitmapRequestAsync(spiceListItemView, data, imageIndex);
		}
	}

	/**
	 * Shows the image from the request's cache file, or else the default drawable until the
	 * download arrives. A row that shows another item by then keeps its image.
	 */
	protected void performBitmapRequestAsync(final SpiceListItemView<T> spiceListItemView, final T data,
			final int imageIndex) {
		ImageView imageView = spiceListItemView.getImageView(imageIndex);
		BitmapRequest request = createRequest(data, imageIndex, imageWidth, imageHeight);
		File cacheFile = request.getCacheFile();
		Bitmap cached = cacheFile.exists() ? BitmapFactory.decodeFile(cacheFile.getAbsolutePath()) : null;
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		imageView.setImageDrawable(defaultDrawable);
		spiceManagerBinary.execute(request, "THUMB_IMAGE_" + data.hashCode() + "_" + imageIndex,
				DurationInMillis.ALWAYS_EXPIRED, new RequestListener<Bitmap>() {
					@Override
					public void onRequestFailure(SpiceException spiceException) {
					}

					@Override
					public void onRequestSuccess(Bitmap bitmap) {
						if (bitmap != null && data.equals(spiceListItemView.getData())) {
							spiceListItemView.getImageView(imageIndex).setImageBitmap(bitmap);
						}
					}
				});
	}

	public abstract SpiceListItemView<T> createView(Context context, ViewGroup parent);

	public abstract BitmapRequest createRequest(T data, int imageIndex, int requestImageWidth, int requestImageHeight);
}
