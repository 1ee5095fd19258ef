/*
 * Supplies product catalogue entries for list screens. getEntriesJson picks a JSON asset by
 * country flag, app version and device language, and Gson turns it into ListEntry objects whose
 * drawable ids are then resolved by name. The category filter, the gas bottle list and
 * getCategories(Resources) all build on it, and each of those calls rereads and reparses the
 * asset. createEntries does a similar conversion from a JSON string the caller holds. The
 * remaining methods map row names, screen titles or a remote image without touching the catalogue.
 */
package nl.lanvoro.easyblue.app.content;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;

import nl.lanvoro.easyblue.app.LanvoroApplication;
import nl.lanvoro.easyblue.app.R;
import nl.lanvoro.easyblue.app.model.ListEntry;
import nl.lanvoro.easyblue.app.model.ProductProperty;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductInfoContent {

    private static final String TAG = ProductInfoContent.class.getSimpleName();

    /**
     * Only products whose category matches, ignoring case, are kept.
     */
    public static ArrayList<ListEntry> getEntriesJsonWithCategory(Resources res, String category) {
        ArrayList<ListEntry> entries = new ArrayList<ListEntry>();
        for(ListEntry prod:getEntriesJson(res)){
            // The comparison runs on the product's category, so a null argument matches nothing
            // and gives an empty list.
            if (!prod.getCategory().equalsIgnoreCase(category)) {
                continue;
            }

            entries.add(prod);
        }

        return entries;
    }

    public static ArrayList<ListEntry> getSupportedGasBottles(Resources res) {
        // Starts with the French bottle category and switches to "Gasfles" for the Belgian app
        // version.
        ArrayList<ListEntry> allBottles = getEntriesJsonWithCategory(res, "Bouteille de gaz");
        if (LanvoroApplication.getInstance().getAppVersion() == LanvoroApplication.LANVORO_VERSION_BE) {
            allBottles = getEntriesJsonWithCategory(res, "Gasfles");
        }
        ArrayList<ListEntry> supported = new ArrayList<>();
        for (ListEntry entry : allBottles) {
            // An entry is added once for each matching property. When isFrance and the Belgian app
            // version both hold, one "Mesures" property can add the entry twice.
            for (ProductProperty prop : entry.getProperties()){
                // A null key or value never qualifies, and the "Non" check ignores case, so "non"
                // also excludes the entry.
                if (LanvoroApplication.isFrance && prop.getKey() != null && prop.getKey().equalsIgnoreCase("Mesures")
                        && prop.getValue() != null && !prop.getValue().equalsIgnoreCase("Non")) {
                    supported.add(entry);
                }

                // Belgium
                if (LanvoroApplication.getInstance().getAppVersion() == LanvoroApplication.LANVORO_VERSION_BE) {
                    // && binds tighter than ||, so an entry qualifies in either of two ways: an
                    // "App meting" key whose value is not "Niet ondersteund", or a "Mesures" key
                    // whose value is not "Non".
                    if (prop.getKey() != null && prop.getKey().equalsIgnoreCase("App meting") &&
                            prop.getValue() != null && !prop.getValue().equalsIgnoreCase("Niet ondersteund") ||
                            prop.getKey() != null && prop.getKey().equalsIgnoreCase("Mesures") &&
                            prop.getValue() != null && !prop.getValue().equalsIgnoreCase("Non")) {
                        supported.add(entry);
                    }
                }
            }
        }

        return supported;
    }

    /**
     * Holds the result of the latest getEntriesJson call. Each call reparses the asset and
     * replaces it, and an IOException sets it back to null.
     */
    private static ArrayList<ListEntry> listEntries = null;
    /**
     * Asset choice: France first; otherwise the Belgian app version picks its file by device
     * language ("fr" or anything else); otherwise the default file. Callers get null on a read
     * failure.
     */
    public static ArrayList<ListEntry> getEntriesJson(Resources res) {
        Log.e("TEST", "3");
        String filename;
        if(LanvoroApplication.isFrance)
        {
            filename = "json/france/products.json";
        }else if(LanvoroApplication.getInstance().getAppVersion() == LanvoroApplication.LANVORO_VERSION_BE)
        {
            if(Locale.getDefault().getLanguage().equalsIgnoreCase("fr"))
            {
                filename = "json/belgium/products_fr-BE.json";
            }
            else{
                filename = "json/belgium/products_nl-BE.json";
            }
        } else{
            filename = "json/products.json";
        }

        Log.e("TEST", "4");
        Log.e(TAG, filename);

        Gson gson = new Gson();
        // try-with-resources closes the reader and the asset stream whether parsing succeeds or
        // not.
        try (BufferedReader br = new BufferedReader(new InputStreamReader(res.getAssets().open(filename)))) {
            Type collectionType = new TypeToken<Collection<ListEntry>>() {}.getType();
            Collection<ListEntry> products =  gson.fromJson(br, collectionType);
            // Every parsed entry shows its summary and thumbnail by default; getCategories later
            // switches both off for the entries it keeps.
            for (ListEntry entry : products) {
                entry.setSummaryShown(true);
                // look up the drawable ids by the image resource names
                String resName = entry.getmThumbName().toLowerCase();
                int resource = res.getIdentifier(resName, "drawable", LanvoroApplication.getInstance().getPackageName());
                int resourceBig = res.getIdentifier(resName + "_big", "drawable", LanvoroApplication.getInstance().getPackageName());
                entry.setThumbnailResource(resource);
                entry.setmImageResource(resourceBig);
                entry.setThumbnailShown(true);
            }
            listEntries = new ArrayList<>(products);
        } catch (IOException e) {
            e.printStackTrace();
            listEntries = null;
        }

        return listEntries;
    }

    /**
     * Keeps the first product met in each category, compared ignoring case, as that category's
     * row. With categories "Gasfles", "gasfles" and "Barbecue" in that order, the result holds two
     * entries: the first "Gasfles" product and the "Barbecue" product.
     */
    public static ArrayList<ListEntry> getCategories(Resources res){
        Log.e("TEST", "2");
        ArrayList<ListEntry> entries = getEntriesJson(res);

        ArrayList<ListEntry> categories = new ArrayList<>();
        for(ListEntry prod:entries){
            boolean add = true;

            for(ListEntry cat:categories){
                if(prod.getCategory().equalsIgnoreCase(cat.getCategory())){
                    add = false;
                }
            }

            if(add){
                // Switching off summary and thumbnail makes the kept product display as a plain
                // category row; these are fresh objects from the parse above, so no other list
                // changes.
                prod.setSummaryShown(false);
                prod.setmThumbnailShown(false);
                categories.add(prod);
            }
        }

        return categories;
    }

    /**
     * Same grouping as getCategories(Resources), but over a list the caller supplies, so the
     * display flags are switched off on the caller's own objects.
     */
    public static ArrayList<ListEntry> getCategories(ArrayList<ListEntry> products){
        ArrayList<ListEntry> categories = new ArrayList<>();
        for(ListEntry prod:products){
            boolean add = true;

            for(ListEntry cat:categories){
                if(prod.getCategory().equalsIgnoreCase(cat.getCategory())){
                    add = false;
                }
            }

            if(add){
                prod.setSummaryShown(false);
                prod.setmThumbnailShown(false);
                categories.add(prod);
            }
        }

        return categories;
    }

    /**
     * Returns the seven row labels from string resources in fixed order, first to seventh.
     */
    public static ArrayList<String> getProductInfoRowNames(Resources resources) {
        ArrayList<String> rowNames = new ArrayList<String>();
        rowNames.add(resources.getString(R.string.product_info_table_row_1_name));
        rowNames.add(resources.getString(R.string.product_info_table_row_2_name));
        rowNames.add(resources.getString(R.string.product_info_table_row_3_name));
        rowNames.add(resources.getString(R.string.product_info_table_row_4_name));
        rowNames.add(resources.getString(R.string.product_info_table_row_5_name));
        rowNames.add(resources.getString(R.string.product_info_table_row_6_name));
        rowNames.add(resources.getString(R.string.product_info_table_row_7_name));
        return rowNames;
    }

    public static ArrayList<String> getProductInfoRowValues(Resources resources, int productNr) {
        ArrayList<String> productInfoRowValues = new ArrayList<String>(5);

        ArrayList<ListEntry> entries = getEntriesJson(resources);

        for(ListEntry entry:entries){
            if(entry.getNumber() == productNr){

            }
        }

        if(productNr == entries.size()) {
        }
        return productInfoRowValues;
    }

    /**
     * Numbers 1 to 6 map to their screen title string ids; any other number returns 0, which names
     * no resource.
     */
    public static int getScreenTitle(Resources res, int productNr) {

        int resScreenTitle = 0;
        switch (productNr) {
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
            case 6:
                resScreenTitle = R.string.product_6_screen_title;
                break;
        }

        return resScreenTitle;
    }



    /**
     * Reads the "products" array of the given JSON string and maps it to ListEntry objects through
     * its text form with Gson. A null or empty category keeps every product; otherwise only
     * case-insensitive matches are kept. If anything throws, the products added so far are
     * returned.
     */
    public static ArrayList<ListEntry> createEntries(String jsonString,String category)
    {
        JSONArray Array;
        ArrayList<ListEntry> tips = new ArrayList<ListEntry>();

        try{

            Array = new JSONObject(jsonString).getJSONArray("products");


            Gson gson = new Gson();
            Type collectionType = new TypeToken<Collection<ListEntry>>() {}.getType();
            Collection<ListEntry> products =  gson.fromJson(Array.toString(), collectionType);

            for (ListEntry entry : products) {
                entry.setThumbnailShown(true);
                entry.setSummaryShown(true);
                if(category == null || category.isEmpty())
                {
                    tips.add(entry);
                }
                else
                {
                    if(entry.getCategory().equalsIgnoreCase(category))
                    {
                        tips.add(entry);
                    }
                }

            }


        } catch (Exception e) {
            Log.e("ERROR", e.getMessage());
        }

        return tips;
    }

    /**
     * Downloads the URL contents synchronously on the calling thread and decodes them into a
     * Drawable; any failure, from a malformed URL to undecodable data, gives null. Android forbids
     * network I/O on the main thread, so callers must run this elsewhere.
     */
    public static Drawable LoadImageFromWebOperations(String url)
    {
        Drawable d = null;
        try (InputStream in = (InputStream) new URL(url).getContent()) {
            d = Drawable.createFromStream(in, "src name");
        } catch (Exception e) {
        }
        return d;
    }

}
