/*
 * Gathers the short string codes for the record categories under named constants, so each category
 * code is written in one place; the trailing comments name the category each code belongs to.
 */
package com.alroren.milking.utils;

public class MenuCode {
	public static final String Milking = "yjcn";
	public static final String Bottle = "np";//奶瓶
	public static final String Walk = "lw";//流汪
	public static final String Diaper = "hnb";//湿换尿
	public static final String Sleep = "sjj";//睡觉
	public static final String Solid_Food = "fs";//辅食
	public static final String Temperature = "ltw";//体温
	public static final String Medicine = "cyy";//吃药
	public static final String Vaccine = "ym";//疫苗
	public static final String Weight = "wt";//体重
	public static final String Bathe = "xzz";//洗澡
	public static final String Mommy = "mr";//妈妈日记
	public static final String Head = "head";//头围
	public static final String High = "high";//身高
}
