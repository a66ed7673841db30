// Stand-in for xUtils 2's MultipartEntity: a multipart/form-data body, built by httpmime 4.0.1.
package com.lidroid.xutils.http.client.multipart;

public class MultipartEntity extends org.apache.http.entity.mime.MultipartEntity {
}
