package nl.lanvoro.easyblue.app.rest;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpHeaders;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.octo.android.robospice.request.googlehttpclient.GoogleHttpClientSpiceRequest;

import nl.lanvoro.easyblue.app.config.Config;
import nl.lanvoro.easyblue.app.model.Bbq;

/**
 * Fetches the barbecue movies and recipes with a GET and maps the JSON onto Bbq.
 */
public class BbqSpiceRequest extends GoogleHttpClientSpiceRequest<Bbq> {

    public BbqSpiceRequest() {
        super(Bbq.class);
    }

    @Override
    public Bbq loadDataFromNetwork() throws Exception {
        HttpRequest request = getHttpRequestFactory().buildGetRequest(new GenericUrl(Config.BBQ_URL));
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType("application/json");
        request.setHeaders(headers);
        request.setParser(new JacksonFactory().createJsonObjectParser());
        HttpResponse response = request.execute();
        return response.parseAs(getResultType());
    }

}
