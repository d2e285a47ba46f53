/*
 * One binding entry with id, type, openid and creation time, all nullable.
 */
package com.alroren.milking.model;

import java.util.Date;

/**
 * 绑定信息
 */
public class BindInfo {
    public Integer id;
    public Integer type;
    public String openid;
    public Date createTime;
}
