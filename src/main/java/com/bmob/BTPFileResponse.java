/*
 * Mutable holder for a status code and exists, readable and writeable flags, each with a getter
 * and setter; unset fields keep the Java defaults of 0 and false.
 */
package com.bmob;

public class BTPFileResponse{
	private int statusCode;
	private boolean exists;
	private boolean readable;
	private boolean writeable;
	
	public int getStatusCode() {
		return statusCode;
	}
	
	public boolean isExists() {
		return exists;
	}

	public boolean isReadable() {
		return readable;
	}

	public boolean isWriteable() {
		return writeable;
	}

	public void setExists(boolean exists) {
		this.exists = exists;
	}

	public void setReadable(boolean readable) {
		this.readable = readable;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public void setWriteable(boolean writeable) {
		this.writeable = writeable;
	}		
	
}
