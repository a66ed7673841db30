// Stand-in for afinal's FinalHttp: posts the form through loopj's AsyncHttpClient and hands the reply
// to the AjaxCallBack on the caller's (main) thread: the body, or the failure with the HTTP status.
package net.tsz.afinal;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.Header;

public class FinalHttp {
    private final AsyncHttpClient client = new AsyncHttpClient();

    public void configTimeout(int timeout) {
        client.setTimeout(timeout);
    }

    public void post(String url, AjaxParams params, final AjaxCallBack<String> callBack) {
        client.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String body) {
                callBack.onSuccess(body);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String body, Throwable t) {
                callBack.onFailure(t, statusCode, body != null ? body : String.valueOf(t));
            }
        });
    }
}
