/*
 * Opens the photo pager for a tapped grid tile, passing the tapped position and a copy of the
 * adapter's paths without the "add" placeholder. The intent is handed on only when the host is the
 * creating activity.
 */
package com.alroren.milking.ui.Adapter;

import android.content.Intent;
import android.view.View;

import com.alroren.milking.ui.SuishoujiCreatActivity;

import java.util.ArrayList;

import me.iwf.photopicker.PhotoPagerActivity;

class PreviewPhotoClickListener implements View.OnClickListener {
    final PhotoGridAdapter adapter;
    final int position;

    PreviewPhotoClickListener(PhotoGridAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.context, PhotoPagerActivity.class);
        intent.putExtra("current_item", position);
        ArrayList<String> list = new ArrayList<String>();
        list.addAll(adapter.paths);
        // Removes only the first "add" entry.
        list.remove("add");
        intent.putExtra("photos", list);
        if (adapter.context instanceof SuishoujiCreatActivity)
            ((SuishoujiCreatActivity) adapter.context).previewPhoto(intent);
    }
}
