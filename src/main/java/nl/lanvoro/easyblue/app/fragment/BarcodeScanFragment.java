/*
 * Wraps the library's barcode scanner fragment with its own layout, a keep-screen-on flag, and a
 * message placed under the scan frame. Each decoded result is passed as a string to the
 * BarcodeScanListener set through setListener, and with no listener the result is dropped. The
 * screen-on flag is added in onCreateView and cleared in onDestroyView, so the two must stay
 * paired.
 */
package nl.lanvoro.easyblue.app.fragment;

import android.graphics.Point;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.Result;
import com.welcu.android.zxingfragmentlib.BarCodeScannerFragment;

import nl.lanvoro.easyblue.app.R;
import nl.lanvoro.easyblue.app.content.Typefaces;
import nl.lanvoro.easyblue.app.widget.LanvoroTextView;

public class BarcodeScanFragment extends BarCodeScannerFragment {



    private int title = R.string.menu_item_scan;

    private BarcodeScanListener mListener;

    public interface BarcodeScanListener {
        public void barcodeScanned(String barcode);
    }

    public void setListener(BarcodeScanListener listener) {
        mListener = listener;
    }

    /**
     * Returns the title string resource id, not the text.
     */
    public int getTitle() {
        return title;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        RelativeLayout view = (RelativeLayout)  inflater.inflate(R.layout.france_capture,container, false);
        // Keeps the display on while scanning, until onDestroyView.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        final TextView tv = new LanvoroTextView(getActivity());

        tv.setTextColor(getActivity().getResources().getColor(android.R.color.white));
        tv.setTypeface(Typefaces.get(getActivity(), "segoeuil_0-webfont"));
        tv.setSingleLine(false);
        tv.setText(getActivity().getResources().getString(R.string.barcode_scanner_message));
        tv.setGravity(Gravity.CENTER_HORIZONTAL);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);

        // Place the message below the scan frame once the layout size is known
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // Removed first so the message is added once; a second addView of the same
                // TextView would throw because it already has a parent.
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                Point screenResolution = new Point(BarcodeScanFragment.this.getView().getWidth(),BarcodeScanFragment.this.getView().getHeight());
                // On a 1080-pixel-wide view the frame is 810 square and topOffset is 1.5 * 135 =
                // 202. The message then sits 202 + 810 + 60 = 1072 pixels down and is 607 wide.
                int width = findDesiredDimensionInRange(screenResolution.x, 240, 2000);
                int height = width;
                int topOffset = (int) (1.5 * ((screenResolution.x - width) / 2));

                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tv.getLayoutParams();

                if(lp == null){
                    lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                }

                lp.width = (int) (width * 0.75);
                lp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

                lp.setMargins(0, topOffset + height + 60, 0,0);

                view.addView(tv, lp);

            }
        });

        return view;
    }

    /**
     * Aims for three quarters of the resolution, clamped to hardMin and hardMax but never above
     * the resolution itself: 300 gives 240, 200 gives 200, and 3000 gives 2000.
     */
    private int findDesiredDimensionInRange(int resolution, int hardMin,
                                            int hardMax) {
        int dim = 3 * resolution / 4; // Target 3/4 of the dimension
        if (dim < hardMin) {
            return resolution >= hardMin ? hardMin : resolution;
        }
        if (dim > hardMax) {
            return resolution >= hardMax ? hardMax : resolution;
        }
        return dim;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Sets the activity title from onCreate, before this fragment's view exists.
        getActivity().setTitle(R.string.menu_item_scan);

        // setmCallBack is the library hook. The callback reads mListener at scan time, so a
        // listener set later still gets later results.
        setmCallBack(new IResultCallback() {

            @Override
            public void result(Result lastResult) {
                if(mListener != null) {
                    mListener.barcodeScanned(lastResult.toString());
                }
            }
        });
    }

}
