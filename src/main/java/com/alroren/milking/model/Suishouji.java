package com.alroren.milking.model;

import java.util.Date;

/**
 * pinned is 2, not 1; values other than 0 and 2 are not listed above.
 */
public class Suishouji {
	// "id": 1,//编码
	// "username": "娃爸", //用户名
	// "userimage": "http:111", //用户头像
	// "specialStatus": 0,//0，无属性。2，置顶
	// "createTime": "2016-08-33 13:13:23",
	// "pictureUrl": "wwerwerec", //图片路径
	// "noteContent": "沙发萨芬", //内容
	// "place": "大连"
	public Integer id;
	public String username;
	public String userimage;
	public int specialStatus;
	public Date createTime;
	public String pictureUrl;
	public String noteContent;
	public String place;
}
