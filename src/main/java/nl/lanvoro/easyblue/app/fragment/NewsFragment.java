/*
 * Shows a list of news items loaded through RoboSpice. Each resume shows a spinner and runs the
 * news request. The inner listener hides the spinner and hands the result to
 * updateListViewContent. That method can keep only one year-month, can reduce the list to the
 * active theme with placeholder rows added, and then wraps the list in a NewsAdapter. The result
 * may arrive before the list view exists, so allowedUpdate and adapterToSet hold the adapter back
 * until onActivityCreated. A Facebook login callback is registered on create, and activity results
 * are forwarded to it.
 */
package nl.lanvoro.easyblue.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import nl.lanvoro.easyblue.app.R;
import nl.lanvoro.easyblue.app.activity.MainActivity;
import nl.lanvoro.easyblue.app.adapter.NewsAdapter;
import nl.lanvoro.easyblue.app.config.Config;
import nl.lanvoro.easyblue.app.model.News;
import nl.lanvoro.easyblue.app.model.NewsList;
import nl.lanvoro.easyblue.app.rest.NewsSpiceRequest;

public class NewsFragment extends BaseListFragment {

	public static final String TAG = "NewsFragment";
	private MainActivity mActivity;
	/**
	 * Static, and replaced on every onCreate, so onActivityResult forwards to whichever manager
	 * was created last.
	 */
	public static CallbackManager callbackManager;

	private NewsSpiceRequest mNewsRequest;
	private boolean mThemeFiltered = false;
    /**
     * Compared with month strings built as year, dash, then the month counted from 1 without
     * padding. March 2015 must be given as "2015-3", and null turns the month filter off.
     */
    private String mMonthLimit = null;
	private NewsAdapter lanvoroNewsAdapter;
	/**
	 * Holds an adapter that was built while the list view did not exist yet, so onActivityCreated
	 * can set it.
	 */
	private NewsAdapter adapterToSet;

    public NewsFragment() {
        mResTitle = R.string.menu_item_news;
    }

    /**
     * The filter setters return this for chaining. They only take effect on results that arrive
     * after they are called.
     */
    public NewsFragment setThemeFiltered(boolean mThemeFiltered) {
        this.mThemeFiltered = mThemeFiltered;
        return this;
    }

    public NewsFragment setMonthLimit(String yearAndMonth) {
        this.mMonthLimit = yearAndMonth;
        return this;
    }

	/**
	 * True only between onActivityCreated and onDestroyView, which is while getListView can be
	 * used.
	 */
	private boolean allowedUpdate = false;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a MainActivity, or this cast throws ClassCastException.
		this.mActivity = (MainActivity) activity;
	}

	@Override
	public void onStart() {
		super.onStart();
        if (this.mActivity != null) {
            this.mActivity.sendScreen("news");
        }
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_news, container, false);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		allowedUpdate = true;
		if(this.adapterToSet != null)
			getListView().setAdapter(adapterToSet);
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mNewsRequest = new NewsSpiceRequest();

		callbackManager = CallbackManager.Factory.create();

		LoginManager.getInstance().registerCallback(callbackManager,
			new FacebookCallback<LoginResult>() {
				@Override
				public void onSuccess(LoginResult loginResult) {
					Log.e(TAG, "login success");
				}

				@Override
				public void onCancel() {
					Log.e(TAG, "login cancel");
				}

				@Override
				public void onError(FacebookException exception) {
					Log.e(TAG, "login error");
				}
			});
	}

	@Override
	public void onResume() {

		super.onResume();


		this.showSpinner();

		// RoboSpice cache key "NEWS" with one minute expiry: a cached result younger than a minute
		// is reused instead of a new network call.
		getSpiceManager().execute(this.mNewsRequest, "NEWS", DurationInMillis.ONE_MINUTE, new NewsRequestListener());
	}


	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		// Cleared before super, so a result that arrives late parks its adapter instead of
		// touching a list view that is gone.
		allowedUpdate = false;
		super.onDestroyView();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		callbackManager.onActivityResult(requestCode, resultCode, data);

	}

	private void updateListViewContent(NewsList newsList) {

		// For a null result or a detached fragment nothing is shown, but the spinner is still
		// hidden below.
		if (newsList != null && newsList.getNews() != null && getActivity() != null) {

            if (this.mMonthLimit != null) {
                ArrayList<News> newList = new ArrayList<News>();

                for (News n : newsList.getNews()) {
                    Calendar c = Calendar.getInstance();
                    // created holds epoch seconds as text, and multiplying by 1000 gives
                    // milliseconds. Non-numeric text throws NumberFormatException.
                    c.setTimeInMillis((Long.parseLong(n.getCreated())*1000));

                    String m = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1);
                    if (m.equals(mMonthLimit)) {
                        newList.add(n);

                    }
                }

                // The month filter replaces the list first, so the theme step below only sees that
                // month's items.
                newsList.setNews(newList);


            }

			if (mThemeFiltered) {
                List<News> visibleNewsList = newsList.filterListForCategory(Config.ACTIVE_THEME);
                List<News> hiddenNewsList = newsList.getExcludedNewsItems();
                ArrayList<News> newsInsertions = new ArrayList<News>();
                ArrayList<Integer> insertOrder = new ArrayList<Integer>();
                boolean hasInsert = false;
                // Counts positions in the visible list reached so far, including placeholders
                // already planned. This makes each count an insertion index.
                int visibleDates = 0;

                for (int j = 0; j < newsList.getNews().size(); j++) {
                    News vn = newsList.getNews().get(j);
                    Calendar vc = Calendar.getInstance();
                    vc.setTimeInMillis((Long.parseLong(vn.getCreated())*1000));

                    String vm = vc.get(Calendar.YEAR) + "-" + (vc.get(Calendar.MONTH) + 1);
                    if (visibleNewsList.contains(vn)) {
                        visibleDates++;
                    }

                    // Set when any hidden item shares this item's month. It stays set across the
                    // rest of that month's run of items.
                    for (News hn : hiddenNewsList) {
                        Calendar hc = Calendar.getInstance();
                        hc.setTimeInMillis((Long.parseLong(hn.getCreated())*1000));

                        String hm = hc.get(Calendar.YEAR) + "-" + (hc.get(Calendar.MONTH) + 1);
                        if (vm.equals(hm) && !hasInsert) {
                            hasInsert = true;
                        }
                    }

                    if (hasInsert) {
                        String tmpMonth = "";
                        // For the last item tmpMonth stays empty, so its month always counts as
                        // ending here.
                        if (j < newsList.getNews().size()-1) {
                            String nextItemMonth = newsList.getNews().get(j + 1).getCreated();
                            Calendar tmpC = Calendar.getInstance();
                            tmpC.setTimeInMillis((Long.parseLong(nextItemMonth)*1000));

                            tmpMonth = tmpC.get(Calendar.YEAR) + "-" + (tmpC.get(Calendar.MONTH) + 1);
                        }
                        // Worked example with items A (Jan, visible), B (Jan, hidden), C (Feb,
                        // visible). At A, count 1, Jan matches B, and the next item is also Jan,
                        // so no insert. At B, the next item is Feb, so a placeholder goes at index
                        // 1 and the count becomes 2. At C, the count becomes 3. The result is A,
                        // placeholder, C.
                        if (!vm.equals(tmpMonth) && hasInsert) {

                            hasInsert = false;

                            // add newsitem with id -1
                            News buttonNews = new News();
                            buttonNews.setId("-1");
                            // Unlike real items, this created value is a year-month string, not
                            // epoch seconds.
                            buttonNews.setCreated(vm);

                            newsInsertions.add(buttonNews);
                            insertOrder.add(visibleDates);
                            // Counts the placeholder itself, so later positions shift past it.
                            visibleDates++;
                        }
                    }

                }

                int n = 0;
                // The indices are ascending and already include earlier placeholders, so inserting
                // in recorded order puts each placeholder where it was planned.
                for(int i : insertOrder) {
                    visibleNewsList.add(i, newsInsertions.get(n));
                    n++;
                }

                newsList.setNews(visibleNewsList);

            }


			// When the view is not ready yet, this adapter is parked in adapterToSet instead of
			// being set.
			lanvoroNewsAdapter = new NewsAdapter(getActivity(), getSpiceManagerBinary(), newsList);
			if(allowedUpdate)
				getListView().setAdapter(lanvoroNewsAdapter);
			else
				adapterToSet = lanvoroNewsAdapter;
		}

		this.hideSpinner();
	}

	public final class NewsRequestListener implements RequestListener<NewsList> {
		@Override
		public void onRequestFailure(SpiceException spiceException) {
			hideSpinner();
			// Any other failure only hides the spinner and leaves the list as it was.
			if(spiceException instanceof NoNetworkException) {
				showNoNetworkAlert();
			}

		}

		@Override
		public void onRequestSuccess(NewsList result) {

			hideSpinner();
			updateListViewContent(result);

		}
	}

}
