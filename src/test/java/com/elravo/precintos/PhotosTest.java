/*
 * Drives the photo part of RegistrarNovedadActivity under Robolectric. Each test opens the form
 * and presses the photo button, then tomarFoto plays the camera: it writes a solid blue JPEG to
 * the output Uri the activity asked for, stamps an EXIF orientation on the activity's ruta and
 * delivers RESULT_OK. Before each test, camera and storage permissions are granted and external
 * storage is pointed at one temp folder. The tests cover deleting a thumbnail through the action
 * mode, rotation taken from EXIF, a camera result that carries an Intent, the three-photo limit
 * and a refusal when storage is not mounted.
 */
package com.elravo.precintos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;


public class PhotosTest extends AppTestSupport {

    /** One storage folder for all tests, since FileProvider keeps the roots it saw first. */
    private static Path almacenamiento;

    /**
     * Runs before every test and sets the storage state to mounted each time, so the test that
     * unmounts storage does not affect the tests after it.
     */
    @Before
    public void camaraYAlmacenamiento() throws Exception {
        // The folder is made only on the first run and kept in the static field, so every later
        // test reuses it.
        if (almacenamiento == null) {
            almacenamiento = Files.createTempDirectory("almacenamiento");
        }
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // All three storage roots point at the same folder, so the photo file lands inside it
        // whichever root the activity uses.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageDirectory(almacenamiento);
        ShadowEnvironment.setExternalStoragePublicDirectory(almacenamiento);
    }

    /** Taps the photo button and plays the camera: a JPEG of width x height written to EXTRA_OUTPUT. */
    private static void tomarFoto(RegistrarNovedadActivity form, int width, int height, int orientacion,
                                  Intent resultado) throws Exception {
        // The click must start the camera for result. getNextStartedActivityForResult takes that
        // start off the shadow's queue, so each call uses up exactly one started activity.
        form.btnAddFoto.performClick();
        ShadowActivity.IntentForResult camara = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camara.intent.getAction());
        // Writing through the content resolver to this Uri fills the file the activity will later
        // read as the taken photo.
        Uri salida = camara.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap foto = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        foto.eraseColor(Color.BLUE);
        try (OutputStream os = form.getContentResolver().openOutputStream(salida)) {
            foto.compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        // The orientation is written after the JPEG, because compress adds no orientation tag. It
        // is set on form.ruta, which assumes that ruta and the Uri name the same file.
        ExifInterface exif = new ExifInterface(form.ruta);
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientacion));
        exif.saveAttributes();
        // resultado is null for a plain camera and an empty Intent in the test that checks a
        // camera returning data.
        shadowOf(form).receiveResult(camara.intent, Activity.RESULT_OK, resultado);
    }

    @Test
    public void twoPhotosTakenOneDeletedAndTheSendCarriesOne() throws Exception {
        RegistrarNovedadActivity form = formulario(token());
        tomarFoto(form, 40, 30, ExifInterface.ORIENTATION_NORMAL, null);
        tomarFoto(form, 40, 30, ExifInterface.ORIENTATION_NORMAL, null);
        // Each photo adds one child view to contFotos, so two shots give two children.
        assertEquals(2, form.contFotos.getChildCount());

        View primera = form.contFotos.getChildAt(0);
        // Clicking a thumbnail selects it: its check mark shows and the contextual action mode
        // opens.
        primera.findViewById(R.id.imgFotoGaleria).performClick();
        assertEquals(View.VISIBLE, primera.findViewById(R.id.imgOk).getVisibility());
        assertNotNull(form.mActionMode);
        // The discard item must both remove the selected photo and close the action mode, which
        // leaves mActionMode null.
        form.mActionMode.getMenu().performIdentifierAction(R.id.content_discard, 0);
        assertEquals(1, form.contFotos.getChildCount());
        assertNull(form.mActionMode);

        llenar(form, "M-1001", "Con una foto");
        form.btnEnviar.performClick();
        esperar(form::isFinishing);
        // Sent images are keyed by part name. After the first photo is deleted, the second one
        // goes out as imagen1, so the names follow the photos that remain, not the order they were
        // taken in.
        Map<String, byte[]> imagenes = (Map<String, byte[]>) ultimaNovedad().get("imagenes");
        assertEquals("[imagen1]", imagenes.keySet().toString());
        Bitmap enviada = BitmapFactory.decodeByteArray(imagenes.get("imagen1"), 0, imagenes.get("imagen1").length);
        // A 40 by 30 shot with normal orientation is expected to go out 40 wide, neither turned
        // nor scaled.
        assertEquals(40, enviada.getWidth());
    }

    @Test
    public void aPhotoWhoseExifSays90DegreesComesOutTurned() throws Exception {
        RegistrarNovedadActivity form = formulario(token());
        // A 40 by 30 photo tagged ROTATE_90 is expected to be turned a quarter turn. Width and
        // height swap to 30 by 40 in the thumbnail, and the file at ruta is rewritten turned as
        // well.
        tomarFoto(form, 40, 30, ExifInterface.ORIENTATION_ROTATE_90, null);
        Bitmap mostrada = ((BitmapDrawable) ((ImageView) form.contFotos.getChildAt(0)
                .findViewById(R.id.imgFotoGaleria)).getDrawable()).getBitmap();
        assertEquals(30, mostrada.getWidth());
        assertEquals(40, mostrada.getHeight());
        Bitmap guardada = BitmapFactory.decodeFile(form.ruta);
        assertEquals(30, guardada.getWidth());
    }

    @Test
    public void aCameraThatAlsoReturnsAnIntentStillAddsThePhoto() throws Exception {
        RegistrarNovedadActivity form = formulario(token());
        form.txtManifiesto.setText("M-1001");
        // A non-null but empty result Intent must not change the outcome: the photo still comes
        // from the output file, and the manifest typed before is kept.
        tomarFoto(form, 40, 30, ExifInterface.ORIENTATION_NORMAL, new Intent());
        assertEquals(1, form.contFotos.getChildCount());
        assertEquals("M-1001", form.txtManifiesto.getText().toString());
    }

    @Test
    public void theFourthPhotoIsRefused() throws Exception {
        RegistrarNovedadActivity form = formulario(token());
        // Three photos fill the form, and the fourth click below must be refused.
        for (int i = 0; i < 3; i++) {
            tomarFoto(form, 40, 30, ExifInterface.ORIENTATION_NORMAL, null);
        }
        // The fourth click must show mensaje_max_fotos in an alert and start no camera, so three
        // thumbnails remain.
        form.btnAddFoto.performClick();
        assertEquals(form.getString(R.string.mensaje_max_fotos), mensaje(alerta()));
        assertNull(shadowOf(form).getNextStartedActivityForResult());
        assertEquals(3, form.contFotos.getChildCount());
    }

    @Test
    public void withoutStorageTheCameraIsNotStarted() throws Exception {
        RegistrarNovedadActivity form = formulario(token());
        // Storage is unmounted after the form is open, which shows the check happens when the
        // button is clicked.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        form.btnAddFoto.performClick();
        assertNull(shadowOf(form).getNextStartedActivityForResult());
    }
}
