/* Plain stand-in for zxing-fragment-lib's camera scanner fragment (not served; its camera needs a device): called members only. */
package com.welcu.android.zxingfragmentlib;

import android.graphics.Bitmap;
import android.support.v4.app.Fragment;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/**
 * Where the library reads camera frames, this fragment is given a picture: it decodes it with the
 * zxing core and hands the barcode found to the callback. A picture without one is passed over.
 */
public class BarCodeScannerFragment extends Fragment {

	public interface IResultCallback {
		void result(Result lastResult);
	}

	private IResultCallback mCallBack;

	public void setmCallBack(IResultCallback callBack) {
		mCallBack = callBack;
	}

	/** What the camera sees. */
	public void decode(Bitmap picture) {
		int width = picture.getWidth();
		int height = picture.getHeight();
		int[] pixels = new int[width * height];
		picture.getPixels(pixels, 0, width, 0, 0, width, height);
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
		try {
			Result result = new MultiFormatReader().decode(bitmap);
			if (mCallBack != null) {
				mCallBack.result(result);
			}
		} catch (NotFoundException e) {
			// no barcode in sight: the scanner waits for the next picture
		}
	}
}
