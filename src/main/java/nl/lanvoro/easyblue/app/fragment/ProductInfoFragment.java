/*
 * Lists products, either all of them or only those of the category passed to the constructor,
 * which is also kept in the fragment arguments. onCreateView loads the bundled entries when no
 * adapter exists yet. In France, ProductData downloads the feed for the same category and replaces
 * the list when it yields entries. A header and a footer row shift list positions by one. Tapping
 * a product builds a ProductInfoDetailFragment with that entry and asks MainActivity to switch to
 * it.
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

public class ProductInfoFragment extends BaseListFragment{
	public final String TAG="ProductInfoFragment";
	public ArrayList<ListEntry> mListEntries;
	private MainActivity mActivity;
	private LanvoroListAdapter mAdapter;
	/**
	 * Null means no category filter: every product is listed.
	 */
	private String mCategory=null;
	
    private View mHeaderView;
    private View mFooterView;
	
	public ProductInfoFragment(){
		super();
		mResTitle=R.string.screen_title_product_info;
	}
	
	public ProductInfoFragment(String category){
		super();
		// The category string itself becomes the screen title.
		mStringTitle = category;
		mCategory = category;
		// Kept in the arguments too, since a fragment that Android recreates gets only those back.
		Bundle arguments = new Bundle();
		arguments.putString("category", category);
		setArguments(arguments);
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
     public void onResume() {
         super.onResume();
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
		
		// onCreateView runs first and has filled mListEntries, so the first adapter shows the
		// bundled entries. Later views reuse this adapter, or the one onPostExecute put in its
		// place.
		if(mAdapter==null){
			if(getActivity()!=null){	
				mAdapter=new LanvoroListAdapter(getActivity(), mListEntries,false);
				mAdapter.setListType(LanvoroListAdapter.LIST_TYPE_PRODUCTS);
			}
		}
		setListAdapter(mAdapter);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		setListAdapter(null);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(getArguments()!=null){
			// Arguments win over the field, which restores the category after Android recreates
			// the fragment through the no-argument constructor. With no arguments, mCategory stays
			// as set.
			mStringTitle = mCategory = getArguments().getString("category");
		}
		mListEntries=new ArrayList<ListEntry>();
		// In France the bundled entries from onCreateView are shown first and the download
		// replaces them later.
		if(LanvoroApplication.isFrance){
			ProductData mProductTask = new ProductData();
			mProductTask.execute();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_bbq, container, false);
		// Without a category every bundled product is listed. A recreated view keeps the entries
		// that its kept adapter shows, the downloaded ones too.
		if(mAdapter==null){
			if(mCategory==null){
				mListEntries=ProductInfoContent.getEntriesJson(getResources());
			}else {
				mListEntries=ProductInfoContent.getEntriesJsonWithCategory(getResources(),mCategory);
			}
		}
		LayoutInflater inflator = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mHeaderView = inflator.inflate(R.layout.list_row_header, null);
        mFooterView = inflator.inflate(R.layout.list_row_footer, null);
		return view;
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		Log.e(TAG, "Position = "+position+" ID = "+id);
		// productNr keeps the raw list position, header included, and is used for the row values
		// and the screen title. The first product row gives productNr 1 but entry index 0.
		int productNr=position;
		Resources res=getResources();
		// Subtracting one skips the header row at position 0.
		ListEntry productInfo=mListEntries.get(position-1);
		ArrayList<String> redTableRowNames = ProductInfoContent.getProductInfoRowNames(res);
		ArrayList<String> redTableRowValues = ProductInfoContent.getProductInfoRowValues(res,productNr);
		
		ProductInfoDetailFragment productInfoDetailFragment = new ProductInfoDetailFragment();
		// setContent runs before the switch so that the detail fragment has its entry when it
		// builds its view.
		productInfoDetailFragment.setContent(ProductInfoContent.getScreenTitle(res, productNr), productInfo,redTableRowNames, redTableRowValues);
		if(mActivity!=null){
			mActivity.switchFragment(productInfoDetailFragment, true);
		}
	}
	
	/**
	 * Downloads the product feed and parses it in the background into entries for mCategory,
	 * returning an empty list on any failure.
	 */
	public class ProductData extends AsyncTask<String, Void, ArrayList<ListEntry>> {

		@Override
		protected ArrayList<ListEntry> doInBackground(String... params) {
			String parsedString = "";
			ArrayList<ListEntry> resultList = new ArrayList<ListEntry>();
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
				// The category read in onCreate is passed with the text, so the parsed entries
				// match the category this fragment was made for.
				resultList = ProductInfoContent.createEntries(parsedString, mCategory);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return resultList;
		}


		@Override
		protected void onPostExecute(ArrayList<ListEntry> result) {
			// A screen left before the download ended has no activity for an adapter.
			if(getActivity()==null) return;
			// The downloaded entries and their adapter replace the bundled ones only when there are
			// entries; the spinner is hidden either way.
			if(result.size()>0){
				mListEntries = result;
				mAdapter=new LanvoroListAdapter(getActivity(), mListEntries,false);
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
