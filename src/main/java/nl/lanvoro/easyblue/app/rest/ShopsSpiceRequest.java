package nl.lanvoro.easyblue.app.rest;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.octo.android.robospice.request.googlehttpclient.GoogleHttpClientSpiceRequest;

import nl.lanvoro.easyblue.app.config.Config;
import nl.lanvoro.easyblue.app.model.ShopList;

/**
 * Fetches the shops of the running country with a GET and maps the JSON onto ShopList. An error
 * status throws, so listeners get a failure.
 */
public class ShopsSpiceRequest extends GoogleHttpClientSpiceRequest<ShopList> {

    public ShopsSpiceRequest() {
        super(ShopList.class);
    }

    @Override
    public ShopList loadDataFromNetwork() throws Exception {
        HttpRequest request = getHttpRequestFactory().buildGetRequest(new GenericUrl(Config.SHOPS_URL));
        request.setParser(new JacksonFactory().createJsonObjectParser());
        return request.execute().parseAs(getResultType());
    }

}
