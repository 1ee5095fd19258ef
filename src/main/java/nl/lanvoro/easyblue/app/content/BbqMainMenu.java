/*
 * Builds the four-entry barbecue main menu as list rows, taking each title and summary from string
 * resources. Each thumbnail comes from one of two drawable sets, chosen by a static country flag.
 * Each call returns a freshly built list and reads no other state.
 */
package nl.lanvoro.easyblue.app.content;

import android.content.res.Resources;

import java.util.ArrayList;

import nl.lanvoro.easyblue.app.LanvoroApplication;
import nl.lanvoro.easyblue.app.R;
import nl.lanvoro.easyblue.app.model.ListEntry;

public class BbqMainMenu {

    /**
     * Entries always come in the order recipes, user content, tips, movies.
     * LanvoroApplication.isFrance only changes the thumbnails; titles and summaries come from
     * string resources either way.
     */
    public static ArrayList<ListEntry> getEntries(Resources res) {
        // The flag is read once into a local, so all four thumbnails come from the same set within
        // one call.
        boolean isFrance = LanvoroApplication.isFrance;

        // Capacity matches the four entries added below; the third constructor argument is null
        // for every entry.
        ArrayList<ListEntry> mainMenu = new ArrayList<ListEntry>(4);
        String title = res.getString(R.string.bbq_recipe);
        String summary = res.getString(R.string.bbq_recipe_abstract);
        ListEntry recipes = new ListEntry(title, summary, null);
        recipes.setThumbnailResource(isFrance ? R.drawable.france_bbq_recipes : R.drawable.bbq_recipies);

        title = res.getString(R.string.bbq_ugc);
        summary = res.getString(R.string.bbq_ugc_abstract);
        ListEntry ugc = new ListEntry(title, summary, null);
        ugc.setThumbnailResource(isFrance ? R.drawable.france_bbq_byusers : R.drawable.bbq_ugc);

        title = res.getString(R.string.bbq_tips);
        summary = res.getString(R.string.bbq_tips_abstract);
        ListEntry tips = new ListEntry(title, summary, null);
        tips.setThumbnailResource(isFrance ? R.drawable.france_bbq_tips : R.drawable.bbq_tips);

        title = res.getString(R.string.bbq_movies);
        summary = res.getString(R.string.bbq_movies_abstract);
        ListEntry movies = new ListEntry(title, summary, null);
        movies.setThumbnailResource(isFrance ? R.drawable.france_bbq_movies : R.drawable.bbq_movies);

        mainMenu.add(recipes);
        mainMenu.add(ugc);
        mainMenu.add(tips);
        mainMenu.add(movies);

        return mainMenu;
    }

}
