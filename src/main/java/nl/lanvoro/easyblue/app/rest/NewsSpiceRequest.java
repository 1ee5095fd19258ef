package nl.lanvoro.easyblue.app.rest;

import nl.lanvoro.easyblue.app.config.Config;
import nl.lanvoro.easyblue.app.model.NewsList;

/**
 * GETs the news list of the running variant.
 */
public class NewsSpiceRequest extends JsonSpiceRequest<NewsList> {

    public NewsSpiceRequest() {
        super(NewsList.class, Config.NEWS_URL);
    }

}
