package com.alroren.milking.model;

import java.util.Date;

public class VaccineRecord extends Record {

	// "id": 3,
	// "vaccineId": 2,
	// "userId": 2,
	// "injectTime": "2016-05-18 20:10:13",
	// "isInject": 1,
	// "inVaccineAge": 2,
	// "updateTime": "2016-07-02 12:24:46",
	// "babyId": 1,
	// "status": 1,
	// "vaccineName": "婴幼儿流感疫苗II",（展示用）
	public String vaccineName;
	public String defendIll;
	public String vaccineCare;
	public Date injectTime;// 注入时间
	/**
	 * Same codes as VaccinNote.status, while VaccinInfotoInject uses a different scheme with the
	 * same field name.
	 */
	public Integer status; // 0 表示未接种 ,1表示接种 ,-1表示过期
	public Integer vaccineAge;// 接种年龄
	public Integer vaccineId;
}
