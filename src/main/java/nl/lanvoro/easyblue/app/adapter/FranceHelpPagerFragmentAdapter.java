/*
 * Supplies a help tour to a ViewPager, one HelpPagerFragment per page, built from parallel arrays
 * of id strings, title and text resources and pictures. The page count starts at the length of
 * TEXT_TOP, which is eight. setCount can change it to any value from 1 to 10 and notifies the
 * pager. getItem indexes each array modulo that array's own length, so positions past the end of
 * an array wrap around to its start.
 */
package nl.lanvoro.easyblue.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.viewpagerindicator.IconPagerAdapter;

import nl.lanvoro.easyblue.app.R;
import nl.lanvoro.easyblue.app.fragment.HelpPagerFragment;

public class FranceHelpPagerFragmentAdapter extends FragmentPagerAdapter implements IconPagerAdapter {

    protected static final String[] ID = new String[] { "1", "2", "3", "4", "5", "6", "7", "8", "9" };
    protected static final int[] TITLE = new int[] {
    	R.string.help_page1_title, R.string.help_page2_title, R.string.help_page2_2_title,
    	R.string.help_page4_title, R.string.help_page5_title, R.string.help_page6_title,
    	R.string.help_page7_title, R.string.help_page8_title
    };
    protected static final int[] TEXT_TOP = new int[] {
    	R.string.help_page1_top, R.string.help_page2_top, R.string.help_page2_2_top,
    	R.string.help_page4_top, R.string.help_page5_top, R.string.help_page6_top,
    	R.string.help_page7_top, R.string.help_page8_top
    };
    protected static final int[] PICTURES = new int[]{
    	R.drawable.france_tour1_image, R.drawable.france_tour2_image, R.drawable.france_tour3_image,
    	R.drawable.france_tour5_image, R.drawable.france_tour6_image, R.drawable.france_tour7_image, 
    	R.drawable.france_tour8_image, R.drawable.france_tour9_image
    };
    protected static final int[] TEXT_BOTTOM = new int[] {
    	R.string.help_page1_bottom, R.string.help_page2_bottom, R.string.help_page2_2_bottom,
    	R.string.help_page4_bottom, R.string.help_page5_bottom, R.string.help_page6_bottom,
    	R.string.help_page7_bottom, R.string.help_page8_bottom
    };

    private int mCount = TEXT_TOP.length;

    public FranceHelpPagerFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // With nine ids and eight of everything else, position 8 gives ID[8] "9" with TITLE[0],
        // and position 9 gives ID[0] with TITLE[1].
        return HelpPagerFragment.newInstance(ID[position % ID.length], TITLE[position % TITLE.length], TEXT_TOP[position % TEXT_TOP.length], 
        		PICTURES[position % PICTURES.length], TEXT_BOTTOM[position % TEXT_BOTTOM.length]);
    }

    @Override
    public int getCount() { return mCount; }
    public void setCount(int count) {
            // A count outside 1 to 10 is ignored, leaving both the count and the pager unchanged.
            if (count > 0 && count <= 10) {
                    mCount = count;
                    notifyDataSetChanged();
            }
    }
    @Override
    public int getIconResId(int index) {
            // Returns 0 for every index, so the indicator gets no icon resource.
            return 0;
    }
}
