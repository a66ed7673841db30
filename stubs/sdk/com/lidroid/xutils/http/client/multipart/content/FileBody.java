// Stand-in for xUtils 2's FileBody: a file part of a multipart body (httpmime 4.0.1).
package com.lidroid.xutils.http.client.multipart.content;

import java.io.File;

public class FileBody extends org.apache.http.entity.mime.content.FileBody {
    public FileBody(File file) {
        super(file);
    }
}
