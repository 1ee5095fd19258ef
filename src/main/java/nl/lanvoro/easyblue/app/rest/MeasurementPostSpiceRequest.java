/*
 * Turns one Measurement into a JSON object, POSTs it to the measure URL and parses the reply into
 * a MeasurementStatus.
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
import nl.lanvoro.easyblue.app.model.Measurement;
import nl.lanvoro.easyblue.app.model.MeasurementStatus;

public class MeasurementPostSpiceRequest extends GoogleHttpClientSpiceRequest<MeasurementStatus> {

    private Measurement mMeasurement;

    public MeasurementPostSpiceRequest(Measurement measurement) {
        super(MeasurementStatus.class);
        mMeasurement = measurement;
    }

    @Override
    public MeasurementStatus loadDataFromNetwork() throws Exception {

        GenericData data = new GenericData();
        // Seconds since the epoch, sent as a string made by integer division; for example 1234567
        // ms becomes "1234".
        data.put("created", (System.currentTimeMillis() / 1000) + "");
        data.put("device_id", mMeasurement.getDevice_id());
        // The remaining fields are copied unchanged from the Measurement getters, under the
        // snake_case keys the body uses.
        data.put("level", mMeasurement.getLevel());
        data.put("frequency", mMeasurement.getFrequency());
        data.put("tare", mMeasurement.getTare());
        data.put("bottle_type", mMeasurement.getBottle_type());
        data.put("first_level", mMeasurement.getFirst_level());
        data.put("second_level", mMeasurement.getSecond_level());
        data.put("third_level", mMeasurement.getThird_level());
        data.put("first_part_max", mMeasurement.getFirst_part_max());
        data.put("second_part_max", mMeasurement.getSecond_part_max());
        data.put("third_part_max", mMeasurement.getThird_part_max());
        data.put("calibrated_100_percent_value", mMeasurement.getCalibrated_100_percent_value());
        data.put("calibrated", mMeasurement.getCalibrated());

        // The map is serialized with Jackson when the request is written.
        JsonHttpContent content = new JsonHttpContent(new JacksonFactory(), data);
        HttpRequest request = getHttpRequestFactory().buildPostRequest(new GenericUrl(Config.MEASURE_URL), content);
        HttpHeaders headers = new HttpHeaders();
        // Asks the server to close the connection after the reply instead of keeping it open.
        headers.set("Connection", "Close");
        request.setHeaders(headers);

        request.setParser(new JacksonFactory().createJsonObjectParser());
        HttpResponse response = request.execute();
        // Error statuses throw before this line, as error handling is left at its default.
        return response.parseAs(getResultType());
    }

}
