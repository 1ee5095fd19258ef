/*
 * A generic RoboSpice GET: a subclass passes the result class and a URL, and loadDataFromNetwork
 * fetches that URL, parses the JSON with Jackson and maps it onto the class through its @Key
 * fields. BbqSpiceRequest, NewsSpiceRequest and PromotionSpiceRequest are such subclasses with
 * fixed URLs.
 */
package nl.lanvoro.easyblue.app.rest;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpHeaders;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.octo.android.robospice.request.googlehttpclient.GoogleHttpClientSpiceRequest;

/**
 * GETs a JSON document and maps it onto the result type. Error statuses throw, so they reach the
 * listener's onRequestFailure.
 */
public class JsonSpiceRequest<T> extends GoogleHttpClientSpiceRequest<T> {

    /**
     * Set once in the constructor; every run of the request fetches this same address.
     */
    private String mUrl;

    public JsonSpiceRequest(Class<T> resultType, String url) {
        super(resultType);
        mUrl = url;
    }

    @Override
    public T loadDataFromNetwork() throws Exception {
        HttpRequest request = getHttpRequestFactory().buildGetRequest(new GenericUrl(mUrl));
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType("application/json");
        // The new headers object replaces the request's own, so the Content-Type is the only
        // header this code adds.
        request.setHeaders(headers);
        request.setParser(new JacksonFactory().createJsonObjectParser());
        HttpResponse response = request.execute();
        // Maps the body onto the class passed to the constructor.
        return response.parseAs(getResultType());
    }

}
