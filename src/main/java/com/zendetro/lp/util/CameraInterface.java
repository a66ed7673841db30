/*
 * Declares callbacks for camera capture, gallery pick and crop results, along with their request
 * codes.
 */
package com.zendetro.lp.util;

import android.content.Intent;

/**
 * 拍照/选取系统照片/裁剪 的回调
 *
 */
public interface CameraInterface {
    int CAMERA = 203;
    int PHOTO = 204;
    int CUT = 205;
    void camera(Intent data);

    void photo(Intent data);

    void cut();
}
