/*
 * Sends a POST with no body to the formatted Facebook like URL and parses the JSON reply as a
 * Boolean.
 */
package nl.lanvoro.easyblue.app.rest;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpHeaders;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.octo.android.robospice.request.googlehttpclient.GoogleHttpClientSpiceRequest;

import nl.lanvoro.easyblue.app.config.Config;

public class FbLikePostSpiceRequest extends GoogleHttpClientSpiceRequest<Boolean> {

    private String mFacebookAccesToken;
    private String mFacebookLikeId;
    public static final String TAG = FbLikePostSpiceRequest.class.getSimpleName();

    public FbLikePostSpiceRequest(String facebookAccessToken, String facebookLikeId) {
        super(Boolean.class);
        mFacebookAccesToken = facebookAccessToken;
        mFacebookLikeId = facebookLikeId;
    }

    @Override
    public Boolean loadDataFromNetwork() throws Exception {
        // Format arguments go in the order like id, then access token; the constructor takes them
        // the other way round.
        String fbUrl = String.format(Config.POST_FACEBOOK_LIKE_URL, mFacebookLikeId, mFacebookAccesToken);
        // A null content gives a POST with an empty body.
        HttpRequest request = getHttpRequestFactory().buildPostRequest(new GenericUrl(fbUrl), null);
        HttpHeaders headers = new HttpHeaders();
        request.setHeaders(headers);
        request.setParser(new JacksonFactory().createJsonObjectParser());
        HttpResponse response = request.execute();
        // By default the client throws on an error status, so parsing only happens for success
        // replies.
        return response.parseAs(getResultType());
    }

}
