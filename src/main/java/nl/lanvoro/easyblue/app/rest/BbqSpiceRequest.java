package nl.lanvoro.easyblue.app.rest;

import nl.lanvoro.easyblue.app.config.Config;
import nl.lanvoro.easyblue.app.model.Bbq;

/**
 * GETs the barbecue movies and recipes of the running variant.
 */
public class BbqSpiceRequest extends JsonSpiceRequest<Bbq> {

    public BbqSpiceRequest() {
        super(Bbq.class, Config.BBQ_URL);
    }

}
