// Stand-in for the Baidu map SDK's BitmapDescriptor: an image for a marker or info window, either a
// drawable resource (decoded with the map view's context when first drawn) or a view drawn to a bitmap.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

public class BitmapDescriptor {
    private final int resId;
    private Bitmap bitmap;

    BitmapDescriptor(int resId, Bitmap bitmap) {
        this.resId = resId;
        this.bitmap = bitmap;
    }

    Bitmap bitmap(Context context) {
        if (bitmap == null) {
            Drawable d = ContextCompat.getDrawable(context, resId);
            int w = d.getIntrinsicWidth();
            int h = d.getIntrinsicHeight();
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            d.setBounds(0, 0, w, h);
            d.draw(new Canvas(bitmap));
        }
        return bitmap;
    }
}
