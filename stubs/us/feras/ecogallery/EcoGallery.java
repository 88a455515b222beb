// Small working replacement for the EcoGallery library's EcoGallery (not served by any registry):
// a horizontally scrolling gallery of the adapter's items with the selected one in the centre,
// built on android.widget.Gallery.
package us.feras.ecogallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.SpinnerAdapter;

public class EcoGallery extends Gallery implements EcoGalleryAdapterView<SpinnerAdapter> {

    public EcoGallery(Context context) {
        super(context);
    }

    public EcoGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EcoGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnItemClickListener(final EcoGalleryAdapterView.OnItemClickListener listener) {
        super.setOnItemClickListener(listener == null ? null : new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemClick(EcoGallery.this, view, position, id);
            }
        });
    }
}
