/*
 * Drives LoginActivity through its button against the BackendServer started before each test. A
 * seeded driver logs in and the session is stored, a wrong password gets the refusal alert, and an
 * empty email is stopped before any request. The last test checks that validateEmail sets and
 * clears the error on the layout.
 */
package com.elravo.precintos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubs.BackendServer;
import utils.Utils;

public class LoginActivityTest extends AppTestSupport {

    /**
     * Types into the activity's own fields and clicks the real button, so validation and the
     * Retrofit call run as they would on a device.
     */
    private LoginActivity ingresar(String email, String clave) {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.txtEmail.setText(email);
        login.txtPassword.setText(clave);
        login.findViewById(R.id.btnIngresar).performClick();
        return login;
    }

    @Test
    public void seededUserLogsInAndTheFormOpens() throws Exception {
        LoginActivity login = ingresar(EMAIL, "clave123");
        // Finishing happens only in the success branch, so waiting for it waits for the response.
        esperar(login::isFinishing);
        Intent siguiente = shadowOf(login).getNextStartedActivity();
        assertEquals(RegistrarNovedadActivity.class.getName(), siguiente.getComponent().getClassName());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(login);
        // The token's value comes from the server, so only that it is non-empty is checked; the
        // email and name must match the seeded driver.
        assertFalse(prefs.getString("token", "").isEmpty());
        assertEquals(EMAIL, prefs.getString("email", null));
        assertEquals("Juan Pérez", prefs.getString("userName", null));
    }

    @Test
    public void wrongPasswordGetsTheRefusalAlert() throws Exception {
        LoginActivity login = ingresar(EMAIL, "otra");
        esperar(() -> alerta() != null);
        assertEquals(login.getString(R.string.mensaje_login_incorrecto), mensaje(alerta()));
        // A refused login must keep the screen open for another attempt.
        assertFalse(login.isFinishing());
    }

    @Test
    public void emptyEmailShowsItsErrorAndSendsNothing() throws Exception {
        int antes = BackendServer.peticiones.size();
        LoginActivity login = ingresar("", "clave123");
        // The pause and the looper run give time for a request that should not have been sent to
        // reach the server, and for an alert to show, before the counts are compared.
        Thread.sleep(200);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(login.getString(R.string.mensaje_email_no_valido), login.layoutEmail.getError().toString());
        assertEquals(antes, BackendServer.peticiones.size());
        assertTrue(alerta() == null);
    }

    @Test
    public void validateEmailWithASeparateTitleViewShowsItsError() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        Utils utils = new Utils(login);
        login.txtEmail.setText("no-es-correo");
        // A separate TextView as the title view shows that the error is set on the layout, not on
        // the view passed as title. A valid address then clears the error to null.
        assertFalse(utils.validateEmail(login.txtEmail, new TextView(login), login.layoutEmail));
        assertEquals(login.getString(R.string.mensaje_email_no_valido), login.layoutEmail.getError().toString());
        login.txtEmail.setText(EMAIL);
        assertTrue(utils.validateEmail(login.txtEmail, new TextView(login), login.layoutEmail));
        assertNull(login.layoutEmail.getError());
    }
}
