/*
 * Stand-in for the android-spinnerwheel library (not served by any registry): only the members
 * this app calls.
 */
package antistatic.spinnerwheel;

import android.content.Context;
import android.util.AttributeSet;

/** A wheel whose items are stacked and are dragged up and down. */
public class WheelVerticalView extends AbstractWheel {
    public WheelVerticalView(Context context, AttributeSet attrs) {
        super(context, attrs, false);
    }
}
