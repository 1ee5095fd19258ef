/*
 * Fetches the startup status with a GET and parses the JSON reply into StartupStatus, whatever the
 * HTTP status.
 */
package nl.lanvoro.easyblue.app.rest;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpHeaders;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.octo.android.robospice.request.googlehttpclient.GoogleHttpClientSpiceRequest;

import nl.lanvoro.easyblue.app.config.Config;
import nl.lanvoro.easyblue.app.model.StartupStatus;

public class StartupStatusSpiceRequest extends GoogleHttpClientSpiceRequest<StartupStatus> {

    public StartupStatusSpiceRequest() {
        super(StartupStatus.class);
    }

    @Override
    public StartupStatus loadDataFromNetwork() throws Exception {
        HttpRequest request = getHttpRequestFactory().buildGetRequest(new GenericUrl(Config.STARTUP_STATUS_URL));
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType("application/json");
        request.setHeaders(headers);

        // With throwing turned off, an error reply's body is still parsed; parsing fails if that
        // body is not JSON.
        request.setThrowExceptionOnExecuteError(false);
        request.setParser(new JacksonFactory().createJsonObjectParser());
        HttpResponse response = request.execute();
        return response.parseAs(getResultType());
    }

}
