/*
 * Shows one BBQ item, a recipe or a user item, as a detail row with an optional Facebook likes
 * section. The constructor inflates the layout and caches its views, adding the France divider and
 * centered text when LanvoroApplication.isFrance is set. update binds the item, sets the byline
 * and decides the section's visibility. When the like button stays visible, it attaches a like
 * handler and starts loading the count. updateLikes fetches the item's likes through the Graph API
 * and hands the count and the user's liked state to updateFbLikeIndicator; a like POST reloads
 * them the same way. mBbqRecipe is the bound item, read by update, the click handler and the
 * callbacks.
 */
package nl.lanvoro.easyblue.app.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.octo.android.robospice.spicelist.SpiceListItemView;

import java.util.Arrays;

import nl.lanvoro.easyblue.app.LanvoroApplication;
import nl.lanvoro.easyblue.app.R;
import nl.lanvoro.easyblue.app.config.Config;
import nl.lanvoro.easyblue.app.helper.ScreenSize;
import nl.lanvoro.easyblue.app.model.BbqBase;
import nl.lanvoro.easyblue.app.model.BbqRecipe;
import nl.lanvoro.easyblue.app.model.BbqUgc;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecipeDetailListItemView<T extends BbqBase> extends RelativeLayout implements SpiceListItemView<T> {

    public static final String TAG = RecipeDetailListItemView.class.getSimpleName();
    private T mBbqRecipe;
    /**
     * Kept as an Activity because LoginManager.logInWithPublishPermissions takes one; ScreenSize
     * also uses it.
     */
    private Activity mContext;
    private ImageView mLikeButton;
    private TextView mTitle;
    private TextView mBody;
    private TextView mCreated;
    private ImageView mImage;
    private Resources mResources;
    private TextView mLikes;
    private View mFbSectionBottom;
    private View mLikesIcon;
    private ViewTreeObserver.OnPreDrawListener mPreDrawListener;

    public RecipeDetailListItemView(Activity context) {
        super(context);
        mContext = context;
        mResources = getResources();
        inflateView(context);
    }

    private void inflateView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.paper_recipe_detail, this);

        mCreated = (TextView) findViewById(R.id.paper_date);
        mTitle = (TextView) findViewById(R.id.paper_title);

        mImage = (ImageView) findViewById(R.id.paper_image);

        mBody = (TextView) findViewById(R.id.paper_text);

        ImageView divider = (ImageView) findViewById(R.id.france_divider);
        // In France mode the divider image follows Config.ACTIVE_THEME at inflation, and title and
        // body are centered.
        if (LanvoroApplication.isFrance) {
            if (Config.ACTIVE_THEME == Config.Theme.HOME) {
                divider.setImageResource(R.drawable.france_divider_home);
            }
            else {
                divider.setImageResource(R.drawable.france_divider_prof);
            }
            divider.setVisibility(VISIBLE);
            mTitle.setGravity(Gravity.CENTER_HORIZONTAL);
            mBody.setGravity(Gravity.CENTER_HORIZONTAL);
        }
        mLikeButton = (ImageView) findViewById(R.id.paper_bottom_like_image);

        mLikes = (TextView) findViewById(R.id.fb_like_text);

        mFbSectionBottom = findViewById(R.id.fb_section);

        mLikesIcon = findViewById(R.id.fb_icon);
    }

    @Override
    public void update(T bbqRecipe) {
        mBbqRecipe = bbqRecipe;
        mTitle.setText(bbqRecipe.getTitle());
        mBody.setText(Html.fromHtml(bbqRecipe.getBody()));

        String created;

        // The byline names the creator for BbqUgc items, otherwise it uses the bbq_lanvoro string
        // resource.
        if (bbqRecipe instanceof BbqUgc) {
            BbqUgc bbqUgc = (BbqUgc) bbqRecipe;
            created = mResources.getString(R.string.bbq_by) + " " + bbqUgc.getCreatedBy();
        } else {
            created = mResources.getString(R.string.bbq_by) + " " + mResources.getString(R.string.bbq_lanvoro);
        }

        // The display width is read on each bind and captured by the pre-draw listener below.
        WindowManager wm = (WindowManager) mTitle.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        final int width = display.getWidth();

        mCreated.setText(created);
        ViewTreeObserver vto = mCreated.getViewTreeObserver();
        // Runs before every draw and hides the Facebook section once the byline is wider than half
        // the display, e.g. over 540 px on a 1080 px display. It only hides and never shows the
        // section again. Returning true lets the draw go ahead. The last bind's check is dropped.
        vto.removeOnPreDrawListener(mPreDrawListener);
        vto.addOnPreDrawListener(mPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (mCreated.getMeasuredWidth() > width/2) {
                    // Don't show fb likes
                    setFbVisibility(false);
                }
                return true;
            }
        });

        // Only BbqUgc and BbqRecipe carry a Facebook URL. The section shows when that URL is
        // non-blank after trim, so "  " hides it, and any other BbqBase hides it.
        if (bbqRecipe instanceof BbqUgc) {
            BbqUgc ugc = (BbqUgc) bbqRecipe;
            if (ugc.getFbUrl() != null && !"".equals(ugc.getFbUrl().trim())) {
                setFbVisibility(true);
            } else {
                setFbVisibility(false);
            }
        } else if (bbqRecipe instanceof BbqRecipe) {
            BbqRecipe recipe = (BbqRecipe) bbqRecipe;

            if (recipe.getFbUrl() != null && !"".equals(recipe.getFbUrl().trim())) {
                setFbVisibility(true);
            } else {
                setFbVisibility(false);
            }
        }
        else
            setFbVisibility(false);

        // Don't show facebook likes in the French version
        if (LanvoroApplication.isFrance) {
            setFbVisibility(false);
        }

        // The like button is visible here only when the checks above left the section shown, so
        // the handler and the like loading run only for items with a Facebook URL outside France.
        // Each bind sets a new listener, and it reads mBbqRecipe at click time, so it acts on the
        // item bound last.
        if(mLikeButton.getVisibility() == VISIBLE) {
            mLikeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The POST path is the item's Facebook URL plus "/likes", the same path
                    // updateLikes reads.
                    String url = "";
                    if(mBbqRecipe instanceof BbqUgc) {
                        url = ((BbqUgc) mBbqRecipe).getFbUrl() + "/likes";
                    } else if(mBbqRecipe instanceof BbqRecipe) {
                        url = ((BbqRecipe) mBbqRecipe).getFbUrl() + "/likes";
                    }

                    AccessToken token = AccessToken.getCurrentAccessToken();
                    boolean tokenHasPermissions = false;
                    if(token != null) {

                        // publish_actions counts only when granted and not also declined; the
                        // declined list is checked second so it wins.
                        for(String s : token.getPermissions()) {
                            if(s.equalsIgnoreCase("publish_actions")) {
                                tokenHasPermissions = true;
                                break;
                            }
                        }

                        for(String s : token.getDeclinedPermissions()) {
                            if(s.equalsIgnoreCase("publish_actions")) {
                                tokenHasPermissions = false;
                                break;
                            }
                        }
                    }

                    // Check if we have a token at all. Until the login has given a new token no
                    // like is sent: the user likes again once logged in.
                    if(token == null || !tokenHasPermissions) {
                        LoginManager.getInstance().logInWithPublishPermissions(
                                mContext,
                                Arrays.asList("publish_actions"));
                        // The tokens are compared by reference, so only a new token object lets
                        // the like go on.
                        if(AccessToken.getCurrentAccessToken() == token) {
                            return;
                        }
                    }

                    // Uses the token that is current when the request is built. On completion the
                    // like count is reloaded.
                    GraphRequest request = GraphRequest.newGraphPathRequest(
                            AccessToken.getCurrentAccessToken(),
                            url,
                            new GraphRequest.Callback() {
                                @Override
                                public void onCompleted(GraphResponse response) {
                                    // Reloads the likes whatever the response holds, so a failed
                                    // POST still refreshes the count.
                                    Log.e("Succes", "nice");
                                    updateLikes();
                                }
                            });
                    request.setHttpMethod(HttpMethod.POST);
                    request.executeAsync();
                }
            });
            updateLikes();
        }
    }

    /**
     * Shows or hides all four Facebook views together; update reads mLikeButton's visibility
     * afterwards as the section's state.
     */
    private void setFbVisibility(boolean visible) {
        if (visible) {
            mLikes.setVisibility(VISIBLE);
            mLikeButton.setVisibility(VISIBLE);
            mFbSectionBottom.setVisibility(VISIBLE);
            mLikesIcon.setVisibility(VISIBLE);
        } else {
            mLikes.setVisibility(GONE);
            mLikeButton.setVisibility(GONE);
            mFbSectionBottom.setVisibility(GONE);
            mLikesIcon.setVisibility(GONE);
        }
    }

    /**
     * Shows the count followed by the fb_likes string, e.g. 3 gives "3 " plus that text. It makes
     * text and icon visible and disables the like button when the user already liked.
     */
    public void updateFbLikeIndicator( int fbLikes, boolean userLiked) {

        String likeText = getResources().getString(R.string.fb_likes);
        String likes = fbLikes + " " + likeText;
        if(mLikes != null){
            mLikes.setText(likes);
            mLikes.setVisibility(VISIBLE);
            mLikesIcon.setVisibility(VISIBLE);
        }
        if (mLikeButton != null) {
            mLikeButton.setEnabled(!userLiked);
        }
    }

    private void updateLikes() {
        // Captured so a response that arrives after the row was rebound to another item can be
        // recognized.
        final T item = mBbqRecipe;
        // Only reached from update when the item is a BbqUgc or BbqRecipe with a Facebook URL, so
        // id is that URL.
        String id = "";
        if(mBbqRecipe instanceof BbqUgc) {
            id = ((BbqUgc) mBbqRecipe).getFbUrl();
        } else if(mBbqRecipe instanceof BbqRecipe) {
            id = ((BbqRecipe) mBbqRecipe).getFbUrl();
        }
        final AccessToken token = AccessToken.getCurrentAccessToken();
        if(token != null) {
            GraphRequest request = GraphRequest.newGraphPathRequest(
                    AccessToken.getCurrentAccessToken(),
                    id + "/likes",
                    new GraphRequest.Callback() {
                        @Override
                        public void onCompleted(GraphResponse response) {
                            JSONObject json = response.getJSONObject();
                            // A row shown for another item since keeps that item's count.
                            if(json != null && item == mBbqRecipe) {
                                // A missing "data" key makes get throw JSONException, which is
                                // caught and printed; a "data" value that is not an array fails
                                // the cast instead.
                                try {
                                    // The count is the number of entries in the returned "data"
                                    // array. The item counts as liked when an entry's id equals
                                    // the token's user id, ignoring case.
                                    JSONArray arr = (JSONArray) json.get("data");
                                    boolean liked = false;
                                    for(int i = 0; i < arr.length(); i++) {
                                        JSONObject o = arr.getJSONObject(i);
                                        if(token.getUserId().equalsIgnoreCase(o.getString("id"))) {
                                            // User has liked before
                                            liked = true;
                                            break;
                                        }
                                    }
                                    // For a data array of 4 entries where one id matches the user,
                                    // the row shows 4 likes and the like button is disabled.
                                    updateFbLikeIndicator(arr.length(), liked);
                                } catch(JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
            request.setHttpMethod(HttpMethod.GET);
            request.executeAsync();
        } else {
            // Without a token only the count and icon are hidden; the like button stays as update
            // left it, so a click can still start the login.
            mLikes.setVisibility(GONE);
            mLikesIcon.setVisibility(GONE);
        }
    }

    @Override
    public T getData() {
        return mBbqRecipe;
    }

    /**
     * The index is ignored because the row has one image, matching getImageViewCount.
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
     * MATCH_PARENT resolves to the full screen height, with no action bar subtracted; any other
     * value, such as WRAP_CONTENT, is returned raw.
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
