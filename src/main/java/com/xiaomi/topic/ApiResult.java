/*
 * Wraps the outcome of an API call as a numeric code, an optional exception and message, and a
 * typed payload. Code 0 means success. The no-argument constructor starts at -1, so a result that
 * was never filled in does not read as successful.
 */
package com.xiaomi.topic;

import android.text.TextUtils;

import com.xiaomi.channel.common.listing.data.EmptyCheckable;

public class ApiResult<T> implements EmptyCheckable {
	public int code;
	public Exception exception;
	public T data;
	public String message;

	public ApiResult() {
		this.code = -1;
		this.exception = null;
		this.data = null;
		this.message = null;
	}

	public ApiResult(int code, Exception exception, String message) {
		this.code = code;
		this.exception = exception;
		this.data = null;
		this.message = message;
	}

	public ApiResult(T data) {
		this.code = 0;
		this.exception = null;
		this.data = data;
		this.message = null;
	}

	/**
	 * True only when the code is at least 35000 and a message is present, so callers can show the
	 * server's own text instead of a generic one.
	 */
	public boolean hasServerError() {
		return this.code >= 35000 && !TextUtils.isEmpty(message);
	}

	@Override
	public boolean isSuccess() {
		return this.code == 0;
	}
}
