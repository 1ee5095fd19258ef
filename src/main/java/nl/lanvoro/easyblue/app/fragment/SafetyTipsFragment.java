/*
 * Shows a list of safety tips, first from entries loaded locally and then, on each resume, from a
 * JSON download. onCreateView parses the local entries and inflates a footer row;
 * onActivityCreated adds the footer once and sets the adapter. onResume shows a spinner and starts
 * JsonData, which reads the response as text in the background. On the main thread it then builds
 * entries from that text and, for France only, replaces the adapter before hiding the spinner.
 */
package nl.lanvoro.easyblue.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import nl.lanvoro.easyblue.app.LanvoroApplication;
import nl.lanvoro.easyblue.app.R;
import nl.lanvoro.easyblue.app.activity.MainActivity;
import nl.lanvoro.easyblue.app.adapter.LanvoroClipListAdapter;
import nl.lanvoro.easyblue.app.config.Config;
import nl.lanvoro.easyblue.app.content.SafetyTips;
import nl.lanvoro.easyblue.app.model.ClipListEntry;

public class SafetyTipsFragment extends BaseListFragment{
    private LanvoroClipListAdapter mAdapter;

    private MainActivity mActivity;

    /**
     * Reloaded from resources on every onCreateView, but used only when no adapter exists yet.
     */
    public ArrayList<ClipListEntry> mListEntries;
    public final String TAG = "SafetyTipsFragment";

    private View mFooterView;

    public SafetyTipsFragment() {

        mResTitle = R.string.menu_item_safety_tips;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mListEntries = SafetyTips.getEntriesJson(getResources());
        View view= inflater.inflate(R.layout.fragment_safety_tips, container, false);
        LayoutInflater inflaterFooter = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mFooterView = inflaterFooter.inflate(R.layout.list_row_footer_no_shadow, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){

        super.onActivityCreated(savedInstanceState);

        ListView tipsListView = getListView();

        if (tipsListView != null) {

            // Adds the footer only if the list has none yet, as a non-selectable row (isSelectable
            // false).
            if (mFooterView != null && tipsListView != null && tipsListView.getFooterViewsCount() < 1) {
                tipsListView.addFooterView(mFooterView, null, false);
                setListAdapter(null);
            }
        }
        // The adapter is kept across view recreation. If a fetch has already replaced it (France
        // only), the fetched list is shown here.
        if (mAdapter == null && getActivity() != null) {
            /*
            * Create the adapter with the locally loaded entries.
            */
            mAdapter = new LanvoroClipListAdapter(getActivity(), mListEntries);
        }
        setListAdapter(mAdapter);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (MainActivity) activity;
    }

    @Override
    public void onStart() {
        super.onStart();

        if(mActivity != null) {
            mActivity.sendScreen("safety");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        showSpinner();
        // A new download starts on every resume, so coming back to the screen fetches the tips
        // again.
        new JsonData().execute();
    }

    private class JsonData extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        /**
         * Any failure, such as a bad URL, a network error or an error status from getInputStream,
         * is printed and gives an empty string, which onPostExecute then passes to
         * SafetyTips.createEntries.
         */
        @Override
        protected String doInBackground(String... params) {
            String parsedString = "";

            try {
                URL url = new URL(Config.SAFETY_TIPS_URL);
                URLConnection conn = url.openConnection();
                HttpURLConnection httpConn = (HttpURLConnection) conn;
                httpConn.setAllowUserInteraction(false);
                httpConn.setInstanceFollowRedirects(true);
                httpConn.setRequestMethod("GET");
                httpConn.setRequestProperty("Content-Type", "application/json");
                httpConn.connect();

                InputStream is = httpConn.getInputStream();
                parsedString = convertinputStreamToString(is);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return parsedString;
        }

        @Override
        protected void onPostExecute(String result){
            // A screen left before the download ended has no activity for an adapter.
            if (getActivity() == null) return;
            LanvoroClipListAdapter fetched = new LanvoroClipListAdapter(getActivity(), SafetyTips.createEntries(result));
            if(fetched.getCount()>0) {
                // Fetched entries replace the list, and the adapter a recreated view shows, only
                // for France and only when at least one was parsed.
                if(LanvoroApplication.isFrance) {
                    mAdapter = fetched;
                    setListAdapter(mAdapter);
                }
            }
            // The spinner is hidden whether or not the list was replaced; only the early return
            // for a missing activity skips this.
            hideSpinner();
        }
    }

    /**
     * Reads line by line and appends "\n" after each line, so non-empty text ends in a newline and
     * CRLF line endings become "\n". The stream is closed even if reading throws, and a null
     * stream gives an empty string.
     */
    public String convertinputStreamToString(InputStream inputStream) throws IOException{
        if(inputStream != null)
        {
            StringBuilder sb = new StringBuilder();
            try {
                BufferedReader bufferedReader =  new BufferedReader( new InputStreamReader(inputStream, "UTF-8"));
                String line;
                while (( line = bufferedReader.readLine()) != null)
                    sb.append(line).append("\n");
            } finally {
                inputStream.close();
            }
            return sb.toString();
        }
        else
        {
            return "";
        }
    }
}
