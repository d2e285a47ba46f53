/*
 * Event carrying a final string code that cannot change after construction.
 */
package com.alroren.milking.model.eventpojo;

public class LoginwithwxEvent {

	public final String code;

	public LoginwithwxEvent(String code) {
		this.code = code;
	}
}
