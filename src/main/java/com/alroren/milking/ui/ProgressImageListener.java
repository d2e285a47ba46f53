/*
 * Ties a ProgressBar to one image load in ImagePagerActivity's pager. The bar appears when loading
 * starts and is hidden when loading completes or fails. A failure also shows a toast with a short
 * English reason chosen from the FailReason type.
 */
package com.alroren.milking.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

class ProgressImageListener extends SimpleImageLoadingListener {
    final ImagePagerActivity.ImagePagerAdapter adapter;
    final ProgressBar progressBar;

    ProgressImageListener(ImagePagerActivity.ImagePagerAdapter adapter, ProgressBar progressBar) {
        super();
        this.adapter = adapter;
        this.progressBar = progressBar;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        String message = null;
        // Each listed FailReason type maps to one fixed text; a type matching none of these cases
        // leaves message null when it reaches the toast.
        switch (failReason.getType()) {
            case IO_ERROR:
                message = "Input/Output error";
                break;
            case DECODING_ERROR:
                message = "Image can't be decoded";
                break;
            case NETWORK_DENIED:
                message = "Downloads are denied";
                break;
            case OUT_OF_MEMORY:
                message = "Out Of Memory error";
                break;
            case UNKNOWN:
                message = "Unknown error";
                break;
        }
        // The progress bar's own context is used for the toast, so no activity reference is
        // needed.
        Toast.makeText(progressBar.getContext(), message, Toast.LENGTH_SHORT).show();

        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        progressBar.setVisibility(View.VISIBLE);
    }
}
