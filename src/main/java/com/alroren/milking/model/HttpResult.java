/*
 * Response wrapper with a result code, a message and a fastjson JSONObject payload.
 */
package com.alroren.milking.model;

import com.alibaba.fastjson.JSONObject;

public class HttpResult {
	public int result;
	public String msg;
	public JSONObject data;
}
