package com.elravo.precintos;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;

/**
 * The app's start (not a test; README): runs the app in Robolectric, its host here, with the
 * stand-in server up, from the manifest's launcher activity, and saves what came up as
 * target/app-start.png. Run: mvn -q test -Dtest=AppStart
 */
public class AppStart extends AppTestSupport {

    @Test
    public void start() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> clase = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(clase, launcher).setup().get();
        View ventana = activity.getWindow().getDecorView();
        Bitmap imagen = Bitmap.createBitmap(ventana.getWidth(), ventana.getHeight(), Bitmap.Config.ARGB_8888);
        ventana.draw(new Canvas(imagen));
        try (FileOutputStream out = new FileOutputStream("target/app-start.png")) {
            imagen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(clase.getSimpleName() + " came up; its window is in target/app-start.png");
    }
}
