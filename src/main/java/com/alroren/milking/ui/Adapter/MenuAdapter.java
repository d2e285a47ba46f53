/*
 * Shows menu entries in a grid. Each cell loads its icon from menuIcon through ImageLoader, shows
 * menuName, and carries badge text that is visible only while show is set. setShow changes that
 * flag and redraws every cell, and subclasses can replace the protected badge text.
 */
package com.alroren.milking.ui.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alroren.milking.R;
import com.alroren.milking.model.Menu;
import com.alroren.milking.utils.FontUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class MenuAdapter extends BaseAdapter {
	protected List<Menu> menus;
	private LayoutInflater inflater;
	public DisplayImageOptions imageOptions;
	/** In edit mode each cell shows its badge: "+" here, and the subclass's sign for chosen menus. */
	private boolean show;
	protected String badge = "+";

	public MenuAdapter(Context context, List<Menu> menus) {
		this.menus = menus;
		this.inflater = LayoutInflater.from(context);
		// Display options are built once here and shared by every getView call.
		initImageOptions();
	}

	@Override
	public int getCount() {
		return menus.size();
	}

	@Override
	public Object getItem(int position) {
		return menus.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MenuItemHolder toolItem;
		if (convertView == null) {
			// Inflated with a null parent, so the root's layout parameters from the XML are
			// dropped and the grid supplies its own.
			convertView = inflater.inflate(R.layout.grid_item, null);
			toolItem = new MenuItemHolder();
			toolItem.image = (ImageView) convertView.findViewById(R.id.item_image);
			toolItem.text = (TextView) convertView.findViewById(R.id.item_text);
			toolItem.badge = (TextView) convertView.findViewById(R.id.item_badge);
			convertView.setTag(toolItem);
		} else {
			toolItem = (MenuItemHolder) convertView.getTag();
		}
		// Loading is asynchronous; the options reset the view first, so a recycled cell does not
		// show its previous icon while the new one loads.
		ImageLoader.getInstance().displayImage(menus.get(position).menuIcon,
				toolItem.image, imageOptions);
		toolItem.text.setText(menus.get(position).menuName);
		FontUtils.changeFont(toolItem.text);
		toolItem.badge.setText(badge);
		// GONE also removes the badge's space while show is false.
		toolItem.badge.setVisibility(show ? View.VISIBLE : View.GONE);
		return convertView;
	}

	public void setShow(boolean show) {
		this.show = show;
		notifyDataSetChanged();
	}

	class MenuItemHolder {
		ImageView image;
		TextView text;
		TextView badge;
	}

	/**
	 * Loading, empty URI and failure all show the same user_image placeholder. Loaded images are
	 * cached in memory and on disk, stretched exactly to the view, and decoded as RGB_565 at two
	 * bytes per pixel.
	 */
	public void initImageOptions() {
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.mipmap.user_image)
				.showImageForEmptyUri(R.mipmap.user_image)
				.showImageOnFail(R.mipmap.user_image)
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).resetViewBeforeLoading(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}
}
