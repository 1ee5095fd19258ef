/*
 * Builds variant image URLs by inserting a resize or crop suffix before the extension, and makes
 * URL-encoded cache keys. It also loads an image from a content Uri, downsampled to fit a maximum
 * size. getBase64EncodedImage turns that downsampled image into Base64 JPEG text.
 */
package nl.lanvoro.easyblue.app.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ImageHelper {
    
    public static final String TAG = "ImageHelper";
    
    public static final int RESIZE = 0;
    public static final int CROP = 1;

    public static String getModifyImageUrl(String url, int type, int widthPixels, int heightPixels) {
        String newUrl = url;
        // Only URLs longer than two characters that contain a dot are changed; the suffix goes
        // before the last dot, so "a/b.jpg" with RESIZE 100×50 becomes "a/b_resize_100_50.jpg",
        // and an unknown type leaves the URL as it was.
        if (url != null && url.length() > 2 && url.indexOf(".") != -1) {
            int lastDotPos = url.lastIndexOf(".");
            String promoImageStart = url.substring(0, lastDotPos);
            String promoImageEnd = url.substring(lastDotPos);
            String modifyString = "";
            switch (type) {
                case RESIZE:
                    modifyString = "_resize_" + widthPixels + "_" + heightPixels;
                    break;
                case CROP:
                    modifyString = "_crop_" + widthPixels + "_" + heightPixels;
                    break;
                default:
                    break;
            }
            newUrl = promoImageStart + modifyString + promoImageEnd;
        }
        return newUrl;
    }
    
    public static String getCacheKey(String url) {
        String key = "";
        // An encoding failure is swallowed, and the initial key is returned.
        try {
            key = URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
        }
        return key;
    }
    
    public static String getBase64EncodedImage(Context context, Uri imageUri, int maxWidthPixels, int maxHeightPixels) {
        String base64Image = "";
        // Keeps the initial result when the Uri is null or no bitmap is decoded; quality 100 is
        // the highest JPEG setting.
        if (imageUri != null) {
            Bitmap bm = getResizedImage(context, imageUri, maxWidthPixels, maxHeightPixels);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            if (bm != null) {
                bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                byte[] byteArrayImage = baos.toByteArray();
                base64Image = Base64.encodeBytes(byteArrayImage);
            }
        }
        return base64Image;
    }

    public static Bitmap getResizedImage(Context context, Uri uri, int width, int height) {
        Bitmap image = null;

        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image size and allocates no pixels.
        options.inJustDecodeBounds = true;

        if (uri != null) {
            try {
                InputStream in = context.getContentResolver().openInputStream(uri);
                BitmapFactory.decodeStream(in, null, options);
                if (in != null) in.close();
                
                int h = options.outHeight;
                int w = options.outWidth;
                // work with 16 bpp
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                // default scaling factor
                int scaleFactor = 1;
                
                // height check
                int nh = h;
                // The factor is chosen from height first: h 2000 with height 500 gives 4; then
                // with w 3000 and width 600, 3000/4 = 750 exceeds 600, so the factor is recomputed
                // from width as round(3000/600) = 5.
                if (nh > height) {
                    scaleFactor = Math.round((float) nh / (float) height);
                }
              
                // do we have to check the widht too?
                double nw = (w / scaleFactor);
                if (nw > width) {
                    // yes, we do...
                    scaleFactor = Math.round((float) w / (float) width);
                }
                
                options.inSampleSize = scaleFactor;
                options.inJustDecodeBounds = false;
                
                in = context.getContentResolver().openInputStream(uri);
                image = BitmapFactory.decodeStream(in, null, options);
                if (in != null) in.close();
            } catch (IOException e) {
            }
        }
        return image;
    }
    
}
