// Stand-in for android-gif-drawable's GifImageView (pl.droidsonroids.gif; the served library needs
// a native decoder that cannot load on this host): a plain ImageView, inflated from layouts.
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
