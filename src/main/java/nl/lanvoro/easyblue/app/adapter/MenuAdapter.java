/*
 * Shows menu strings as rows, each with a title and an arrow image whose drawable depends on
 * whether the active theme is HOME. getCount and getView read the adapter's own menuItems list
 * rather than the storage kept by ArrayAdapter.
 */
package nl.lanvoro.easyblue.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import nl.lanvoro.easyblue.app.R;
import nl.lanvoro.easyblue.app.config.Config;

/**
 * Custom ArrayAdapter for menu items
 *
 */
public class MenuAdapter extends ArrayAdapter<String>{
	/**
	 * Stays empty unless a list-taking constructor replaces it, so the resource-only constructor
	 * gives a count of 0.
	 */
	private ArrayList<String> menuItems = new ArrayList<String>();
	  
	public MenuAdapter(Context context, int resource) {
		super(context, resource);
	}
	  
	public MenuAdapter(Context context, int resource, int textViewResourceId, List<String> objects) {
		super(context, resource, textViewResourceId, objects);
		// The caller's list is stored directly and must be an ArrayList; any other List type fails
		// this cast with a ClassCastException.
		menuItems = (ArrayList<String>)objects;
	}
	  
	public MenuAdapter(Context context, int textViewResourceId, List<String> objects) {
		super(context, textViewResourceId, objects);
		menuItems = (ArrayList<String>)objects;
	}
	  
	@Override
	public int getCount() {
		return menuItems.size();
	}
	
	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {  	
        // A new view is inflated on every call and convertView is ignored, so no row is reused.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.menu_item, null);

        ImageView img = (ImageView) view.findViewById(R.id.menu_arrow);
        if (Config.ACTIVE_THEME == Config.Theme.HOME) {
        	img.setImageDrawable(getContext().getResources().getDrawable(R.drawable.menu_arrow_home));
    	} else {
    		img.setImageDrawable(getContext().getResources().getDrawable(R.drawable.menu_arrow_prof));
    	}

        TextView tv = (TextView) view.findViewById(R.id.menu_item_title);
        tv.setText(menuItems.get(position));

        return view;
	}
}
