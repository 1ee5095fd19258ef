/*
 * Shows a list of barbecue tips built from app resources and, when LanvoroApplication.isFrance is
 * set, replaces it with entries downloaded from Config.BBQ_TIPS_URL. onCreateView loads the local
 * entries and inflates a footer row, then onActivityCreated attaches that footer once and binds
 * mAdapter. In the French case onResume shows a spinner and starts JsonData, which reads the
 * response body as text off the main thread. Its onPostExecute swaps in a new adapter if
 * BbqTips.createEntries yields any entries. mAdapter is the state these steps share: once set, a
 * recreated view keeps showing it.
 */
package nl.lanvoro.easyblue.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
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
import nl.lanvoro.easyblue.app.content.BbqTips;
import nl.lanvoro.easyblue.app.model.ClipListEntry;

/**
 * BBQ Tips fragment, displays list of tips and tricks
 */
public class BbqTipsFragment extends BaseListFragment {

    public final String TAG = "BbqTipsFragment";

    public BbqTipsFragment()
    {
        mResTitle = R.string.menu_item_bbq_tips;
    }

    public ArrayList<ClipListEntry> mListEntries;

    private LanvoroClipListAdapter mAdapter;

    private MainActivity mActivity;

    private View mFooterView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The local list is loaded on each view creation, but an adapter is built from it in
        // onActivityCreated only while mAdapter is null, so later loads are not shown once it
        // exists.
        mListEntries = BbqTips.getEntries(getResources());
        View view = inflater.inflate(R.layout.fragment_safety_tips, container, false);

        LayoutInflater inflater2 = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent and kept in mFooterView until onActivityCreated, when the list
        // view exists to receive it.
        mFooterView = inflater2.inflate(R.layout.list_row_footer_no_shadow, null);

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (MainActivity)activity;
    }

    @Override
    public void onStart()
    {
        super.onStart();

        if (mActivity != null)
        {
            mActivity.sendScreen("bbq tips");
        }
    }

    @Override
    public void onResume() {
        super.onResume();


        if (LanvoroApplication.isFrance) {
            // The spinner is hidden only from JsonData.onPostExecute, so it shows only while
            // downloading.
            showSpinner();
            // A download starts on every resume, so returning to the screen fetches the tips
            // again.
            new JsonData().execute();
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ListView listview = getListView();

        // The footer count check keeps the footer from being added twice to the same list; false
        // makes the footer row not selectable.
        if (listview != null && mFooterView != null  && listview.getFooterViewsCount() < 1) {
            listview.addFooterView(mFooterView, null, false);
            setListAdapter(null);
        }

        // Created only once per fragment instance, so a view recreated after a download reuses the
        // downloaded adapter instead of the local entries.
        if (mAdapter == null && getActivity() != null)
            mAdapter = new LanvoroClipListAdapter(getActivity(), mListEntries);

        setListAdapter(mAdapter);
  }


    /**
     * Reads the stream as UTF-8 line by line and ends each line with \n, so \r\n endings become \n
     * and non-empty text always ends in a newline: "a\r\nb" gives "a\nb\n". A null stream gives an
     * empty string, and the stream is closed even when reading throws.
     */
    public String convertinputStreamToString(InputStream ists)
            throws IOException {
        if (ists != null) {
            StringBuilder
                    sb = new StringBuilder();
            String
                    line;

            try {
                BufferedReader
                        r1 = new BufferedReader(new InputStreamReader(ists, "UTF-8"));
                while ((line = r1.readLine()) != null) {
                    sb.append(line).append("\n");
                }
            } finally {
                ists.close();
            }
            return sb.toString();
        } else {
            return "";
        }
    }

    private class JsonData extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            // Stays empty when any step throws, for example an unreachable host or an error
            // status, where getInputStream throws, so onPostExecute then receives an empty string
            // rather than null.
            String parsedString="";

            try {
                URL url = new URL(Config.BBQ_TIPS_URL);
                URLConnection conn = url.openConnection();
                // The cast holds only for http and https URLs; other schemes throw here and end in
                // the catch below.
                HttpURLConnection httpConn = (HttpURLConnection) conn;
                httpConn.setAllowUserInteraction(false);
                httpConn.setInstanceFollowRedirects(true);
                httpConn.setRequestMethod("GET");
                httpConn.setRequestProperty("Content-Type","application/json");
                httpConn.connect();
                InputStream is = httpConn.getInputStream();
                parsedString = convertinputStreamToString(is);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return parsedString;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(String result) {
            Log.e("TEST", result);
            // A screen left before the download ended has no activity for an adapter.
            if (getActivity() == null) return;
            // A result without entries leaves the list, and the adapter a recreated view shows, as
            // they were.
            LanvoroClipListAdapter downloaded = new LanvoroClipListAdapter(getActivity(), BbqTips.createEntries(result));
            if (downloaded.getCount() > 0) {
                mAdapter = downloaded;
                setListAdapter(mAdapter);
            }
            hideSpinner();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }
}
