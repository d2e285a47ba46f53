package com.alroren.milking.model;

import java.util.Date;

public class VaccinNote {
	public Integer id;

	public String vaccineName;// 名称

	public String vaccineDesc;// 描述

	public String defendIll;// 防御疾病

	public String vaccineCare;// 注意事项

	public Date injectTime;// 注入时间

	/**
	 * When injectTime is null, VaccinInfo derives the date from vaccineAge, so vaccineAge must
	 * then be set.
	 */
	public Integer status; // 0 表示未接种 ,1表示接种 ,-1表示过期

	public Integer vaccineAge;// 接种年龄

	public Integer type; // 表示类型，类型0是非自愿，1是自愿
	
	public Integer vaccineId;
	

}
