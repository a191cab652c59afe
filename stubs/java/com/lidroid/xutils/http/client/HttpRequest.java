// Replacement for xUtils 2's HttpRequest in this project's stubs/.
package com.lidroid.xutils.http.client;

public class HttpRequest {
	public enum HttpMethod {
		GET, POST
	}
}
