// Stand-in for the Baidu location SDK's LocationClient: hands on to Android's LocationManager. start()
// asks the GPS provider (when the option opens GPS and the mode is not Battery_Saving) and the network
// provider for updates at the scan span and reports the last known fix; requestLocation() reports the
// last known fix again (GPS first). Listeners are called on the main thread.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient implements LocationListener {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    /** Takes effect at the next start(). */
    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        for (String provider : providers()) {
            manager().requestLocationUpdates(provider, Math.max(option.scanSpan, 0), 0, this, Looper.getMainLooper());
        }
        requestLocation();
    }

    public void stop() {
        started = false;
        manager().removeUpdates(this);
    }

    /** Reports the last known fix, if there is one, as a cached fix (66). */
    public void requestLocation() {
        if (!started) {
            return;
        }
        for (String provider : providers()) {
            final Location last = manager().getLastKnownLocation(provider);
            if (last != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        report(BDLocation.TypeOffLineLocation, last);
                    }
                });
                return;
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        if (option.scanSpan < 1000) {
            manager().removeUpdates(this);
        }
        boolean gps = LocationManager.GPS_PROVIDER.equals(location.getProvider());
        report(gps ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation, location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    private void report(int locType, Location location) {
        if (!started) {
            return;
        }
        BDLocation bd = new BDLocation(locType, location.getLatitude(), location.getLongitude(), location.getAccuracy());
        for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
            listener.onReceiveLocation(bd);
        }
    }

    private LocationManager manager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** GPS first, then network; only providers the device has. */
    private List<String> providers() {
        List<String> all = manager().getAllProviders();
        List<String> use = new ArrayList<String>();
        if (option.openGps && option.mode != LocationClientOption.LocationMode.Battery_Saving
                && all.contains(LocationManager.GPS_PROVIDER)) {
            use.add(LocationManager.GPS_PROVIDER);
        }
        if (all.contains(LocationManager.NETWORK_PROVIDER)) {
            use.add(LocationManager.NETWORK_PROVIDER);
        }
        return use;
    }
}
