/*
 * A NewsFragment variant that differs only in showing the month-view title.
 */
package nl.lanvoro.easyblue.app.fragment;

import nl.lanvoro.easyblue.app.R;

public class NewsMonthviewFragment extends NewsFragment {

    public NewsMonthviewFragment() {
       mResTitle = R.string.news_month_view_title;
    }
}
