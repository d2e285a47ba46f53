package com.alroren.milking.wbshare;

import com.umeng.socialize.media.WBShareCallBackActivity;

/**
 * @ClassName: WBShareActivity
 * @Description: 微博回调
 */
public class WBShareActivity extends WBShareCallBackActivity {

}
