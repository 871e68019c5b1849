/*
 * Supports one Activity's screens: it checks email and password fields and shows errors on their
 * TextInputLayout, picks a bitmap sample size, prepares a timestamped JPEG path in the public
 * Pictures folder and exposes it as a FileProvider content Uri, and checks or requests camera and
 * storage permissions. The constructor keeps the Activity for window, FileProvider and
 * permission-request calls, and its application context for string lookups and permission checks.
 * Callers register an OnPermissionPhoto listener before requestPermissionPhoto if they want the
 * granted callback.
 */
package utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.elravo.precintos.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import objetos.ObjectUri;

public class Utils {

    public static final int REQUEST_CODE_ASK_PERMISSIONS = 603;
    public static final int REQUEST_CAMERA = 600;
    public static final int REQUEST_STORAGE = 601;
    public static final int READ_PHONE_STATE = 602;

    Activity activity;
    Context context;

    OnPermissionPhoto listenerFoto;
    OnPermissionMap listenerMap;



    public Utils(Activity activity){
        this.activity = activity;
        // Strings and permission checks go through the application context rather than the
        // Activity.
        this.context = activity.getApplicationContext();
    }

    public boolean validateEmail(EditText editText, TextView txtTitle, TextInputLayout textInputLayout){

        String email = editText.getText().toString().trim();

        // This is a reference comparison, so error display is switched on here only when the same
        // view object is passed as both arguments.
        if(editText == txtTitle) {
            textInputLayout.setErrorEnabled(true);
        }

        // Input is trimmed first, so whitespace-only text counts as empty; on failure the field
        // takes focus and the keyboard is forced visible.
        if (email.isEmpty() || !isValidEmail(email)){
            textInputLayout.setError(context.getString(R.string.mensaje_email_no_valido));
            requestFocus(editText);
            return false;
        }else{
            textInputLayout.setErrorEnabled(false);
            textInputLayout.setError(null);
        }

        return true;
    }

    public boolean validatePassword(EditText editText, TextInputLayout textInputLayout){

        // Error display is enabled before checking, so the success branch must clear the message
        // and disable it again.
        textInputLayout.setErrorEnabled(true);

        String password = editText.getText().toString().trim();
        if (password.isEmpty()){
            textInputLayout.setError(context.getString(R.string.mensaje_pswd_no_valido));
            requestFocus(editText);
            return false;
        }else{
            textInputLayout.setError(null);
            textInputLayout.setErrorEnabled(false);
        }
        return true;
    }

    private static boolean isValidEmail(String email){
        // TextUtils.isEmpty rejects null and empty strings, and matches() requires the whole
        // string to fit the email pattern.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();

    }

    public void requestFocus(View view) {
        // The soft keyboard mode changes only when the view actually accepted focus.
        if (view.requestFocus()) {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    //Devuelve el muestreo de subida de la imagen
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize;

        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;


        // Sampling happens if either side exceeds the request. For example, 4000x3000 with a
        // 800x600 request gives round(3000/600)=5 and round(4000/800)=5, so 5; 1000x500 against
        // 800x600 gives round(0.83)=1 and round(1.25)=1, so 1.
        if (height > reqHeight || width > reqWidth) {
            // Ratios are rounded to nearest rather than floored, and the smaller one is kept so
            // neither side is shrunk more than the other needs.
            final int halfHeight = Math.round((float) height / (float) reqHeight);
            final int halfWidth = Math.round((float) width / (float) reqWidth);

            // Nos quedamos con la menor de las dos proporciones
            if(halfHeight < halfWidth){
                inSampleSize = halfHeight;
            }else{
                inSampleSize = halfWidth;
            }
        }else{
            inSampleSize = 1;
        }

        return inSampleSize;
    }

    /** Create a file Uri for saving an image */
    public ObjectUri getOutputMediaFileUri(){

        // Null is returned instead of an empty ObjectUri whenever no path could be prepared.
        ObjectUri objectUri = new ObjectUri();

        ObjectMediafile oMediaFile = getOutputMediaFile();

        if(oMediaFile != null && oMediaFile.file != null){

            // The content Uri is for sharing the file, while ruta keeps the plain filesystem path
            // for later reads of the same file.
            objectUri.setUri(FileProvider.getUriForFile(activity, "com.elravo.precintos.provider" , oMediaFile.file));

            objectUri.setRuta(oMediaFile.ruta);

            return objectUri;

        }
        else{
            return null;
        }

    }

    private class ObjectMediafile{
        File file;
        String ruta;
    }
    /** Create a File for saving an image */
    private ObjectMediafile getOutputMediaFile(){


        ObjectMediafile oMediaFile = new ObjectMediafile();

        // Comprobamos si existe SDCard
        String estado = Environment.getExternalStorageState();
        // Without mounted external storage no path can be built, so the caller gets null.
        if (!Environment.MEDIA_MOUNTED.equals(estado)) {
            return null;
        }else{

            File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES), context.getString(R.string.app_name));
            File mediaFile;

            // Create the storage directory if it does not exist
            if (! mediaStorageDir.exists()){
                // Directory creation runs only when it is missing; if mkdirs fails the method
                // gives up with null.
                if (! mediaStorageDir.mkdirs()){
                    return null;
                }
            }

            // Create a media file name
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

            // The name has one-second resolution, so two calls within the same second yield the
            // same path; only a File object is built, nothing is written to disk.
            String ruta = mediaStorageDir.getPath() + File.separator +
                    "IMG_"+ timeStamp + ".jpg";

            mediaFile = new File(ruta);
            oMediaFile.file = mediaFile;
            oMediaFile.ruta = ruta;

            return oMediaFile;
        }

    }

    /**************************************************************************************
     * PERMISOS
     ***************************************************************************************/
    public void requestPermissionPhoto(){

        String[] permissions= {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

        boolean permisosOkParaAccederAlApp = true;

        // The loop stops at the first permission not yet granted.
        for (String str : permissions)  {
            if (ContextCompat.checkSelfPermission(context, str)
                    != PackageManager.PERMISSION_GRANTED) {
                permisosOkParaAccederAlApp = false;
                break;
            }
        }
        if (!permisosOkParaAccederAlApp) {

            // When permissions are missing, the outcome arrives later in the Activity's permission
            // result callback with REQUEST_CODE_ASK_PERMISSIONS, and this method does not call the
            // listener; below Marshmallow nothing is requested.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Runtime permissions exist only on Marshmallow and above

                ActivityCompat.requestPermissions(activity, permissions,
                        REQUEST_CODE_ASK_PERMISSIONS);
            }
        }else{
            // The listener runs synchronously only when both permissions were already granted, and
            // is skipped if none was set.
            if(listenerFoto != null){
                listenerFoto.permisosFotoOtorgados();
            }
        }
    }

    public interface OnPermissionMap {

        void permisosMapaOtorgados();

    }

    public interface OnPermissionPhoto {

        void permisosFotoOtorgados();

    }

    public OnPermissionMap getListenerMap() {
        return listenerMap;
    }

    public void setListenerMap(OnPermissionMap listenerMap) {
        this.listenerMap = listenerMap;
    }

    public OnPermissionPhoto getListenerFoto() {
        return listenerFoto;
    }

    public void setListenerFoto(OnPermissionPhoto listenerFoto) {
        this.listenerFoto = listenerFoto;
    }

    
}
