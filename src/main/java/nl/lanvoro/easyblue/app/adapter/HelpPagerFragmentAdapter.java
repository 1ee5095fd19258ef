/*
 * Supplies the pages of a help pager: each position builds a HelpPagerFragment from parallel
 * resource tables (id, title, top text, picture, bottom text), all read at the same index. The
 * page count starts at the table length and can be changed through setCount, which tells the pager
 * to refresh.
 */
package nl.lanvoro.easyblue.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.viewpagerindicator.IconPagerAdapter;

import nl.lanvoro.easyblue.app.R;
import nl.lanvoro.easyblue.app.fragment.HelpPagerFragment;

public class HelpPagerFragmentAdapter extends FragmentPagerAdapter implements IconPagerAdapter {
	
	/**
	 * Each table below holds one entry per help page in the same order, so entry i of every table
	 * belongs to page i+1.
	 */
	protected static final String[] ID = new String[] { "1", "2", "3", "4", "5", "6", "7", "8" };

	protected static final int[] TITLE = new int[] { 
		R.string.help_page1_title,
		R.string.help_page2_title,
		R.string.help_page3_title,
		R.string.help_page4_title,
		R.string.help_page5_title,
		R.string.help_page6_title,
		R.string.help_page7_title,
		R.string.help_page8_title
	};


	protected static final int[] TEXT_TOP = new int[] { 
		R.string.help_page1_top,
		R.string.help_page2_top,
		R.string.help_page3_top,
		R.string.help_page4_top,
		R.string.help_page5_top,
		R.string.help_page6_top,
		R.string.help_page7_top,
		R.string.help_page8_top
	};

	protected static int[] PICTURES = new int[] { 
		R.drawable.help_page1,
		R.drawable.help_page2,
		R.drawable.help_page3,
		R.drawable.help_page4,
		R.drawable.help_page5,
		R.drawable.help_page6,
		R.drawable.help_page7,
		R.drawable.help_page8
	};

	protected static final int[] TEXT_BOTTOM = new int[] { 
		R.string.help_page1_bottom,
		R.string.help_page2_bottom,
		R.string.help_page3_bottom,
		R.string.help_page4_bottom,
		R.string.help_page5_bottom,
		R.string.help_page6_bottom,
		R.string.help_page7_bottom,
		R.string.help_page8_bottom
	};

	/**
	 * Starts at 8, the length of TEXT_TOP, so by default every page is shown once.
	 */
	private int mCount = TEXT_TOP.length;

	/**
	 * Constructor of the class.
	 *
	 * @param fm
	 */
	public HelpPagerFragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		// The modulo wraps positions past the end of the tables: with a count of 10, positions 8
		// and 9 show the entries of pages 1 and 2 again.
		return HelpPagerFragment.newInstance(ID[position % ID.length],
				TITLE[position % TITLE.length],
		        TEXT_TOP[position % TEXT_TOP.length],
				PICTURES[position % PICTURES.length],
				TEXT_BOTTOM[position % TEXT_BOTTOM.length]
		);
	}

	@Override
	public int getCount() {
		return mCount;
	}

	public void setCount(int count) {
		// Counts outside 1 to 10 are ignored and leave both the current count and the pager
		// untouched.
		if (count > 0 && count <= 10) {
			mCount = count;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getIconResId(int index) {
		// Returns 0 for every index.
		return 0;
	}
}
