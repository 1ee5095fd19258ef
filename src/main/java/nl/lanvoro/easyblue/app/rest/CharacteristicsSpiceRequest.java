/*
 * A RoboSpice request that GETs the fixed characteristics URL, parses the JSON reply with Jackson
 * and returns it as a CharacteristicsList. Unlike JsonSpiceRequest it sends no Content-Type
 * header.
 */
package nl.lanvoro.easyblue.app.rest;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.octo.android.robospice.request.googlehttpclient.GoogleHttpClientSpiceRequest;

import nl.lanvoro.easyblue.app.config.Config;
import nl.lanvoro.easyblue.app.model.CharacteristicsList;

/**
 * Fetches the bottle characteristics with a GET and maps the JSON onto CharacteristicsList.
 */
public class CharacteristicsSpiceRequest extends GoogleHttpClientSpiceRequest<CharacteristicsList> {

    public CharacteristicsSpiceRequest() {
        super(CharacteristicsList.class);
    }

    @Override
    public CharacteristicsList loadDataFromNetwork() throws Exception {
        HttpRequest request = getHttpRequestFactory().buildGetRequest(new GenericUrl(Config.CHARACTERISTICS_URL));
        // parseAs below reads the body through the parser set here.
        request.setParser(new JacksonFactory().createJsonObjectParser());
        HttpResponse response = request.execute();
        // getResultType() is the class given to super, CharacteristicsList; an error status has
        // already thrown at execute(), so RoboSpice reports a failure instead of a result.
        return response.parseAs(getResultType());
    }

}
