/*
 * Shows one ListEntry as a row for RoboSpice's spice list adapter: a title, an optional summary
 * and one thumbnail that the adapter loads into the view that getImageView returns. When
 * LanvoroApplication.isFrance is set, the row also uses a disclosure arrow that matches the active
 * theme and shows barbecue and plancha device icons according to the entry's device string.
 * getImageWidth and getImageHeight give the thumbnail size from its layout params, with the screen
 * size used in place of MATCH_PARENT.
 */
package nl.lanvoro.easyblue.app.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.octo.android.robospice.spicelist.SpiceListItemView;

import nl.lanvoro.easyblue.app.LanvoroApplication;
import nl.lanvoro.easyblue.app.R;
import nl.lanvoro.easyblue.app.config.Config;
import nl.lanvoro.easyblue.app.helper.ScreenSize;
import nl.lanvoro.easyblue.app.model.ListEntry;

public class BbqListItemView extends RelativeLayout implements SpiceListItemView<ListEntry> {

    public static final String TAG = "BbqListItemView";
    
    private ListEntry mListEntry;

    private TextView mTitle;
    private TextView mSummary;
    private ImageView mImage;

    private Context mContext;

    public BbqListItemView(Context context) {
        super(context);
        mContext = context;
        inflateView(context);
    }

    private void inflateView(Context context) {
        // Inflates into this RelativeLayout itself, so the row views become its direct children
        // and findViewById finds them.
        LayoutInflater.from(context).inflate(R.layout.list_row, this);

        mTitle = (TextView) findViewById(R.id.row_title);
        mImage = (ImageView) findViewById(R.id.row_thumbnail);
        mSummary = (TextView) findViewById(R.id.row_summary);
        if (LanvoroApplication.isFrance) {
            ImageView disclosure = (ImageView) findViewById(R.id.disclosure);
        	// The HOME theme gets its own arrow, and every other theme gets the prof arrow.
        	disclosure.setImageResource(Config.ACTIVE_THEME == Config.Theme.HOME ? 
        			R.drawable.menu_arrow_home : R.drawable.menu_arrow_prof);
        }
    }

    @Override
    public void update(ListEntry listEntry) {
        mListEntry = listEntry;
        
        mTitle.setText(listEntry.getTitle());
        // The summary view may be absent from the inflated layout.
        if (mSummary != null) {
        	mSummary.setText(listEntry.getSummary());
        }
        // The device value is compared without case: "bbq" shows only the first icon, "plancha"
        // shows only the second, "both" shows both, and any other value hides both. If this
        // condition fails, both icons keep the visibility they had before.
        if (LanvoroApplication.isFrance && listEntry != null && listEntry.getDevice() != null && listEntry.isShowDeviceButtons()) {
            ImageView device = (ImageView) findViewById(R.id.row_device_image_bbq);
            if (listEntry.getDevice().equalsIgnoreCase("bbq") ||
                    listEntry.getDevice().equalsIgnoreCase("both")) {
                device.setVisibility(VISIBLE);
            }
            else {
                device.setVisibility(GONE);
            }
            ImageView devicePlancha = (ImageView) findViewById(R.id.row_device_image_plancha);
            if (listEntry.getDevice().equalsIgnoreCase("plancha") ||
                    listEntry.getDevice().equalsIgnoreCase("both")) {
                devicePlancha.setVisibility(VISIBLE);
            }
            else {
                devicePlancha.setVisibility(GONE);
            }
    	}
    }

    @Override
    public ListEntry getData() {
        return mListEntry;
    }

    @Override
    public ImageView getImageView(int imageIndex) {
        // There is one thumbnail, so the same view is returned for any index.
        return mImage;
    }

    @Override
    public int getImageViewCount() {
        return 1;
    }

    /**
     * Returns the height from the layout params in pixels, with MATCH_PARENT replaced by the
     * screen height; WRAP_CONTENT comes back as its negative constant.
     */
    public int getImageHeight() {
    	ViewGroup.LayoutParams lp = mImage.getLayoutParams();
    	int height = lp.height; 
    	if (height == ViewGroup.LayoutParams.MATCH_PARENT) {
    		ScreenSize screenSize = new ScreenSize(mContext);
    		height = screenSize.getHeight();
    	}
    	return height;
    }
    
    /**
     * Works like getImageHeight but uses the layout width and the screen width.
     */
    public int getImageWidth() {
    	ViewGroup.LayoutParams lp = mImage.getLayoutParams();
    	int width = lp.width; 
    	if (width == ViewGroup.LayoutParams.MATCH_PARENT) {
    		ScreenSize screenSize = new ScreenSize(mContext);
    		width = screenSize.getWidth();
    	}
    	return width;
    }

}
