// Stand-in for xUtils 2's StringBody: a text part of a multipart body (httpmime 4.0.1), sent as UTF-8.
package com.lidroid.xutils.http.client.multipart.content;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public class StringBody extends org.apache.http.entity.mime.content.StringBody {
    public StringBody(String text) throws UnsupportedEncodingException {
        super(text, Charset.forName("UTF-8"));
    }
}
