/*
 * Stand-in for the android-spinnerwheel library (not served by any registry): only the members
 * this app calls.
 */
package antistatic.spinnerwheel;

import android.content.Context;
import android.util.AttributeSet;

/** A wheel whose items lie side by side and are dragged left and right. */
public class WheelHorizontalView extends AbstractWheel {
    public WheelHorizontalView(Context context, AttributeSet attrs) {
        super(context, attrs, true);
    }
}
