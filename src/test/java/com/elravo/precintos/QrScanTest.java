/*
 * Tests the QR scanning paths of RegistrarNovedadActivity. A scan button starts LeerQrcodeActivity
 * for result, and escanear builds that activity from the started intent, feeds its camera preview
 * a frame holding a QR code drawn with ZXing, and hands the result back to the form. The tests
 * check that the manifest scan fills txtManifiesto, that each seized-item row's scan fills only
 * that row, and that a discarded row is missing from the incautadas field that is sent.
 */
package com.elravo.precintos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.hardware.Camera;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;


public class QrScanTest extends AppTestSupport {

    /**
     * Side in pixels of both the QR image and the preview frame. Both use the same size so that
     * each QR pixel maps to one luminance byte.
     */
    private static final int LADO = 200;

    @Before
    public void camara() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /**
     * Plays the scan that the tapped button started: the QR code of texto, made with ZXing, goes to
     * LeerQrcodeActivity as an NV21 preview frame, and its result back to the form.
     */
    private static void escanear(RegistrarNovedadActivity form, String texto) throws Exception {
        ShadowActivity.IntentForResult pedido = shadowOf(form).getNextStartedActivityForResult();
        ActivityController<LeerQrcodeActivity> controller =
                Robolectric.buildActivity(LeerQrcodeActivity.class, pedido.intent).setup();
        LeerQrcodeActivity lector = controller.get();
        // The preview size is forced to LADO by LADO because the frame fed below is laid out for
        // that size.
        Camera.Parameters parametros = lector.camera.getParameters();
        parametros.setPreviewSize(LADO, LADO);
        lector.camera.setParameters(parametros);

        BitMatrix qr = new QRCodeWriter().encode(texto, BarcodeFormat.QR_CODE, LADO, LADO);
        // NV21 is a full-size Y plane followed by interleaved chroma at a quarter of the size. For
        // 200 by 200 that makes 60000 bytes: 40000 of luminance, then 20000 of chroma. The chroma
        // is filled with 128, its neutral value.
        byte[] nv21 = new byte[LADO * LADO * 3 / 2];
        Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < LADO; y++) {
            for (int x = 0; x < LADO; x++) {
                // Dark modules get luminance 0 and light ones 255, so the Y plane holds the code
                // in black on white.
                nv21[y * LADO + x] = (byte) (qr.get(x, y) ? 0 : 255);
            }
        }
        // A frame of zeros with no code comes first. The scanner must ignore it and keep running
        // until the decodable frame arrives.
        shadowOf(lector.camera).invokePreviewCallback(new byte[LADO * LADO * 3 / 2]);
        shadowOf(lector.camera).invokePreviewCallback(nv21);
        // The decodable frame must finish the activity with RESULT_OK.
        assertTrue(lector.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(lector).getResultCode());
        // Destroying the activity must release the camera. The result code and Intent are then
        // delivered to the form against its original request.
        controller.destroy();
        assertTrue(shadowOf(lector.camera).isReleased());
        shadowOf(form).receiveResult(pedido.intent, shadowOf(lector).getResultCode(), shadowOf(lector).getResultIntent());
    }

    private static void agregarFila(RegistrarNovedadActivity form, String sello) throws Exception {
        form.btnAddIncautadas.performClick();
        // The new row is taken as the last child, so rows must be appended at the end of
        // contenedorIncautadas.
        View fila = form.contenedorIncautadas.getChildAt(form.contenedorIncautadas.getChildCount() - 1);
        fila.findViewById(R.id.btnScan).performClick();
        escanear(form, sello);
    }

    @Test
    public void aScannedQrCodeLandsInTheManifestField() throws Exception {
        RegistrarNovedadActivity form = formulario(token());
        form.btnScanManifiesto.performClick();
        escanear(form, "M-1001");
        assertEquals("M-1001", form.txtManifiesto.getText().toString());
    }

    @Test
    public void aRowScanFillsThatRowOnly() throws Exception {
        RegistrarNovedadActivity form = formulario(token());
        agregarFila(form, "PRECINTO-1");
        agregarFila(form, "PRECINTO-2");
        // The second scan must leave the first row as it was, and the manifest field stays empty.
        assertEquals("PRECINTO-1", ((TextView) form.contenedorIncautadas.getChildAt(0).findViewById(R.id.txtIncautado)).getText().toString());
        assertEquals("PRECINTO-2", ((TextView) form.contenedorIncautadas.getChildAt(1).findViewById(R.id.txtIncautado)).getText().toString());
        assertEquals("", form.txtManifiesto.getText().toString());
    }

    @Test
    public void aDiscardedRowIsGoneFromWhatIsSent() throws Exception {
        RegistrarNovedadActivity form = formulario(token());
        agregarFila(form, "PRECINTO-1");
        agregarFila(form, "PRECINTO-2");
        // Discarding the first row leaves only the second, so the sent incautadas field must be
        // exactly PRECINTO-2.
        form.contenedorIncautadas.getChildAt(0).findViewById(R.id.btnDiscard).performClick();
        llenar(form, "M-1001", "Una fila descartada");
        form.btnEnviar.performClick();
        esperar(form::isFinishing);
        assertEquals("PRECINTO-2", ultimaNovedad().get("incautadas"));
    }
}
