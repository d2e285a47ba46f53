/*
 * A medicine entry that extends Record with a name and an amount, both kept as text.
 */
package com.alroren.milking.model;

//用药记录
public class MedicineRecord extends Record{
	public String medicineName;       //药品名
	public String amount;             //用量
}
