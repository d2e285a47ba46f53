/*
 * Plain holder linking a baby and a vaccine to an injection time and status.
 */
package com.alroren.milking.model;

import java.util.Date;

public class VaccinInfotoInject {
	public Integer id;
	public Integer babyId;
	public Date injectTime;
	public Integer status;//非缩减 // 0  接种中  1 已接种  2未接种
	public Integer vaccineId;
}
