/*
 * On a share tap, splits the note's comma-separated picture URLs and turns them into a bitmap with
 * ScreenUtils.getLongPic. It passes that bitmap with the note text to shareNote, which falls back
 * to a text-only share when the bitmap is null.
 */
package com.alroren.milking.ui.Adapter;

import android.view.View;

import com.alroren.milking.utils.ScreenUtils;

import java.util.Arrays;

class SuishoujiShareClickListener implements View.OnClickListener {
    final SuishoujiAdapter adapter;
    final int position;

    SuishoujiShareClickListener(SuishoujiAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.shareNote(ScreenUtils.getLongPic(Arrays.asList(adapter.getItem(position).pictureUrl.split(","))),adapter.getItem(position).noteContent);
    }
}
