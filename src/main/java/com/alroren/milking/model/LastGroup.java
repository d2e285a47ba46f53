/*
 * Holds only the group name and join code, both nullable strings.
 */
package com.alroren.milking.model;

/**
 * 删除群的时候保存群名字和群id
 */
public class LastGroup {
    public String groupName;
    public String joinCode;
}
