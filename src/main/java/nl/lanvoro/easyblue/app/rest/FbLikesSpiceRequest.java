/*
 * Fetches a user's Facebook likes with a GET to a formatted URL and parses the JSON reply into
 * FbLike.
 */
package nl.lanvoro.easyblue.app.rest;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpHeaders;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.octo.android.robospice.request.googlehttpclient.GoogleHttpClientSpiceRequest;

import nl.lanvoro.easyblue.app.config.Config;
import nl.lanvoro.easyblue.app.model.FbLike;

public class FbLikesSpiceRequest extends GoogleHttpClientSpiceRequest<FbLike> {

    private String mAccessToken;
    private String mFacebookId;
    public static final String TAG = FbLikesSpiceRequest.class.getSimpleName();

    public FbLikesSpiceRequest(String facebookId, String accessToken) {
        super(FbLike.class);
        mFacebookId = facebookId;
        mAccessToken = accessToken;
    }

    @Override
    public FbLike loadDataFromNetwork() throws Exception {
        // Fills the URL format with the Facebook id first and the access token second, the same
        // order as the constructor.
        String fbUrl = String.format(Config.GET_FACEBOOK_LIKES_URL, mFacebookId, mAccessToken);
        HttpRequest request = getHttpRequestFactory().buildGetRequest(new GenericUrl(fbUrl));
        HttpHeaders headers = new HttpHeaders();
        // A Content-Type header is set even though a GET sends no body.
        headers.setContentType("application/json");
        request.setHeaders(headers);
        request.setParser(new JacksonFactory().createJsonObjectParser());
        HttpResponse response = request.execute();
        // An error status throws before parsing, since the request keeps its default error
        // handling.
        return response.parseAs(getResultType());
    }

}
