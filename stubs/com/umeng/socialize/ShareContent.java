// Stand-in for Umeng Share's ShareContent (com.umeng.socialize; sharing is not rebuilt here): what
// is shared to one platform.
package com.umeng.socialize;

import com.umeng.socialize.media.UMImage;

public class ShareContent {
    public UMImage mMedia;
    public String mText;
    public String mTargetUrl;
}
