/* Small working replacement of RoboSpice's spicelist module (not served): called members only. */
package com.octo.android.robospice.spicelist;

import android.widget.ImageView;

/** A list row that shows one item and the images loaded for it. */
public interface SpiceListItemView<T> {
	T getData();

	ImageView getImageView(int imageIndex);

	int getImageViewCount();

	void update(T data);
}
