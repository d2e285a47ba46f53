// Stand-in for Umeng Share's UMImage (com.umeng.socialize; sharing is not rebuilt here): an image
// to share, given as a bitmap or as a URL. Nothing is sent anywhere, so it keeps neither.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {

    public UMImage(Context context, Bitmap bitmap) {
    }

    public UMImage(Context context, String url) {
    }
}
