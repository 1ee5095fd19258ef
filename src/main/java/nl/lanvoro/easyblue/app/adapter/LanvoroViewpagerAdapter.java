/*
 * Feeds the tare screen's bottle carousel and follows its swipes. getCount gives PAGES * LOOPS
 * positions, and getItem builds each one as a LanvoroCarouselFragment with the image data[position
 * % PAGES], so the same images repeat along the pager. As the pager's page change listener, it
 * rescales the current page and the next one while a swipe moves. It also reports each selected
 * position, reduced to a data index, to the CarouselListener. Pages are looked up by pager id, so
 * ContentsGaugeTareFragment.mCarousel must be set before any scroll event arrives.
 */
package nl.lanvoro.easyblue.app.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

import nl.lanvoro.easyblue.app.R;
import nl.lanvoro.easyblue.app.fragment.ContentsGaugeTareFragment;
import nl.lanvoro.easyblue.app.fragment.LanvoroCarouselFragment;
import nl.lanvoro.easyblue.app.widget.LanvoroCarouselLayout;

/**
 * The endless bottle carousel of the tare screen: ContentsGaugeTareFragment.PAGES images repeated
 * LOOPS times. The page in the middle is drawn full size and its neighbours small, and the scales
 * follow the finger while swiping.
 */
public class LanvoroViewpagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

	public interface CarouselListener {
		/** page is the index into the data, 0 for the first image. */
		void onCarouselItemChanged(int page);
	}

	private final Context context;
	private final FragmentManager fm;
	private final CarouselListener listener;
	/**
	 * Empty until setData; getItem indexes up to PAGES - 1, so the list needs at least PAGES
	 * entries before pages are built.
	 */
	private ArrayList<Integer> data = new ArrayList<Integer>();

	public LanvoroViewpagerAdapter(Context context, FragmentManager fm, CarouselListener listener) {
		super(fm);
		this.context = context;
		// Kept to look up pages the pager has already created, in getRootView.
		this.fm = fm;
		this.listener = listener;
	}

	public void setData(ArrayList<Integer> drawableIds) {
		// The caller's list is kept as is; notifyDataSetChanged lets the pager refresh.
		data = drawableIds;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// For example, PAGES 3 and LOOPS 10 would give 30 positions, each image appearing ten
		// times.
		return ContentsGaugeTareFragment.PAGES * ContentsGaugeTareFragment.LOOPS;
	}

	@Override
	public Fragment getItem(int position) {
		// Only the starting page is built full size; every later page starts small and
		// onPageScrolled changes its scale.
		float scale = position == ContentsGaugeTareFragment.FIRST_PAGE
				? ContentsGaugeTareFragment.BIG_SCALE : ContentsGaugeTareFragment.SMALL_SCALE;
		return LanvoroCarouselFragment.newInstance(context, position, scale,
				data.get(position % ContentsGaugeTareFragment.PAGES));
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Offsets outside 0..1 are ignored, so the scales never go past their end values.
		if (positionOffset < 0f || positionOffset > 1f) {
			return;
		}
		LanvoroCarouselLayout current = getRootView(position);
		if (current != null) {
			// The current page shrinks from BIG_SCALE by DIFF_SCALE times the offset; at offset
			// 0.5 it is half of DIFF_SCALE below BIG_SCALE.
			current.setScaleBoth(ContentsGaugeTareFragment.BIG_SCALE - ContentsGaugeTareFragment.DIFF_SCALE * positionOffset);
		}
		LanvoroCarouselLayout next = getRootView(position + 1);
		if (next != null) {
			next.setScaleBoth(ContentsGaugeTareFragment.SMALL_SCALE + ContentsGaugeTareFragment.DIFF_SCALE * positionOffset);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// For example, with PAGES 3, position 7 reports page 1.
		listener.onCarouselItemChanged(position % ContentsGaugeTareFragment.PAGES);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/** The page's root, found by the tag FragmentPagerAdapter gives its fragments. */
	private LanvoroCarouselLayout getRootView(int position) {
		// A page that is not built yet, or has no view, gives null, and onPageScrolled then skips
		// it.
		Fragment page = fm.findFragmentByTag("android:switcher:" + ContentsGaugeTareFragment.mCarousel.getId() + ":" + position);
		View view = page != null ? page.getView() : null;
		return view != null ? (LanvoroCarouselLayout) view.findViewById(R.id.root) : null;
	}
}
