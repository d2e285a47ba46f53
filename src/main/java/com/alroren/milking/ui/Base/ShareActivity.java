package com.alroren.milking.ui.Base;

import android.text.TextUtils;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * Base for screens that share. displayList is the order of the share board; a content list given
 * to ShareAction follows the same order. Every outcome is shown as a toast.
 */
public class ShareActivity extends BaseActivity {

    public SHARE_MEDIA[] displayList = {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
            SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE};
    public UMShareListener[] listenerList = {new ShareResultToastListener(this)};

    /**
     * Opens the share board for a web page: each platform gets the image, the title with the text
     * below it, and the page url.
     */
    public void showCustomShareDialog(String title, String text, UMImage image, String url) {
        ShareContent[] contents = new ShareContent[displayList.length];
        for (int i = 0; i < contents.length; i++) {
            contents[i] = new ShareContent();
            contents[i].mMedia = image;
            contents[i].mText = TextUtils.isEmpty(text) ? title : title + "\n" + text;
            contents[i].mTargetUrl = url;
        }
        new ShareAction(this).setDisplayList(displayList).setContentList(contents)
                .setListenerList(listenerList).open();
    }
}
