/*
 * Provides safety tip entries from three sources: a JSON asset chosen by country flag and device
 * language and parsed with Gson, ten fixed pairs of title and text string resources, or a JSON
 * string whose "safetytips" array is read field by field. Only getEntriesJson writes the static
 * list; the other two build local lists under the same name.
 */
package nl.lanvoro.easyblue.app.content;

import android.content.res.Resources;
import android.text.Html;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;

import nl.lanvoro.easyblue.app.LanvoroApplication;
import nl.lanvoro.easyblue.app.R;
import nl.lanvoro.easyblue.app.model.ClipListEntry;

import org.json.JSONArray;
import org.json.JSONObject;

public class SafetyTips {

    /**
     * Holds the last result of getEntriesJson, replaced on every call and null after an
     * IOException. The locals in getEntries and createEntries shadow it, so they never touch it.
     */
    private static ArrayList<ClipListEntry> safetyTips = null;

    public static ArrayList<ClipListEntry> getEntriesJson(Resources res) {
        String filename;
        // France wins over Belgium when both flags hold. Belgium then picks the French asset for
        // device language "fr" and the Dutch one for anything else, and any other case falls back
        // to the default file. Unlike ProductInfoContent, this checks the isBelgium flag, not the
        // app version.
        if(LanvoroApplication.isFrance)
        {
            filename = "json/france/safety.json";
        }else if(LanvoroApplication.isBelgium)
        {
            if(Locale.getDefault().getLanguage().equalsIgnoreCase("fr")){
                filename = "json/belgium/safety_fr-BE.json";
            } else
            {
                filename = "json/belgium/safety_nl-BE.json";
            }

        } else{
            filename = "json/safety.json";
        }

        Gson gson = new Gson();
        try (BufferedReader br = new BufferedReader(new InputStreamReader(res.getAssets().open(filename)))) {
            Type collectionType = new TypeToken<Collection<ClipListEntry>>() {}.getType();
            Collection<ClipListEntry> tips =  gson.fromJson(br, collectionType);

            // Each asset entry gets the shared header text from R.string.safety_tip, overwriting
            // any value Gson may have set.
            for(ClipListEntry entry:tips){
                entry.setClipHeaderText(res.getString(R.string.safety_tip));
            }
            safetyTips = new ArrayList<>(tips);
        } catch (IOException e) {
            e.printStackTrace();
            safetyTips = null;
        }

        return safetyTips;
    }


    public static ArrayList<ClipListEntry> getEntries(Resources res) {

        // Tips are numbered "1" to "10" as strings and all share the header text from
        // R.string.safety_tip; the list grows past its initial capacity of six.
        ArrayList<ClipListEntry> safetyTips = new ArrayList<ClipListEntry>(6);

        String title = res.getString(R.string.safety_tip_1_title);
        String summary = res.getString(R.string.safety_tip_1_text);
        String tip = res.getString(R.string.safety_tip);
        ClipListEntry tip1 = new ClipListEntry(tip, "1", title, summary);

        title = res.getString(R.string.safety_tip_2_title);
        summary = res.getString(R.string.safety_tip_2_text);
        ClipListEntry tip2 = new ClipListEntry(tip, "2", title, summary);

        title = res.getString(R.string.safety_tip_3_title);
        summary = res.getString(R.string.safety_tip_3_text);
        ClipListEntry tip3 = new ClipListEntry(tip, "3", title, summary);

        title = res.getString(R.string.safety_tip_4_title);
        summary = res.getString(R.string.safety_tip_4_text);
        ClipListEntry tip4 = new ClipListEntry(tip, "4", title, summary);

        title = res.getString(R.string.safety_tip_5_title);
        summary = res.getString(R.string.safety_tip_5_text);
        ClipListEntry tip5 = new ClipListEntry(tip, "5", title, summary);

        title = res.getString(R.string.safety_tip_6_title);
        summary = res.getString(R.string.safety_tip_6_text);
        ClipListEntry tip6 = new ClipListEntry(tip, "6", title, summary);

        title = res.getString(R.string.safety_tip_7_title);
        summary = res.getString(R.string.safety_tip_7_text);
        ClipListEntry tip7 = new ClipListEntry(tip, "7", title, summary);

        title = res.getString(R.string.safety_tip_8_title);
        summary = res.getString(R.string.safety_tip_8_text);
        ClipListEntry tip8 = new ClipListEntry(tip, "8", title, summary);

        title = res.getString(R.string.safety_tip_9_title);
        summary = res.getString(R.string.safety_tip_9_text);
        ClipListEntry tip9 = new ClipListEntry(tip, "9", title, summary);

        title = res.getString(R.string.safety_tip_10_title);
        summary = res.getString(R.string.safety_tip_10_text);
        ClipListEntry tip10 = new ClipListEntry(tip, "10", title, summary);

        safetyTips.add(tip1);
        safetyTips.add(tip2);
        safetyTips.add(tip3);
        safetyTips.add(tip4);
        safetyTips.add(tip5);
        safetyTips.add(tip6);
        safetyTips.add(tip7);
        safetyTips.add(tip8);
        safetyTips.add(tip9);
        safetyTips.add(tip10);

        return safetyTips;
    }


    /**
     * Each element needs "title", "summary" and an integer "number"; the summary's HTML is reduced
     * to plain text and the header is left empty. So {"title":"Gas","summary":"<i>Close
     * valve</i>","number":2} becomes ("", "2", "Gas", "Close valve").
     */
    public static ArrayList<ClipListEntry> createEntries(String jsonString) {
        JSONArray Array;
        ArrayList<ClipListEntry> safetyTips = new ArrayList<ClipListEntry>();

        try {

            Array = new JSONObject(jsonString).getJSONArray("safetytips");

            for(int i = 0; i < Array.length(); i++) {
                String title = Array.getJSONObject(i).getString("title");

                String summary =
                        Array.getJSONObject(i).getString("summary");

                summary = Html.fromHtml(summary).toString();

                int number = Array.getJSONObject(i).getInt("number");


                ClipListEntry tip1 = new ClipListEntry("",Integer.toString(number),title,summary);

                safetyTips.add(tip1);

            }

        Log.e("succes", "");


        } catch (Exception e) {
        // Any parse error stops the loop and the entries already built are returned; a string that
        // cannot be parsed gives an empty list.
        Log.e("ERROR", e.getMessage());
    }

        return safetyTips;
    }



}
