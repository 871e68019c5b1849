/*
 * Exercises backend calls through the app's Retrofit interfaces, made by retrofit() from
 * AppTestSupport: a departure, a novedad with one JPEG part, its listing, an arrival and a check
 * after it; password reminders; and user info with a good and a bad token. Each call runs
 * synchronously with execute(), and only the parsed body or the HTTP code is asserted.
 */
package com.elravo.precintos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.util.Collections;

import api.LoginApi;
import api.NovedadesApi;
import api.SalidasApi;
import model.NovedadesResponse;
import model.ResultadoLlegada;
import model.SimpleResponse;
import model.Token;
import objetos.ItemDetallesNovedad;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Response;

public class OtherCallsTest extends AppTestSupport {

    /**
     * The multipart text fields of saveNovedad and saveLlegada are taken as RequestBody, so each
     * string goes through here as a text/plain part.
     */
    private static RequestBody texto(String valor) {
        return RequestBody.create(MediaType.parse("text/plain"), valor);
    }

    @Test
    public void departureNovedadListingAndArrival() throws Exception {
        // The same token is passed to every call below, so they all act for one logged-in user.
        String token = token();
        SalidasApi salidas = retrofit().create(SalidasApi.class);
        NovedadesApi novedades = retrofit().create(NovedadesApi.class);

        // The departure creates manifest M-7001 with Medellín and Antioquia. It must come before
        // any novedad, and the listing later expects these two values back.
        SimpleResponse salida = salidas.save(token, "M-7001", "ABC123", "2026-12-18", "Medellín", "Antioquia",
                "P-1", "P-2", "1", "6.2,-75.5", EMAIL, "", "", "verde").execute().body();
        assertEquals("ok", salida.getStatus());

        // One image part of three bytes is sent, and the two trailing arguments are left null; the
        // listing below expects a single image name, imagen1.
        SimpleResponse novedad = novedades.saveNovedad(token, texto("M-7001"), texto("Sello roto"), texto("6.2,-75.5"),
                texto(EMAIL), texto("Precinto roto"), texto("si"), texto(""), texto(""),
                RequestBody.create(MediaType.parse("image/jpeg"), new byte[] {1, 2, 3}), null, null).execute().body();
        assertEquals("ok", novedad.getStatus());

        NovedadesResponse lista = novedades.consultarNovedades(token, "M-7001").execute().body();
        assertEquals("ok", lista.getStatus());
        // Exactly one novedad is expected, so this test relies on no other test having filed one
        // for M-7001.
        assertEquals(1, lista.getNovedades().size());
        ItemDetallesNovedad item = lista.getNovedades().get(0);
        assertEquals("Sello roto", item.getNovedad());
        assertEquals("Medellín", item.getCiudad());
        assertEquals("Antioquia", item.getDepartamento());
        assertEquals(Collections.singletonList("imagen1"), item.getImagenes());

        // The arrival passes only text fields, and every trailing optional argument is null.
        ResultadoLlegada llegada = salidas.saveLlegada(token, texto("M-7001"), texto("ABC123"), texto("P-1"), texto("P-2"),
                texto(EMAIL), texto("6.3,-75.6"), texto(""), null, null, null, null, null, null, null, null)
                .execute().body();
        assertEquals("ok", llegada.getStatus());

        // After the arrival the manifest counts as finished, so even a fully filled check is
        // refused with this message.
        SimpleResponse despues = novedades.checkDatosNovedad(token, "M-7001", "Otra", "6.3,-75.6", EMAIL,
                "Precinto roto", "no", "", "").execute().body();
        assertEquals("REGISTRAR_NOVEDAD_MANIFIESTO_TERMINADO", despues.getMessage());
    }

    @Test
    public void recordarClaveForAKnownAndAnUnknownEmail() throws Exception {
        LoginApi login = retrofit().create(LoginApi.class);
        // A known email gets status ok and an unknown address gets error; both arrive as a parsed
        // body, not as an HTTP failure.
        assertEquals("ok", login.rememberPswd(EMAIL).execute().body().getStatus());
        assertEquals("error", login.rememberPswd("nadie@elravo.com").execute().body().getStatus());
    }

    @Test
    public void updateInfoWithAGoodAndABadToken() throws Exception {
        LoginApi login = retrofit().create(LoginApi.class);
        Token info = login.getInfo(token(), "1").execute().body();
        assertEquals("Juan Pérez", info.getName());
        // With a bad token the call yields HTTP 401, and Retrofit gives a null body() for a
        // non-2xx code, which is why the body is asserted null.
        Response<Token> malo = login.getInfo("malo", "1").execute();
        assertEquals(401, malo.code());
        assertNull(malo.body());
    }
}
