package com.elravo.precintos;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;
import java.util.function.BooleanSupplier;

import api.LoginApi;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import stubs.BackendServer;

/**
 * What the tests share: the stand-in server, a seeded driver's session and the form it opens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

    static final String EMAIL = "conductor@elravo.com";

    @Before
    public void servidor() throws Exception {
        BackendServer.start(BackendServer.PORT);
    }

    static Retrofit retrofit() {
        return new Retrofit.Builder()
                .baseUrl(RuntimeEnvironment.getApplication().getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    static String token() throws Exception {
        return retrofit().create(LoginApi.class).getToken(EMAIL, "clave123").execute().body().getToken();
    }

    /** The novedad form, opened as after a login with this token. */
    static RegistrarNovedadActivity formulario(String token) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("token", token).putString("email", EMAIL).putString("userName", "Juan Pérez").apply();
        return Robolectric.setupActivity(RegistrarNovedadActivity.class);
    }

    /** Fills the manifest, picks the first type in the btnTipo dialog, and writes the text. */
    static void llenar(RegistrarNovedadActivity form, String manifiesto, String texto) {
        form.txtManifiesto.setText(manifiesto);
        form.btnTipo.performClick();
        ListView lista = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.listView);
        shadowOf(lista).performItemClick(0);
        form.txtNovedad.setText(texto);
    }

    /** The last novedad that the stand-in server stored. */
    static Map<String, Object> ultimaNovedad() {
        return BackendServer.novedades.get(BackendServer.novedades.size() - 1);
    }

    /** Runs the main looper, as the device would, until the condition holds (at most 10 s). */
    static void esperar(BooleanSupplier hecho) throws InterruptedException {
        for (int i = 0; i < 500 && !hecho.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(hecho.getAsBoolean());
    }

    /** The alert on screen, or null. */
    static AlertDialog alerta() {
        AlertDialog alerta = ShadowAlertDialog.getLatestAlertDialog();
        return alerta != null && alerta.isShowing() ? alerta : null;
    }

    static String mensaje(AlertDialog alerta) {
        return shadowOf(alerta).getMessage().toString();
    }
}
