// Stand-in for xUtils 2's RequestCallBack: a type in a signature only (HttpUtils.send, which is empty).
package com.lidroid.xutils.http.callback;

public abstract class RequestCallBack<T> {
}
