/*
 * Scans a QR code with the old Camera API. The camera is opened in onCreate and given this
 * activity as its preview callback, and the preview starts only once the SurfaceView's surface
 * exists. Every preview frame is then decoded until one succeeds. The first decoded text ends the
 * activity with RESULT_OK, and a failure to attach the preview ends it with no result.
 */
package com.elravo.precintos;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/**
 * Shows the camera's preview and decodes each frame with ZXing; the first QR code read is returned
 * as the "data" extra with RESULT_OK. Back returns nothing.
 */
public class LeerQrcodeActivity extends Activity implements Camera.PreviewCallback, SurfaceHolder.Callback {

    Camera camera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SurfaceView preview = new SurfaceView(this);
        setContentView(preview);
        camera = Camera.open();
        camera.setPreviewCallback(this);
        preview.getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            // With no preview display no frames arrive, so the activity closes. No setResult has
            // run, so the caller sees RESULT_CANCELED.
            finish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The first width*height bytes of the frame are read as the luminance plane over the full
        // preview size, with no crop or mirroring. HybridBinarizer turns them into a binary bitmap
        // before QRCodeReader decodes it.
        Camera.Size size = camera.getParameters().getPreviewSize();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            String texto = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
            // The callback is cleared before finishing so later frames cannot decode again and set
            // a second result.
            camera.setPreviewCallback(null);
            setResult(RESULT_OK, new Intent().putExtra("data", texto));
            finish();
        } catch (ReaderException e) {
            // No QR code in this frame: wait for the next one.
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing the callback before release keeps frames from arriving on a released camera,
        // and releasing frees the camera for other apps.
        camera.setPreviewCallback(null);
        camera.release();
        super.onDestroy();
    }
}
