/*
 * Supplies the text shown on the settings and product screens, all read from string resources
 * through the Resources passed in. getEntries turns the settings menu titles into ListEntry rows,
 * keeping the fifth row for France. getProductInfoRowNames and getProductInfoRowValues return
 * lists that pair by index, so name i labels value i in a product's info table. getScreenTitle
 * hands back a resource id rather than text, leaving the lookup to the caller. Nothing is cached,
 * so each call reads the resources again.
 */
package nl.lanvoro.easyblue.app.content;

import android.content.res.Resources;

import java.util.ArrayList;

import nl.lanvoro.easyblue.app.LanvoroApplication;
import nl.lanvoro.easyblue.app.R;
import nl.lanvoro.easyblue.app.model.ListEntry;

public class SettingsContent {

    /**
     * Returns the menu in the order of settingsTitles: four entries normally, and five only when
     * LanvoroApplication.isFrance is set, because otherwise the loop stops before index 4.
     */
    public static ArrayList<ListEntry> getEntries(Resources res){

        ArrayList<ListEntry> settingsMenu = new ArrayList<ListEntry>(3);

        // Position in this array is menu position; AboutThisAppFragment uses the first title as
        // its own title, so reordering changes which row names that screen.
        int[] settingsTitles = {R.string.settings_menu_item_1, R.string.settings_menu_item_2, R.string.settings_menu_item_3, R.string.settings_menu_item_4, R.string.settings_menu_item_5};
        ListEntry settingsMenuItem;
        String title;

        for (int i = 0; i < settingsTitles.length; i++) {

            // The fifth entry is only available in France
            if(i == 4 && !LanvoroApplication.isFrance){
                break;
            }

            title = res.getString(settingsTitles[i]);
            settingsMenuItem = new ListEntry(title, null, null);
            // Rows built here show only the title, with no summary line or thumbnail.
            settingsMenuItem.setSummaryShown(false);
            settingsMenuItem.setThumbnailShown(false);
            settingsMenu.add(settingsMenuItem);
        }

        return settingsMenu;
    }

    /**
     * Always five row names in table order; they line up by index with the five values from
     * getProductInfoRowValues.
     */
    public static ArrayList<String> getProductInfoRowNames(Resources resources){
        ArrayList<String> productInfoRowNames = new ArrayList<String>(5);

        productInfoRowNames.add(resources.getString(R.string.product_info_table_row_1_name));
        productInfoRowNames.add(resources.getString(R.string.product_info_table_row_2_name));
        productInfoRowNames.add(resources.getString(R.string.product_info_table_row_3_name));
        productInfoRowNames.add(resources.getString(R.string.product_info_table_row_4_name));
        productInfoRowNames.add(resources.getString(R.string.product_info_table_row_5_name));

        return productInfoRowNames;
    }

    /**
     * Products 1 to 4 each give five values in row order; any other productNr falls through the
     * switch and returns an empty list, so a caller pairing names with values by index should
     * check the size first.
     */
    public static ArrayList<String> getProductInfoRowValues(Resources resources, int productNr){
        ArrayList<String> productInfoRowValues = new ArrayList<String>(5);

        switch(productNr){
            case 1:
                productInfoRowValues.add(resources.getString(R.string.product_1_info_table_row_1_value));
                productInfoRowValues.add(resources.getString(R.string.product_1_info_table_row_2_value));
                productInfoRowValues.add(resources.getString(R.string.product_1_info_table_row_3_value));
                productInfoRowValues.add(resources.getString(R.string.product_1_info_table_row_4_value));
                productInfoRowValues.add(resources.getString(R.string.product_1_info_table_row_5_value));
                break;

            case 2:
                productInfoRowValues.add(resources.getString(R.string.product_2_info_table_row_1_value));
                productInfoRowValues.add(resources.getString(R.string.product_2_info_table_row_2_value));
                productInfoRowValues.add(resources.getString(R.string.product_2_info_table_row_3_value));
                productInfoRowValues.add(resources.getString(R.string.product_2_info_table_row_4_value));
                productInfoRowValues.add(resources.getString(R.string.product_2_info_table_row_5_value));
                break;

            case 3:
                productInfoRowValues.add(resources.getString(R.string.product_3_info_table_row_1_value));
                productInfoRowValues.add(resources.getString(R.string.product_3_info_table_row_2_value));
                productInfoRowValues.add(resources.getString(R.string.product_3_info_table_row_3_value));
                productInfoRowValues.add(resources.getString(R.string.product_3_info_table_row_4_value));
                productInfoRowValues.add(resources.getString(R.string.product_3_info_table_row_5_value));
                break;

            case 4:
                productInfoRowValues.add(resources.getString(R.string.product_4_info_table_row_1_value));
                productInfoRowValues.add(resources.getString(R.string.product_4_info_table_row_2_value));
                productInfoRowValues.add(resources.getString(R.string.product_4_info_table_row_3_value));
                productInfoRowValues.add(resources.getString(R.string.product_4_info_table_row_4_value));
                productInfoRowValues.add(resources.getString(R.string.product_4_info_table_row_5_value));
                break;
        }

        return productInfoRowValues;
    }

    /**
     * Returns the string resource id for the product's screen title, not the text itself:
     * productNr 3 gives R.string.product_3_screen_title. Products 1 to 5 are covered, and any
     * other number leaves the result at 0.
     */
    public static int getScreenTitle(Resources res, int productNr){


        int resScreenTitle = 0;

        switch(productNr){

            case 1:
                resScreenTitle = R.string.product_1_screen_title;
                break;
            case 2:
                resScreenTitle = R.string.product_2_screen_title;
                break;
            case 3:
                resScreenTitle = R.string.product_3_screen_title;
                break;
            case 4:
                resScreenTitle = R.string.product_4_screen_title;
                break;
            case 5:
                resScreenTitle = R.string.product_5_screen_title;
                break;
        }
        return resScreenTitle;
    }
}
