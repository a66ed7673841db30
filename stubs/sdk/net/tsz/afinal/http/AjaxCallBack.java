// Stand-in for afinal's AjaxCallBack: FinalHttp calls it on the main thread with the reply body or the failure.
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {
    public void onSuccess(T t) {
    }

    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
