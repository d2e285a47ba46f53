/*
 * Opens ImagePagerActivity on a tap, passing every photo URI as the "icons" array and the tapped
 * index under the key "ponsition".
 */
package com.alroren.milking.ui.Adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alroren.milking.ui.ImagePagerActivity;

/**
 * 照片列表点击事件监听器
 *
 */
class PhotoClickListener implements View.OnClickListener{
	final PhotoAdapter adapter;
	final int position;
	
	PhotoClickListener(PhotoAdapter adapter,int position){
		this.adapter=adapter;
		this.position=position;
	}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(adapter.context, ImagePagerActivity.class);
		Bundle bundle = new Bundle();
		// toArray copies the list at click time, so the pager gets the adapter's photos as they
		// are when tapped.
		bundle.putStringArray("icons", adapter.photos.toArray(new String[0]));
		bundle.putInt("ponsition", position);
		intent.putExtras(bundle);
		adapter.context.startActivity(intent);
	}
	
}
