// Stand-in for Umeng Share's ShareAction (com.umeng.socialize; sharing is not rebuilt here).
// open() shows the platforms of the display list; the one picked reports to the listeners:
// onResult when there is something to share for it (its content entry, by position, or the text),
// onError when there is nothing. Nothing leaves the device.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareAction {

    private final Activity activity;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private ShareContent[] contentList = new ShareContent[0];
    private String text;
    private UMShareListener[] listeners = new UMShareListener[0];

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList = list == null ? new SHARE_MEDIA[0] : list;
        return this;
    }

    public ShareAction setContentList(ShareContent... contents) {
        contentList = contents == null ? new ShareContent[0] : contents;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction setListenerList(UMShareListener... list) {
        listeners = list == null ? new UMShareListener[0] : list;
        return this;
    }

    public void open() {
        String[] names = new String[displayList.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = displayList[i].name();
        }
        new AlertDialog.Builder(activity).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                share(which);
            }
        }).show();
    }

    private void share(int index) {
        SHARE_MEDIA platform = displayList[index];
        ShareContent content = index < contentList.length ? contentList[index] : null;
        boolean hasContent = content != null
                ? content.mMedia != null || !TextUtils.isEmpty(content.mText)
                : !TextUtils.isEmpty(text);
        for (UMShareListener listener : listeners) {
            if (listener == null) {
                continue;
            }
            if (hasContent) {
                listener.onResult(platform);
            } else {
                listener.onError(platform, new IllegalArgumentException("nothing to share"));
            }
        }
    }
}
