/*
 * Shows a list of product categories and opens the product list for the tapped one. Outside France
 * onCreate fills mListEntries from bundled content; in France it starts ProductData, which
 * downloads the product feed on a background thread and then, on the main thread, reduces it to
 * category rows and installs a new adapter. onCreateView inflates a header and a footer row, and
 * onActivityCreated adds them to the list before it sets the adapter, so list positions are one
 * ahead of mListEntries indices. The adapter lives in a field across view recreation, and
 * onDestroyView only unbinds it.
 */
package nl.lanvoro.easyblue.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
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
import nl.lanvoro.easyblue.app.adapter.LanvoroListAdapter;
import nl.lanvoro.easyblue.app.config.Config;
import nl.lanvoro.easyblue.app.content.ProductInfoContent;
import nl.lanvoro.easyblue.app.model.ListEntry;

/**
 * Lists product categories: in France from the products download, elsewhere from the bundled
 * products. Tapping a category opens ProductInfoFragment filtered to that category.
 */
public class ProductCategoryFragment extends BaseListFragment {
	public final String TAG="ProductInfoFragment";
	public ArrayList<ListEntry> mListEntries;
	private MainActivity mActivity;
	private LanvoroListAdapter mAdapter;
    private View mHeaderView;
    private View mFooterView;
	
	public ProductCategoryFragment(){
		super();
		// The title is given as a string resource id; mStringTitle is not set here.
		mResTitle=R.string.screen_title_product_info;
	}
	
	 @Override
	 public void onAttach(Activity activity) {
	     super.onAttach(activity);
	     // mActivity stays null when the host is not a MainActivity, and each later use of it
	     // checks for null.
	     if(activity!=null){
	     	if(activity instanceof MainActivity){
	     		mActivity=(MainActivity)activity;
	     	}
	     }
	 }
	
	 @Override
    public void onStart() {
        super.onStart();
        if(mActivity!=null){
        	mActivity.sendScreen("product info");
        }
    }
	 
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ListView bbqListView=getListView();
		if(bbqListView !=null){
			// The adapter is cleared after each add so that the setListAdapter call below attaches
			// it to a list that already holds its header and footer.
			if( mHeaderView !=null && bbqListView.getHeaderViewsCount()<1){
				bbqListView.addHeaderView(mHeaderView, null,false);
				setListAdapter(null);
			}
			if( mFooterView !=null && bbqListView.getFooterViewsCount()<1){
				bbqListView.addFooterView(mFooterView, null,false);
				setListAdapter(null);
			}
		}
		
		// The adapter is built once per fragment instance and reused when the view is recreated.
		// If the download has already finished, onPostExecute has built it. In France the entries
		// may still be the empty list from onCreate at this point.
		if(mAdapter==null){
			if(getActivity()!=null){	
				mAdapter=new LanvoroListAdapter(getActivity(), mListEntries,false);
				mAdapter.setListType(LanvoroListAdapter.LIST_TYPE_DEFAULT_NO_IMAGE);
			}
		}
		setListAdapter(mAdapter);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// mAdapter survives the view, so it is only unbound from the old list here.
		setListAdapter(null);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mListEntries=new ArrayList<ListEntry>();
		// Outside France no download runs; the categories come from the bundled products.
		if(LanvoroApplication.isFrance){
			// In France the list starts empty and ProductData fills it once the download ends.
			ProductData mProductTask = new ProductData();
			mProductTask.execute();
		}else{
			mListEntries=ProductInfoContent.getCategories(getResources());
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_bbq, container, false);
		LayoutInflater inflator = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A fresh header and footer are made for each new view; onActivityCreated attaches them.
		mHeaderView = inflator.inflate(R.layout.list_row_header, null);
        mFooterView = inflator.inflate(R.layout.list_row_footer, null);
		return view;
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		Resources res=getResources();
		// The header row takes position 0, so each row position is one ahead of its entry index:
		// tapping the third category row gives position 3 and entry 2.
		ListEntry data=mListEntries.get(position-1);
		// The new fragment lists only products of this category and uses the category as its
		// title.
		ProductInfoFragment productInfoFragment = new ProductInfoFragment(data.getCategory());
		if(mActivity!=null){
			mActivity.switchFragment(productInfoFragment, true);
		}	
	}
	
	/**
	 * Downloads the product feed as text in the background and builds the category list from it on
	 * the main thread.
	 */
	public class ProductData extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			String parsedString = "";

			try {
				URL url = new URL(Config.PRODUCTS_URL);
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
		protected void onPostExecute(String result) {
			Log.e("TEST", result);
			// A screen left before the download ended has no activity for an adapter.
			if(getActivity()==null) return;
			ArrayList<ListEntry> listEntries = ProductInfoContent
					.createEntries(result, null);
			mListEntries = ProductInfoContent.getCategories(listEntries);
			mAdapter=new LanvoroListAdapter(getActivity(), mListEntries,false);
			mAdapter.setListType(LanvoroListAdapter.LIST_TYPE_DEFAULT_NO_IMAGE);
			// mListEntries and mAdapter are replaced even when no categories came back, but the
			// list only gets the new adapter if it has rows. The spinner is hidden either way.
			if(mAdapter.getCount()>0){
				setListAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
			}
			hideSpinner();
		}


		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}
	}

	/**
	 * Reads the stream as UTF-8 line by line and appends "\n" after every line, so "a\r\nb"
	 * becomes "a\nb\n". A null stream gives the empty string, and the finally block closes the
	 * stream even when reading fails.
	 */
	public String convertinputStreamToString(InputStream ists)
			throws IOException {

		String string = "";

		if (ists != null) {
			StringBuilder sb = new StringBuilder();
			String line;
			try {
				BufferedReader r1 = new BufferedReader(new InputStreamReader(
						ists, "UTF-8"));
				while ((line = r1.readLine()) != null) {
					sb.append(line).append("\n");
				}
			} finally {
				ists.close();
			}
			string = sb.toString();
		}

		return string;
	}


}
