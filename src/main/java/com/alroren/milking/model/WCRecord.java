package com.alroren.milking.model;

public class WCRecord extends Record {

	// "id":3, //表示主键Id
	// "type":1, //表示类型，类型0是便便，3是小便
	// "babyId":1,//表示宝贝ID
	// "status":1//表示记录状态 2 表示删除
	public Integer type;
	public Integer status;
	public String defecateAmount;// 便便量
	public String defecateColor;// 便便颜色
	public String peeAmount; // 排便量
	public String peeColor;// 排便颜色
	public int changeDiaper;// 换尿片
}
