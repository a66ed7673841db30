/*
 * Sends HTTP requests through the Apache HttpClient and returns the response body as a String.
 * Each method builds a new client per call, so no connection or cookie state is shared between
 * requests. The POST helpers send either URL-encoded UTF-8 form fields or a multipart body with an
 * optional file. The GET helpers read the body only on status 200. On failure doPost and
 * doPostFile throw, httpPost returns null, and doGet and httpGet return an empty string, or for
 * doGet whatever lines were read before the error.
 */
package com.zendetro.lp.util;

import android.util.Log;

import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.FileBody;
import com.lidroid.xutils.http.client.multipart.content.StringBody;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class NetUtil {

    /**
     * Charset names used by httpGet: the body bytes are first read as OLD_ENCODE_STR and then
     * decoded again as NEW_ENCODE_STR.
     */
    public static final String NEW_ENCODE_STR = "UTF-8";
    public static final String OLD_ENCODE_STR = "ISO-8859-1";
    /**
     * 向服务器提交post请求
     *
     * @param url
     *            : 服务器地址
     * @param lstParams
     *            : 参数列表
     * @return 返回请求后服务器返回的信息
     * @throws Exception
     */
    public static String doPost(String url, Map<String, Object> lstParams) throws Exception {
        // Every exception from building the entity, executing the request or reading the body
        // propagates to the caller.
        HttpClient httpclient = new DefaultHttpClient();// 创建默认的httpClient实例
        HttpPost httppost = new HttpPost(url); // post方式提交数据
        List<NameValuePair> formparams = null; // 设置参数
        // With a null or empty map no entity is set and the POST has an empty body. Each value
        // passes through String.valueOf, so an Integer 5 is sent as "5" and a null value as the
        // text "null".
        if (lstParams != null && lstParams.size() > 0) {
            formparams = new ArrayList<NameValuePair>(lstParams.size()); // 设置参数
            for (String key : lstParams.keySet()) {
                formparams.add(new BasicNameValuePair(key, String.valueOf(lstParams.get(key))));
            }
            UrlEncodedFormEntity uefEntity = new UrlEncodedFormEntity(formparams, "utf-8");
            httppost.setEntity(uefEntity); // 将参数发给服务器
        }
        HttpResponse response = httpclient.execute(httppost); // 执行post请求
        int statusCode = response.getStatusLine().getStatusCode(); // 响应状态码
        StringBuffer sb = new StringBuffer();
        // Any status other than 200 returns an empty string, the same value a 200 with an empty
        // body gives.
        if (statusCode == HttpStatus.SC_OK) { // 正常返回
            StringBuffer strResult = new StringBuffer(); // 取出响应字符串
            HttpEntity entity = response.getEntity();
            if (entity != null) {
                InputStream is = entity.getContent();
                // The reader uses the platform default charset, and readLine drops line
                // terminators, so a body "a\nb" comes back as "ab".
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(is)
                );
                String line = null;
                while ((line = reader.readLine()) != null) {
                    strResult.append(line);
                }
            }
            sb.append(strResult);
        }
        // Aborting after the read releases this request's connection; it runs for both 200 and
        // non-200 responses.
        httppost.abort();
        return sb.toString();
    }

    /**
     * 向服务器提交post请求上传文件
     *
     * @param url
     *            : 服务器地址
     * @param lstParams
     *            : 参数列表
     * @return 返回请求后服务器返回的信息
     * @throws Exception
     */
    public static String doPostFile(String url, Map<String, String> lstParams, File fReport) throws Exception {
        HttpPost httppost = new HttpPost(url); // post方式提交数据
        HttpClient httpclient = new DefaultHttpClient();
        MultipartEntity reqEntity = new MultipartEntity();
        // Each map entry becomes its own text part named by its key; a null or empty map adds no
        // text parts.
        if (lstParams != null && !lstParams.isEmpty()) {
            // 添加文字参数
            for (Map.Entry<String, String> entry : lstParams.entrySet()) {
                StringBody sb = new StringBody(entry.getValue());
                reqEntity.addPart(entry.getKey(), sb);
            }
        }
        // The file goes out as a part named "file" only when it is non-null and exists on disk;
        // otherwise only the text parts are sent and no error is raised.
        if (fReport != null && fReport.exists()) {
            // 添加文件参数
            FileBody fb = new FileBody(fReport);
            reqEntity.addPart("file", fb);
        }
        httppost.setEntity(reqEntity);
        HttpResponse response = httpclient.execute(httppost); // 执行post请求
        int statusCode = response.getStatusLine().getStatusCode(); // 响应状态码
        StringBuffer sb = new StringBuffer();
        // The response is handled as in doPost: empty string for non-200, and body lines joined
        // without their line breaks for 200.
        if (statusCode == HttpStatus.SC_OK) { // 正常返回
            StringBuffer strResult = new StringBuffer(); // 取出响应字符串
            HttpEntity entity = response.getEntity();
            if (entity != null) {
                InputStream is = entity.getContent();
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(is)
                );
                String line = null;
                while ((line = reader.readLine()) != null) {
                    strResult.append(line);
                }
            }
            sb.append(strResult);
        }
        httppost.abort();
        return sb.toString();
    }

    /**
     * 发送给服务端
     */
    public static String httpPost(String strUrl,
                                  HashMap<String, Object> lstParams, String tag) {
        // Returns null for an exception raised inside the try, an empty string for a non-200
        // status, and the body text for 200; tag only labels the log line with the URL.
        HttpPost httpPost = null;
        String result = "";
        httpPost = new HttpPost(strUrl);// 在这里传一个路径
        Log.i(tag, "=====url======" + strUrl);
        List<NameValuePair> params = new ArrayList<NameValuePair>();// 讲内容保存
        // This loop runs before the try, so a null map or a non-String value throws to the caller
        // instead of producing null.
        for (Map.Entry<String, Object> entry : lstParams.entrySet()) {
            params.add(new BasicNameValuePair(entry.getKey(), (String) entry
                    .getValue()));
        }
        DefaultHttpClient httpClient = new DefaultHttpClient();
        try {
            httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
            HttpResponse response = httpClient
                    .execute(httpPost);
            if (response.getStatusLine().getStatusCode() == 200) {
                // 得到返回的结果信息
                result = EntityUtils.toString(response.getEntity());
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Shutting down in finally frees the client's connections on every path, including the
            // returns in the catch blocks.
            httpClient.getConnectionManager().shutdown();
        }
        return result;
    }

    /**
     * 项服务器发起get请求
     *
     * @param url
     *            服务器地址与GET参数字符串组成
     * @return 返回服务器响应
     */
    public String doGet(String url) {
        // This is an instance method, so it needs a NetUtil object. Errors are printed and
        // swallowed; hg.abort sits inside the try and is skipped when one occurs.
        StringBuilder sb = new StringBuilder();
        try {
            HttpGet hg = new HttpGet(url);
            HttpClient hc = new DefaultHttpClient();
            HttpResponse hr = hc.execute(hg);
            if (hr.getStatusLine().getStatusCode() == 200) {
                HttpEntity hen = hr.getEntity();
                BufferedReader br = new BufferedReader(new InputStreamReader(hen.getContent()));
                String line = null;
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
            }
            hg.abort();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return sb.toString();
    }


    /**
     * 请求超时：20 s
     */
    private static final int TIMEOUT = 20 * 1000;

    /**
     * Builds the client that httpGet uses. It allows 20000 ms to connect and 20000 ms of socket
     * inactivity, uses an 8192-byte socket buffer, follows redirects and sends a fixed desktop
     * browser User-Agent.
     */
    private static DefaultHttpClient getDefaultHttpClient() {

        final HttpParams httpParameters = new BasicHttpParams();

        HttpConnectionParams.setConnectionTimeout(httpParameters, TIMEOUT);
        HttpConnectionParams.setSoTimeout(httpParameters, TIMEOUT);
        HttpConnectionParams.setSocketBufferSize(httpParameters, 8192);

        HttpClientParams.setRedirecting(httpParameters, true);

        HttpProtocolParams.setUserAgent(
                httpParameters,
                "Mozilla/5.0 (Windows; U; Windows NT 5.1; zh-CN; rv:1.9.2) Gecko/20100115 Firefox/3.6"
        );

        httpParameters.setParameter("charset", "UTF-8");

        return new DefaultHttpClient(httpParameters);
    }

    /**
     * Logs the URL to stdout and the Android log. Returns the decoded body on 200, and an empty
     * string for any other status or any exception.
     */
    public static String httpGet(String url) {
        System.out.println("url--------------------->" + url);
        Log.i("myurl", "Url" + url);
        HttpResponse hp;

        String result = "";
        DefaultHttpClient httpClient = null;
        try {
            httpClient = getDefaultHttpClient();
            HttpGet hg = new HttpGet(url);
            hp = httpClient.execute(hg);
            HttpEntity he = hp.getEntity();
            if (hp.getStatusLine().getStatusCode() == 200) {
                // ISO-8859-1 maps each byte to exactly one char, so this step loses nothing, and
                // that is what lets the next step rebuild the bytes.
                result = new String(EntityUtils.toByteArray(he), OLD_ENCODE_STR);

                // This recovers the original bytes, which the previous step decoded as
                // ISO-8859-1. For example, a 3-byte UTF-8 character first becomes 3 Latin-1 chars,
                // and getBytes turns those back into the same 3 bytes.
                result = new String(result.getBytes(OLD_ENCODE_STR), NEW_ENCODE_STR);
                System.out.println("result--------------------->" + result);
                Log.i("myurl", "result" + result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The null check covers a failure inside getDefaultHttpClient, and errors during
            // shutdown are ignored so they cannot replace the result.
            if (httpClient != null) {
                try {
                    httpClient.getConnectionManager().shutdown();
                } catch (Exception ignore) {
                }
            }
        }
        return result;
    }
}
