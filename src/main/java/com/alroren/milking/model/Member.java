/*
 * A group member's id, username and image string.
 */
package com.alroren.milking.model;

public class Member {

	public int id;
	public String username;
	
	public String userimage;
}
