/* Small working replacement of the SlidingMenu library (not served): the menu view lies behind the content; called members only. */
package com.slidingmenu.lib;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds the menu (behind) and the content (above). showMenu moves the content aside so that the
 * menu shows, less the behind offset; showContent moves it back and hides the menu.
 */
public class SlidingMenu extends FrameLayout {
	public static final int LEFT = 0;
	public static final int TOUCHMODE_NONE = 2;

	private final FrameLayout mBehind;
	private final FrameLayout mAbove;
	private int mBehindOffset;
	private boolean mSlidingEnabled = true;

	public SlidingMenu(Context context) {
		super(context);
		mBehind = new FrameLayout(context);
		mAbove = new FrameLayout(context);
		addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mBehind.setVisibility(View.INVISIBLE);
	}

	public void setContent(View view) {
		mAbove.removeAllViews();
		mAbove.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(View view) {
		mBehind.removeAllViews();
		mBehind.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public View getMenu() {
		return mBehind.getChildCount() > 0 ? mBehind.getChildAt(0) : null;
	}

	public void showMenu() {
		if (!mSlidingEnabled) {
			return;
		}
		mBehind.setVisibility(View.VISIBLE);
		mBehind.setPadding(0, 0, mBehindOffset, 0);
		mAbove.setTranslationX(Math.max(0, getWidth() - mBehindOffset));
	}

	public void showContent() {
		mAbove.setTranslationX(0);
		mBehind.setVisibility(View.INVISIBLE);
	}

	public void toggle() {
		if (isMenuShowing()) {
			showContent();
		} else {
			showMenu();
		}
	}

	public boolean isMenuShowing() {
		return mBehind.getVisibility() == View.VISIBLE;
	}

	public void setMode(int mode) {
	}

	public void setBehindOffset(int offset) {
		mBehindOffset = offset;
	}

	public void setTouchModeAbove(int mode) {
	}

	public void setFadeDegree(float degree) {
	}

	public void setFadeEnabled(boolean enabled) {
	}

	public void setShadowDrawable(int resId) {
	}

	public void setShadowWidth(int width) {
	}

	public void setSelectorEnabled(boolean enabled) {
	}

	public void setSlidingEnabled(boolean enabled) {
		mSlidingEnabled = enabled;
	}
}
