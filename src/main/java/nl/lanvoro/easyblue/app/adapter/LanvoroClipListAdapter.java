/*
 * Binds a list of ClipListEntry items to rows showing a title, summary, tip header and tip body,
 * and no row can be tapped. getView inflates a row, caches its text views in a ViewHolder stored
 * as the row's tag, and fills them from the entry. When LanvoroApplication.isFrance is set it uses
 * a separate layout with a theme-dependent divider image, prefixes the header with a safety tip
 * string, and adds top padding to the first row and bottom padding to the last.
 */
package nl.lanvoro.easyblue.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import nl.lanvoro.easyblue.app.LanvoroApplication;
import nl.lanvoro.easyblue.app.R;
import nl.lanvoro.easyblue.app.config.Config;
import nl.lanvoro.easyblue.app.model.ClipListEntry;

/**
 * Shows ClipListEntry rows. Layout, tip header text and paddings differ when
 * LanvoroApplication.isFrance is set.
 */
public class LanvoroClipListAdapter extends BaseAdapter {
	/**
	 * Stored as passed in; getCount, getItem and getView all read this same list.
	 */
	private final ArrayList<ClipListEntry> mListEntries;
    private LayoutInflater mInflater;
    /**
     * Used for resources: the safety tip string and the dp-to-pixel conversions for paddings.
     */
    private Context mContext;

    public LanvoroClipListAdapter(Activity activity, ArrayList<ClipListEntry> listEntries) {
        super();
        mListEntries = listEntries;
        mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);;
        mContext = activity;
    }
    
    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getCount() {
        return mListEntries.size();
    }

    @Override
    public Object getItem(int position) {
        return mListEntries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public boolean isEnabled(int position) {
        // Every row is disabled, so none reacts to taps or shows a selection.
        return false;
    }
    
    /**
     * {@inheritDoc}
     */
	@Override
	public int getItemViewType(int position) {
		// The list does not recycle these rows.
		return Adapter.IGNORE_ITEM_VIEW_TYPE;
	}

    @Override
    public View getView(int position, View rowView, ViewGroup parent) {
        ClipListEntry item = mListEntries.get(position);
        ViewHolder viewHolder = null;
        // A row without a ViewHolder tag is treated like a missing row and rebuilt below.
        if (rowView != null) {
            viewHolder = (ViewHolder) rowView.getTag();
        }

        if (rowView == null || viewHolder == null) {
        	viewHolder = new ViewHolder();
            rowView = mInflater.inflate(R.layout.clip_list_row, null);

            // The France layout replaces the default row just inflated; its divider image depends
            // on whether the active theme is HOME.
            if (LanvoroApplication.isFrance) {
	            rowView = mInflater.inflate(R.layout.france_clip_list_row, null);
	            
	            ImageView divider = (ImageView) rowView.findViewById(R.id.row_divider);
	            if (Config.ACTIVE_THEME == Config.Theme.HOME) {
	        		divider.setImageResource(R.drawable.france_divider_home);
	        	} else {
	        		divider.setImageResource(R.drawable.france_divider_prof);
	        	}
            }
            
            viewHolder.mTitle = (TextView) rowView.findViewById(R.id.row_title);
            viewHolder.mSummary = (TextView) rowView.findViewById(R.id.row_summary);
            viewHolder.mTipHeader = (TextView) rowView.findViewById(R.id.tip_header_text);
            viewHolder.mTipBody = (TextView) rowView.findViewById(R.id.tip_body_text);
            rowView.setTag(viewHolder);
        }
        
        // Null fields are skipped, so the view keeps the text it already had.
        if (item.getTitle() != null) {
            viewHolder.mTitle.setText(item.getTitle());
        }
        if (item.getSummary() != null) {
        	viewHolder.mSummary.setText(item.getSummary());
        }
        if (item.getClipHeaderText() != null) {
        	// In France mode the header reads as the safety_tip string, a space, then the entry's
        	// header text.
        	if (LanvoroApplication.isFrance) {
        		viewHolder.mTipHeader.setText(mContext.getResources().getString(R.string.safety_tip) + " " +  item.getClipHeaderText());	
		  	} else {
		  		viewHolder.mTipHeader.setText(item.getClipHeaderText());
		  	}
        }
        if (item.getClipBodyText() != null) {
        	viewHolder.mTipBody.setText(item.getClipBodyText());
        }
        
        // Paddings are reset to zero first so every row starts from the same state before the
        // first-row and last-row adjustments.
        if (LanvoroApplication.isFrance) {
	        // view1 is hidden on every row in France mode.
	        rowView.findViewById(R.id.view1).setVisibility(View.GONE);
	        
	        View papernote = rowView.findViewById(R.id.paper_note);
	        papernote.setPadding(0, 0, 0, 0);
	        
	        rowView.setPadding(0, 0, 0, 0);
	        // applyDimension converts dp to pixels by screen density and the cast truncates: at
	        // density 1.5, 16dp becomes 24 px on the row and 20dp becomes 30 px on the paper note.
	        if (position == 0) {
	        	Resources r = mContext.getResources();
	        	rowView.setPadding(0, 
	        			(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, r.getDisplayMetrics()),
	        			0,
	        			0);
	        	
	        	papernote.setPadding(0, 
	        			(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, r.getDisplayMetrics()), 
	        			0, 
	        			0);
	        }
	        
	        View divider = rowView.findViewById(R.id.row_divider);
        	// Made visible on every row first, so only the last row ends up without a divider.
        	divider.setVisibility(View.VISIBLE);
	        // The last row gets the bottom padding and hides its divider. With a single entry this
	        // branch runs after the first-row branch and keeps the top padding it set.
	        if (position == mListEntries.size() - 1) {
	        	Resources r = mContext.getResources();
	        	// Reuses the current top padding, so only the bottom changes here.
	        	rowView.setPadding(0, 
	        			rowView.getPaddingTop(), 
	        			0,
	        			(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, r.getDisplayMetrics()));
	        	
	        	papernote.setPadding(0, 
	        			papernote.getPaddingTop(), 
	        			0, 
	        			(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, r.getDisplayMetrics()));
	        	
	        	divider.setVisibility(View.GONE);
	        }
        }
        
        return rowView;
    }

    /**
     * Class holding ArrayAdapter item view.
     */
    private static class ViewHolder {
        /**
         * Views found once when the row is built, so filling a row needs no further lookups.
         */
        private TextView mTitle;
        private TextView mSummary;
        private TextView mTipHeader;
        private TextView mTipBody;
    }

}
