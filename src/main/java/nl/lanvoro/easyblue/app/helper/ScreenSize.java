package nl.lanvoro.easyblue.app.helper;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import nl.lanvoro.easyblue.app.R;

/**
 * The screen's size in pixels, and the height of the theme's action bar.
 */
public class ScreenSize {

	private Context mContext;
	private DisplayMetrics mMetrics;

	public ScreenSize(Context context) {
		mContext = context;
		mMetrics = context.getResources().getDisplayMetrics();
	}

	public int getWidth() {
		return mMetrics.widthPixels;
	}

	public int getHeight() {
		return mMetrics.heightPixels;
	}

	/** 0 when the theme names no action bar size. */
	public int getHeightOfActionBar() {
		TypedValue value = new TypedValue();
		if (mContext.getTheme().resolveAttribute(R.attr.actionBarSize, value, true)) {
			return TypedValue.complexToDimensionPixelSize(value.data, mMetrics);
		}
		return 0;
	}
}
