/*
 * Shows one BbqMovie as a paper-style detail item for RoboSpice's list adapter: a title, an
 * HTML-formatted body, an image that the adapter fills through getImageView, and a
 * YouTubePlayView. Tapping the YouTubePlayView opens the movie URL with an ACTION_VIEW intent. The
 * image size helpers work like those of the list rows and use the screen size for MATCH_PARENT.
 */
package nl.lanvoro.easyblue.app.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.octo.android.robospice.spicelist.SpiceListItemView;

import nl.lanvoro.easyblue.app.R;
import nl.lanvoro.easyblue.app.helper.ScreenSize;
import nl.lanvoro.easyblue.app.model.BbqMovie;

public class MovieDetailListItemView extends RelativeLayout implements SpiceListItemView<BbqMovie> {

    public static final String TAG = "MovieDetailListItemView";
    
    private BbqMovie mBbqMovie;

    private TextView mTitle;
    private TextView mBody;
    private ImageView mImage;
    private YouTubePlayView mMovieView;
    
    private Context mContext;

    public MovieDetailListItemView(Context context) {
        super(context);
        mContext = context;
        inflateView(context);
    }

    private void inflateView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.paper_movie_detail, this);

        mTitle = (TextView) findViewById(R.id.paper_title);
        mImage = (ImageView) findViewById(R.id.paper_image);
        mMovieView = (YouTubePlayView) findViewById(R.id.paper_movie);
        mBody = (TextView) findViewById(R.id.paper_text);
    }

    @Override
    public void update(BbqMovie bbqMovie) {
        mBbqMovie = bbqMovie;
        
        mTitle.setText(bbqMovie.getTitle());
        // Html.fromHtml turns the HTML tags in the body into styled text.
        mBody.setText(Html.fromHtml(bbqMovie.getBody()));
        
        // A new listener is set on each update; it reads mBbqMovie when clicked, so a reused view
        // opens the movie that was bound most recently.
        mMovieView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openYouTubeMovie(mBbqMovie.getUrl());
			}
		});
        
        
    }

    private void openYouTubeMovie(String url) {
    	// Leaves the choice of app that handles the URL to the system, such as a YouTube app or a
    	// browser.
    	mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
    
    @Override
    public BbqMovie getData() {
        return mBbqMovie;
    }

    @Override
    public ImageView getImageView(int imageIndex) {
        return mImage;
    }

    @Override
    public int getImageViewCount() {
        return 1;
    }

    /**
     * Returns the height from the layout params in pixels, with MATCH_PARENT replaced by the
     * screen height.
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
