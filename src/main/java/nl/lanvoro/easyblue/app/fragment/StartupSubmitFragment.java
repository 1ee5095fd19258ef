/*
 * Collects a message plus either a photo or a YouTube link, and submits it as a StartupSharePost
 * through the RoboSpice manager, together with the current Facebook access token. The photo comes
 * from the camera, which writes to a file URI made by getOutputMediaFileUri, or from a content
 * chooser. onActivityResult then settles mFileUri and refreshes the preview. submitContestData
 * builds the post with getSonosActionPost and validates it, then disables the inputs and shows a
 * spinner. The nested listener maps the returned status to an alert and to the shared-content
 * preference. setContent supplies the string ids that fillContents reads when the view is built
 * and that the alerts read later.
 */
package nl.lanvoro.easyblue.app.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nl.lanvoro.easyblue.app.R;
import nl.lanvoro.easyblue.app.activity.MainActivity;
import nl.lanvoro.easyblue.app.helper.ImageHelper;
import nl.lanvoro.easyblue.app.helper.SharedPreferencesHelper;
import nl.lanvoro.easyblue.app.model.StartupSharePost;
import nl.lanvoro.easyblue.app.model.StartupSharePostStatus;
import nl.lanvoro.easyblue.app.rest.StartupSharePostSpiceRequest;
import nl.lanvoro.easyblue.app.widget.LanvoroAlert;

public class StartupSubmitFragment extends BaseFragment implements LanvoroAlert.LanvoroAlertListener {

	/**
	 * Status codes compared with StartupSharePostStatus.getStatus() in the listener; each one
	 * leads to a different alert and view state.
	 */
	private static final int HTTP_STATUS_FACEBOOK_POSTED_SUCCESSFUL = 201;
	private static final int HTTP_STATUS_FACEBOOK_TOKEN_ALREADY_EXISTS = 403;
	private static final int HTTP_STATUS_FACEBOOK_POST_ALREADY_EXISTS = 409;

	public static final String TAG = "ActionSonosSubmitFragment";

	private MainActivity mActivity;
	/**
	 * Request codes for startActivityForResult. onActivityResult uses them to tell a camera result
	 * from a chooser result, and getOutputMediaFile only builds a file for PICK_CAMERA_IMAGE.
	 */
	public static final int PICK_CAMERA_IMAGE = 8475;
	public static final int PICK_GALLERY_IMAGE = 3476;
	private StartupSharePost mSonosActionPost;
	private TextView mChoosePhotoButton;
	private TextView mTakePhotoButton;
	private TextView mSubmitButton;
	private EditText mCompetitorText;
	private EditText mCompetitorYouTube;
	/**
	 * Alert ids given to LanvoroAlert and handed back in onDismiss.
	 */
	private static final int NO_SD_CARD_ALERT = 1;
	private static final int NO_CONTEST_DATA_ALERT = 2;
	private static final int SUBMIT_SUCCESSFUL_ALERT = 3;
	private static final int SUBMIT_FAILURE_ALERT = 4;
	private static final int SUBMIT_ALREADY_POSTED_ALERT = 5;
	private static final int SUBMIT_NO_FACEBOOK_ACCESS = 5;
	/**
	 * URI of the photo to submit. It is null until a photo is taken or chosen, and it is reset to
	 * null by each onCreateView. isImageSet and getSonosActionPost read it.
	 */
	private Uri mFileUri;
	/**
	 * Holds mFileUri from before a camera launch, so a cancelled capture can put it back.
	 */
	private Uri mPreviousFileUri;
	/**
	 * String resource ids set by setContent. For the text fields filled in fillContents, zero
	 * means unset and the layout's own text stays.
	 */
	private int mDefaultShareText;
	private int mBodyText;
	private int mTitle;
	private int mDefaultYouTubeText;
	private int mAlertSubmitSuccessfulTitle;
	private int mAlertSubmitSuccessfulMessage;
	private int mAlertAlreadyPostedTitle;
	private int mAlertAlreadyPostedMessage;
	private int mAlertNoFacebookAccessTitle;
	private int mAlertNoFacebookAccessMessage;

	public StartupSubmitFragment() {
		mResTitle = R.string.action_sonos_screen_title;
	};

	/**
	 * Stores the screen's string resource ids. Call it before the view is created so fillContents
	 * can use them. The title id also picks the analytics screen name in onStart.
	 */
	public void setContent(int screenTitle, int title, int bodyText,
			int defaultShareText, int defaultYouTubeText, int alertSubmitSuccessfulTitle,
			int alertSubmitSuccessfulMessage, int alertAlreadyPostedTitle, int alertAlreadyPostedMessage,
			int alertNoFacebookAccessTitle,
			int alertNoFacebookAccessMessage) {
		mTitle = title;
		mBodyText = bodyText;
		mDefaultShareText = defaultShareText;
		mDefaultYouTubeText = defaultYouTubeText;
		mResTitle = screenTitle;
		mAlertSubmitSuccessfulTitle = alertSubmitSuccessfulTitle;
		mAlertSubmitSuccessfulMessage = alertSubmitSuccessfulMessage;
		mAlertAlreadyPostedTitle = alertAlreadyPostedTitle;
		mAlertAlreadyPostedMessage = alertAlreadyPostedMessage;
		mAlertNoFacebookAccessTitle = alertNoFacebookAccessTitle;
		mAlertNoFacebookAccessMessage = alertNoFacebookAccessMessage;
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity != null && activity instanceof MainActivity) {
			mActivity = (MainActivity) activity;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		if (mActivity != null) {
			// Compares resource ids, not text, to choose which screen name is reported.
			if (mTitle == R.string.action_sonos_title)
				mActivity.sendScreen("sonos upload screen");
			else
				mActivity.sendScreen("upload screen");
		}
	}

	public void onPause() {
		super.onPause();
		hideKeyboard();
	}

	@Override
	public void onResume() {
		super.onResume();
		mSonosActionPost = null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		hideKeyboard();
	}
	
	/**
	 * Decodes mFileUri at the preview dimensions and shows it. getDimension returns pixels as a
	 * float, which is truncated to int here.
	 */
	private void updateContestPhoto() {
		View view = getView();
		if (view != null) {
			ImageView contestPhoto = (ImageView) view.findViewById(R.id.action_share_submit_contest_image);
			// Without an image (the gallery answered none) the preview stays as it is.
			if (contestPhoto != null && mFileUri != null) {
				Log.v(TAG, "URI PATH = " + mFileUri.getPath());
				
				int previewHeight = (int) getResources().getDimension(R.dimen.action_sonos_contest_image_preview_height);
				int previewWidth = (int) getResources().getDimension(R.dimen.action_sonos_contest_image_preview_width);
				
				contestPhoto.setImageBitmap(ImageHelper.getResizedImage(mActivity, mFileUri, previewWidth, previewHeight));
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Cleared so a recreated view starts with no photo selected, and isImageSet stays false
		// until a new one is picked.
		mFileUri = null;		
		View view = inflater.inflate(R.layout.fragment_startup_submit, container, false);
		// Runs before the listeners are set and reads the ids stored by setContent.
		fillContents(view);

		mTakePhotoButton = (TextView) view.findViewById(R.id.startup_submit_button_take_photo);
		mTakePhotoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				takePhoto();
			}
		});
		mChoosePhotoButton = (TextView) view.findViewById(R.id.startup_submit_button_choose_photo);
		mChoosePhotoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				choosePhoto();
			}
		});
		mSubmitButton = (TextView) view.findViewById(R.id.startup_submit_button_submit);
		mSubmitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitContestData();
			}
		});
		return view;
	}

	private void fillContents(View view) {
		Resources res = getResources();
		if (view != null && res != null) {
			// Each id is used only when positive, so an id left at zero keeps whatever the layout
			// defines.
			if (mTitle > 0)
				setTextViewText(view, R.id.startup_submit_title, res.getString(mTitle));

			if (mBodyText > 0)
				setTextViewText(view, R.id.startup_submit_text,
						res.getString(mBodyText));

			if (mDefaultShareText > 0)
				setTextViewText(view, R.id.startup_submit_competitor_text,
						res.getString(mDefaultShareText));

			// The YouTube field gets this text as a hint, not as content, so an untouched field
			// reads as empty in getSonosActionPost.
			if (mDefaultYouTubeText > 0)
				setEditText(view, R.id.startup_submit_competitor_youtube,
						res.getString(mDefaultYouTubeText));
		}
	}

	private void setTextViewText(View view, int textViewId, String text) {
		TextView tv = (TextView) view.findViewById(textViewId);
		if (tv != null) tv.setText(text);
	}

	private void setEditText(View view, int editTextId, String text) {
		EditText editText = (EditText) view.findViewById(editTextId);
		if (editText != null) editText.setHint(text);
	}

	private void takePhoto() {
		// The camera writes straight to external storage, so capture only starts when storage is
		// mounted; otherwise the NO_SD_CARD_ALERT alert shows.
		Boolean isSDPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (isSDPresent) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// Saved before mFileUri is replaced, so onActivityResult can restore it if the capture
			// is cancelled.
			mPreviousFileUri = mFileUri;
			// getOutputMediaFileUri returns null when the picture directory can't be created.
			mFileUri = getOutputMediaFileUri(PICK_CAMERA_IMAGE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mFileUri);
			startActivityForResult(intent, PICK_CAMERA_IMAGE);
		}
		else {
			LanvoroAlert p = new LanvoroAlert(getActivity(), this, NO_SD_CARD_ALERT, null);
			p.show(getResources().getString(R.string.startup_submit_no_sd_card_alert_title),
					getResources().getString(R.string.startup_submit_no_sd_card_alert_message),
					false, false);
		}
	}

	private void choosePhoto() {

		// The chosen content arrives in onActivityResult under PICK_GALLERY_IMAGE. Any exception
		// while starting the chooser is swallowed, so the tap then does nothing.
		try {
			Intent gintent = new Intent();
			gintent.setType("image/*");
			gintent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(Intent.createChooser(gintent, getResources().getString(R.string.startup_submit_choose_your_photo)), PICK_GALLERY_IMAGE);

		} catch (Exception e) {

		}

	}

	/**
	 * Turned off while a request runs and back on after most answers. Fields that are still null
	 * are skipped, because the EditText fields are only looked up in getSonosActionPost.
	 */
	private void enableView(boolean enable) {
		if (mChoosePhotoButton != null) mChoosePhotoButton.setEnabled(enable);
		if (mTakePhotoButton != null) mTakePhotoButton.setEnabled(enable);
		if (mSubmitButton != null) mSubmitButton.setEnabled(enable);
		if (mCompetitorText != null) mCompetitorText.setEnabled(enable);
		if (mCompetitorYouTube != null) mCompetitorYouTube.setEnabled(enable);
	}

	private void submitContestData() {

		// Passing false keeps the description exactly as typed, which is what isMessageSet
		// compares with the default text.
		StartupSharePost sonosActionPost = getSonosActionPost(false);
		// A post needs a non-default message plus either a valid YouTube URL or a photo. For
		// example, the text "hi" with an empty link field and no photo shows the no-data alert.
		if (sonosActionPost != null && isMessageSet(sonosActionPost) &&
				(isYouTubeUrl(sonosActionPost.getYoutubeUrl()) || isImageSet())) {
			// Without a current Facebook access token nothing is sent, and the no-access alert
			// shows instead.
			AccessToken token = AccessToken.getCurrentAccessToken();
			if (token == null) {
				showNoFacebookAccessAlert();
				return;
			}
			sonosActionPost.setFacebookToken(token.getToken());
			// The spinner and the disabled inputs stay until the listener answers, so submit can't
			// be tapped again meanwhile.
			showSpinner();
			enableView(false);
			getSpiceManager().execute(new StartupSharePostSpiceRequest(sonosActionPost),
					new SonosActionPostSpiceRequestListener());
		}
		else {
			showNoContestDataAlert();
		}
	}

	/**
	 * For 201, the shared-content flag is stored and the success alert shows; the inputs stay
	 * disabled. Statuses other than the three constants are not handled.
	 */
	public final class SonosActionPostSpiceRequestListener implements RequestListener<StartupSharePostStatus> {

		@Override
		public void onRequestFailure(SpiceException spiceException) {
			// On a request failure the form is re-enabled so the user can try again.
			Log.v(TAG, "SpiceException: " + spiceException.getMessage());
			hideSpinner();
			enableView(true);
			showSubmitFailureAlert();
		}

		@Override
		public void onRequestSuccess(StartupSharePostStatus result) {

			Log.v(TAG, "onRequestSuccess");
			if (result != null) {

				Log.v(TAG, "Result = " + result);

				switch (result.getStatus()) {
				// Success leaves the inputs disabled, so the same view can't submit a second time.
				case HTTP_STATUS_FACEBOOK_POSTED_SUCCESSFUL:					
					SharedPreferencesHelper.setSharedContentPreference(getActivity(), true);
					hideSpinner();
					showSubmitSuccessfulAlert();
					break;
				// Statuses 403 and 409 both re-enable the form and set the shared-content flag,
				// but only 403 shows the already-posted alert.
				case HTTP_STATUS_FACEBOOK_TOKEN_ALREADY_EXISTS:					
					hideSpinner();
					enableView(true);		
					SharedPreferencesHelper.setSharedContentPreference(getActivity(), true);
					showSubmitAlreadyPostedAlert();
					break;
				case HTTP_STATUS_FACEBOOK_POST_ALREADY_EXISTS:					
					hideSpinner();
					enableView(true);		
					SharedPreferencesHelper.setSharedContentPreference(getActivity(), true);
					break;
					
				}

			} else {
				// A null result is treated like a request failure.
				hideSpinner();
				enableView(true);
				showSubmitFailureAlert();
			}
		}
	}

	/**
	 * Reads the current inputs into a new StartupSharePost, or returns null when the view is gone.
	 * It also looks up the two EditTexts into the fields used by enableView. An invalid YouTube
	 * URL is blanked. The image is encoded as base64 by ImageHelper, with 1024 by 1024 arguments,
	 * only when the link is blank, so a valid link takes the place of a photo.
	 */
	private StartupSharePost getSonosActionPost(boolean addAppLine) {
		View view = getView();
		String youTubeUrl = null;
		String contestText = null;
		StartupSharePost sonosActionPost = null;
		if (view != null) {			
			sonosActionPost = new StartupSharePost();
			mCompetitorText = (EditText) view.findViewById(R.id.startup_submit_competitor_text);		
			mCompetitorYouTube = (EditText) view.findViewById(R.id.startup_submit_competitor_youtube);
			if (mCompetitorYouTube != null) youTubeUrl = mCompetitorYouTube.getText().toString();
			// For example, "abc" fails isYouTubeUrl and becomes "", which sends the post down the
			// image path.
			if (youTubeUrl == null || !isYouTubeUrl(youTubeUrl)) youTubeUrl = "";
			if (mCompetitorText != null) contestText = mCompetitorText.getText().toString();
			if (contestText == null) contestText = "";
			// When true, the app line string is appended to the description; submitContestData
			// passes false.
			if (addAppLine)	
				contestText += getResources().getString(R.string.action_sonos_submit_app_line);
			sonosActionPost.setDescription(contestText);
			// ANDROID_ID is sent as the post's device id.
			String android_id = Settings.Secure.getString(mActivity.getContentResolver(),
					Settings.Secure.ANDROID_ID);
			sonosActionPost.setDeviceId(android_id);
			sonosActionPost.setYoutubeUrl(youTubeUrl);
			String base64Image = "";
			if ("".equals(youTubeUrl)) base64Image = ImageHelper.getBase64EncodedImage(getActivity(), mFileUri, 
					 1024, 1024);
			sonosActionPost.setImage(base64Image);
		}
		return sonosActionPost;
	}

	private boolean isYouTubeUrl(String youTubeUrl) {
		boolean retVal = false;
		if (youTubeUrl != null && youTubeUrl.length() > 0) {
			// Case-insensitive search for an http or https youtu.be or youtube.com link followed
			// by an 11-character id of word characters and hyphens. find() allows the link to sit
			// anywhere inside surrounding text.
			Pattern compiledPattern = Pattern.compile("https?:\\/\\/(?:[0-9A-Z-]+\\.)?(?:youtu\\.be\\/|youtube\\.com\\S*[^\\w\\-\\s])([\\w\\-]{11})(?=[^\\w\\-]|$)(?![?=&+%\\w]*(?:['\"][^<>]*>|<\\/a>))[?=&+%\\w]*", Pattern.CASE_INSENSITIVE);
			Matcher matcher = compiledPattern.matcher(youTubeUrl);
			retVal = matcher.find();
		}    
		return retVal;
	}

	private boolean isImageSet() {
		boolean retVal = false;
		// Only checks that a URI with a non-empty path is set, not that the file behind it exists.
		if (mFileUri != null && mFileUri.getPath() != null && mFileUri.getPath().length() > 0) retVal = true;
		return retVal;
	}

	private boolean isMessageSet(StartupSharePost post) {
		boolean retVal = false;
		// Rejects an empty description, and one that equals the default share text after both are
		// trimmed. For example, a default of "Share here " and the input "Share here" is rejected.
		if (post != null
				&& !"".equals(post.getDescription())
				&& !getResources().getString(mDefaultShareText).trim()
				.equals(post.getDescription().trim())) {
			retVal = true;
		}
		return retVal;
	}

	@SuppressLint("InlinedApi") 
	private static Uri getOutputMediaFileUri(int type) {
		// Wraps getOutputMediaFile in a file URI and passes null through when no file was made.
		File file = getOutputMediaFile(type);
		return file == null ? null : Uri.fromFile(file);
	}

	@SuppressLint("NewApi")
	private static File getOutputMediaFile(int type) {
		// Uses DCIM on the external root before FROYO, and otherwise an EasyBlue folder under the
		// public Pictures directory, which it creates if needed. It returns null when mkdirs fails
		// or when the type is not PICK_CAMERA_IMAGE. Otherwise the name is IMG_ followed by a
		// yyyyMMdd_HHmmss timestamp and .jpg.
		File file = null;
		File mediaStorageDir;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			File rootsd = Environment.getExternalStorageDirectory();
			mediaStorageDir = new File(rootsd.getAbsolutePath() + "/DCIM");
		} else {
			mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
					"/EasyBlue");
		}
		if (!mediaStorageDir.exists()) {
			if (mediaStorageDir.mkdirs() == false) {
				return null;
			}
		}
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
		if (type == PICK_CAMERA_IMAGE) { 
			file = new File(mediaStorageDir.getPath() + File.separator + "IMG_"+ timeStamp + ".jpg");
		}
		return file;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result but a cancel refreshes the preview. A gallery result without data keeps the
		// current URI.
		if (resultCode != Activity.RESULT_CANCELED) {
			// A camera result keeps the URI set in takePhoto, because the picture was written
			// there.
			if (requestCode == PICK_GALLERY_IMAGE && data != null) mFileUri = data.getData();
			updateContestPhoto();
		}
		else if (requestCode == PICK_CAMERA_IMAGE) mFileUri = mPreviousFileUri;
	}

	/**
	 * Hides the soft keyboard for both text fields. It is called from onPause and onDestroy, and
	 * only acts while the view and the activity are still available.
	 */
	private void hideKeyboard() {
		View view = getView();
		if (view != null && mActivity != null) {
			EditText competitorText = (EditText) view.findViewById(R.id.startup_submit_competitor_text);
			EditText competitorYouTube = (EditText) view.findViewById(R.id.startup_submit_competitor_youtube);
			InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(competitorText.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(competitorYouTube.getWindowToken(), 0);
		}
	}

	// LanvoroAlert interface methods

	public void onDismiss(int alertId, int buttonId, Object alertData) {
	}

	// UI alerts

	private void showSubmitSuccessfulAlert() {
		// The title and message ids come from setContent.
		LanvoroAlert p = new LanvoroAlert(getActivity(), this, SUBMIT_SUCCESSFUL_ALERT, null);
		p.show(getResources().getString(mAlertSubmitSuccessfulTitle),
				getResources().getString(mAlertSubmitSuccessfulMessage),
				false, false);
	}

	private void showNoContestDataAlert() {
		LanvoroAlert p = new LanvoroAlert(getActivity(), this, NO_CONTEST_DATA_ALERT, null);
		p.show(getResources().getString(R.string.startup_submit_no_data_alert_title),
				getResources().getString(R.string.startup_submit_no_data_alert_message),
				false, false);
	}


	private void showSubmitFailureAlert() {
		LanvoroAlert p = new LanvoroAlert(getActivity(), this, SUBMIT_FAILURE_ALERT, null);
		p.show(getResources().getString(R.string.startup_submit_failure_alert_title),
				getResources().getString(R.string.startup_submit_failure_alert_message),
				false, false);
	}

	private void showSubmitAlreadyPostedAlert() {
		LanvoroAlert p = new LanvoroAlert(getActivity(), this, SUBMIT_ALREADY_POSTED_ALERT, null);
		p.show(getResources().getString(mAlertAlreadyPostedTitle),
				getResources().getString(mAlertAlreadyPostedMessage),
				false, false);
	}
	
	private void showNoFacebookAccessAlert() {
		LanvoroAlert p = new LanvoroAlert(getActivity(), this, SUBMIT_NO_FACEBOOK_ACCESS, null);
		p.show(getResources().getString(mAlertNoFacebookAccessTitle),
				getResources().getString(mAlertNoFacebookAccessMessage),
				false, false);
	}

}
