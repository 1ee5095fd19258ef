/*
 * Sends device id, Facebook token, image, video URL and description as JSON to the register URL
 * and parses the reply into a StartupSharePostStatus, even when the status is an error.
 */
package nl.lanvoro.easyblue.app.rest;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpHeaders;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.json.JsonHttpContent;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.GenericData;
import com.octo.android.robospice.request.googlehttpclient.GoogleHttpClientSpiceRequest;

import nl.lanvoro.easyblue.app.config.Config;
import nl.lanvoro.easyblue.app.model.StartupSharePost;
import nl.lanvoro.easyblue.app.model.StartupSharePostStatus;

public class StartupSharePostSpiceRequest extends GoogleHttpClientSpiceRequest<StartupSharePostStatus> {

    private StartupSharePost mSonosActionPost;
    /**
     * Made once in the constructor and filled on each load, so running the same request again
     * overwrites the same five keys.
     */
    private GenericData mData;

    public StartupSharePostSpiceRequest(StartupSharePost sonosActionPost) {
        super(StartupSharePostStatus.class);
        mSonosActionPost = sonosActionPost;
        mData = new GenericData();
    }

    @Override
    public StartupSharePostStatus loadDataFromNetwork() throws Exception {
        mData.put("device_id", mSonosActionPost.getDeviceId());
        mData.put("facebook_token", mSonosActionPost.getFacebookToken());
        mData.put("image", mSonosActionPost.getImage());
        mData.put("youtube_url", mSonosActionPost.getYoutubeUrl());
        mData.put("description", mSonosActionPost.getDescription());
        JsonHttpContent content = new JsonHttpContent(new JacksonFactory(), mData);
        // The target is Config.REGISTER_URL, not a share-specific URL.
        HttpRequest request = getHttpRequestFactory().buildPostRequest(new GenericUrl(Config.REGISTER_URL), content);
        HttpHeaders headers = new HttpHeaders();
        headers.set("Connection", "Close");
        request.setHeaders(headers);

        // Error statuses do not throw here, so the error body is parsed into the status type.
        request.setThrowExceptionOnExecuteError(false);
        request.setParser(new JacksonFactory().createJsonObjectParser());
        // I/O failures during execute are retried, with at most 3 retries after the first attempt.
        request.setRetryOnExecuteIOException(true);
        request.setNumberOfRetries(3);
        HttpResponse response = request.execute();
        return response.parseAs(getResultType());
    }

}
