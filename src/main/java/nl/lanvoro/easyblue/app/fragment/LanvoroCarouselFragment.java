/*
 * Builds one carousel page. A factory stores a position, a scale and a drawable resource in the
 * fragment's arguments. onCreateView reads them back to show that image and pass the scale to the
 * page's root layout.
 */
package nl.lanvoro.easyblue.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import nl.lanvoro.easyblue.app.R;
import nl.lanvoro.easyblue.app.widget.LanvoroCarouselLayout;

public class LanvoroCarouselFragment extends Fragment {

    /**
     * The values go into a Bundle so that Android can restore them when it recreates the fragment.
     * The keys must match the ones read in onCreateView.
     */
    public static Fragment newInstance(Context context, int pos,
                                       float scale, int resource) {
        Bundle b = new Bundle();
        b.putInt("pos", pos);
        b.putFloat("scale", scale);
        b.putInt("res", resource);

        return Fragment.instantiate(context, LanvoroCarouselFragment.class.getName(), b);
    }




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no parent container there is nowhere to show a view, so nothing is inflated.
        if (container == null) {
            return null;
        }

        LinearLayout l = (LinearLayout)
                inflater.inflate(R.layout.carousel_fragment, container, false);

        int pos = this.getArguments().getInt("pos");

        ImageView imgView = (ImageView)l.findViewById(R.id.content);
        Log.e("TEST", "" + this.getArguments().getInt("res"));
        imgView.setImageResource(this.getArguments().getInt("res"));

        LanvoroCarouselLayout root = (LanvoroCarouselLayout)l.findViewById(R.id.root);
        // The scale is read from the arguments on every view creation, so a recreated page keeps
        // the scale it was built with.
        float scale = this.getArguments().getFloat("scale");
        root.setScaleBoth(scale);

        return l;
    }
}
