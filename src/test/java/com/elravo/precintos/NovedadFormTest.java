/*
 * Exercises RegistrarNovedadActivity end to end through the helpers of AppTestSupport. A form
 * opened with a fresh token from the BackendServer is filled by llenar and sent with btnEnviar.
 * The tests check what the server stored on success, which alert each outcome shows and whether
 * the send button stays enabled. They also check that an expired token leads back to the login
 * with the session removed. Without a network, the novedad must be written to the local novedad
 * table with no request made.
 */
package com.elravo.precintos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import database.Database;
import stubs.BackendServer;

public class NovedadFormTest extends AppTestSupport {

    @Test
    public void sendWithAGpsFixIsStoredByTheServer() throws Exception {
        // Granted before the form is created, because GPS registers for updates only when the
        // permission is already held at construction.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        RegistrarNovedadActivity form = formulario(token());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(4.5);
        fix.setLongitude(-74.25);
        // The simulated fix is expected back as "4.5,-74.25", the latitude and longitude joined
        // with a comma.
        shadowOf((LocationManager) form.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        llenar(form, "M-1001", "Precinto violentado en ruta");
        // llenar clicks item 0 of the type dialog, so the expected type is the first entry of
        // novedades_array, both on the button and in the stored titulo.
        String tipo = form.getResources().getStringArray(R.array.novedades_array)[0];
        assertEquals(tipo, form.btnTipo.getText().toString());
        // Checking chkPv makes pv_abierto "si"; the offline test leaves it unchecked and expects
        // "no".
        form.chkPv.setChecked(true);
        form.btnEnviar.performClick();
        // Finishing, together with the success toast, marks that the server accepted the novedad.
        esperar(form::isFinishing);
        assertEquals(form.getString(R.string.mensaje_save_ok), ShadowToast.getTextOfLatestToast());
        Map<String, Object> novedad = ultimaNovedad();
        assertEquals("M-1001", novedad.get("manifiesto"));
        assertEquals("Precinto violentado en ruta", novedad.get("novedad"));
        assertEquals(tipo, novedad.get("titulo"));
        assertEquals("4.5,-74.25", novedad.get("coordenadas"));
        assertEquals(EMAIL, novedad.get("user"));
        assertEquals("si", novedad.get("pv_abierto"));
    }

    @Test
    public void aMissingTypeGetsItsAlertAndNothingIsSent() throws Exception {
        RegistrarNovedadActivity form = formulario(token());
        int antes = BackendServer.peticiones.size();
        // llenar is skipped, so no type is chosen. The alert is read without waiting, so the check
        // must run synchronously on the click, before any request.
        form.txtManifiesto.setText("M-1001");
        form.txtNovedad.setText("Sin tipo");
        form.btnEnviar.performClick();
        assertEquals(form.getString(R.string.mensaje_faltan_campos_por_llenar), mensaje(alerta()));
        assertEquals(antes, BackendServer.peticiones.size());
    }

    @Test
    public void eachServerMessageGetsItsAlert() throws Exception {
        RegistrarNovedadActivity form = formulario(token());
        // Manifest M-2002 is expected to get the driver-mismatch message, with the form still open
        // and the button enabled after the answer.
        llenar(form, "M-2002", "Manifiesto de otro conductor");
        form.btnEnviar.performClick();
        esperar(() -> alerta() != null);
        assertEquals(form.getString(R.string.mensaje_save_novedad_conductor_not_match), mensaje(alerta()));
        assertTrue(form.btnEnviar.isEnabled());
        assertFalse(form.isFinishing());
    }

    @Test
    public void aServerErrorOrAnUnknownMessageGetsTheGenericAlert() throws Exception {
        // Each row holds a path, an HTTP status and a body. A 500, and an ok status with an
        // unknown or missing message, on both the check call and the register call, must all end
        // in the generic error alert.
        String[][] casos = {
                {"/api/checkDatosNovedad", "500", "{}"},
                {"/api/checkDatosNovedad", "200", "{\"status\":\"error\",\"message\":\"OTRO_ERROR\"}"},
                {"/api/registrarNovedad", "500", "{}"},
                {"/api/registrarNovedad", "200", "{\"status\":\"error\"}"}};
        for (String[] caso : casos) {
            byte[] cuerpo = caso[2].getBytes(StandardCharsets.UTF_8);
            // The handler drains the request body before answering with the case's status and
            // body. Removing it in finally keeps a failing case from affecting the next cases and
            // tests.
            BackendServer.server.createContext(caso[0], ex -> {
                ex.getRequestBody().readAllBytes();
                ex.sendResponseHeaders(Integer.parseInt(caso[1]), cuerpo.length);
                ex.getResponseBody().write(cuerpo);
                ex.close();
            });
            try {
                RegistrarNovedadActivity form = formulario(token());
                llenar(form, "M-1001", "Falla del servidor");
                form.btnEnviar.performClick();
                esperar(() -> alerta() != null);
                // The path and status lead the assertion message, so a failure names its case. The
                // alert is dismissed so that alerta() finds no showing dialog when the next case
                // starts waiting.
                assertEquals(caso[0] + " " + caso[1], form.getString(R.string.mensaje_error_generico), mensaje(alerta()));
                assertTrue(form.btnEnviar.isEnabled());
                alerta().dismiss();
            } finally {
                BackendServer.server.removeContext(caso[0]);
            }
        }
    }

    @Test
    public void anExpiredSessionLeadsToTheLogin() throws Exception {
        // The token "vencido" is expected to be refused as expired, which must show the
        // expired-session alert.
        RegistrarNovedadActivity form = formulario("vencido");
        llenar(form, "M-1001", "Con token vencido");
        form.btnEnviar.performClick();
        esperar(() -> alerta() != null);
        AlertDialog alerta = alerta();
        assertEquals(form.getString(R.string.mensaje_token_vencido), mensaje(alerta));
        // Pressing the alert's button and running the looper must remove the stored token and
        // start LoginActivity, as CerrarSesion does.
        alerta.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(form).contains("token"));
    }

    @Test
    public void offlineTheNovedadIsSavedInTheLocalDatabase() throws Exception {
        RegistrarNovedadActivity form = formulario("sin-conexion");
        // No active network makes Datos.isConected false, which sends the form down the local-save
        // path.
        shadowOf((ConnectivityManager) form.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        int antes = BackendServer.peticiones.size();
        llenar(form, "M-1001", "Sin señal");
        // Each add click appends a row to the container, so the last child is the new one;
        // averiadas rows use the same txtIncautado id. The two rows of each list are expected
        // joined with a comma, as "I-1,I-2" and "A-1,A-2".
        for (String sello : new String[] {"I-1", "I-2"}) {
            form.btnAddIncautadas.performClick();
            ((TextView) form.contenedorIncautadas.getChildAt(form.contenedorIncautadas.getChildCount() - 1)
                    .findViewById(R.id.txtIncautado)).setText(sello);
        }
        for (String sello : new String[] {"A-1", "A-2"}) {
            form.btnAddAveriadas.performClick();
            ((TextView) form.contenedorAveriadas.getChildAt(form.contenedorAveriadas.getChildCount() - 1)
                    .findViewById(R.id.txtIncautado)).setText(sello);
        }
        form.btnEnviar.performClick();
        // The table is read right after the click, with no waiting, so the local save is expected
        // to finish inside the click.
        try (Cursor c = Database.get().rawQuery("SELECT pv_abierto, incautadas, averiadas, manifiesto, tipo, novedad, user FROM novedad", null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("no", c.getString(0));
            assertEquals("I-1,I-2", c.getString(1));
            assertEquals("A-1,A-2", c.getString(2));
            assertEquals("M-1001", c.getString(3));
            assertEquals(form.getResources().getStringArray(R.array.novedades_array)[0], c.getString(4));
            assertEquals("Sin señal", c.getString(5));
            // The user column is expected to hold the stored userName, not the email.
            assertEquals("Juan Pérez", c.getString(6));
        }
        // An unchanged request count shows that nothing reached the server while offline.
        assertEquals(antes, BackendServer.peticiones.size());
    }
}
