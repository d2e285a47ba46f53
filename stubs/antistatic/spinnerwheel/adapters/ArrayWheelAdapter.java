/*
 * Stand-in for the android-spinnerwheel library (not served by any registry): only the members
 * this app calls.
 */
package antistatic.spinnerwheel.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Gives a wheel one view per array element: the item layout (or a plain centred TextView when
 * none is set) with the element's text in its text view.
 */
public class ArrayWheelAdapter<T> {
    private final Context context;
    private final T[] items;
    private int itemResource;
    private int itemTextResource;
    private Typeface typeface;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.context = context;
        this.items = items;
    }

    /** Layout inflated for each item. */
    public void setItemResource(int itemResource) {
        this.itemResource = itemResource;
    }

    /** Id of the TextView inside the item layout that shows the item's text. */
    public void setItemTextResource(int itemTextResource) {
        this.itemTextResource = itemTextResource;
    }

    public void setTextTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public int getItemsCount() {
        return items.length;
    }

    /** Binds item index into convertView, or into a new item view when convertView is null. */
    public View getItemView(int index, View convertView) {
        View view = convertView;
        if (view == null) {
            if (itemResource != 0) {
                view = LayoutInflater.from(context).inflate(itemResource, null, false);
            } else {
                TextView plain = new TextView(context);
                plain.setGravity(Gravity.CENTER);
                view = plain;
            }
            // The wheel lays its item views out itself; a TextView re-laid out on new text reads these.
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        TextView text = (TextView) (itemTextResource != 0 && itemResource != 0
                ? view.findViewById(itemTextResource) : view);
        T item = items[index];
        text.setText(item instanceof CharSequence ? (CharSequence) item : String.valueOf(item));
        if (typeface != null) {
            text.setTypeface(typeface);
        }
        return view;
    }
}
