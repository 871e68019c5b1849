package utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connection, so that a novedad is sent or saved locally.
 */
public class Datos {

    private static Datos instance;

    public static Datos getInstance() {
        if (instance == null) {
            instance = new Datos();
        }
        return instance;
    }

    public boolean isConected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
