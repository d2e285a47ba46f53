/*
 * Stand-in for the android-spinnerwheel library (not served by any registry): only the members
 * this app calls.
 */
package antistatic.spinnerwheel;

/** Told each time the wheel's current item changes. */
public interface OnWheelChangedListener {
    void onChanged(AbstractWheel wheel, int oldValue, int newValue);
}
