/*
 * Builds the recipe category menu as title-only entries, each with a thumbnail and the same
 * padding taken from a dimension resource. When the static France flag is set, a starter entry
 * goes first and every thumbnail comes from the France icon set, giving five entries. Otherwise
 * the list holds four: meat, fish, vegetarian and dessert, in that order.
 */
package nl.lanvoro.easyblue.app.content;

import android.content.res.Resources;

import java.util.ArrayList;

import nl.lanvoro.easyblue.app.LanvoroApplication;
import nl.lanvoro.easyblue.app.R;
import nl.lanvoro.easyblue.app.model.ListEntry;

public class BbqRecipesMainMenu {

    public static ArrayList<ListEntry> getEntries(Resources res) {

        ArrayList<ListEntry> mainMenu = new ArrayList<ListEntry>(4);

        // getDimension returns pixels for the current display and the cast drops the fraction, so
        // 7.5 becomes 7; this one value is applied to every entry.
        int thumbnailPadding = (int)res.getDimension(R.dimen.bbq_thumbnail_padding);

        boolean isFrance = LanvoroApplication.isFrance;
        String title;
        // The starter is added before the other entries so it comes first; for France the list
        // then grows past its initial capacity of four.
        if (isFrance) {
            title = res.getString(R.string.bbq_starter);
            ListEntry starter = new ListEntry(title, null, null);
            starter.setThumbnailResource(R.drawable.france_icon_starter);
            starter.setThumbnailPadding(thumbnailPadding);
            mainMenu.add(starter);
        }

        title = res.getString(R.string.bbq_meat);
        ListEntry meat = new ListEntry(title, null, null);
        meat.setThumbnailResource(isFrance ? R.drawable.france_icon_meat : R.drawable.bbq_meat);
        meat.setThumbnailPadding(thumbnailPadding);

        title = res.getString(R.string.bbq_fish);
        ListEntry fish = new ListEntry(title, null, null);
        fish.setThumbnailResource(isFrance ? R.drawable.france_icon_fish : R.drawable.bbq_fish);
        fish.setThumbnailPadding(thumbnailPadding);

        title = res.getString(R.string.bbq_vegetarian);
        ListEntry vegetarian = new ListEntry(title, null, null);
        vegetarian.setThumbnailResource(isFrance ? R.drawable.france_icon_vegetarian : R.drawable.bbq_vegetarian);
        vegetarian.setThumbnailPadding(thumbnailPadding);

        title = res.getString(R.string.bbq_dessert);
        ListEntry dessert = new ListEntry(title, null, null);
        dessert.setThumbnailResource(isFrance ? R.drawable.france_icon_desserts : R.drawable.bbq_dessert);
        dessert.setThumbnailPadding(thumbnailPadding);

        mainMenu.add(meat);
        mainMenu.add(fish);
        mainMenu.add(vegetarian);
        mainMenu.add(dessert);

        return mainMenu;
    }

}
