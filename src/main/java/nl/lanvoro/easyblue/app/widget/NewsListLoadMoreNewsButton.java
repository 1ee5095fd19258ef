/*
 * Shows a list row holding one button that opens the month view for a given month. update reads
 * year and month from the item's created string and builds the button text from a format resource
 * plus the year. On click, it hands a NewsMonthviewFragment, limited by that created value, to
 * MainActivity. The row exposes no item data and no images to the list.
 */
package nl.lanvoro.easyblue.app.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.octo.android.robospice.spicelist.SpiceListItemView;

import java.text.DateFormatSymbols;

import nl.lanvoro.easyblue.app.R;
import nl.lanvoro.easyblue.app.activity.MainActivity;
import nl.lanvoro.easyblue.app.fragment.NewsMonthviewFragment;
import nl.lanvoro.easyblue.app.model.News;

public class NewsListLoadMoreNewsButton extends LinearLayout implements SpiceListItemView<News>{
	public NewsListLoadMoreNewsButton(Context context) {		
		super(context);
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.news_blue_button, this);
		mButton = (Button) findViewById(R.id.news_load_more_button);
	}

	private Button mButton;
	public final String TAG = "NEWS BUTTON";


	@Override
	public News getData() {
		return null;
	}
	
	
	@Override
	public ImageView getImageView(int imageIndex) {			
		return null;
	}

	@Override
	public int getImageViewCount() {
		return 0;
	}
	 
	// created is expected as "yyyy-MM..."; the button shows the month name and year
	@Override
	public void update(final News months) {
		final String date = months.getCreated();
		String [] data = date.split("-");
		DateFormatSymbols dfs = new DateFormatSymbols();
		String [] monthnames = dfs.getMonths();
		// The month field is 1-based: "2014-03" picks index 2 of the default locale's month names,
		// the third month.
		String month = monthnames[Integer.parseInt(data[1])-1];
		// The month name fills the resource's format argument, and the year is appended after a
		// space, so 2014 adds " 2014".
		String buttontext = getResources().getString(R.string.news_load_more_button, month); 
		int year = Integer.parseInt(data[0]);
		
		buttontext = buttontext + " " + year;
		
		
		mButton.setText(buttontext);
		mButton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getContext() must be a MainActivity for the cast. The fragment gets the whole
				// created string, not just year and month.
				NewsMonthviewFragment nf = new NewsMonthviewFragment();
				nf.setMonthLimit(months.getCreated());
				((MainActivity) getContext()).switchFragment(nf, true);
			}
		});
	}

}
