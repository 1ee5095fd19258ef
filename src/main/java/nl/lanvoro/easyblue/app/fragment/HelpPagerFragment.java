/*
 * Shows one help page built from resource ids for a title, top text, picture and bottom text, and
 * closes its host activity from a button. newInstance sets the fields directly, and
 * onSaveInstanceState writes them to the bundle that onCreate reads back when the system recreates
 * the fragment through the no-argument constructor. Without a saved bundle the constructor's
 * page-one values apply. Outside France a pre-draw listener shrinks text and hides parts on short
 * screens.
 */
package nl.lanvoro.easyblue.app.fragment;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;

import nl.lanvoro.easyblue.app.LanvoroApplication;
import nl.lanvoro.easyblue.app.R;
import nl.lanvoro.easyblue.app.activity.HelpActivity;

/**
 * A single help page shown inside HelpActivity.
 */

public final class HelpPagerFragment extends SherlockFragment {
    /**
     * The class-name prefix keeps these keys apart from other entries in the same saved-state
     * bundle.
     */
    private static final String KEY_ID = "HelpPagerFragment:id";
    private static final String KEY_TITLE = "HelpPagerFragment:title";
    private static final String KEY_TOP_TEXT = "HelpPagerFragment:top";
    private static final String KEY_PICTURE = "HelpPagerFragment:picture";
    private static final String KEY_BOTTOM_TEXT = "HelpPagerFragment:bottom";

    /**
     * Page id; the shown code only compares it with "8".
     */
    private String mId;
    private int mTitle;
    private int mTopText;
    private int mPicture;
    private int mBottomText;

    private HelpActivity mActivity;

    /**
     * The fields are not put in arguments, so after recreation they come back only through
     * onSaveInstanceState.
     */
    public static HelpPagerFragment newInstance(String id, int title, int topText, int picture, int bottomText) {

        HelpPagerFragment pagerFragment = new HelpPagerFragment();
        pagerFragment.mId = id;
        pagerFragment.mTitle = title;
        pagerFragment.mTopText = topText;
        pagerFragment.mPicture = picture;
        pagerFragment.mBottomText = bottomText;

        return pagerFragment;
    }

    /**
     * Defaults for the no-argument path used on recreation; onCreate replaces them when the saved
     * bundle holds KEY_TITLE.
     */
    public HelpPagerFragment() {
        super();
        mId = "01";
        mTitle = R.string.help_page1_title;
        mTopText = R.string.help_page1_top;
        mPicture = R.drawable.help_page1;
        mBottomText = R.string.help_page1_bottom;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Checking KEY_TITLE alone is enough because onSaveInstanceState always writes all five
        // keys together.
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_TITLE)) {
            mId = savedInstanceState.getString(KEY_ID);
            mTitle = savedInstanceState.getInt(KEY_TITLE);
            mTopText = savedInstanceState.getInt(KEY_TOP_TEXT);
            mPicture = savedInstanceState.getInt(KEY_PICTURE);
            mBottomText = savedInstanceState.getInt(KEY_BOTTOM_TEXT);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be HelpActivity; the reference is used for screen reporting and for
        // finish().
        mActivity = (HelpActivity)activity;
    }

    @Override
    public void onStart() {
        super.onStart();
        if(mActivity != null){
            mActivity.sendScreen("help");
        }
    }

    @Override
    public View onCreateView(LayoutInflater aInflater, ViewGroup aContainer, Bundle savedInstanceState) {
		final View view = aInflater.inflate(R.layout.fragment_help_pager, aContainer, false);
		
		final Resources res = getResources();
		final TextView title = (TextView) view.findViewById(R.id.help_page_title);
		title.setText(res.getString(mTitle));
		final TextView tvTop = (TextView) view.findViewById(R.id.help_text_top);
		tvTop.setText(res.getString(mTopText));
		// Empty top text hides its view so it leaves no gap.
		if(res.getString(mTopText) == null || TextUtils.isEmpty(res.getString(mTopText))){
			tvTop.setVisibility(View.GONE);
		}
		final ImageView helpPicture = (ImageView) view.findViewById(R.id.help_image);
		final TextView tvBottom = (TextView) view.findViewById(R.id.help_text_bottom);
		tvBottom.setText(res.getString(mBottomText));
		final Button closeButton = (Button) view.findViewById(R.id.help_pager_close_button);
        if(LanvoroApplication.isFrance){
            closeButton.setVisibility(View.GONE);
            // In France the close button is hidden, the padding removed and the separator shown,
            // and the resizing below is skipped.
            view.findViewById(R.id.fragment_layout).setPadding(0,0,0,0);
            view.findViewById(R.id.help_title_seperator).setVisibility(View.VISIBLE);
        }

        if(!LanvoroApplication.isFrance){
            // shrink the page layout on small screens once its height is known
            final ViewTreeObserver vto = helpPicture.getViewTreeObserver();
            // The listener is never removed and returns true, so it runs before every draw and
            // lets each draw go ahead; heights are in pixels from the latest measure.
            vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Under 500 px the picture is hidden and the text shrinks; page "8" keeps its
                    // close button and drops the bottom text instead, while other pages drop the
                    // button.
                    if (view.getMeasuredHeight() < 500) {
                        title.setTextSize(20);
                        title.setPadding(5, 5, 5, 0);
                        helpPicture.setVisibility(View.GONE);
                        if(!mId.equals("8")){
                            closeButton.setVisibility(View.GONE);
                        }else{
                            tvBottom.setVisibility(View.GONE);
                        }
                        tvTop.setTextSize(13);
                        tvTop.setPadding(5, 5, 5, 0);
                        tvBottom.setTextSize(13);
                    }else if (view.getMeasuredHeight() < 750) {
                        title.setTextSize(22);
                        title.setPadding(10, 10, 10, 0);
                        if(!mId.equals("8")){
                            closeButton.setVisibility(View.GONE);
                        }else{
                            tvBottom.setVisibility(View.GONE);
                        }
                        tvTop.setTextSize(15);
                        tvTop.setPadding(10, 10, 10, 0);
                        tvBottom.setTextSize(15);
                    }else{
                        // At 750 px or more, an empty bottom text loses its padding.
                        if(getResources().getString(mBottomText) == null || TextUtils.isEmpty(getResources().getString(mBottomText))){
                            tvBottom.setPadding(0,0,0,0);
                        }
                    }
                    return true;
                }
            });
        }

		helpPicture.setImageResource(mPicture);
		
		closeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Finishes the whole help activity, not just this page.
				mActivity.finish();					
			}
        });
		return view;
	}

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_ID, mId);
        outState.putInt(KEY_TITLE, mTitle);
        outState.putInt(KEY_TOP_TEXT, mTopText);
        outState.putInt(KEY_PICTURE, mPicture);
        outState.putInt(KEY_BOTTOM_TEXT, mBottomText);
    }
	
}
