// Stand-in for the Baidu map SDK's BaiduMap: keeps the map status (centre, zoom), the markers, the info
// window, the device position and the marker listener; its MapView draws them and turns taps into clicks.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        void onMapPoiClick(MapPoi poi);
    }

    private final MapView view;
    final List<Marker> markers = new ArrayList<Marker>();
    InfoWindow infoWindow;
    LatLng center;
    float zoom = 12;
    MyLocationData myLocation;
    boolean myLocationEnabled;
    OnMarkerClickListener markerClickListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (update.zoom != null) {
            zoom = update.zoom;
        }
        if (update.target != null) {
            center = update.target;
        }
        view.invalidate();
    }

    /** Applied at once: the stand-in does not animate. */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public void setMyLocationData(MyLocationData data) {
        myLocation = data;
        view.invalidate();
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        view.invalidate();
    }

    /** Removes every overlay and the info window. */
    public void clear() {
        markers.clear();
        infoWindow = null;
        view.invalidate();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.newOverlay();
        if (overlay instanceof Marker) {
            markers.add((Marker) overlay);
        }
        view.invalidate();
        return overlay;
    }

    public void showInfoWindow(InfoWindow window) {
        infoWindow = window;
        view.invalidate();
    }

    public void hideInfoWindow() {
        infoWindow = null;
        view.invalidate();
    }
}
