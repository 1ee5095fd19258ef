/*
 * Shows a map of shops. Tapping a marker opens a panel that lists the shops nearest that marker,
 * each with buttons to call, save as a contact or navigate. onStart fetches the ShopList through
 * the spice manager, and the listener stores it in mShopList and hands it to the map fragment as
 * markers. The map fragment is created once under MAP_FRAG_TAG in onResume, reattached on later
 * resumes and detached in onPause. Each button opens a LanvoroAlert that carries an alert id and
 * the Shop; onDismiss receives both back and acts only when OK was pressed.
 */
package nl.lanvoro.easyblue.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import nl.lanvoro.easyblue.app.LanvoroApplication;
import nl.lanvoro.easyblue.app.R;
import nl.lanvoro.easyblue.app.config.Config;
import nl.lanvoro.easyblue.app.helper.ContactHelper;
import nl.lanvoro.easyblue.app.helper.ShopDistanceComparator;
import nl.lanvoro.easyblue.app.model.Shop;
import nl.lanvoro.easyblue.app.model.ShopList;
import nl.lanvoro.easyblue.app.rest.ShopsSpiceRequest;
import nl.lanvoro.easyblue.app.widget.LanvoroAlert;

import org.apache.commons.lang3.text.WordUtils;

public class ShopsFragment extends BaseFragment implements GoogleMap.OnMarkerClickListener, LanvoroAlert.LanvoroAlertListener {

    public final String TAG = "ShopsFragment";

    /**
     * Upper bound on rows in the shop panel. It is static, so the France value of 3 set in
     * onCreateView holds for every later instance in the same process.
     */
    private static int NUMBER_OF_SHOWN_SHOPS = 20;

    /**
     * Alert ids passed to LanvoroAlert and handed back to onDismiss to choose the action.
     */
    private final static int PHONE_ALERT = 1;
    private final static int NAVIGATE_ALERT = 2;
    private final static int CONTACT_ALERT = 3;

    private static final String MAP_FRAG_TAG = "mapFragmentTag";

    private ShopsSpiceRequest mShopsSpiceRequest;
    private LanvoroMapFragment mapFragment;
    private ShopList mShopList;
    private LinearLayout mShopListView;
    private LayoutInflater mInflater;
    private Resources mResources;    
    private View mBaseView;

    public ShopsFragment() {
        mResTitle = R.string.screen_title_shops;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        mResources = getResources();
        View view = inflater.inflate(R.layout.fragment_shops, null);

        // mBaseView is the shop panel: onMarkerClick shows it, while onBackPressed and the touch
        // listener hide it.
        mBaseView = view.findViewById(R.id.shop_info);

        mShopListView = (LinearLayout) mBaseView.findViewById(R.id.shops_list);

        mShopListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // A released touch that reaches the list itself closes the panel; returning true
                // consumes the whole gesture so it is not passed on to the parents.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mBaseView.setVisibility(View.GONE);
                }

                // Consume the event
                return true;
            }
        });
        // In France the list gets a white background and the panel shows at most three shops
        // instead of twenty.
        if (LanvoroApplication.isFrance) {
            View listBg = view.findViewById(R.id.shops_list);
            listBg.setBackgroundColor(getResources().getColor(android.R.color.white));
            NUMBER_OF_SHOWN_SHOPS = 3;
        }

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built once per fragment instance and reused on every onStart.
        mShopsSpiceRequest = new ShopsSpiceRequest();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();

        // The request is cached under the key SHOPS, and the spinner stays up until
        // ShopsRequestListener hides it on success or failure.
        showSpinner();
        // Cached result stays valid for one day
        getSpiceManager().execute(mShopsSpiceRequest, "SHOPS", DurationInMillis.ONE_DAY, new ShopsRequestListener());
        
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    public void hideKeyboard() {
        if (mapFragment != null) {
            mapFragment.hideKeyboard();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        // The map fragment is looked up by tag, so one created on an earlier resume and detached
        // in onPause is reattached instead of being added twice.
        mapFragment = (LanvoroMapFragment) fragmentManager.findFragmentByTag(MAP_FRAG_TAG);
        if (mapFragment == null) {
            GoogleMapOptions options = new GoogleMapOptions();
            // Compass, rotation and tilt are turned off, so the map stays flat and north-up.
            options.mapType(GoogleMap.MAP_TYPE_NORMAL).compassEnabled(false).rotateGesturesEnabled(false)
                    .tiltGesturesEnabled(false);
            // Starts with an empty marker list; markers are added once the shop request succeeds.
            mapFragment = LanvoroMapFragment.create(options, new ArrayList<>(), this);
            FragmentTransaction fragTx = fragmentManager.beginTransaction();
            fragTx.add(R.id.frame_map, mapFragment, MAP_FRAG_TAG);
            fragTx.commit();
        } else {
            FragmentTransaction fragTx = fragmentManager.beginTransaction();
            fragTx.attach(mapFragment);
            fragTx.commit();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (mapFragment != null) {
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction fragTx = fragmentManager.beginTransaction();
            // Detaching removes the map's view but keeps the fragment in the manager, where
            // onResume finds it again by tag.
            fragTx.detach(mapFragment);
            fragTx.commit();
        }
    }

    /**
     * Does nothing until a ShopList has arrived; it uses mapFragment without a check and so relies
     * on onResume having assigned it.
     */
    public void addMarkers() {
        if (mShopList != null) {
            mapFragment.addMarkers(mShopList);
        }
    }

    public final class ShopsRequestListener implements RequestListener<ShopList> {
        @Override
        public void onRequestFailure(SpiceException spiceException) {
            hideSpinner();
            if (spiceException instanceof NoNetworkException) {
                showNoNetworkAlert();
            }
        }

        @Override
        public void onRequestSuccess(ShopList result) {
            hideSpinner();
            // Kept so that onMarkerClick can build the panel from it later.
            mShopList = result;
            addMarkers();

        }
    }

    /**
     * Returns true when the panel is already hidden and there is nothing here to close; otherwise
     * it hides the panel and returns false.
     */
    public boolean onBackPressed() {
        if(mBaseView.getVisibility() == View.GONE) {
            return true;
        } else {
            mBaseView.setVisibility(View.GONE);
            return false;
        }
    }

    @Override
    public boolean onMarkerClick(Marker baseMarker) {
        // When the list view or shop data is missing nothing is drawn, but the method still
        // returns true below.
        if (mShopListView != null && mShopList != null && mShopList.getShops() != null) {
            LatLng baseLatLng = baseMarker.getPosition();
            mShopListView.removeAllViews();
            List<Shop> shops = mShopList.getShops();
            // The list from getShops is sorted in place by distance from the tapped marker, so the
            // first rows are the nearest shops.
            Collections.sort(shops, new ShopDistanceComparator(baseLatLng.latitude, baseLatLng.longitude));
            // Shows the smaller of the limit and the shop count: with 7 shops and a limit of 20
            // the loop stops after 7, and in France with 50 shops it stops after 3.
            for (int i = 0; i < NUMBER_OF_SHOWN_SHOPS && i < shops.size(); i++) {
                View currentShopDetailView = mInflater.inflate(R.layout.shop_info_detail, mShopListView, false);
                // In France the first inflated view is thrown away and the France layout is filled
                // instead.
                if (LanvoroApplication.isFrance) currentShopDetailView = mInflater.inflate(R.layout.france_shop_info_detail, mShopListView, false);
                fillShopDetailView(currentShopDetailView, shops.get(i));
                mShopListView.addView(currentShopDetailView);
              //Overriding the click event here.
                //The actual onClick event is set on the phone, direction and contact buttons
                currentShopDetailView.setOnClickListener(null);
            }

            mBaseView.setVisibility(View.VISIBLE);
			// Screen tracking is sent only when an activity reference is held.
			if(mActivity != null) {
				mActivity.sendScreen("shop list");
			}
            // The camera is moved to the marker here; returning true tells the map the click is
            // handled, so it does not apply its own default marker behaviour.
            mapFragment.getMap().animateCamera(CameraUpdateFactory.newLatLng(baseMarker.getPosition()));
        }
        return true;
    }

    void fillShopDetailView(View shopView, Shop shop) {
        if (shopView != null && shop != null) {
            TextView shopNameView = (TextView) shopView.findViewById(R.id.shop_name);
            TextView shopAddressView = (TextView) shopView.findViewById(R.id.shop_address);
            TextView shopPhoneView = (TextView) shopView.findViewById(R.id.shop_phone);

            // Missing fields become empty strings before they are joined into the text.
            shopNameView.setText(shop.getName() == null ? "" : shop.getName());
            String street = shop.getStreet() == null ? "" : shop.getStreet();
            String number = shop.getNumber() == null ? "" : " " + shop.getNumber();
            String zipCode = shop.getZipcode() == null ? "" : " " + shop.getZipcode();
            String city = shop.getCity() == null ? "" : " " + shop.getCity();
            // Street and city are lower-cased, then capitalized word by word, so "NORTH SIDE"
            // becomes "North Side". Number, zip code and city each carry a leading space, so the
            // second line starts with a space after the newline.
            shopAddressView.setText(WordUtils.capitalize(street.toLowerCase()) + number + "\n" + zipCode + WordUtils.capitalize(city.toLowerCase()));
            String phone = shop.getPhone() == null ? "" : shop.getPhone();
            shopPhoneView.setText(phone);

            ImageView phoneButton = (ImageView) shopView.findViewById(R.id.phone_button);
            // Each listener captures this row's Shop, so the alert and the later onDismiss act on
            // the shop shown in that row.
            phoneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPhoneAlert(shop);
                }
            });

            ImageView contactButton = (ImageView) shopView.findViewById(R.id.contact_button);
            contactButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showContactAlert(shop);
                }
            });

            ImageView navigateButton = (ImageView) shopView.findViewById(R.id.compass_button);
            navigateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showNavigateAlert(shop);
                }
            });

            // In France the three button icons are swapped for a home or prof set chosen by the
            // active theme; elsewhere the layout's icons stay.
            if (LanvoroApplication.isFrance) {
                if (Config.ACTIVE_THEME == Config.Theme.HOME) {
                    phoneButton.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.france_call_home));
                    contactButton.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.france_save_home));
                    navigateButton.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.france_navigate_home));
                } else {
                    phoneButton.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.france_call_prof));
                    contactButton.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.france_save_prof));
                    navigateButton.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.france_navigate_prof));
                }
            }
        }
    }

    private void showPhoneAlert(Shop shop) {
        LanvoroAlert p = new LanvoroAlert(getActivity(), this, PHONE_ALERT, shop);
        p.show(mResources.getString(R.string.alert_phone_title), mResources.getString(R.string.alert_phone_message),true, false);
    }

    private void showContactAlert(Shop shop) {
        LanvoroAlert p = new LanvoroAlert(getActivity(), this, CONTACT_ALERT, shop);
        // The shop name is inserted into the message resource by String.format.
        String message = String.format(mResources.getString(R.string.alert_contact_message), shop.getName());
        p.show(mResources.getString(R.string.alert_contact_title), message, true, false);
    }

    private void showNavigateAlert(Shop shop) {
        LanvoroAlert p = new LanvoroAlert(getActivity(), this, NAVIGATE_ALERT, shop);
        p.show(mResources.getString(R.string.alert_navigate_title), mResources.getString(R.string.alert_navigate_message),true, false);
    }

    @Override
    public void onDismiss(int alertId, int buttonId, Object alertData) {

        // Data that is not a Shop leaves shop null, and each case checks for that before it acts.
        Shop shop = null;
        if(alertData instanceof Shop) {
            shop = (Shop)alertData;
        }

        switch(alertId) {
            case PHONE_ALERT:
                if (buttonId == LanvoroAlert.BUTTON_OK && shop != null && shop.getPhone() != null) {

                    // Surrounding whitespace is trimmed from the number; ACTION_DIAL opens the
                    // dialer with the number filled in rather than placing the call.
                    String uri = "tel:" + shop.getPhone().trim();
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse(uri));
                    startActivity(intent);
                }
                break;
            case NAVIGATE_ALERT:
                // A latitude or longitude of exactly 0 counts as no position, and nothing opens.
                // Otherwise, for latitude 52.1 and longitude 4.3, the text 52.1,4.3 is formatted
                // into Config.NAVIGATE_URL and opened with ACTION_VIEW.
                if (buttonId == LanvoroAlert.BUTTON_OK && shop != null && shop.getLatitude() != 0 && shop.getLongitude() != 0) {
                    String navigateUrl = String.format(Config.NAVIGATE_URL, shop.getLatitude() + "," + shop.getLongitude());
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(navigateUrl));
                    startActivity(intent);
                }
                break;
            case CONTACT_ALERT:
                if (buttonId == LanvoroAlert.BUTTON_OK) {
                    if (shop != null) {
                        // Adds the shop to the device address book through ContactHelper.
                        ContactHelper.addContactToAddressBook(getActivity(), shop);
                    }
                }
                break;

        }
    }
}
