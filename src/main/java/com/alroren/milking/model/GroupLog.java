/*
 * One entry in a group's activity log: the action taken, the data type and id it applied to, its
 * details, when it happened, and the user's name, image and id; userId is kept as a string here.
 */
package com.alroren.milking.model;

import java.util.Date;

public class GroupLog {
    public String action;        //行为(add/update/delete):针对所有
    public String dataType;        //数据类型(record/milking/user/baby):针对所有
    public Long dataId;              //数据id
    public String actionDetails;        //所做行为详情:针对所有
    public String targetDetails;        //行为的数据内容(含图片):针对update
    public Date createTime;          //创建时间
    public String username;
    public String userimage;
    public String userId;

}
