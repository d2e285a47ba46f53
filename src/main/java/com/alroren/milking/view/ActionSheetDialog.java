package com.alroren.milking.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alroren.milking.R;

/**
 * A sheet of choices at the bottom of the screen, with a title and a cancel row. Built as
 * new ActionSheetDialog(context).builder().setTitle(..).addSheetItem(..)...show().
 */
public class ActionSheetDialog {

	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	public enum SheetItemColor {
		Blue(0xff037bff), Red(0xfffd4a2e);

		final int color;

		SheetItemColor(int color) {
			this.color = color;
		}
	}

	private final Context context;
	Dialog dialog;
	private LinearLayout content;
	private TextView title;
	private int itemCount;

	public ActionSheetDialog(Context context) {
		this.context = context;
	}

	public ActionSheetDialog builder() {
		content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setBackgroundColor(Color.WHITE);
		title = row("", Color.GRAY);
		title.setVisibility(TextView.GONE);
		content.addView(title);
		TextView cancel = row(context.getString(R.string.cancel), SheetItemColor.Blue.color);
		cancel.setOnClickListener(new CancelClickListener(this));
		content.addView(cancel);
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(content, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		if (window != null) {
			window.setGravity(Gravity.BOTTOM | Gravity.START);
		}
		return this;
	}

	private TextView row(String text, int color) {
		TextView row = new TextView(context);
		row.setText(text);
		row.setTextColor(color);
		row.setTextSize(18);
		row.setGravity(Gravity.CENTER);
		int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
		row.setPadding(pad, pad, pad, pad);
		return row;
	}

	public ActionSheetDialog setTitle(String text) {
		title.setText(text);
		title.setVisibility(TextView.VISIBLE);
		return this;
	}

	public ActionSheetDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	/** Items are numbered from 1 in the order they are added. */
	public ActionSheetDialog addSheetItem(String text, SheetItemColor color,
			OnSheetItemClickListener listener) {
		TextView item = row(text, color.color);
		item.setOnClickListener(new ItemClickListener(this, listener, ++itemCount));
		// before the cancel row
		content.addView(item, content.getChildCount() - 1);
		return this;
	}

	public void show() {
		dialog.show();
	}
}
