/*
 * Shows one product's details: title, image, summary and a table of key/value properties, all read
 * from the ListEntry given to setContent. setContent must be called before the view is created,
 * because onCreateView reads productInfo. In France the image is fetched from the network, the
 * title is centred with a separator, and the generic find-shop link gives way to two buttons. The
 * find-shop button appears only for the gas bottle category, and the buy-online button only when
 * the entry has a shop URL. Elsewhere the image comes from a bundled resource.
 */
package nl.lanvoro.easyblue.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;

import java.util.ArrayList;

import nl.lanvoro.easyblue.app.LanvoroApplication;
import nl.lanvoro.easyblue.app.R;
import nl.lanvoro.easyblue.app.activity.MainActivity;
import nl.lanvoro.easyblue.app.config.Config;
import nl.lanvoro.easyblue.app.model.ListEntry;
import nl.lanvoro.easyblue.app.model.ProductProperty;

public class ProductInfoDetailFragment extends BaseFragment{
	public final String TAG="ProductInfoDetailFragment";
	private MainActivity mActivity;
	private String mScreenTitle;
	private ArrayList<String> redTableRowNames, redTableRowValues;
	private ListEntry productInfo;
	/**
	 * The screen title is read from the entry itself. productInfo must be non-null here, because
	 * its title is read right away.
	 */
	public void setContent(int screenTitle,ListEntry productInfo, ArrayList<String> redTableRowNames,ArrayList<String> redTableRowValues){
		this.redTableRowNames=redTableRowNames;
		this.redTableRowValues=redTableRowValues;
		this.productInfo=productInfo;
		mStringTitle=productInfo.getmScreenTitle();
	}
	 @Override
	 public void onAttach(Activity activity) {
	     super.onAttach(activity);
		 // The cast means the host must be a MainActivity; any other activity throws
		 // ClassCastException.
		 mActivity=(MainActivity)activity;
	 }
	 @Override
	    public void onStart() {
	        super.onStart();
        	if(mActivity!=null){
        		mActivity.sendScreen("product info detail");
        	}
	    }
	 @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product_info_detail, container, false);
        fillProductInfo(view);
        fillTable(view);
        // The generic link opens the shops screen through the hosting MainActivity at click time.
        TextView findPoint= (TextView)view.findViewById(R.id.product_info_find_shop);
        findPoint.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MainActivity main=(MainActivity)getActivity();
				main.switchToShops();
			}
		});
        if(LanvoroApplication.isFrance){
           // In France the generic link is hidden, and only the buttons below can lead to shops or
           // the web shop.
           findPoint.setVisibility(View.GONE);
           View  productShopBtn= view.findViewById(R.id.france_product_info_find_shop);
           productShopBtn.setOnClickListener(new View.OnClickListener() {
   			public void onClick(View v) {
   				MainActivity main=(MainActivity)getActivity();
   				main.switchToShops();
   			}
   		});
           
           // The match ignores case, so "Bouteille de Gaz" also shows the find-shop button.
           if(productInfo.getCategory().equalsIgnoreCase("bouteille de gaz")){
        	   productShopBtn.setVisibility(View.VISIBLE);
           }
   		
           
           View  productBuyBtn= view.findViewById(R.id.france_product_info_buy_online);
           // The buy button is wired and shown only when a shop URL exists. The URL is read again
           // from productInfo at click time and opened in whatever app handles ACTION_VIEW.
           if(productInfo.getShopUrl()!=null){
        	   productBuyBtn.setOnClickListener(new View.OnClickListener() {
        		   public void onClick(View v) {
        			   Intent i = new Intent(Intent.ACTION_VIEW);
        			   i.setData(Uri.parse(productInfo.getShopUrl()));
        			   startActivity(i);
        		   }
        	   });
        	   productBuyBtn.setVisibility(View.VISIBLE);
           }
          
   		
        }
        

        return view;
    }
	
	private void fillProductInfo(View view){
		TextView mPaperTitle=(TextView)view.findViewById(R.id.paper_title);
        ImageView mPaperImage=(ImageView) view.findViewById(R.id.paper_image);
        TextView mPaperText=(TextView) view.findViewById(R.id.paper_text);
        
        // Without an entry, the views keep what the layout gives them.
        if (productInfo!=null){
        	mPaperTitle.setText(productInfo.getTitle());
        	
        	if(LanvoroApplication.isFrance){
        		mPaperTitle.setGravity(Gravity.CENTER_HORIZONTAL);
        		View seperator = view.findViewById(R.id.seperator);
        		seperator.setVisibility(View.VISIBLE);
        	}        	
        	
        	if(LanvoroApplication.isFrance){
       		 AQuery aq = new AQuery(view);
    			// AQuery loads the image in the background from the base URL joined with the
    			// entry's thumbnail name.
    			aq.id(mPaperImage).image(Config.IMAGES_BASE_URL + productInfo.getmThumbName());

        	} else {
    		// A zero image resource id means the entry has no large image, so the thumbnail
    		// resource is shown instead.
    		mPaperImage.setImageResource(productInfo.getmImageResource()==0?productInfo.getThumbnailResource():productInfo.getmImageResource());
        	}
    	mPaperText.setText(productInfo.getSummary());
    	}
        
	}
	
	private void fillTable(View view){
		LinearLayout table= (LinearLayout)view.findViewById(R.id.red_table);
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		if(productInfo!=null){
			if(productInfo.getProperties()!=null){
				// Each non-null property gets a row, followed by a 2-pixel divider unless it is
				// the last in the list. With three properties, dividers follow the first two only.
				for(ProductProperty prop : productInfo.getProperties()){
					View row = inflater.inflate(R.layout.product_info_table_row, null);
					if(prop!=null){
						fillRow(row, prop);
						table.addView(row);
		                View divider = new View(getActivity());
		                divider.setBackgroundColor(getActivity().getResources().getColor(R.color.product_info_table_background_divider));
		                // Full width, 2 pixels high (raw pixels, not dp).
		                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
		                divider.setLayoutParams(lp);
		                if(productInfo.getProperties().indexOf(prop)!=productInfo.getProperties().size()-1){
		                	table.addView(divider);
		                }
					}
				}
				Log.e("TEST", "SHOW TABLE:"+productInfo.shouldShowTable());
				// The rows are always added, but the table and its subtitle become visible only
				// when the entry asks for it.
				if(productInfo.shouldShowTable()){
					View tableTitle = view.findViewById(R.id.product_info_subtitle);
					tableTitle.setVisibility(View.VISIBLE);
					table.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	private void fillRow(View row, ProductProperty property){
		TextView rowName = (TextView) row.findViewById(R.id.product_info_red_table_name);
		// The key gets a trailing colon, so "Weight" shows as "Weight:".
		rowName.setText(property.getKey() + ":");
		TextView rowValue = (TextView) row.findViewById(R.id.product_info_red_table_value);
		rowValue.setText(property.getValue());
	}
}
