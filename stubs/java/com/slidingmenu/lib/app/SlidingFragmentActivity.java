/* Small working replacement of the SlidingMenu library (not served): the menu view lies behind the content; called members only. */
package com.slidingmenu.lib.app;

import android.os.Bundle;
import android.view.View;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.slidingmenu.lib.SlidingMenu;

/**
 * onCreate makes the SlidingMenu the whole view; setContentView and setBehindContentView then fill
 * its content and menu, so both must follow onCreate.
 */
public class SlidingFragmentActivity extends SherlockFragmentActivity {
	private SlidingMenu mSlidingMenu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSlidingMenu = new SlidingMenu(this);
		super.setContentView(mSlidingMenu);
	}

	@Override
	public void setContentView(int layoutResID) {
		setContentView(getLayoutInflater().inflate(layoutResID, null));
	}

	@Override
	public void setContentView(View view) {
		mSlidingMenu.setContent(view);
	}

	public void setBehindContentView(int layoutResID) {
		setBehindContentView(getLayoutInflater().inflate(layoutResID, null));
	}

	public void setBehindContentView(View view) {
		mSlidingMenu.setMenu(view);
	}

	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	public void showMenu() {
		mSlidingMenu.showMenu();
	}

	public void showContent() {
		mSlidingMenu.showContent();
	}

	public void toggle() {
		mSlidingMenu.toggle();
	}
}
