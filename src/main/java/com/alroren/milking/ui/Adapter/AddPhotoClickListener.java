/*
 * Click handler for the grid's "add" tile that asks the hosting activity, reached through the
 * adapter's context, to add a photo.
 */
package com.alroren.milking.ui.Adapter;

import android.view.View;

import com.alroren.milking.ui.SuishoujiCreatActivity;

class AddPhotoClickListener implements View.OnClickListener {

    final PhotoGridAdapter adapter;

    AddPhotoClickListener(PhotoGridAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        ((SuishoujiCreatActivity) adapter.context).addPhoto();
    }
}
