// Replacement for xUtils 2's ResponseInfo in this project's stubs/.
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
