/*
 * Turns Android location fixes into LatLng results. The constructor registers for GPS_PROVIDER
 * updates only if ACCESS_FINE_LOCATION is already granted. Each fix is wrapped in ResultsGPS and
 * passed to the listener, and stop() unregisters. Without the permission at construction the
 * listener never hears anything, even if the permission is granted later.
 */
package utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;

import com.google.android.gms.maps.model.LatLng;

/**
 * Takes position fixes from Android's LocationManager, where the location permission is granted,
 * and hands each one to its PositionUpdated until stop() is called.
 */
public class GPS implements LocationListener {

    public interface PositionUpdated {
        void OnUpdatePosition(ResultsGPS result);
    }

    public static class ResultsGPS {
        private final LatLng pos;

        ResultsGPS(LatLng pos) {
            this.pos = pos;
        }

        public LatLng getPos() {
            return pos;
        }
    }

    private final LocationManager locationManager;
    private final PositionUpdated listener;

    public GPS(Context context, PositionUpdated listener) {
        this.listener = listener;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            // Asks for at most one update every 5000 ms, with no minimum distance. Callbacks are
            // delivered on the looper of the thread that builds this object, so it must be built
            // on a looper thread such as the main one.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 0, this);
        }
    }

    public void stop() {
        locationManager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        // Only latitude and longitude are kept; the accuracy, altitude and time of the fix are
        // dropped.
        listener.OnUpdatePosition(new ResultsGPS(new LatLng(location.getLatitude(), location.getLongitude())));
    }
}
