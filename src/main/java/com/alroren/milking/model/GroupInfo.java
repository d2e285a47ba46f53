/*
 * A family group with its join code, a user id, member and baby lists, and a group token.
 */
package com.alroren.milking.model;

import java.util.List;

/**
 * 家庭片段信息
 */
public class GroupInfo {
    public int groupId;
    public String groupName;
    public String joinCode;
    public int userId;
    public List<Member> userList;
    public List<BabyInfo> babyList;
    public String groupToken;
}
