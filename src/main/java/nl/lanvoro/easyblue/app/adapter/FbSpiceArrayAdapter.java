/*
 * Binds each list row by reusing the given row view or asking the subclass to create one. It fills
 * the row with the item at once, then has the superclass start the image load. After that it calls
 * the abstract updateFb for the same item, so subclasses can add their own data to each row shown.
 */
package nl.lanvoro.easyblue.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.octo.android.robospice.spicelist.SpiceListItemView;
import com.octo.android.robospice.spicelist.simple.BitmapSpiceManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class FbSpiceArrayAdapter <T> extends CustomSpiceArrayAdapter<T> {

    public FbSpiceArrayAdapter(Context context, BitmapSpiceManager spiceManagerBinary) {
       this(context, spiceManagerBinary, new ArrayList<T>());
    }

    public FbSpiceArrayAdapter(Context context, BitmapSpiceManager spiceManagerBinary, T[] objects) {
        this(context, spiceManagerBinary, Arrays.asList(objects));
    }

    protected FbSpiceArrayAdapter(Context context, BitmapSpiceManager spiceManagerBinary, List<T> objects) {
        super(context, spiceManagerBinary, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final T currentItem = getItem(position);

        SpiceListItemView<T> spiceListItemView;
        if (convertView != null) {
            // A non-null convertView is cast straight to a row view, so every row of this list
            // must come from createView.
            spiceListItemView = (SpiceListItemView<T>) convertView;
        } else {
            spiceListItemView = createView(getContext(), parent);
        }

        spiceListItemView.update(currentItem);
        updateListItemViewAsynchronously(currentItem, spiceListItemView);

        return (View) spiceListItemView;
    }

    protected void updateListItemViewAsynchronously(final T item, final SpiceListItemView<T> spiceListItemView) {
        super.updateListItemViewAsynchronously(item, spiceListItemView);
        // Runs on every getView call, recycled rows included, and only after the superclass has
        // started the image load.
        updateFb(item);
    }

    public abstract void updateFb(T item);

}
