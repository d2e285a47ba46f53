package com.alroren.milking.model;

import java.util.Date;

public class VaccineWarn{
	
	// -- `warnTime`  int         II   提醒方式 0表示在
	public Integer warnTime;
	// -- `injectTime`
	public Date injectTime;
	// -- `alarmTime`
	public String alarmIdArray;//["1003522","1003522","1003"]
	// -- `vaccineId`
	public Integer vaccineId;
	public Integer warnType;//0表示在app内部提醒，1表示在手机手环提醒
	public String vaccineName;
}
