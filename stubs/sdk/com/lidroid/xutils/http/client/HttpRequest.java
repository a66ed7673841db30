// Stand-in for xUtils 2's HttpRequest: only its nested HttpMethod type, used in a signature (HttpUtils.send).
package com.lidroid.xutils.http.client;

public class HttpRequest {
    public enum HttpMethod {
    }
}
