/*
 * Shows one promotion as a list row. The constructor inflates the row layout once and caches its
 * image and two text views. update binds a Promotion to the title and end-date texts and colors
 * the title background. The SpiceListItemView methods expose the bound item and its one image
 * view. getImageHeight and getImageWidth turn MATCH_PARENT sizes into pixel values from
 * ScreenSize.
 */
package nl.lanvoro.easyblue.app.widget;

import android.app.ActionBar;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.octo.android.robospice.spicelist.SpiceListItemView;

import nl.lanvoro.easyblue.app.R;
import nl.lanvoro.easyblue.app.helper.FormatHelper;
import nl.lanvoro.easyblue.app.helper.ScreenSize;
import nl.lanvoro.easyblue.app.model.Promotion;

public class PromotionListItemView extends RelativeLayout implements SpiceListItemView<Promotion> {

    public static final String TAG = PromotionListItemView.class.getSimpleName();
    private Context mContext;
    private ImageView mBackground;
    private TextView mTagline;
    private TextView mEndDate;
    private Promotion mPromotion;

    public PromotionListItemView(Context context) {
        super(context);
        mContext = context;
        inflateView(context);
    }

    private void inflateView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.row_promotion, this);

        mBackground = (ImageView) findViewById(R.id.promotion_image);
        mTagline = (TextView) findViewById(R.id.promotion_title);
        mEndDate = (TextView) findViewById(R.id.promotion_date);
    }

    @Override
    public void update(Promotion promotion) {
        this.mPromotion = promotion;
        mTagline.setText(promotion.getTitle());

        // Set color of button
        Integer btnColor = Color.BLACK;
        String sBtnColor = promotion.getBtnColor();
        // A color without a leading '#' gets one, e.g. "ff8800" becomes "#ff8800". Only 7 or 9
        // characters (#RRGGBB or #AARRGGBB) are parsed; anything else, such as "#fff", or a value
        // parseColor rejects, leaves the background black.
        if (null != sBtnColor && !sBtnColor.startsWith("#")) {
            sBtnColor = "#"+sBtnColor;
        }
        if (null != sBtnColor && (sBtnColor.length() == 7 || sBtnColor.length() == 9)) {
            try {
                btnColor = Color.parseColor(sBtnColor);
            } catch (NumberFormatException e) {
                // Ignore
            }
        }
        mTagline.setBackgroundColor(btnColor);

        // Set end date
        long timeInSecs = Long.parseLong(promotion.getEnddate());
        String validUntil = getResources().getString(R.string.promotion_valid_until);
        // getEnddate holds seconds as a string, so parseLong above throws on null or non-numeric
        // input; here it is scaled to milliseconds, e.g. 1500 s becomes 1500000 ms.
        mEndDate.setText(validUntil + " " + FormatHelper.getDate(timeInSecs * 1000));
    }

    @Override
    public Promotion getData() {
        return mPromotion;
    }

    @Override
    public ImageView getImageView(int imageIndex) {
        return mBackground;
    }

    @Override
    public int getImageViewCount() {
        return 1;
    }

    /**
     * A count of 1 first sets the image to MATCH_PARENT, a lasting layout change. MATCH_PARENT
     * then resolves to screen height minus action bar height, and any other height, such as
     * WRAP_CONTENT, is returned as the raw layout value.
     */
    public int getImageHeight(int count) {
        ViewGroup.LayoutParams lp = mBackground.getLayoutParams();
        if (count == 1) {
            lp.height = ActionBar.LayoutParams.MATCH_PARENT;
            mBackground.setLayoutParams(lp);
        }
        int height = lp.height;
        if (height == ActionBar.LayoutParams.MATCH_PARENT) {
            ScreenSize screenSize = new ScreenSize(mContext);
            height = screenSize.getHeight() - screenSize.getHeightOfActionBar();
        }
        return height;
    }

    public int getImageWidth() {
        ViewGroup.LayoutParams lp = mBackground.getLayoutParams();
        int width = lp.width;
        if (width == ActionBar.LayoutParams.MATCH_PARENT) {
            ScreenSize screenSize = new ScreenSize(mContext);
            width = screenSize.getWidth();
        }
        return width;
    }
}
