/*
 * Replacement of android-maps-utils' IconGenerator, whose served versions lack setActAsSquare: draws
 * the text on its background into a bitmap. Called members only; the served package's other
 * classes stay.
 */
package com.google.maps.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class IconGenerator {
	private final Context mContext;
	private Drawable mBackground;
	private int[] mContentPadding = new int[4];
	private boolean mActAsSquare;
	private Context mTextAppearanceContext;
	private int mTextAppearance;

	public IconGenerator(Context context) {
		mContext = context;
	}

	public void setBackground(Drawable background) {
		mBackground = background;
	}

	public void setContentPadding(int left, int top, int right, int bottom) {
		mContentPadding = new int[] { left, top, right, bottom };
	}

	/** A square icon: the text's box is as high as it is wide, or the other way round. */
	public void setActAsSquare(boolean actAsSquare) {
		mActAsSquare = actAsSquare;
	}

	public void setTextAppearance(Context context, int resid) {
		mTextAppearanceContext = context;
		mTextAppearance = resid;
	}

	public Bitmap makeIcon(String text) {
		TextView textView = mActAsSquare ? new SquareTextView(mContext) : new TextView(mContext);
		if (mTextAppearance != 0) {
			textView.setTextAppearance(mTextAppearanceContext, mTextAppearance);
		}
		textView.setPadding(mContentPadding[0], mContentPadding[1], mContentPadding[2], mContentPadding[3]);
		textView.setText(text);
		FrameLayout container = new FrameLayout(mContext);
		container.setBackground(mBackground);
		container.addView(textView);

		int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		container.measure(unspecified, unspecified);
		container.layout(0, 0, container.getMeasuredWidth(), container.getMeasuredHeight());
		Bitmap icon = Bitmap.createBitmap(container.getMeasuredWidth(), container.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
		container.draw(new Canvas(icon));
		return icon;
	}
}
