/*
 * Keeps a push-messaging registration token for one Activity and tells a backend about it.
 * register reads the token cached in shared preferences; when none is cached, or it was saved
 * under another app version, it fetches a new one on a worker thread, otherwise it re-posts the
 * cached one. unregister posts the cached token to the unregister endpoint and then clears the
 * stored copy. The field mRegistrationId is shared state: HttpAsyncTask reads it only when its
 * background work runs. Posts happen only while a network is active, and their outcome is logged
 * and otherwise dropped.
 */
package nl.lanvoro.easyblue.app.push;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.provider.Settings;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import nl.lanvoro.easyblue.app.config.Config;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class GcmHandler {
    /**
     * Key of the cached token in the preference file; PROPERTY_APP_VERSION holds the versionCode
     * it was saved under.
     */
    public static final String PROPERTY_REG_ID = "registration_id";
    private static final String PROPERTY_APP_VERSION = "appVersion";
    /**
     * Request code handed to the Play services error dialog, so the Activity can tell that result
     * apart in its result callback.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    private Activity mActivity;
    private String mRegistrationId;

    /**
     * Set by register and unregister, or created lazily on the worker thread if still null there.
     */
    private GoogleCloudMessaging gcm;

    static final String TAG = "GcmHandler";

    public GcmHandler(Activity activity) {
        mActivity = activity;
    }

    /**
     * A missing or stale token leads to a new token request, which posts on success; a valid
     * cached token is posted again straight away.
     */
    public void register(int userId) {
        gcm = GoogleCloudMessaging.getInstance(mActivity);

        mRegistrationId = getRegistrationId(mActivity);

        if (mRegistrationId.isEmpty()) {
            registerInBackground(userId);
        } else {
            sendRegistrationIdToBackend(userId);
        }
    }

    /**
     * The null written afterwards removes the key, so later reads fall back to the empty default.
     * mRegistrationId keeps its value, which the unregister task still reads and sends.
     */
    public void unregister() {
        gcm = GoogleCloudMessaging.getInstance(mActivity);

        mRegistrationId = getRegistrationId(mActivity);

        if (!mRegistrationId.isEmpty()) {
            unregisterAtBackend();
            storeRegistrationId(mActivity, null);
        }
    }

    /**
     * Returns true only on SUCCESS. A recoverable failure also shows the resolution dialog, but
     * still returns false.
     */
    public boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mActivity);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, mActivity, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            }
            return false;
        }
        return true;
    }



  /**
   * Example: token saved under versionCode 5 and the app now at 6 gives "", forcing a new
   * registration. The MIN_VALUE default makes a token saved without a version count as stale.
   */
  private String getRegistrationId(Context context) {
      final SharedPreferences prefs = getGCMPreferences(context);
      String registrationId = prefs.getString(PROPERTY_REG_ID, "");
      if (registrationId.isEmpty()) {
          return "";
      }

      // Check if app was updated; if so, it must clear the registration ID
      // since the existing regID is not guaranteed to work with the new
      // app version.
      int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
      int currentVersion = getAppVersion(context);
      if (registeredVersion != currentVersion) {
          registrationId = "";
      }
      return registrationId;
  }

  private SharedPreferences getGCMPreferences(Context context) {
      // The file is named after the Activity's class, so each Activity class reads its own store.
      return mActivity.getSharedPreferences(mActivity.getClass().getSimpleName(), Context.MODE_PRIVATE);
  }

  /**
   * Wraps the checked lookup failure for the own package in an unchecked exception.
   */
  private static int getAppVersion(Context context) {
      try {
          PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
          return packageInfo.versionCode;
      } catch (PackageManager.NameNotFoundException e) {
          // should never happen
          throw new RuntimeException("Could not get package name: " + e);
      }
  }

  /**
   * gcm.register blocks, so it runs off the main thread. mRegistrationId is set before the post
   * task starts because that task reads the field. An IOException stores nothing, so the next
   * register call tries again.
   */
  private void registerInBackground(final int userId) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(mActivity);
                    }
                    mRegistrationId = gcm.register(Config.PUSH_SENDER_ID);
                    sendRegistrationIdToBackend(userId);
                    storeRegistrationId(mActivity, mRegistrationId);
                } catch (IOException ex) {
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
            }
        }.execute(null, null, null);
    }

    /**
     * Sends the registration ID to your server over HTTP, so it can use GCM
     */
    private void sendRegistrationIdToBackend(int userId) {
        // When offline the post is skipped and nothing is queued for later.
        if (isConnected()) {
            new HttpAsyncTask(HttpAsyncTask.TYPE_REGISTER, userId).execute();
        }
    }

    private void unregisterAtBackend() {
        if (isConnected()) {
            // The task is built without a user id; an unregister body carries only the token.
            new HttpAsyncTask(HttpAsyncTask.TYPE_UNREGISTER).execute();
        }
    }

    /**
     * Stores the registration ID and the app versionCode in the application's
     * {@code SharedPreferences}.
     */
    private void storeRegistrationId(Context context, String regId) {
        // The versionCode is saved next to the token so getRegistrationId can spot an app update.
        final SharedPreferences prefs = getGCMPreferences(context);
        int appVersion = getAppVersion(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regId);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        editor.commit();
    }

    public boolean isConnected() {
        ConnectivityManager connMgr = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        }
        return false;
    }


    /**
     * Sends one JSON POST. mType picks both the URL and whether user and device fields are added.
     * The Boolean result is not used by onPostExecute.
     */
    private class HttpAsyncTask extends AsyncTask<String, Void, Boolean> {

        public static final int TYPE_REGISTER = 1;
        public static final int TYPE_UNREGISTER = 2;

        private int mType;
        /**
         * Stays 0 when the one-argument constructor is used; it is only read for TYPE_REGISTER.
         */
        private int mUserId;

        public HttpAsyncTask(int type) {
            mType = type;
        }

        public HttpAsyncTask(int type, int userId) {
            mType = type;
            mUserId = userId;
        }

        @Override
        protected Boolean doInBackground(String... urls) {
            try {
                // The second client reuses the first client's params but uses a connection manager
                // whose registry holds https on port 443 and no other scheme.
                DefaultHttpClient oldclient = new DefaultHttpClient();
                SchemeRegistry registry = new SchemeRegistry();
                SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
                registry.register(new Scheme("https", socketFactory, 443));
                SingleClientConnManager mgr = new SingleClientConnManager(oldclient.getParams(), registry);
                HttpClient httpclient = new DefaultHttpClient(mgr, oldclient.getParams());

                HttpPost httpPost;

                if (mType == TYPE_REGISTER) {
                    httpPost = new HttpPost(Config.PUSH_URL_REGISTER);
                } else {
                    httpPost = new HttpPost(Config.PUSH_URL_UNREGISTER);
                }

                // The device's ANDROID_ID, sent only in register bodies.
                String android_id =
                        Settings.Secure.getString(mActivity.getContentResolver(),
                                Settings.Secure.ANDROID_ID);

                JSONObject jsonObject = new JSONObject();
                // Read from the outer field at run time, not when the task was created.
                jsonObject.put("token", mRegistrationId);

                if (mType == TYPE_REGISTER) {
                    jsonObject.put("unique_id", mUserId);
                    // platform is always sent as the fixed value 1.
                    jsonObject.put("platform", 1);
                    jsonObject.put("device_id", android_id);
                }
                String json = jsonObject.toString();

                StringEntity se = new StringEntity(json);

                // set httpPost Entity
                httpPost.setEntity(se);

                // Set some headers to inform web service that the request is JSON
                // and the resulted response also JSON
                httpPost.setHeader("Accept", "application/json");
                httpPost.setHeader("Content-Type", "application/json");
                // Custom header carrying the API key from Config.
                httpPost.setHeader("M4m-Api-Key", Config.PUSH_API_KEY);

                HttpResponse httpResponse = httpclient.execute(httpPost);

                String responseAsString = EntityUtils.toString(httpResponse.getEntity());
                Log.e(TAG, "RESPONSE: " + responseAsString);

                // Only 201 Created counts as success; for example a 200 reply returns false.
                return httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_CREATED;

            } catch (JSONException e) {
                Log.e(TAG, String.valueOf(e.getMessage()));
            } catch (UnsupportedEncodingException e) {
                Log.e(TAG, String.valueOf(e.getMessage()));
            } catch (ClientProtocolException e) {
                Log.e(TAG, String.valueOf(e.getMessage()));
            } catch (IOException e) {
                Log.e(TAG, String.valueOf(e.getMessage()));
            } catch (Exception e) {
                // Any other exception is logged too, so doInBackground ends in the fallback false
                // instead of throwing.
                Log.e(TAG, String.valueOf(e.getMessage()));
            }

            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
        }
    }

}
