// Stand-in for the Baidu map SDK's MapView: a plain view with no map tiles. It draws its BaiduMap's
// markers, device position and info window at their Web Mercator positions around the map centre, and
// a tap on the info window or on a marker calls the listener the app set.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class MapView extends View {
    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    /** The stand-in draws no zoom buttons. */
    public void showZoomControls(boolean show) {
    }

    public void onDestroy() {
        map.clear();
    }

    /** Screen x, y of a point: 256 pixels span the world at zoom 0, the map centre is the view centre. */
    private float[] toScreen(double latitude, double longitude) {
        double scale = 256 * Math.pow(2, map.zoom);
        double x = (longitude - map.center.longitude) / 360 * scale;
        double y = (mercator(map.center.latitude) - mercator(latitude)) / (2 * Math.PI) * scale;
        return new float[]{(float) x + getWidth() / 2f, (float) y + getHeight() / 2f};
    }

    private static double mercator(double latitude) {
        double s = Math.sin(Math.toRadians(latitude));
        return 0.5 * Math.log((1 + s) / (1 - s));
    }

    /** Where an image stands with its bottom centre at the point, moved up or down by yOffset. */
    private RectF rect(LatLng point, Bitmap image, int yOffset) {
        float[] p = toScreen(point.latitude, point.longitude);
        float w = image.getWidth();
        float h = image.getHeight();
        return new RectF(p[0] - w / 2, p[1] + yOffset - h, p[0] + w / 2, p[1] + yOffset);
    }

    private Bitmap image(BitmapDescriptor d) {
        return d.bitmap(getContext());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xFFF2EFE9);
        if (map.center == null) {
            return;
        }
        for (Marker m : map.markers) {
            Bitmap icon = image(m.icon);
            canvas.drawBitmap(icon, null, rect(m.getPosition(), icon, 0), paint);
        }
        if (map.myLocationEnabled && map.myLocation != null) {
            float[] p = toScreen(map.myLocation.latitude, map.myLocation.longitude);
            paint.setColor(0xFF3385FF);
            canvas.drawCircle(p[0], p[1], 10, paint);
        }
        if (map.infoWindow != null) {
            Bitmap window = image(map.infoWindow.bitmap);
            canvas.drawBitmap(window, null, rect(map.infoWindow.position, window, map.infoWindow.yOffset), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float x = event.getX(), y = event.getY();
            InfoWindow window = map.infoWindow;
            if (window != null && rect(window.position, image(window.bitmap), window.yOffset).contains(x, y)) {
                window.listener.onInfoWindowClick();
                return true;
            }
            for (int i = map.markers.size() - 1; i >= 0; i--) {
                Marker m = map.markers.get(i);
                if (rect(m.getPosition(), image(m.icon), 0).contains(x, y)) {
                    map.markerClickListener.onMarkerClick(m);
                    return true;
                }
            }
        }
        return true;
    }
}
