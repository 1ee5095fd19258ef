/*
 * Shows a map of shops with a place-search box on top, in one of two modes chosen by
 * LanvoroApplication.isFrance. When isFrance is set, the search box is shown and only the three
 * shops nearest to a point are drawn, labelled with their distance. That point is the device
 * location, or a place picked from the search suggestions. Otherwise every shop gets a plain
 * marker and the camera fits a fixed box. The host passes shops in through addMarkers; the first
 * location fix after each resume zooms and redraws, and a picked place is fetched on a worker
 * thread and posted back to the UI thread. Camera moves that need the map's size wait until
 * mLayoutingFinished is set by the map-loaded callback or the first camera change.
 */
package nl.lanvoro.easyblue.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.SphericalUtil;
import com.google.maps.android.ui.IconGenerator;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Map;
import java.util.SortedMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import nl.lanvoro.easyblue.app.LanvoroApplication;
import nl.lanvoro.easyblue.app.R;
import nl.lanvoro.easyblue.app.activity.MainActivity;
import nl.lanvoro.easyblue.app.config.Config;
import nl.lanvoro.easyblue.app.model.Shop;
import nl.lanvoro.easyblue.app.model.ShopList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the location listener in onResume and drops that registration after the
 * first fix.
 */
public class LanvoroMapFragment extends SherlockFragment implements GoogleMap.OnMyLocationChangeListener {

    public static final String TAG = "LanvoroMapFragment";
	/**
	 * Source of mMap; the camera methods re-read getMap from it each time instead of trusting a
	 * stored map.
	 */
	private MapView mapView;
    private GoogleMap mMap;
	private MainActivity mActivity;
	private ShopList shops;
	/**
	 * False until the map has loaded or the camera first moves; while false, camera moves are
	 * deferred to a one-shot camera change listener.
	 */
	private boolean mLayoutingFinished;
	/**
	 * Set once shop markers have been drawn; onMyLocationChange only zooms when this is true.
	 */
	private boolean mMarkersAdded;
	/**
	 * Held only on this instance, not in the arguments bundle; onStart hands it to the map.
	 */
	private GoogleMap.OnMarkerClickListener mOnMarkerClickListener;
	private AutoCompleteTextView placesTextView;
	/**
	 * Each drawing call replaces this with a new task on a new Timer, so an older delayed zoom can
	 * still run.
	 */
	private TimerTask mZoomTask;
	/**
	 * Minimum width, in degrees, of the box the camera fits around one point; 0.2 gives 0.1 on
	 * each side.
	 */
	private static final double MINIMAL_LATLNG_DIFF = 0.2;

    /**
     * Null until a search suggestion has been resolved to coordinates; once set, addMarkers
     * centres the nearest-shop search here instead of on the device.
     */
    private LatLng customPlace = null;

    /**
     * Puts the options and markers into the arguments bundle and sets the flags and click listener
     * directly on the new instance.
     */
    public static LanvoroMapFragment create(GoogleMapOptions options, ArrayList<MarkerOptions> markers, GoogleMap.OnMarkerClickListener onMarkerClickListener) {
		LanvoroMapFragment fragment = new LanvoroMapFragment();
		
		Bundle args = new Bundle();
		args.putParcelable("MapOptions", options);
		args.putParcelableArrayList("markers", markers);
		fragment.setArguments(args);
		fragment.mLayoutingFinished = false;
		fragment.mOnMarkerClickListener = onMarkerClickListener;
		fragment.mMarkersAdded = false;
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	public GoogleMap getMap() {
		return mMap;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must be a MainActivity, or this cast throws ClassCastException.
		mActivity = (MainActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		RelativeLayout layout = (RelativeLayout)inflater.inflate(R.layout.france_dealer_map, container, false);

		placesTextView = (AutoCompleteTextView)layout.findViewById(R.id.map_search);
		// The adapter's Filter performs the network lookups as the user types.
		placesTextView.setAdapter(new PlacesAutoCompleteAdapter(getActivity(), R.layout.places_list_item));
		placesTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hideKeyboard();
				// Get the place details from the selected address.
				PlaceResult place = (PlaceResult)view.getTag();
                handlePlaceClick(place);
			}
		});

        mapView = (MapView) layout.findViewById(R.id.mapview);
        // MapView needs its host's lifecycle forwarded: onCreate here, then onResume, onPause,
        // onDestroy and onLowMemory below.
        mapView.onCreate(savedInstanceState);

        mMap = mapView.getMap();

        // Check if we were successful in obtaining the map.
        if (mMap != null) {
            mMap.getUiSettings().setScrollGesturesEnabled(true);
            mMap.getUiSettings().setZoomControlsEnabled(false);
        }

        // Prepares the Maps classes so BitmapDescriptorFactory and CameraUpdateFactory can be used
        // before the map is shown.
        MapsInitializer.initialize(getActivity());

        View containerView = layout.findViewById(R.id.container);
        // Hide/unhide the container on the theme and locale
        if (LanvoroApplication.isFrance) {
            containerView.setVisibility(View.VISIBLE);

            if(Config.ACTIVE_THEME == Config.Theme.HOME)
            {
                Drawable draw = getActivity().getResources().getDrawable(R.drawable.france_search_home);
                placesTextView.setCompoundDrawablesWithIntrinsicBounds(null,null, draw ,null);
            } else {
                Drawable draw = getActivity().getResources().getDrawable(R.drawable.france_search_prof);
                placesTextView.setCompoundDrawablesWithIntrinsicBounds(null,null, draw,null);
            }
        } else {
            containerView.setVisibility(View.GONE);
        }

		return layout;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Re-read here because the map may not have been available when the view was created.
		mMap = mapView.getMap();
	    if(mMap != null) {	    	
	    	mMap.setOnMarkerClickListener(mOnMarkerClickListener);
			
			mMap.setMyLocationEnabled(true);
			// Once the map has loaded it has a size, so bounds with padding can be applied;
			// boundMap then fits the fixed box in the non-isFrance mode.
			mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
				
				@Override
				public void onMapLoaded() {
					mLayoutingFinished = true;
					boundMap();
				}
			});
	    }
	    else {
	    	Log.e(TAG, "Map null on start");
	    }
		if(mActivity != null) {
			// Reports this screen's name to the host activity.
			mActivity.sendScreen("shop map");
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
		// Re-registered on every resume because onMyLocationChange removes itself after one fix,
		// so each resume gives one location-driven update.
		mMap = mapView.getMap();
	    if(mMap != null)
	    	mMap.setOnMyLocationChangeListener(this);
	}

	/**
	 * Add the markers to the map.
	 */
	public void addMarkers(ShopList shops) {
		// In isFrance mode the list is only stored until a location is known; if the map has no
		// fix yet, onMyLocationChange draws the shops later.
		if (LanvoroApplication.isFrance) {
			this.shops = shops;

			if (mMap != null && mMap.getMyLocation() != null) {
				// With no picked place, the search centres on the device and zooms there after a
				// delay; otherwise the picked place stays in view.
				if (customPlace == null) {
					this.addClosestShops(new LatLng(mMap.getMyLocation().getLatitude(), mMap.getMyLocation().getLongitude()), true);
				} else {
					this.addClosestShops(customPlace, false);
				}
			}
		} else {
			if(mMap != null) {
				// Clearing first keeps repeated calls from stacking markers.
				mMap.clear();
				if(shops != null && shops.getShops() != null)
					for(Shop s : shops.getShops()) {
						mMap.addMarker(new MarkerOptions().position(new LatLng(s.getLatitude(), s.getLongitude())).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_marker)));
					}

				mMarkersAdded = true;
				// TimerTask runs on the timer's own thread after 3000 ms, so the map call is
				// posted to the UI thread, and it is skipped if the fragment has left its
				// activity.
				mZoomTask = new TimerTask() {
					@Override
					public void run() {
						Activity a = LanvoroMapFragment.this.getActivity();

						if(a != null) {
							a.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// getMyLocation can return null here; setMyPosition does
									// nothing for a null location.
									LanvoroMapFragment.this.zoomMyPosition(LanvoroMapFragment.this.mMap.getMyLocation());
								}
							});
						}
					}
				};
				new Timer().schedule( mZoomTask, 3000 );
			}
		}
	}

    /**
     * Re-draws a view into a bitmap.
     */
    private Bitmap getViewBitmap(View v)
    {
        // Copies a view's drawing cache into a new bitmap and puts back the view's cache flag and
        // background colour afterwards. It returns null when no cache can be built.
        v.clearFocus();
        v.setPressed(false);

        boolean willNotCache = v.willNotCacheDrawing();
        v.setWillNotCacheDrawing(false);

        // Reset the drawing cache background color to fully transparent
        // for the duration of this operation
        int color = v.getDrawingCacheBackgroundColor();
        // A transparent cache background keeps the alpha channel; if the old colour was non-zero,
        // the old cache was drawn with it, so it is destroyed to force a rebuild.
        v.setDrawingCacheBackgroundColor(0);

        if (color != 0) {
            v.destroyDrawingCache();
        }
        v.buildDrawingCache();
        Bitmap cacheBitmap = v.getDrawingCache();
        Bitmap bitmap;
        if(cacheBitmap == null) {
        	Log.e(TAG, "failed getViewBitmap(" + v + ")", new RuntimeException());
        	bitmap = null;
        } else {
	        // The cache bitmap belongs to the view and is released by destroyDrawingCache below,
	        // so a copy is returned.
	        bitmap = Bitmap.createBitmap(cacheBitmap);
	
	        v.destroyDrawingCache();
	        v.setWillNotCacheDrawing(willNotCache);
	        v.setDrawingCacheBackgroundColor(color);
        }
        return bitmap;
    }
	
    /**
     * Renders a view into an ARGB_8888 bitmap of its current size; the view must already be laid
     * out, because createBitmap throws IllegalArgumentException for a zero width or height.
     */
    public static Bitmap getBitmapFromView(View view) {
        //Define a bitmap with the same size as the view
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        //Bind a canvas to it
        Canvas canvas = new Canvas(returnedBitmap);
        //Get the view's background
        Drawable bgDrawable = view.getBackground();
        // The background, or plain white if there is none, is painted first so the view's content
        // lands on an opaque base.
        if (bgDrawable!=null) 
            //has background drawable, then draw it on the canvas
            bgDrawable.draw(canvas);
        else 
            //does not have background drawable, then draw white background on the canvas
            canvas.drawColor(Color.WHITE);
        // draw the view on the canvas
        view.draw(canvas);
        //return the bitmap
        return returnedBitmap;
    }
	
	
	/**
	 * Redraws the map with the three shops nearest to loc, each labelled with its distance. It
	 * then either schedules a delayed zoom to the device location or animates to loc. With no shop
	 * list it only moves the camera to loc.
	 */
	private void addClosestShops(LatLng loc, boolean zoomToMyPosition) {
        if(mMap != null) {
            mMap.clear();
            // A TreeMap keyed by metres iterates in ascending order, so the loop below meets the
            // nearest shops first.
            SortedMap<Double, Shop> closestShops = new TreeMap<Double, Shop>();
            if(shops != null && shops.getShops() != null) {
                for(Shop s : shops.getShops()) {
                    // Calculate the distance
                    double distance = SphericalUtil.computeDistanceBetween(loc, new LatLng(s.getLatitude(), s.getLongitude()));
                    // A shop at the same distance as another one is keyed just above it, so neither
                    // replaces the other.
                    while (closestShops.containsKey(distance)) {
                        // Example: two shops both at 1500.0 m; the second is keyed at the next
                        // double above 1500.0, so it sorts just after the first.
                        distance = Math.nextUp(distance);
                    }
                    closestShops.put(distance, s);
                }

                // Add the three closest shops
                int amountOfShops = 0;
                // A single generator is reused for every marker; its background, padding and text
                // style are set again in each iteration.
                IconGenerator iconFactory = new IconGenerator(this.getActivity());

                for (Map.Entry<Double, Shop> entry : closestShops.entrySet()) {
                    // Stops after three markers; with fewer shops, fewer markers are drawn.
                    if (amountOfShops >= 3) {
                        break;
                    }

                    DecimalFormat df = new DecimalFormat("#.#");
                    String markerText;
                    double distance = entry.getKey();
                    // Examples: 2345 m gives 2.345 > 1, so "2.3 km"; 850.4 m gives "850 m";
                    // exactly 1000 m gives 1.0, not above 1, so "1000 m".
                    if (distance / 1000 > 1) {
                        distance = distance / 1000;
                        markerText = df.format(distance) + " km";
                    } else {
                        DecimalFormat df1 = new DecimalFormat("#");
                        markerText = df1.format(distance) + " m";
                    }

                    Shop s = entry.getValue();

                    iconFactory.setBackground(this.getActivity().getResources().getDrawable(R.drawable.france_maps_marker));
                    iconFactory.setContentPadding(10, 0, 10, 0);
                    iconFactory.setActAsSquare(true);
                    iconFactory.setTextAppearance(this.getActivity(), R.style.FranceMapMarkerStyle);
                    // Anchoring at the centre places the square label over the shop's position.
                    MarkerOptions markerOptions = new MarkerOptions()
                            .icon(BitmapDescriptorFactory.fromBitmap(iconFactory.makeIcon(markerText)))
                            .position(new LatLng(s.getLatitude(), s.getLongitude()))
                            .anchor(0.5f, .5f);

                    mMap.addMarker(markerOptions);
                    amountOfShops++;
                }
                // Set even when the list is empty, which lets onMyLocationChange zoom from then
                // on.
                mMarkersAdded = true;

                // Callers using the device location pass true; setCustomLocation passes false so
                // the camera goes to the picked place.
                if (zoomToMyPosition) {
                    mZoomTask = new TimerTask() {
                        @Override
                        public void run() {
                            Activity a = LanvoroMapFragment.this.getActivity();

                            if (a != null) {
                                a.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        LanvoroMapFragment.this.zoomMyPosition(LanvoroMapFragment.this.mMap.getMyLocation());
                                    }
                                });
                            }
                        }
                    };
                    new Timer().schedule(mZoomTask, 3000);
                } else {
                    // Animates to a 0.2-degree box around loc.
                    this.setPosition(loc);
                }
            } else {
                // With no shop list, only the camera moves, and mMarkersAdded stays unchanged.
                this.setPosition(loc);
            }
        }
    }
	
	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
        // Keeps the keyboard from staying open after the map leaves the screen.
        hideKeyboard();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
        hideKeyboard();
	}

    /** Hides the keyboard **/
    public void hideKeyboard() {
        // Uses the search box's window token, so the fragment must be attached and its view
        // created.
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(placesTextView.getWindowToken(), 0);
    }
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		mapView.onLowMemory();
	}
	
	/**
	 * If the map has already laid out, the fixed box is applied now in the non-isFrance mode.
	 * Otherwise it waits for the first camera change, applies the box there, sets the flag and
	 * removes the listener. In isFrance mode only the flag changes.
	 */
	public void boundMap()
	{
		if(mMap != null) {
			if(mLayoutingFinished) {
				if (!LanvoroApplication.isFrance) {
                    setNLBounds();
                }
			} else {
				// newLatLngBounds with padding needs the map's size, so waiting for the first
				// camera change delays the move until layout is done.
				mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
					
					@Override
					public void onCameraChange(CameraPosition arg0) {
                        if (!LanvoroApplication.isFrance) {
                            setNLBounds();
                        }

						mLayoutingFinished = true;
						mMap.setOnCameraChangeListener(null);
					}
					
				});
			}
		}
	}

	/**
	 * Same deferral as boundMap; the map keeps a single camera change listener, so setting one
	 * here replaces any that boundMap left pending.
	 */
	public void zoomMyPosition(final Location myLoc) {
        mMap = mapView.getMap();
	    if(mMap != null) {
			if(mLayoutingFinished) {
	    		setMyPosition(myLoc);
	    	} else {
	    		mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                    @Override
                    public void onCameraChange(CameraPosition arg0) {
                        setMyPosition(myLoc);

                        mLayoutingFinished = true;
                        mMap.setOnCameraChangeListener(null);
                    }
                });
	    	}
	    }
	}
	
	private void setNLBounds() {
        // A fixed box from latitude 51 to 53 and longitude 2.856445 to 7.668457, with 10 px
        // padding; moveCamera jumps there without animation.
        double maxLat = 53.0;
        double minLat = 51.0;
        double maxLng = 7.668457;
        double minLng = 2.856445;
        
		LatLng NE = new LatLng(maxLat, maxLng);
	    LatLng SW = new LatLng(minLat, minLng);

	    LatLngBounds bounds = new LatLngBounds(SW, NE);
	    if(mMap != null)
	    	mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 10));
	}
	
	/**
	 * Handles one location fix: zooms if markers exist, recomputes the nearest shops in isFrance
	 * mode, then unregisters itself.
	 */
	@Override
	public void onMyLocationChange(Location myLoc) {
        Log.e(TAG, "locchange");
		mMap = mapView.getMap();
		// Before markers exist, the delayed task scheduled by addMarkers or addClosestShops does
		// the zooming instead.
		if(mMarkersAdded && mMap != null) {
			zoomMyPosition(myLoc);
		}

        if(LanvoroApplication.isFrance) {
            // Uses this fix even if a place was picked earlier, and schedules the delayed zoom to
            // the device.
            this.addClosestShops(new LatLng(myLoc.getLatitude(), myLoc.getLongitude()), true);
        }

        // One-shot: later fixes no longer move the camera until onResume registers the listener
        // again.
        mMap.setOnMyLocationChangeListener(null);
	}

    /**
     * Grows a single point into a box at least MINIMAL_LATLNG_DIFF wide and animates the camera to
     * it.
     */
    public void setPosition(LatLng pos) {
        mMap = mapView.getMap();
        if(mMap != null && pos != null) {
            double maxLat = pos.latitude;
            double minLat = pos.latitude;
            double maxLng = pos.longitude;
            double minLng = pos.longitude;

            // The span starts at zero, so this widens it: for latitude 48.85 the change value is
            // 0.1, giving 48.75 to 48.95; longitude is handled the same way.
            if(maxLat - minLat < MINIMAL_LATLNG_DIFF) {
                double changeValue = (MINIMAL_LATLNG_DIFF - (maxLat - minLat)) / 2;
                maxLat = maxLat + changeValue;
                minLat = minLat - changeValue;

            }
            if(maxLng - minLng < MINIMAL_LATLNG_DIFF) {
                double changeValue = (MINIMAL_LATLNG_DIFF - (maxLng - minLng)) / 2;
                maxLng = maxLng + changeValue;
                minLng = minLng - changeValue;
            }

            LatLng NE = new LatLng(maxLat, maxLng);
            LatLng SW = new LatLng(minLat, minLng);

            LatLngBounds bounds = new LatLngBounds(SW, NE);
            if(mMap != null)
                mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 10));
        }
    }

	/**
	 * Same box-building as setPosition, but from a Location; nothing happens for a null location
	 * or a missing map.
	 */
	public void setMyPosition(Location myLoc) {
		mMap = mapView.getMap();
	    if(mMap != null && myLoc != null) {
	    	double maxLat = myLoc.getLatitude();
	    	double minLat = myLoc.getLatitude();
	    	double maxLng = myLoc.getLongitude();
	    	double minLng = myLoc.getLongitude();

	    	if(maxLat - minLat < MINIMAL_LATLNG_DIFF) {
	    		double changeValue = (MINIMAL_LATLNG_DIFF - (maxLat - minLat)) / 2; 
	    		maxLat = maxLat + changeValue;
	    		minLat = minLat - changeValue;
				
			}
	    	if(maxLng - minLng < MINIMAL_LATLNG_DIFF) {
	    		double changeValue = (MINIMAL_LATLNG_DIFF - (maxLng - minLng)) / 2; 
	    		maxLng = maxLng + changeValue;
	    		minLng = minLng - changeValue;
			}
	    		
	    	
			LatLng NE = new LatLng(maxLat, maxLng);
		    LatLng SW = new LatLng(minLat, minLng);

		    LatLngBounds bounds = new LatLngBounds(SW, NE);
		    if(mMap != null)
		    	mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 10));
	    }
	}

    /** An adapter for the auto-complete **/
    private class PlacesAutoCompleteAdapter extends ArrayAdapter<PlaceResult> implements Filterable {
        /**
         * Suggestions from the last lookup, replaced on the UI thread in publishResults; the
         * getters below read only this list.
         */
        private ArrayList<PlaceResult> resultList;

        public PlacesAutoCompleteAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
        }

        /**
         * Reports zero before any lookup has finished.
         */
        @Override
        public int getCount() {
            return resultList != null ? resultList.size() : 0;
        }

        /**
         * Returns null for an index past the end rather than throwing.
         */
        @Override
        public PlaceResult getItem(int index) {
            return resultList != null && resultList.size() > index ? resultList.get(index) : null;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.places_list_item, parent, false);
            TextView tv = (TextView)view.findViewById(R.id.place_text);
            PlaceResult place = getItem(position);

            if (place != null) {
                tv.setText(place.getDescription());
                // The tag carries the PlaceResult to the search box's item click handler.
                view.setTag(place);
            }

            return view;
        }

        /**
         * Builds a new Filter on each call; its lookup runs in autocomplete.
         */
        @Override
        public Filter getFilter() {
            Filter filter = new Filter() {
                // The Filter contract runs this on a worker thread, so the blocking network call
                // is allowed; a null constraint returns empty results.
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults filterResults = new FilterResults();
                    if (constraint != null) {
                        // Retrieve the autocomplete results. They become the shown list only in
                        // publishResults, on the UI thread that reads it.
                        ArrayList<PlaceResult> places = autocomplete(constraint.toString());

                        // Assign the data to the FilterResults
                        filterResults.values = places;
                        // A failed lookup returns null, which gives a count of zero.
                        filterResults.count = places != null ? places.size() : 0;
                    }
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    resultList = (ArrayList<PlaceResult>) results.values;
                    // A non-empty result refreshes the list; an empty one invalidates it so no
                    // stale rows remain.
                    if (results != null && results.count > 0) {
                        notifyDataSetChanged();
                    }
                    else {
                        notifyDataSetInvalidated();
                    }
                }
            };
            return filter;
        }
    }

    /** The object which handles the place. **/
    private class PlaceResult {
        /**
         * Holds the place_id from an autocomplete prediction, used later in the details request;
         * toString returns the description, which is the text shown for the place.
         */
        private String reference;
        private String description;

        public PlaceResult(String reference, String description) {
            this.reference = reference;
            this.description = description;
        }

        public String getReference() {
            return reference;
        }

        public String getDescription() {
            return description;
        }

        @Override
        public String toString() {
            return description;
        }
    }

    /**
     * Autocompletes the search input
     *
     * @param input The place query input
     * @return A list of proposed locations
     */
    private ArrayList<PlaceResult> autocomplete(String input) {
        // Sends a GET request built from the Config base, key, country and encoded input, reads
        // the whole body, and maps each entry in "predictions" to a PlaceResult. It returns null
        // on a URL or I/O error; on a JSON error it returns the entries read so far, or null if
        // none were.
        ArrayList<PlaceResult> resultList = null;

        HttpURLConnection conn = null;
        StringBuilder jsonResults = new StringBuilder();
        try {
            StringBuilder sb = new StringBuilder(Config.PLACES_API_BASE);
            sb.append("?key=" + Config.PLACES_API_KEY);
            sb.append("&components=country:" + Config.PLACES_COUNTRY);
            // Encoding keeps spaces and symbols from breaking the query: "Rue de la Paix" becomes
            // "Rue+de+la+Paix".
            sb.append("&input=" + URLEncoder.encode(input, "utf8"));

            URL url = new URL(sb.toString());
            conn = (HttpURLConnection) url.openConnection();
            InputStreamReader in = new InputStreamReader(conn.getInputStream());

            // Load the results into a StringBuilder
            BufferedReader bufferedReader = new BufferedReader(in);
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                jsonResults.append(line + "\n");
            }
        } catch (MalformedURLException e) {
            Log.e(TAG, "Error processing Places API URL", e);
            return resultList;
        } catch (IOException e) {
            Log.e(TAG, "Error connecting to Places API", e);
            return resultList;
        } finally {
            // Runs on both early-return paths as well as on success.
            if (conn != null) {
                conn.disconnect();
            }
        }

        try {
            // Create a JSON object hierarchy from the results
            JSONObject jsonObj = new JSONObject(jsonResults.toString());
            JSONArray predsJsonArray = jsonObj.getJSONArray("predictions");

            // Extract the Place descriptions from the results
            resultList = new ArrayList<PlaceResult>(predsJsonArray.length());
            for (int i = 0; i < predsJsonArray.length(); i++) {
                // getString throws JSONException if an entry lacks either field, ending the loop
                // early.
                resultList.add(new PlaceResult(predsJsonArray.getJSONObject(i).getString("place_id"),
                        predsJsonArray.getJSONObject(i).getString("description")));
            }
        } catch (JSONException e) {
            Log.e(TAG, "Cannot process JSON results", e);
        }

        return resultList;
    }

    /** Handles the click of a place **/
    private void handlePlaceClick(final PlaceResult place) {
        // Network calls are not allowed on the UI thread, so the place-details request runs on a
        // new thread and reads result.geometry.location for the picked place.
        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();
                HttpURLConnection conn = null;
                StringBuilder jsonResults = new StringBuilder();
                try {
                    StringBuilder sb = new StringBuilder(Config.PLACES_DETAILS_BASE);
                    sb.append("?key=" + Config.PLACES_API_KEY);
                    sb.append("&placeid=" + place.getReference());

                    URL url = new URL(sb.toString());
                    conn = (HttpURLConnection) url.openConnection();
                    InputStreamReader in = new InputStreamReader(conn.getInputStream());

                    // Load the results into a StringBuilder
                    BufferedReader bufferedReader = new BufferedReader(in);
                    String line;
                    while ((line = bufferedReader.readLine()) != null) {
                        jsonResults.append(line + "\n");
                    }
                } catch (MalformedURLException e) {
                    Log.e(TAG, "Error processing Places API URL", e);
                } catch (IOException e) {
                    Log.e(TAG, "Error connecting to Places API", e);
                } finally {
                    // After an I/O failure the buffer stays empty, so the JSON parse below throws
                    // and the camera does not move.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }

                // Create a JSON object hierarchy from the results
                JSONObject jsonObj = null;
                try {
                    jsonObj = new JSONObject(jsonResults.toString()).getJSONObject("result").getJSONObject("geometry");
                    final LatLng loc = new LatLng(jsonObj.getJSONObject("location").getDouble("lat"), jsonObj.getJSONObject("location").getDouble("lng"));

                    // Map calls must happen on the UI thread, so the result is posted there. It is
                    // dropped if the fragment has left its activity by then.
                    Activity a = LanvoroMapFragment.this.getActivity();
                    if (a != null) {
                        a.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LanvoroMapFragment.this.setCustomLocation(loc);
                            }
                        });
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "Cannot process JSON results", e);
                }
            }
        };
        thread.start();
    }

    /**
     * Stores the picked place so later addMarkers calls centre on it, then redraws the three
     * nearest shops and animates to the place.
     */
    private void setCustomLocation(LatLng loc) {
        customPlace = loc;
        this.addClosestShops(loc, false);
    }
}
