/*
 * Stand-in for the android-spinnerwheel library (not served by any registry): only the members
 * this app calls.
 */
package antistatic.spinnerwheel;

/** Told when the user starts dragging the wheel and when the drag has settled on an item. */
public interface OnWheelScrollListener {
    void onScrollingStarted(AbstractWheel wheel);

    void onScrollingFinished(AbstractWheel wheel);
}
