package utils;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.elravo.precintos.LoginActivity;

/**
 * Ends the session: the stored token, email and user name are removed, so the app asks for a login
 * again. abrirLogin opens LoginActivity too; a caller that opens it itself passes false.
 */
public class CerrarSesion {

    public CerrarSesion(boolean abrirLogin, Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .remove("token").remove("email").remove("userName").apply();
        if (abrirLogin) {
            context.startActivity(new Intent(context, LoginActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        }
    }
}
