/*
 * Builds a dialog of tappable text rows anchored to the bottom of the screen, in builder style.
 * builder must be called first, since it creates the dialog and looks up the title and item
 * container that the setters and addSheetItem use. Items are numbered from 1 in the order they are
 * added, and show displays the dialog.
 */
package com.alroren.milking.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alroren.milking.R;

/**
 * A sheet of choices above a cancel row. An item click calls its listener with the item's
 * 1-based position, then closes the sheet (ItemClickListener); cancel only closes it
 * (CancelClickListener).
 */
public class ActionSheetDialog {

    public interface OnSheetItemClickListener {
        /**
         * which is the item's 1-based position in the order it was added.
         */
        void onClick(int which);
    }

    public enum SheetItemColor {
        /**
         * Each colour is kept as a hex string and parsed when an item is added.
         */
        Blue("#037BFF"), Red("#FD4A2E");

        final String color;

        SheetItemColor(String color) {
            this.color = color;
        }
    }

    private final Context context;
    Dialog dialog;
    private TextView txt_title;
    private LinearLayout lLayout_content;

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    public ActionSheetDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_actionsheet, null);
        txt_title = (TextView) view.findViewById(R.id.txt_title);
        lLayout_content = (LinearLayout) view.findViewById(R.id.lLayout_content);
        view.findViewById(R.id.txt_cancel).setOnClickListener(new CancelClickListener(this));
        dialog = new Dialog(context, R.style.NobackDialog);
        dialog.setContentView(view);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        return this;
    }

    public ActionSheetDialog setTitle(String title) {
        txt_title.setText(title);
        // The title row is made visible only once a title has been set.
        txt_title.setVisibility(View.VISIBLE);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ActionSheetDialog addSheetItem(String name, SheetItemColor color, OnSheetItemClickListener listener) {
        TextView item = new TextView(context);
        item.setText(name);
        item.setTextSize(18);
        item.setGravity(Gravity.CENTER);
        // The padding is 30 pixels above and below, while text size 18 is in sp.
        item.setPadding(0, 30, 0, 30);
        item.setTextColor(Color.parseColor(color.color));
        // The position is fixed when the item is added: with two items already present, the new
        // one reports 3.
        item.setOnClickListener(new ItemClickListener(this, listener, lLayout_content.getChildCount() + 1));
        lLayout_content.addView(item);
        return this;
    }

    public void show() {
        dialog.show();
    }
}
