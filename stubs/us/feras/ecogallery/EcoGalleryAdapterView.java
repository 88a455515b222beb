// Stand-in for the EcoGallery library's EcoGalleryAdapterView (not served by any registry): the
// view an item click is reported from, and its click listener.
package us.feras.ecogallery;

import android.content.Context;
import android.view.View;
import android.widget.Adapter;

public interface EcoGalleryAdapterView<T extends Adapter> {

    Context getContext();

    interface OnItemClickListener {
        void onItemClick(EcoGalleryAdapterView<?> parent, View view, int position, long id);
    }
}
