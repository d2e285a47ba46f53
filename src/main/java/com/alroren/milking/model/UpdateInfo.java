/*
 * Holds update details: latest version, download path, notes and forced-upgrade flag.
 */
package com.alroren.milking.model;

public class UpdateInfo {
	public String android_version;// 最新版本号
	public String android_url;// 最新版本路径
	public String android_tip;// 更新说明
	/** 是否是强制升级，0是非强制升级，1是强制升级 **/
	public int android_forced;
}
