/*
 * Handles Android runtime permissions: checkPermission asks for a set of permissions when any is
 * missing, and backPermission reads the grant results of that request.
 */
package com.zendetro.lp.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionUtils {
    public static boolean  checkPermission(Context mContext,String[] permissions,int requestCode){
        // Below Android 6.0 it returns false without asking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(mContext, permission)!= PackageManager.PERMISSION_GRANTED){
                    // 申请权限
                    ActivityCompat.requestPermissions((Activity) mContext, permissions, requestCode);
                    return true;
                }
            }
        }
        return  false;
    }

    public static boolean backPermission(int[] grantResults){
        // An empty array, which Android delivers when the request is interrupted, gives false;
        // otherwise every entry must be granted.
        if (grantResults.length > 0) {
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }
}
