/*
 * Plain holder for a response status code and its raw header map.
 */
package com.xiaomi.network;

import java.util.Map;

public class ResponseData {
	public int code;
	public Map headers;
}
