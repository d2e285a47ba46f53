/*
 * Shows photo URIs as square thumbnails sized for three across. Each thumbnail gets a
 * PhotoClickListener that opens the whole list in a pager at that index.
 */
package com.alroren.milking.ui.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alroren.milking.R;
import com.alroren.milking.ui.Base.BaseActivity;
import com.alroren.milking.utils.ScreenUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of photo URIs. The context must be a BaseActivity, whose options are used for loading.
 */
public class PhotoAdapter extends BaseAdapter {

	Context context;
	LayoutInflater inflater;

	/**
	 * The empty default is replaced by the constructor's list, which PhotoClickListener reads
	 * directly.
	 */
	List<String> photos = new ArrayList<String>();

	public PhotoAdapter(Context context, List<String> photos) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.photos = photos;
	}

	@Override
	public int getCount() {
		return photos.size();
	}

	@Override
	public String getItem(int position) {
		return photos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PhotoItemHolder photoItemHolder;

		if (convertView == null) {
			photoItemHolder = new PhotoItemHolder();
			convertView = inflater.inflate(R.layout.layout_photo_item, parent,false);
			// Usable width is the screen width less 70dp. For example, if dip2px gives 210 px, a
			// 1080 px wide screen leaves 870 px, so each thumbnail is 290 px square after integer
			// division by 3.
			int width = ScreenUtils.getScreenWidth(context)- ScreenUtils.dip2px(context, 70.0F);
			photoItemHolder.image = (ImageView) convertView.findViewById(R.id.img);

			// three photos per row
			ViewGroup.LayoutParams lp = photoItemHolder.image.getLayoutParams();
			lp.height = width / 3;
			lp.width = width / 3;

			photoItemHolder.image.setLayoutParams(lp);
			convertView.setTag(photoItemHolder);
		} else {
			photoItemHolder = (PhotoItemHolder) convertView.getTag();
		}
		ImageLoader.getInstance().displayImage(getItem(position),photoItemHolder.image,((BaseActivity)context).options);
		
		// A fresh listener on every bind keeps a recycled cell opening the right index.
		photoItemHolder.image.setOnClickListener(new PhotoClickListener(this,position));
		return convertView;
	}
	
	private class PhotoItemHolder{
		ImageView image;
	}
}
