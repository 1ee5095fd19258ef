/*
 * Binds ListEntry items to list rows and can append one extra row with a link that sends a recipe
 * by email. The list type picks the row layout and decides whether thumbnails load, from the
 * item's thumbnail value, a drawable resource, or a remote image through AQuery. Entry rows are
 * reused through a ViewHolder tag; the send-recipe row is rebuilt each time and carries a
 * different tag so it is never mistaken for an entry row. In France mode the disclosure arrow and
 * link color follow the active theme.
 */
package nl.lanvoro.easyblue.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;

import java.util.ArrayList;

import nl.lanvoro.easyblue.app.LanvoroApplication;
import nl.lanvoro.easyblue.app.R;
import nl.lanvoro.easyblue.app.config.Config;
import nl.lanvoro.easyblue.app.model.ListEntry;

/**
 * Class implementing List adapter with custom item layout.
 */
public class LanvoroListAdapter extends BaseAdapter {
	public static final String TAG = "LanvoroListAdapter";
	private final ArrayList<ListEntry> mListEntries;
    private LayoutInflater mInflater;
    /**
     * When true, a send-recipe row follows the entries, adding one to getCount and one to the view
     * type count, and it always takes the last position.
     */
    private boolean mAddSendRecipeView;
    /**
     * Read in getView to choose the row layout and whether thumbnails load; set through
     * setListType.
     */
    private int mListType;
    /**
     * Loads remote thumbnails into the row's ImageView.
     */
    private AQuery mAQuery;
    private Activity mActivity;
    private Resources mResources;
    
    public final static int LIST_TYPE_DEFAULT = 0;
    public final static int LIST_TYPE_PRODUCTS = 1;
    public final static int LIST_TYPE_DEFAULT_NO_IMAGE = 2;

    public LanvoroListAdapter(Activity activity, ArrayList<ListEntry> listEntries, boolean addSendRecipeView) {
        super();
        mActivity = activity;
        mResources = activity.getResources();
        mListEntries = listEntries;
        mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);;
        // Starts as the default type; callers can switch it with setListType before rows are
        // drawn.
        setListType(LIST_TYPE_DEFAULT);
        mAddSendRecipeView = addSendRecipeView;
        mAQuery = new AQuery(activity);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isEnabled(int position) {
        boolean enabled = true;
        // Only the send-recipe row is disabled, so just its link reacts; for 3 entries getCount is
        // 4 and position 3 is the disabled row.
        if (mAddSendRecipeView && (position == (getCount() - 1))) {
            enabled = false;
        }
        return enabled;
    }

    @Override
    public int getViewTypeCount() {
        int count = 1;
        if (mAddSendRecipeView) {
            ++count;
        }
        return count;
    }

    @Override
    public int getCount() {
        int count = mListEntries.size();
        if (mAddSendRecipeView) {
            ++count;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return mListEntries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    /**
     * Getter for the type of entries in the list.
     * @return one of the LIST_TYPE_* constants.
     */
    public int getListType() {
        return mListType;
    }
    
    /**
     * Setter for the type of entries in the list.
     * @param listType one of the LIST_TYPE_* constants.
     */
    public void setListType(int listType) {
    	mListType = listType;
    }

    @Override
    public View getView(int position, View rowView, ViewGroup parent) {
        if (mAddSendRecipeView && (position == (getCount() - 1))) {
            // The send-recipe row is inflated anew on every call, and tapping its link runs
            // sendRecipeEmail.
            rowView = mInflater.inflate(R.layout.paper_send_recipe, null);
            TextView sendRecipe = (TextView) rowView.findViewById(R.id.bbq_send_your_recipe);
            sendRecipe.setOnClickListener(new View.OnClickListener() {
                /**
                 * {@inheritDoc}
                 */
                @Override
                public void onClick(View v) {
                    sendRecipeEmail();
                }
            });
            
            // In France mode the link's background color depends on whether the active theme is
            // HOME.
            if (LanvoroApplication.isFrance) {
            	int backgroundColor = Config.ACTIVE_THEME == Config.Theme.HOME ? R.color.france_color_home : R.color.france_color_prof;
	        	sendRecipe.setBackgroundColor(mActivity.getResources().getColor(backgroundColor));
	        }
            
            ViewHolderBottomRow viewHolderBottomRow = new ViewHolderBottomRow();
            // Tagging with ViewHolderBottomRow makes the instanceof check below reject this view
            // if it is passed back for an entry, so a proper entry row is inflated instead.
            rowView.setTag(viewHolderBottomRow);
        } else {
            ListEntry item = mListEntries.get(position);
            ViewHolder viewHolder = null;
            if (rowView != null && rowView.getTag() instanceof ViewHolder) {
                viewHolder = (ViewHolder) rowView.getTag();
            }
    
            if (rowView == null || viewHolder == null) {
            	viewHolder = new ViewHolder();
            	// The layout is decided only when a row is built, from the list type and, for both
            	// default types, whether the item shows a summary.
            	switch (getListType()) {
	            	case LIST_TYPE_DEFAULT:
	            	case LIST_TYPE_DEFAULT_NO_IMAGE:
	            		if (!item.isSummaryShown()) {
	        				rowView = mInflater.inflate(R.layout.list_row_no_summary, null);
	        			} else {
	        				rowView = mInflater.inflate(R.layout.list_row, null);
	        			}
	            		break;
	            	case LIST_TYPE_PRODUCTS:
	            		rowView = mInflater.inflate(R.layout.list_row_products, null);
	            		break;
            	}

            	if (LanvoroApplication.isFrance) {
            		ImageView disclosure = (ImageView) rowView.findViewById(R.id.disclosure);
            		if (Config.ACTIVE_THEME == Config.Theme.HOME) {
            			disclosure.setImageDrawable(mResources.getDrawable(R.drawable.menu_arrow_home));
            		} else {
            			disclosure.setImageDrawable(mResources.getDrawable(R.drawable.menu_arrow_prof));
            		}
            	}

                viewHolder.mThumbnail = (ImageView) rowView.findViewById(R.id.row_thumbnail);  
                viewHolder.mTitle = (TextView) rowView.findViewById(R.id.row_title);
                viewHolder.mSummary = (TextView) rowView.findViewById(R.id.row_summary);
                
                // The bbq_thumbnail_padding dimension is applied on all four sides only when the
                // item has a nonzero thumbnail padding and shows its summary; the item's own
                // padding value acts only as a switch.
                if (item.getThumbnailPadding() != 0 && item.isSummaryShown()) {
    	            ImageView thumbnail = ((ImageView)rowView.findViewById(R.id.row_thumbnail));
    	        	int padding = (int) mResources.getDimension(R.dimen.bbq_thumbnail_padding);
    	        	thumbnail.setPadding(padding, padding, padding, padding);
                }

                rowView.setTag(viewHolder);
            }
            
            /*
             * Setting the thumbnail image.
             */
            if (mListType != LIST_TYPE_DEFAULT_NO_IMAGE) {
            	// Sources are tried in order: any non-null thumbnail value shows the bundled test
            	// image, then a resource id above 0, otherwise AQuery fetches IMAGES_BASE_URL plus
            	// the thumb name with memory and file caching enabled.
            	if (item.getThumbnail() != null) {
                	viewHolder.mThumbnail.setImageDrawable(mResources.getDrawable(R.drawable.test_list_entry_image));
                } else if (item.getThumbnailResource() > 0) {
                	viewHolder.mThumbnail.setImageDrawable(mResources.getDrawable(item.getThumbnailResource()));
                } else {
                	mAQuery.id(viewHolder.mThumbnail).image(
                			Config.IMAGES_BASE_URL + item.getmThumbName(), true, true);
                }
            }
            
            // A null text is set too, so a reused row does not keep the previous item's text.
            if (mListType == LIST_TYPE_DEFAULT_NO_IMAGE) {
            	// Lists without images show the item's category in the title view instead of its
            	// title.
            	viewHolder.mTitle.setText(item.getCategory());
            } else {
            	viewHolder.mTitle.setText(item.getTitle());
            }
            // findViewById returns null when the inflated layout has no row_summary view, so both
            // summary steps check for it.
            if (viewHolder.mSummary != null) {
            	viewHolder.mSummary.setText(item.getSummary());
            }
            if (viewHolder.mSummary != null) {
	            if (item.isSummaryShown()) {
	            	viewHolder.mSummary.setVisibility(View.VISIBLE);
	            } else {
	            	viewHolder.mSummary.setVisibility(View.GONE);
	            }
            }
            
            if (item.isThumbnailShown()) {
            	viewHolder.mThumbnail.setVisibility(View.VISIBLE);
            } else {
            	viewHolder.mThumbnail.setVisibility(View.GONE);
            }
            
            View dividerView = rowView.findViewById(R.id.row_divider);
            // INVISIBLE hides the divider but keeps its space. With the send-recipe row added,
            // getCount() - 1 is that row, so every entry keeps its divider: for 3 entries
            // positions 0 to 2 all show it.
            if (position == (getCount() - 1)) {
            	dividerView.setVisibility(View.INVISIBLE);
            } else {
            	dividerView.setVisibility(View.VISIBLE);
            }
        }
        
        return rowView;
    }

    /**
     * Private class to hold a view for "send the recipe" row.
     */
    private static class ViewHolderBottomRow {}

    /**
     * Class holding ArrayAdapter item view.
     */
    private static class ViewHolder {
        private ImageView mThumbnail;
        private TextView mTitle;
        private TextView mSummary;
    }
    
    /**
     * Method to create EMAIL intent with the BBQ recipe to send.
     */
    public void sendRecipeEmail() {
        // Generating intent for sending the email.
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        String email = mResources.getString(R.string.bbq_send_recipe_email_to);
        String subject = mResources.getString(R.string.bbq_send_recipe_email_subject);
        String body = mResources.getString(R.string.bbq_send_recipe_email_body);
        // Set the intent type to an email message. 
        emailIntent.setType("message/rfc822");
        // EXTRA_EMAIL takes an array of addresses; here it holds the single address from
        // resources.
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { email } );
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, body);
        // The chooser, titled "Email:", lets the user pick which app sends the message.
        mActivity.startActivity(Intent.createChooser(emailIntent, "Email:"));

    }

}
