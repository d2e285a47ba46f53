package com.alroren.milking.model.Bmobpojo;

import cn.bmob.v3.BmobObject;

/**
 * Outcome of one firmware upgrade: who ran it and whether the device accepted the image.
 */
public class OTAResult extends BmobObject {
    private String userId;
    private String flag;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }
}
