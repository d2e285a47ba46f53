// Stand-in for Umeng Share's SHARE_MEDIA (com.umeng.socialize; sign-in and share services are not
// rebuilt here): the platforms the app signs in with and shares to (WeChat, its moments, Weibo, QQ,
// QZone).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, SINA, QQ, QZONE
}
