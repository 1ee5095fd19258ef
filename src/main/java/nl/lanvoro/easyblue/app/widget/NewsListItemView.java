/*
 * Renders one news item as a list row: date, title, HTML body, an optional Facebook like button
 * with a like count, and an optional share button. The list calls update with an item, which
 * stores it in mNews, fills the views and, when the item has a Facebook id, asks the Graph API
 * asynchronously for the item's likes. The like button posts a like and then fetches the count
 * again. The share button sends the title and short URL through a chooser. mNews always holds the
 * item bound last, and the Graph callbacks and click handlers read it.
 */
package nl.lanvoro.easyblue.app.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.share.widget.LikeView;
import com.octo.android.robospice.spicelist.SpiceListItemView;

import java.util.Arrays;

import nl.lanvoro.easyblue.app.R;
import nl.lanvoro.easyblue.app.helper.FormatHelper;
import nl.lanvoro.easyblue.app.helper.ScreenSize;
import nl.lanvoro.easyblue.app.model.News;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsListItemView extends RelativeLayout implements SpiceListItemView<News> {

    public static final String TAG   = "NewsListItemView";

    private TextView           mDate;
    private TextView           mTitle;
    private ImageView          mImage;
    private TextView           mBody;

    private LikeView           mLikeView;
    private ImageView          mLikeButton;
    private ImageView          mShareButton;
    private TextView           mLikes;
    private View               mLikeIcon;

    private News               mNews;
    private Activity           mContext;

    /**
     * The context must be an Activity: it is cast here, and later passed to the login flow and to
     * ScreenSize.
     */
    public NewsListItemView(Context context) {

        super(context);

        mContext = (Activity) context;

        inflateView(context);
    }

    /**
     * Inflates paper_note into this view and caches its children; every later method uses these
     * fields without looking them up again.
     */
    private void inflateView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.paper_note, this);

        mDate = (TextView) findViewById(R.id.paper_date);
        mTitle = (TextView) findViewById(R.id.paper_title);
        mImage = (ImageView) findViewById(R.id.paper_image);
        mBody = (TextView) findViewById(R.id.paper_text);
        mLikeButton = (ImageView) findViewById(R.id.paper_bottom_like_image);
        mShareButton = (ImageView) findViewById(R.id.share);
        mLikeView = (LikeView) findViewById(R.id.like_view);
        mLikes = (TextView) findViewById(R.id.fb_like_text);
        mLikeIcon = findViewById(R.id.fb_icon);
    }

    /**
     * The text is the count, a space and the fb_likes string, so 3 with string T gives "3 T". The
     * like button is disabled once the current user has liked the item.
     */
    public void updateFbLikeIndicator(int fbLikes, boolean userLiked) {

        String likeText = getResources().getString(R.string.fb_likes);
        String likes = fbLikes + " " + likeText;


        if (mLikes != null) {
            mLikes.setText(likes);
            mLikes.setVisibility(View.VISIBLE);
            mLikeIcon.setVisibility(View.VISIBLE);
        }

        if (mLikeButton != null) {
            mLikeButton.setEnabled(!userLiked);
        }
    }

    /**
     * Without a current access token, the count and icon are hidden and no request is sent. With
     * one, it GETs the item's likes edge. The callback runs later, so the bound item is captured
     * here for the comparison there.
     */
    private void updateLikes(final News news) {
        final AccessToken token = AccessToken.getCurrentAccessToken();
        if (token != null) {
            final GraphRequest request = GraphRequest.newGraphPathRequest(AccessToken.getCurrentAccessToken(),
                    mNews.getFacebookId() + "/likes", new GraphRequest.Callback() {
                        @Override
                        public void onCompleted(GraphResponse response) {
                            final JSONObject json = response.getJSONObject();

                            // A row shown for another item since keeps that item's count.
                            if (json != null && news == mNews) {
                                try {
                                    JSONArray data = (JSONArray) json.get("data");
                                    // The like count is the length of the returned data array. The
                                    // item counts as liked when an entry's id is the token's user's.
                                    boolean liked = false;
                                    for (int i = 0; i < data.length(); i++) {
                                        // |= keeps liked true once any entry has matched; case is
                                        // ignored.
                                        liked |= token.getUserId().equalsIgnoreCase(data.getJSONObject(i).getString("id"));
                                    }
                                    updateFbLikeIndicator(data.length(), liked);
                                } catch (JSONException e) {
                                    // A malformed response leaves the indicator as it was.
                                    e.printStackTrace();
                                }

                            }

                        }
                    });
            request.setHttpMethod(HttpMethod.GET);
            request.executeAsync();
        } else {
            mLikes.setVisibility(View.GONE);
            mLikeIcon.setVisibility(View.GONE);
        }

    }

    @Override
    public void update(final News news) {
        // Stored first, because the click handlers and updateLikes read mNews, not the parameter.
        mNews = news;

        // created is parsed as a decimal count of seconds and scaled to milliseconds for
        // FormatHelper; a non-numeric value throws NumberFormatException here.
        long timeInSecs = Long.parseLong(news.getCreated());
        mDate.setText(FormatHelper.getDate(timeInSecs * 1000));
        mTitle.setText(news.getTitle());

        mBody.setText(Html.fromHtml(news.getBody()));

        // A Facebook id that is null, empty or only whitespace hides the like view, like button,
        // count and icon.
        if (news.getFacebookId() != null && !"".equals(news.getFacebookId().trim())) {
            // The LikeView is INVISIBLE, so it keeps its layout space while the custom button is
            // shown.
            mLikeView.setVisibility(View.INVISIBLE);
            mLikeButton.setVisibility(View.VISIBLE);
            updateLikes(news);
            // A new listener is set on every bind and replaces the one from the item this row
            // showed before.
            mLikeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String url = mNews.getFacebookId() + "/likes";

                    AccessToken token = AccessToken.getCurrentAccessToken();
                    // publish_actions counts as granted only if it is among the granted
                    // permissions and not among the declined ones.
                    boolean allowed = false;
                    if (token != null) {
                        for (String p : token.getPermissions()) {
                            if (p.equalsIgnoreCase("publish_actions")) {
                                allowed = true;
                                break;
                            }
                        }
                        for (String p : token.getDeclinedPermissions()) {
                            if (p.equalsIgnoreCase("publish_actions")) {
                                allowed = false;
                                break;
                            }
                        }
                    }

                    // This only starts the login flow. Until it has given a new token no like is
                    // sent: the user likes again once logged in.
                    if (token == null || allowed == false) {
                        LoginManager.getInstance().logInWithPublishPermissions(mContext, Arrays.asList("publish_actions"));
                        // This is a reference comparison: the like is sent only if the current
                        // token object has changed by the time the login call returns.
                        if (AccessToken.getCurrentAccessToken() == token) {
                            return;
                        }
                    }

                    // A POST to the likes edge adds the like. The callback does not inspect the
                    // response and always fetches the count again.
                    final GraphRequest request = GraphRequest.newGraphPathRequest(AccessToken.getCurrentAccessToken(), url,
                            new GraphRequest.Callback() {
                                @Override
                                public void onCompleted(GraphResponse response) {
                                    Log.e("Succes", "nice");
                                    updateLikes(news);
                                }
                            });
                    request.setHttpMethod(HttpMethod.POST);
                    request.executeAsync();

                }
            });
        } else {
            mLikeView.setVisibility(View.GONE);
            mLikeButton.setVisibility(View.GONE);
            mLikes.setVisibility(View.GONE);
            mLikeIcon.setVisibility(View.GONE);
        }

        // Share is offered only with a non-empty short URL, which shareNewsItem relies on.
        if (news.getShortUrl() != null && !"".equals(news.getShortUrl())) {
            mShareButton.setVisibility(View.VISIBLE);
            mShareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.v(TAG, "onClick: share");
                    shareNewsItem();
                }
            });
        } else {
            mShareButton.setVisibility(View.GONE);
        }
    }

    /**
     * Fits the title and URL into a length limit. With a 20-character URL and a 130-character
     * title, 136 - 20 = 116 < 130, so the text is the first 116 title characters, "... " and the
     * URL: 140 characters. A 100-character title gives the title, a space and the URL: 121
     * characters.
     */
    private void shareNewsItem() {
        String shareText;

        int shortUrlLength = mNews.getShortUrl().length();
        int titleLength = mNews.getTitle().length();

        if (136 - shortUrlLength < titleLength) {
            shareText = mNews.getTitle().substring(0, 136 - shortUrlLength) + "... " + mNews.getShortUrl();
        } else {
            shareText = mNews.getTitle() + " " + mNews.getShortUrl();
        }

        if (shareText != null && !"".equals(shareText)) {
            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.contents_gauge_measurement_results_share_subject));
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareText);
            // The subject and the chooser title come from string resources, and the chooser is
            // started from the view's context.
            getContext().startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.contents_gauge_measurement_results_share_by)));
        }
    }

    @Override
    public News getData() {
        return mNews;
    }

    /**
     * The row has a single image, so every index returns the same view.
     */
    @Override
    public ImageView getImageView(int imageIndex) {
        return mImage;
    }

    @Override
    public int getImageViewCount() {
        return 1;
    }

    /**
     * Returns the layout height in pixels, with MATCH_PARENT replaced by the screen height from
     * ScreenSize.
     */
    public int getImageHeight() {
        ViewGroup.LayoutParams lp = mImage.getLayoutParams();
        int imageHeight = lp.height;
        if (imageHeight == LayoutParams.MATCH_PARENT)
        {
            ScreenSize screenSize = new ScreenSize(mContext);
            imageHeight = screenSize.getHeight();
        }

        return imageHeight;
    }

    /**
     * Same as getImageHeight, for the width and screen width.
     */
    public int getImageWidth() {
        ViewGroup.LayoutParams lp = mImage.getLayoutParams();
        int imageWidth = lp.width;
        if (imageWidth == LayoutParams.MATCH_PARENT)
        {
            ScreenSize screenSize = new ScreenSize(mContext);
            imageWidth = screenSize.getWidth();
        }

        return imageWidth;
    }
}
