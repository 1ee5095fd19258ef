/*
 * Produces barbecue tip entries in two ways: from six fixed pairs of title and text string
 * resources, or by parsing a JSON string whose "bbqtips" array supplies a title, an HTML summary
 * and a number for each tip. Both return a new list on each call and share no state.
 */
package nl.lanvoro.easyblue.app.content;

import android.content.res.Resources;
import android.text.Html;
import android.util.Log;

import java.util.ArrayList;

import nl.lanvoro.easyblue.app.R;
import nl.lanvoro.easyblue.app.model.ClipListEntry;

import org.json.JSONArray;
import org.json.JSONObject;

public class BbqTips {

    public static ArrayList<ClipListEntry> getEntries(Resources res) {

        // Entries are numbered "1" to "6" as strings, and all share the one header text from
        // R.string.bbq_tip.
        ArrayList<ClipListEntry> bbqTips = new ArrayList<ClipListEntry>(6);

        String title = res.getString(R.string.bbq_tip1_title);
        String summary = res.getString(R.string.bbq_tip1_text);
        String tip = res.getString(R.string.bbq_tip);
        ClipListEntry tip1 = new ClipListEntry(tip, "1", title, summary);

        title = res.getString(R.string.bbq_tip2_title);
        summary = res.getString(R.string.bbq_tip2_text);
        ClipListEntry tip2 = new ClipListEntry(tip, "2", title, summary);

        title = res.getString(R.string.bbq_tip3_title);
        summary = res.getString(R.string.bbq_tip3_text);
        ClipListEntry tip3 = new ClipListEntry(tip, "3", title, summary);

        title = res.getString(R.string.bbq_tip4_title);
        summary = res.getString(R.string.bbq_tip4_text);
        ClipListEntry tip4 = new ClipListEntry(tip, "4", title, summary);

        title = res.getString(R.string.bbq_tip5_title);
        summary = res.getString(R.string.bbq_tip5_text);
        ClipListEntry tip5 = new ClipListEntry(tip, "5", title, summary);

        title = res.getString(R.string.bbq_tip6_title);
        summary = res.getString(R.string.bbq_tip6_text);
        ClipListEntry tip6 = new ClipListEntry(tip, "6", title, summary);

        bbqTips.add(tip1);
        bbqTips.add(tip2);
        bbqTips.add(tip3);
        bbqTips.add(tip4);
        bbqTips.add(tip5);
        bbqTips.add(tip6);

        return bbqTips;
    }


    /**
     * Each array element needs "title", "summary" and an integer "number"; the header text is left
     * empty. For {"bbqtips":[{"title":"Coals","summary":"<b>Wait</b>","number":3}]} this yields
     * one entry ("", "3", "Coals", "Wait").
     */
    public static ArrayList<ClipListEntry> createEntries(String jsonString) {
        JSONArray Array;
        ArrayList<ClipListEntry> bbqtips = new ArrayList<ClipListEntry>();

        try {

            Array = new JSONObject(jsonString).getJSONArray("bbqtips");

            for(int i = 0; i < Array.length(); i++) {
                String title = Array.getJSONObject(i).getString("title");

                String summary =
                        Array.getJSONObject(i).getString("summary");

                // Html.fromHtml turns the markup into styled text and toString keeps only the
                // plain characters, so no tags reach the entry.
                summary = Html.fromHtml(summary).toString();

                int number = Array.getJSONObject(i).getInt("number");


                ClipListEntry tip1 = new ClipListEntry("",Integer.toString(number),title,summary);

                bbqtips.add(tip1);

            }

            Log.e("succes", "");


        } catch (Exception e) {
            // Any parse failure ends the loop and the entries built before it are still returned;
            // a top-level string that cannot be parsed gives an empty list.
            Log.e("ERROR", e.getMessage());
        }

        return bbqtips;
    }

}
