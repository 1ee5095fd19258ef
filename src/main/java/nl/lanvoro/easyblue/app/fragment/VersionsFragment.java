/*
 * Shows the app's version number as the title, above a release text that is stored as HTML in
 * resources. When attached to a MainActivity, it reports the screen to analytics on start.
 */
package nl.lanvoro.easyblue.app.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import nl.lanvoro.easyblue.app.R;
import nl.lanvoro.easyblue.app.activity.MainActivity;
import nl.lanvoro.easyblue.app.helper.VersionHelper;

public class VersionsFragment extends BaseFragment {

    public final String TAG = "VersionsFragment";

    private MainActivity mActivity;

    public VersionsFragment() {
        mResTitle = R.string.software_version;
    }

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
        // Nothing is reported when the host is not a MainActivity.
        if (mActivity != null)
            mActivity.sendScreen("software versie");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_versions, container, false);
        addVersion1(view);
        return view;
    }

    /**
     * The version number comes from VersionHelper. The string resource is parsed by Html.fromHtml,
     * so its markup renders as styled text.
     */
    public void addVersion1(View view) {
        String text = getResources().getString(R.string.version1_text);

        TextView version1Title = (TextView) view.findViewById(R.id.version1_title);
        version1Title.setText(VersionHelper.getVersionNumber(getActivity()));

        TextView version1Text = (TextView) view.findViewById(R.id.version1_text);
        version1Text.setText(Html.fromHtml(text));
    }
}
