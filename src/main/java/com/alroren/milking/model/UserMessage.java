/*
 * Plain holder for a message id, level and status, all nullable.
 */
package com.alroren.milking.model;

public class UserMessage {
	// "id": 0,
	// "messageLevel": 0,
	// "status": 0

	public Integer id;
	public Integer messageLevel;
	public Integer status;
}
