/*
 * POSTs a caller-supplied JSON object to the email register URL and returns no data, so success is
 * only the lack of an exception.
 */
package nl.lanvoro.easyblue.app.rest;

import com.google.api.client.http.ByteArrayContent;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpHeaders;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestFactory;
import com.octo.android.robospice.request.googlehttpclient.GoogleHttpClientSpiceRequest;

import nl.lanvoro.easyblue.app.config.Config;

import org.json.JSONObject;

public class RegisterSpiceRequest extends GoogleHttpClientSpiceRequest<Object> {

    private JSONObject mJsonObject;

    /**
     * type is only passed on to the base class; loadDataFromNetwork always returns null.
     */
    public RegisterSpiceRequest(Class<Object> type, JSONObject jsonObject) {
        super(type);
        mJsonObject = jsonObject;
    }

    /**
     * Leaves mJsonObject null, and loadDataFromNetwork calls toString on it, so a request built
     * this way throws a NullPointerException when run.
     */
    public RegisterSpiceRequest(Class<Object> type) {
        super(type);

    }

    @Override
    public Object loadDataFromNetwork() throws Exception {
        GenericUrl url = new GenericUrl(Config.EMAIL_REGISTER_URL);
        HttpRequestFactory fact = getHttpRequestFactory();
        // The JSON text becomes the raw body, tagged as application/json.
        ByteArrayContent content = ByteArrayContent.fromString("application/json", mJsonObject.toString());
        HttpRequest request = fact.buildPostRequest(url, content);
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType("application/json");
        request.setHeaders(headers);
        // Error statuses throw here, which is the only failure signal the caller gets. The reply
        // is let go at once.
        request.execute().disconnect();
        return null;
    }
}
