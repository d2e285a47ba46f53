/*
 * Plain holder for a user's profile, tokens, group, babies, menus, machines and related values. It
 * has no logic of its own: other code fills and reads the fields directly, and each list stays
 * null until assigned.
 */
package com.alroren.milking.model;

import java.util.Date;
import java.util.List;

/**
 * 用户类
 * 
 */
public class User {
	public String username;
	public String telephone;
	public String account;
	public String userImage;
	public int id;
	public String userToken;
	public String groupToken;
	public LastGroup lastGroup;
	public int groupId;
	public List<BabyInfo> babyList;
	public List<Menu> usermenu;
	public List<Menu> allmenu;
	public List<Machine> machineList;
	public String cySign;
	public Date cyEndTime;
	public String milkBarcode;
}
