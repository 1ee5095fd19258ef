package nl.lanvoro.easyblue.app.rest;

import nl.lanvoro.easyblue.app.config.Config;
import nl.lanvoro.easyblue.app.model.PromotionList;

/**
 * GETs the promotions of the running variant.
 */
public class PromotionSpiceRequest extends JsonSpiceRequest<PromotionList> {

    public PromotionSpiceRequest() {
        super(PromotionList.class, Config.PROMOTIONS_URL);
    }

}
