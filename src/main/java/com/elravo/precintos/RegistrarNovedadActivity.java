/*
 * Records an incident ("novedad") against a manifest code, either sending it to a server or saving
 * it locally. The manifest code is typed or read from a QR scan, and the type is picked from a
 * dialog list. Each of two containers holds rows of scanned codes, and up to three camera photos
 * can be added. The send button chooses the path. With no connection, guardarLocalmente writes a
 * Dbnovedad record. With a connection and the required fields filled, guardar calls
 * checkDatosNovedad, and on an "ok" status guardarImagenes posts the multipart form with the
 * photos and closes the screen. Shared fields carry state between callbacks: ruta and
 * outputFileUri link takePhoto to onActivityResult, textoEscaneado routes a QR result, and
 * fotoSeleccionada with mActionMode track the selected photo.
 */
package com.elravo.precintos;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import api.NovedadesApi;

import com.google.android.gms.maps.model.LatLng;

import database.entities.Dbnovedad;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import model.SimpleResponse;

import objetos.Foto;
import objetos.NovedadObj;
import objetos.ObjectUri;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import utils.CerrarSesion;
import utils.Datos;
import utils.GPS;
import utils.ShowAlert;
import utils.Utils;

/**
 * Acts as its own GPS listener through OnUpdatePosition and as the photo-permission listener of
 * Utils through permisosFotoOtorgados. Both the form views and the state of the in-flight requests
 * live in instance fields that the anonymous callbacks read and write on the UI thread.
 */
public class RegistrarNovedadActivity extends AppCompatActivity implements GPS.PositionUpdated, Utils.OnPermissionPhoto{
    Typeface typeFace;
    Button btnEnviar;
    ImageView btnAddFoto, btnAddIncautadas, btnAddAveriadas;
    LinearLayout contFotos, contenedorIncautadas, contenedorAveriadas;
    Button btnTipo;
    Spinner spinTitulo;
    /**
     * Set to 0,0 in onCreate and replaced by every GPS update. Whatever value it holds when
     * getVars runs is sent, so a send before the first fix reports "0.0,0.0".
     */
    LatLng coordenadas;

    ArrayAdapter arrayAdapterTipo;
    List<String> arrayTipos;
    /**
     * Stays null until an entry is picked in the type dialog. The online send path refuses to
     * continue while it is null. guardarLocalmente passes it through String.valueOf, so an
     * unpicked type is stored as the text "null".
     */
    String tipoSeleccionado;
    ImageButton btnScanManifiesto;
    /**
     * The text field of the incautadas/averiadas row whose scan button was pressed last.
     * onActivityResult writes a QR result here when it is non-null, otherwise into txtManifiesto,
     * and then sets it back to null.
     */
    TextView textoEscaneado;
    AutoCompleteTextView txtManifiesto;
    TextView txtNovedad;
    CheckBox chkPv;
    ActionMode mActionMode;
    /**
     * Index within contFotos of the photo whose check mark is shown. It is set to -1 whenever the
     * selection is cleared, and the action-mode callbacks and addFoto look the child up by this
     * index.
     */
    int fotoSeleccionada;

    /**
     * File path of the photo being taken. takePhoto sets it from the ObjectUri, and
     * getOutputMediaFile also sets it. onActivityResult reads EXIF from this path and then
     * overwrites the file with the rotated, downscaled JPEG.
     */
    String ruta;
    /**
     * Contextual action bar shown while a photo is selected. Its only action removes the selected
     * photo from contFotos, and its destruction clears the selection.
     */
    private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // When the mode ends with a photo still selected, as when the user closes the bar,
            // that photo's check mark is hidden. Setting mActionMode to null lets ponerMenu start
            // a fresh mode on the next selection.
            if(fotoSeleccionada != -1) {
                View view = contFotos.getChildAt(fotoSeleccionada);
                ImageView imgBoton = view.findViewById(R.id.imgOk);
                imgBoton.setVisibility(View.INVISIBLE);
                fotoSeleccionada = -1;
            }
            mActionMode = null;
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Inflates the menu and sets the discard item's title from the string resource, so the
            // label follows the app's translations.
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.menu_contextual_foto_novedad, menu);
            MenuItem itemDelete = menu.findItem(R.id.content_discard);
            itemDelete.setTitle(getString(R.string.eliminar));
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            int id = item.getItemId();
            switch (id){
                case R.id.content_discard:
                    // Removes the selected photo's view, which also drops its Foto tag so
                    // guardarImagenes will not upload it. fotoSeleccionada is reset before
                    // finish() so that onDestroyActionMode does not look up that index again after
                    // the child list has shifted.
                    View view = contFotos.getChildAt(fotoSeleccionada);
                    contFotos.removeView(view);
                    fotoSeleccionada = -1;
                    mActionMode.finish();
                    break;
            }
            return false;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Nothing in the menu changes between invocations, so there is nothing to update.
            return false;
        }
    };

    /**
     * user, read from the "userName" preference, is stored in local records. userName, read from
     * the "email" preference, is sent to the server. token is the first argument of both API
     * calls, and a 401 reply treats it as expired.
     */
    String user, token, userName;
    Context context;
    ProgressDialog dialog;

    /**
     * LEER_QRCODE and CAMERA_REQUEST are activity-result codes that onActivityResult tells apart.
     * REQUEST_CAMERA and REQUEST_STORAGE are permission-request codes, and this class has no
     * handler for those results.
     */
    private static final int LEER_QRCODE= 1001;
    private static final int REQUEST_CAMERA = 600;
    private static final int REQUEST_STORAGE = 601;
    private static final int CAMERA_REQUEST = 1888;

    /**
     * utils runs the photo permission flow and supplies the output file for the camera. gps feeds
     * OnUpdatePosition and is stopped in onDestroy.
     */
    Utils utils;
    GPS gps;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registrar_novedad);
        utils = new Utils(this);
        context = this;
        // Default position used until the first GPS update arrives.
        coordenadas = new LatLng(0.0, 0.0);
        // Passes this activity as the listener, so OnUpdatePosition receives every position
        // result.
        gps = new GPS(this, this);
        // The user name, email and token are read once here. A token refreshed elsewhere while
        // this screen is open is not picked up.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        user = preferences.getString("userName", "VACIO");
        userName = preferences.getString("email", "");
        token = preferences.getString("token", "");

        txtManifiesto = findViewById(R.id.txtManifiestoNovedad);
        txtNovedad = findViewById(R.id.txtNovedad);
        btnEnviar = findViewById(R.id.btnEnviarNovedad);
        contenedorIncautadas = findViewById(R.id.contenedorIncautadas);
        contenedorAveriadas = findViewById(R.id.contenedorAveriadas);

        // Connectivity is checked first. Offline, the form is saved locally with no field checks.
        // Online, the manifest code, the type and the text are checked in that order, and the
        // first one missing shows the same "fields missing" alert and stops.
        btnEnviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Datos datos = Datos.getInstance();
                if(!datos.isConected(getApplicationContext())) {
                    // The offline path writes whatever is filled in, including empty fields and an
                    // unpicked type.
                    guardarLocalmente();
                }else{
                    if(txtManifiesto.getText().toString().equals("")){
                        new ShowAlert(context, getString(R.string.titulo_alerta_cuidado),
                                getString(R.string.mensaje_faltan_campos_por_llenar),
                                getString(R.string.label_boton_cerrar), null,
                                new ShowAlert.OnClickAlert() {
                                    @Override
                                    public void OnClickBotonIzq(DialogInterface dialog) {
                                        dialog.dismiss();
                                    }
                                    @Override
                                    public void OnClickBotonDer(DialogInterface dialog) {
                                    }
                                });
                    }else {
                        if (tipoSeleccionado == null) {
                            new ShowAlert(context, getString(R.string.titulo_alerta_cuidado),
                                    getString(R.string.mensaje_faltan_campos_por_llenar),
                                    getString(R.string.label_boton_cerrar), null,
                                    new ShowAlert.OnClickAlert() {
                                        @Override
                                        public void OnClickBotonIzq(DialogInterface dialog) {
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void OnClickBotonDer(DialogInterface dialog) {
                                        }
                                    });
                        } else {
                            if (txtNovedad.getText().toString().equals("")) {
                                new ShowAlert(context, getString(R.string.titulo_alerta_cuidado),
                                        getString(R.string.mensaje_faltan_campos_por_llenar),
                                        getString(R.string.label_boton_cerrar), null,
                                        new ShowAlert.OnClickAlert() {
                                            @Override
                                            public void OnClickBotonIzq(DialogInterface dialog) {
                                                dialog.dismiss();
                                            }

                                            @Override
                                            public void OnClickBotonDer(DialogInterface dialog) {
                                            }
                                        });
                            } else {
                                // All three required fields are present, so the first server
                                // request starts.
                                guardar();
                            }
                        }
                    }
                }
            }
        });
        btnAddFoto = findViewById(R.id.btnAddFotoNovedad);
        btnAddFoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Caps photos at three because guardarImagenes sends exactly three file parts. A
                // fourth tap shows the limit alert instead of opening the camera.
                if (contFotos.getChildCount() == 3){
                    new ShowAlert(context, getString(R.string.titulo_alerta_cuidado),
                            getString(R.string.mensaje_max_fotos),
                            getString(R.string.label_boton_cerrar), null,
                            new ShowAlert.OnClickAlert() {
                                @Override
                                public void OnClickBotonIzq(DialogInterface dialog) {
                                    dialog.dismiss();
                                }
                                @Override
                                public void OnClickBotonDer(DialogInterface dialog) {
                                }
                            });
                }else {
                    // Registers this activity as the OnPermissionPhoto listener before asking
                    // Utils for permissions. Its permisosFotoOtorgados then calls takePhoto.
                    utils.setListenerFoto(RegistrarNovedadActivity.this);
                    utils.requestPermissionPhoto();
                }
            }
        });
        btnScanManifiesto = findViewById(R.id.btnScanManifiesto);
        btnScanManifiesto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scanning the manifest launches the QR reader without setting textoEscaneado, so
                // the result goes to txtManifiesto. That holds only if no row scan is still
                // pending.
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(context, LeerQrcodeActivity.class);
                    startActivityForResult(intent, LEER_QRCODE);
                }else{
                    // Only asks for the permission. This class does not handle the permission
                    // result, so the scanner opens on the next tap after the user grants it.
                    requestPermission(context);
                }
            }
        });
        btnAddIncautadas = findViewById(R.id.btnAddIncautadas);
        btnAddIncautadas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every tap appends a new scannable row. There is no limit, and each row's text is
                // joined into a comma list when the form is saved.
                contenedorIncautadas.addView(addChildIncautadasAveriadas());

            }
        });

        btnAddAveriadas = findViewById(R.id.btnAddAveriadas);
        btnAddAveriadas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same row layout as the incautadas container, so both lists are read
                // through the same view id.
                contenedorAveriadas.addView(addChildIncautadasAveriadas());
            }
        });

        // Found after the listeners that use it are registered. This works because those listeners
        // run only on later taps, once onCreate has finished.
        contFotos = findViewById(R.id.contFotos);

        chkPv = findViewById(R.id.chkPv);


        // The resource array is copied into arrayTipos, and that same list backs the adapter. The
        // click position in the dialog therefore indexes the same string shown on that row.
        String[] tiposString = getResources().getStringArray(R.array.novedades_array);
        arrayTipos = new ArrayList();
        for (int i = 0; i < tiposString.length; i++){
            arrayTipos.add(tiposString[i]);
        }
        arrayAdapterTipo = new ArrayAdapter(this, R.layout.layout_item_list_view, R.id.txtTexto, arrayTipos);
        btnTipo = findViewById(R.id.btnTipo);
        btnTipo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a new dialog on each tap. The list reuses the single adapter created in
                // onCreate.
                LayoutInflater layoutInflater = LayoutInflater.from(context);
                View promptView = layoutInflater.inflate(R.layout.layout_list_view, null);
                ListView listView = promptView.findViewById(R.id.listView);
                listView.setAdapter(arrayAdapterTipo);
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                alertDialogBuilder.setView(promptView);
                alertDialogBuilder.setTitle(R.string.label_seleccione_tipo_novedad);
                final AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The chosen text becomes both the button label and tipoSeleccionado. The
                        // dialog closes at once, so one tap makes the selection.
                        btnTipo.setText(arrayTipos.get(position));
                        tipoSeleccionado = arrayTipos.get(position);
                        alertDialog.dismiss();
                    }
                });
            }
        });

        // The font asset is loaded once and applied to the form fields and the three section
        // labels. Rows added later get it in addChildIncautadasAveriadas.
        typeFace = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Regular.ttf");
        txtManifiesto.setTypeface(typeFace);
        chkPv.setTypeface(typeFace);
        txtNovedad.setTypeface(typeFace);
        btnEnviar.setTypeface(typeFace);
        TextView lblFotos = findViewById(R.id.lblFotos);
        TextView lblGuiasIncautadas = findViewById(R.id.lblGuiasIncautadas);
        TextView lblAveriadas = findViewById(R.id.lblAveriadas);

        lblFotos.setTypeface(typeFace);
        lblGuiasIncautadas.setTypeface(typeFace);
        lblAveriadas.setTypeface(typeFace);
    }


    /**
     * Asks Utils for the output file first. If it returns null, no camera is launched and nothing
     * is shown. The file's URI and path are kept in fields because onActivityResult needs both
     * after the camera returns.
     */
    private void takePhoto(){
        try{
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            ObjectUri objectUri = utils.getOutputMediaFileUri();
            if(objectUri == null){
                return;
            }
            outputFileUri = objectUri.getUri();
            ruta = objectUri.getRuta();
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
            startActivityForResult(takePictureIntent, CAMERA_REQUEST);
        }catch (ActivityNotFoundException e){
            // Thrown when no app can handle the capture intent. The user gets the
            // camera-permission message as a toast.
            Toast.makeText(context, context.getString(R.string.mensaje_permiso_camara), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds one row for the incautadas or averiadas lists. The scan button points textoEscaneado
     * at this row's text field before opening the QR reader, so the result lands in the row that
     * was tapped. The discard button removes the row by walking up two parents.
     */
    private View addChildIncautadasAveriadas(){
        final View child = getLayoutInflater().inflate(R.layout.item_incautados, null);
        TextView textView = child.findViewById(R.id.txtIncautado);
        textView.setTypeface(typeFace);
        ImageButton btnScan = child.findViewById(R.id.btnScan);
        btnScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textoEscaneado = child.findViewById(R.id.txtIncautado);
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(context, LeerQrcodeActivity.class);
                    startActivityForResult(intent, LEER_QRCODE);
                }else{
                    requestPermission(context);
                }
            }
        });

        ImageView imgDiscard = child.findViewById(R.id.btnDiscard);
        imgDiscard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Depends on the layout nesting. The discard image must be a direct child of the
                // row, and the row a direct child of the container LinearLayout, or the cast and
                // removal act on the wrong view.
                LinearLayout contParent = (LinearLayout) v.getParent().getParent();
                View view = (View)v.getParent();
                contParent.removeView(view);
            }
        });
        return child;
    }

    /**
     * Wraps a photo into a gallery item. The Foto tag carries the file path that guardarImagenes
     * reads back by child index. Tapping the image toggles its check mark and drives the
     * contextual action mode.
     */
    private void addFoto(Bitmap imageBitmap, String ruta){
        final Foto foto = new Foto();
        foto.setRuta(ruta);
        final View child = getLayoutInflater().inflate(R.layout.item_foto_galeria, null);
        child.setTag(foto);
        final ImageView imgBoton = child.findViewById(R.id.imgOk);
        ImageView imgFoto = child.findViewById(R.id.imgFotoGaleria);
        imgFoto.setImageBitmap(imageBitmap);
        imgFoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A hidden check mark means the photo is not selected. In that case the previous
                // photo is unmarked, this one is marked, and the action bar is shown. Tapping a
                // marked photo hides its mark and ends the action mode.
                if (imgBoton.getVisibility() == View.INVISIBLE) {
                    if(fotoSeleccionada != -1) {
                        View view = contFotos.getChildAt(fotoSeleccionada);
                        ImageView btnOk = view.findViewById(R.id.imgOk);
                        btnOk.setVisibility(View.INVISIBLE);
                    }
                    // The index is taken at tap time rather than when the photo is added, so it
                    // stays correct after earlier photos are removed.
                    fotoSeleccionada = contFotos.indexOfChild(child);
                    imgBoton.setVisibility(View.VISIBLE);
                    ponerMenu();
                } else {
                    imgBoton.setVisibility(View.INVISIBLE);
                    // Ending the mode runs onDestroyActionMode, which hides the check mark of the
                    // child at fotoSeleccionada and resets the selection to -1.
                    mActionMode.finish();
                }
            }
        });
        contFotos.addView(child);
    }

    /**
     * When an action mode already exists, switching the selection to another photo keeps the same
     * bar. Only fotoSeleccionada changes.
     */
    private void ponerMenu(){
        if (mActionMode != null) {
            return;
        }
        mActionMode = startActionMode(mActionModeCallback);
    }


    @Override
    public void OnUpdatePosition(GPS.ResultsGPS result) {
        // Each update overwrites the previous position. Only the last one known when getVars runs
        // is sent.
        coordenadas = result.getPos();
    }

    /**
     * Saves the form into a local Dbnovedad record with id 0L. It stores the checkbox as
     * "si"/"no", the two code lists joined with commas, the manifest, the type, the text and user.
     * Photos and coordinates are not part of this record.
     */
    private void guardarLocalmente(){
        String chkPvs = null;
        if (chkPv.isChecked()){
            chkPvs = "si";
        }else{
            chkPvs = "no";
        }
        String incautadas = "";
        TextView textView;
        for (int i = 0; i < contenedorIncautadas.getChildCount(); i++){
            // Only RelativeLayout children are read as code rows; any other child of the container
            // is skipped.
            if (contenedorIncautadas.getChildAt(i) instanceof RelativeLayout) {
                textView = contenedorIncautadas.getChildAt(i).findViewById(R.id.txtIncautado);
                // The first non-empty text is added without a comma and later ones with a leading
                // comma. Rows "A1" and "B2" give "A1,B2". An empty first row leaves the string
                // empty, so rows "" and "B2" give just "B2". An empty container gives "".
                if(incautadas.equals("")){
                    incautadas = incautadas.concat(textView.getText().toString());
                }else{
                    incautadas = incautadas.concat("," + textView.getText().toString());
                }
            }
        }
        String averiadas = "";
        for (int i = 0; i < contenedorAveriadas.getChildCount(); i++){
            if (contenedorAveriadas.getChildAt(i) instanceof RelativeLayout) {
                textView = contenedorAveriadas.getChildAt(i).findViewById(R.id.txtIncautado);
                if(averiadas.equals("")){
                    averiadas = averiadas.concat(textView.getText().toString());
                }else{
                    averiadas = averiadas.concat("," + textView.getText().toString());
                }
            }
        }

        // String.valueOf on a null tipoSeleccionado yields the text "null" rather than a null
        // field.
        Dbnovedad dbnovedad = new Dbnovedad(0L, chkPvs, incautadas, averiadas, txtManifiesto.getText().toString(),
                String.valueOf(tipoSeleccionado), txtNovedad.getText().toString(), user);
        dbnovedad.save();
    }

    /**
     * Static, so it receives the context and casts it to Activity, which means the caller must
     * pass an Activity. If the system says a rationale should be shown, a dialog explains the need
     * first and its accept button sends the request. Otherwise the request is sent at once under
     * REQUEST_CAMERA.
     */
    private static void requestPermission(final Context context){
        final Activity activity = (Activity) context;
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                Manifest.permission.CAMERA)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(context.getResources().getString(R.string.mensaje_permiso_camara))
                    .setPositiveButton(R.string.label_aceptar, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(activity,
                                    new String[]{Manifest.permission.CAMERA},
                                    REQUEST_CAMERA);
                        }
                    }).show();
        }else {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA},
                    REQUEST_CAMERA);
        }
    }

    /**
     * Same flow as requestPermission, but for external storage writes under REQUEST_STORAGE.
     * getOutputMediaFile calls it when it lacks that permission.
     */
    private static void requestPermissionStorage(final Context context){
        final Activity activity = (Activity) context;
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(context.getResources().getString(R.string.mensaje_permiso_storage))
                    .setPositiveButton(R.string.label_aceptar, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(activity,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    REQUEST_STORAGE);
                        }
                    }).show();
        }else {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_STORAGE);
        }
    }

    private Uri getOutputMediaFileUri(){
        File file = getOutputMediaFile();
        if (file != null) {
            return Uri.fromFile(file);
        }
        return null;
    }

    /**
     * Returns a new file in a folder named after the app inside the public Pictures directory,
     * named "IMG_" plus a yyyyMMdd_HHmmss timestamp and ".jpg". It returns null when storage is
     * not mounted or the folder cannot be created. It also returns null, after requesting the
     * permission, when write access is missing. As a side effect it sets ruta to the new path.
     */
    private File getOutputMediaFile(){
        // Only when external storage is mounted
        String state = Environment.getExternalStorageState();
        if(Environment.MEDIA_MOUNTED.equals(state)){
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), context.getString(R.string.app_name));
                // mkdirs is tried only when the folder is missing. A failed creation returns null
                // and no file is made.
                if (!mediaStorageDir.exists()) {
                    if (!mediaStorageDir.mkdirs()) {
                        return null;
                    }
                }
                String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                ruta = mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg";
                File mediaFile = new File(ruta);
                return mediaFile;
            }else{
                requestPermissionStorage(context);
            }
        }
        return null;
    }

    /**
     * outputFileUri is set by takePhoto and read back when the camera returns. cr keeps the
     * content resolver used to open that URI.
     */
    Uri outputFileUri;
    ContentResolver cr;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code tells the camera from the QR reader. The camera writes the photo to
        // outputFileUri, whether or not it also returns an intent; a QR scan carries its text in
        // the "data" extra.
        if (requestCode == CAMERA_REQUEST) {
            // A cancelled or failed capture leaves the form unchanged and adds no photo.
            if (resultCode == Activity.RESULT_OK) {
                ExifInterface exif = null;
                int orientation = 0;
                try {
                    // Orientation is read from the camera's file before it is overwritten below.
                    // If the tag is missing it comes back as the -1 default, and if reading fails
                    // it stays at 0. Neither value matches a rotation case.
                    exif = new ExifInterface(ruta);
                    orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
                }catch (IOException e){
                    e.printStackTrace();
                }
                // Tells observers of the URI that its content changed, so the new image is visible
                // to other apps.
                getContentResolver().notifyChange(outputFileUri, null);
                cr = getContentResolver();
                try {
                    InputStream is = cr.openInputStream(outputFileUri);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // First pass reads only the bounds to compute the sample size
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeStream(is, null, options);
                    // Aims for roughly 300 by 300 pixels, which is enough for the gallery
                    // thumbnail and the uploaded file.
                    options.inSampleSize = calculateInSampleSize(options, 300, 300);
                    options.inJustDecodeBounds = false;
                    // The bounds pass consumed the stream, so it is closed and a new one is opened
                    // for the real decode.
                    is.close();
                    is = cr.openInputStream(outputFileUri);
                    Bitmap image = BitmapFactory.decodeStream(is, null, options);
                    Matrix matrix = null;
                    // Maps each EXIF rotation tag to a matrix turn that makes the image upright.
                    // The -180 degree turn gives the same result as 180.
                    if (orientation == ExifInterface.ORIENTATION_ROTATE_90){
                        matrix = new Matrix();
                        matrix.postRotate(90);
                    }else if(orientation == ExifInterface.ORIENTATION_ROTATE_180){
                        matrix = new Matrix();
                        matrix.postRotate(-180);
                    }else if(orientation == ExifInterface.ORIENTATION_ROTATE_270){
                        matrix = new Matrix();
                        matrix.postRotate(270);
                    }
                    // A null matrix means no rotation. This applies to every orientation other
                    // than 90, 180 and 270, including the -1 used when the tag or the file could
                    // not be read.
                    Bitmap rotatedBitmap = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
                    // The downscaled, rotated bitmap is written back over the camera's file at
                    // JPEG quality 70. guardarImagenes later uploads this file from the same path.
                    FileOutputStream fos = new FileOutputStream(ruta);
                    rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
                    fos.flush();
                    fos.close();
                    // The in-memory rotated bitmap becomes the thumbnail, and ruta becomes the
                    // path stored in the Foto tag.
                    addFoto(rotatedBitmap, ruta);
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Failed to load", Toast.LENGTH_SHORT).show();
                }
            }
        }else if (data != null){
            String  keyvaluedata = data.getStringExtra("data");
            // With no row scan pending, the text fills the manifest field. Otherwise it fills that
            // row's field, and the pointer is cleared so the next manifest scan goes back to
            // txtManifiesto.
            if (textoEscaneado == null){
                txtManifiesto.setText(keyvaluedata);
            }else{
                textoEscaneado.setText(keyvaluedata);
                textoEscaneado = null;
            }
        }
    }

    /**
     * Returns a divisor from the measured bounds. When either side exceeds the target, it takes
     * the rounded ratio of each side and keeps the smaller one. A 4000x3000 image against 300x300
     * gives round(3000/300)=10 and round(4000/300)=13, so 10. A 600x200 image gives
     * round(200/300)=1 and round(600/300)=2, so 1. An image within both limits keeps 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight){
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = Math.round((float) height / (float) reqHeight);
            final int halfWidth = Math.round((float) width / (float) reqWidth);
            // Picking the smaller ratio keeps the decoded image at or above the target on its
            // shorter relative side, so the thumbnail is not shrunk below about 300 pixels there.
            inSampleSize = halfHeight < halfWidth ? halfHeight : halfWidth;
        }
        return inSampleSize;
    }


    /**
     * Names the server's possible reply messages, matched by valueOf. Only MANIFIESTO_NO_EXISTE,
     * MANIFIESTO_TERMINADO and CONDUCTOR_NOT_MATCH get their own alerts. Every other constant, and
     * SAVE_ERROR as the fallback, falls to the generic error.
     */
    enum PosiblesRespuestas {
        INVALID_REGISTRAR_NOVEDAD_PARAMS,
        REGISTRAR_NOVEDAD_MANIFIESTO_NO_EXISTE,
        REGISTRAR_NOVEDAD_MANIFIESTO_TERMINADO,
        REGISTRAR_NOVEDAD_OK,
        REGISTRAR_NOVEDAD_ERROR,
        REGISTRAR_NOVEDAD_CONDUCTOR_NOT_MATCH,
        CHECK_NOVEDAD_OK,
        SAVE_ERROR
    }
    /**
     * Collects the values both server calls need apart from the plain text fields. These are the
     * coordinates as "lat,lng", the checkbox as "si"/"no", and the two comma-joined code lists,
     * built with the same skipping and comma rules as guardarLocalmente.
     */
    private NovedadObj getVars(){
        // Uses Java's double-to-text conversion, so a position of 4.5 and -74.25 becomes
        // "4.5,-74.25", and the default becomes "0.0,0.0".
        String coordenadasString = String.valueOf(coordenadas.latitude) + "," + String.valueOf(coordenadas.longitude);

        String roto = null;
        if (chkPv.isChecked()){
            roto = "si";
        }else{
            roto = "no";
        }
        String incautadas = "";
        String averiadas = "";
        TextView textView;
        for (int i = 0; i < contenedorIncautadas.getChildCount(); i++){
            if (contenedorIncautadas.getChildAt(i) instanceof RelativeLayout) {
                textView = contenedorIncautadas.getChildAt(i).findViewById(R.id.txtIncautado);
                if(incautadas.equals("")){
                    incautadas = incautadas.concat(textView.getText().toString());
                }else{
                    incautadas = incautadas.concat("," + textView.getText().toString());
                }
            }
        }
        for (int i = 0; i < contenedorAveriadas.getChildCount(); i++){
            if (contenedorAveriadas.getChildAt(i) instanceof RelativeLayout) {
                textView = contenedorAveriadas.getChildAt(i).findViewById(R.id.txtIncautado);
                if(averiadas.equals("")){
                    averiadas = averiadas.concat(textView.getText().toString());
                }else{
                    averiadas = averiadas.concat("," + textView.getText().toString());
                }
            }
        }
        NovedadObj obj = new NovedadObj();
        obj.setCoordenadasString(coordenadasString);
        obj.setAveriadas(averiadas);
        obj.setIncautadas(incautadas);
        obj.setRoto(roto);
        return obj;
    }

    /**
     * First step of an online send. The button is disabled and relabelled so a second tap cannot
     * start another request while this one runs. A Retrofit client is built from the base_url
     * resource and checkDatosNovedad is called with the form values. On an "ok" status the button
     * stays disabled while guardarImagenes continues. The reply and failure paths that re-enable
     * it also show an alert.
     */
    private void guardar(){
        btnEnviar.setText(getString(R.string.label_boton_procesando));
        btnEnviar.setEnabled(false);
        final NovedadObj novedad = getVars();
        String baseURL = context.getString(R.string.base_url);
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(baseURL)
                .addConverterFactory(GsonConverterFactory.create());
        Retrofit retrofit = builder.build();
        NovedadesApi novedadesApi = retrofit.create(NovedadesApi.class);
        Call<SimpleResponse> call = novedadesApi.checkDatosNovedad(token, txtManifiesto.getText().toString(),
                txtNovedad.getText().toString(), novedad.getCoordenadasString(), userName, tipoSeleccionado, novedad.getRoto(), novedad.getIncautadas(),
                novedad.getAveriadas());
        call.enqueue(new Callback<SimpleResponse>() {
            @Override
            public void onResponse(Call<SimpleResponse> call, Response<SimpleResponse> response) {
                // A 401 reply means the token was refused. The left button ends the session
                // through CerrarSesion and opens the login screen as a new task, which clears this
                // screen from the back stack. The right button only closes the alert.
                if(response.code() == 401){
                    new ShowAlert(context, getString(R.string.titulo_alerta_lo_sentimos),
                            getString(R.string.mensaje_token_vencido),
                            getString(R.string.label_boton_ingresar_ahora), getString(R.string.label_boton_cerrar),
                            new ShowAlert.OnClickAlert() {
                                @Override
                                public void OnClickBotonIzq(DialogInterface dialog) {
                                    new CerrarSesion(false, context);
                                    Intent intent = new Intent(context, LoginActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                    dialog.dismiss();
                                }

                                @Override
                                public void OnClickBotonDer(DialogInterface dialog) {
                                    dialog.dismiss();
                                }
                            });
                }else{
                    // The body is checked for null before its status is compared. A body with a
                    // null status would still throw here.
                    if(response.body() != null && response.body().getStatus().equals("ok")){
                        guardarImagenes();
                    }else{
                        // The check failed, so the button is restored for another try before the
                        // alert explains why.
                        btnEnviar.setText(getString(R.string.label_boton_enviar));
                        btnEnviar.setEnabled(true);
                        // The server message has to match one of the PosiblesRespuestas names
                        // exactly, because valueOf compares case-sensitively. No body, no message
                        // or another message leaves SAVE_ERROR, which gets the generic alert.
                        PosiblesRespuestas posiblesRespuestas = PosiblesRespuestas.SAVE_ERROR;
                        try {
                            posiblesRespuestas = PosiblesRespuestas.valueOf(response.body().getMessage());
                        } catch (IllegalArgumentException | NullPointerException e) {
                            // Left at SAVE_ERROR: the generic alert below.
                        }

                        // Picks the alert for the mapped reply. The three named cases show
                        // specific messages, and anything else, including the SAVE_ERROR fallback,
                        // shows the generic error.
                        switch (posiblesRespuestas){
                            case REGISTRAR_NOVEDAD_MANIFIESTO_NO_EXISTE:
                                new ShowAlert(context, getString(R.string.titulo_alerta_error),
                                        getString(R.string.mensaje_save_llegada_manifiesto_no_existe),
                                        getString(R.string.label_boton_cerrar), null,
                                        new ShowAlert.OnClickAlert() {
                                            @Override
                                            public void OnClickBotonIzq(DialogInterface dialog) {
                                                dialog.dismiss();
                                            }
                                            @Override
                                            public void OnClickBotonDer(DialogInterface dialog) {
                                            }
                                        });
                                break;
                            case REGISTRAR_NOVEDAD_MANIFIESTO_TERMINADO:
                                new ShowAlert(context, getString(R.string.titulo_alerta_error),
                                        getString(R.string.mensaje_save_llegada_manifiesto_terminado),
                                        getString(R.string.label_boton_cerrar), null,
                                        new ShowAlert.OnClickAlert() {
                                            @Override
                                            public void OnClickBotonIzq(DialogInterface dialog) {
                                                dialog.dismiss();
                                            }
                                            @Override
                                            public void OnClickBotonDer(DialogInterface dialog) {
                                            }
                                        });
                                break;
                            case REGISTRAR_NOVEDAD_CONDUCTOR_NOT_MATCH:
                                new ShowAlert(context, getString(R.string.titulo_alerta_error),
                                        getString(R.string.mensaje_save_novedad_conductor_not_match),
                                        getString(R.string.label_boton_cerrar), null,
                                        new ShowAlert.OnClickAlert() {
                                            @Override
                                            public void OnClickBotonIzq(DialogInterface dialog) {
                                                dialog.dismiss();
                                            }
                                            @Override
                                            public void OnClickBotonDer(DialogInterface dialog) {
                                            }
                                        });
                                break;
                            default:
                                new ShowAlert(context, getString(R.string.titulo_alerta_error),
                                        getString(R.string.mensaje_error_generico),
                                        getString(R.string.label_boton_cerrar), null,
                                        new ShowAlert.OnClickAlert() {
                                            @Override
                                            public void OnClickBotonIzq(DialogInterface dialog) {
                                                dialog.dismiss();
                                            }
                                            @Override
                                            public void OnClickBotonDer(DialogInterface dialog) {
                                            }
                                        });
                                break;
                        }
                    }
                }
            }
            @Override
            public void onFailure(Call<SimpleResponse> call, Throwable t) {
                // Covers network errors and replies that could not be converted. The button is
                // restored and a connection-failure alert is shown.
                btnEnviar.setText(getString(R.string.label_boton_enviar));
                btnEnviar.setEnabled(true);
                new ShowAlert(context, getString(R.string.titulo_alerta_error),
                        getString(R.string.mensaje_error_generico_failure),
                        getString(R.string.label_boton_cerrar), null,
                        new ShowAlert.OnClickAlert() {
                            @Override
                            public void OnClickBotonIzq(DialogInterface dialog) {
                                dialog.dismiss();
                            }
                            @Override
                            public void OnClickBotonDer(DialogInterface dialog) {
                            }
                        });
            }
        });
    }

    /**
     * Second step, run only after the check returned "ok". getVars is called again, so coordinates
     * that arrived in the meantime are used. The form goes out as text/plain parts, and photos one
     * to three as image/jpeg parts read from their Foto paths. Slots with no photo stay null.
     */
    private void guardarImagenes(){

        final NovedadObj novedad = getVars();
        String baseURL = context.getString(R.string.base_url);
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(baseURL)
                .addConverterFactory(GsonConverterFactory.create());
        Retrofit retrofit = builder.build();
        File file;
        View v;
        RequestBody requestFile1 = null, requestFile2 = null, requestFile3 = null;
        // Photos are matched to slots by their current order in contFotos. Index 0 fills the first
        // slot, index 1 the second, and any later index the third, which the three-photo cap keeps
        // to one.
        for (int i = 0; i < contFotos.getChildCount(); i++){
            v = contFotos.getChildAt(i);
            // Reads the file from the path saved in addFoto. This is the file onActivityResult
            // overwrote with the downscaled, rotated image.
            file = new File(((Foto)v.getTag()).getRuta());
            if(i == 0){
                requestFile1 = RequestBody.create(MediaType.parse("image/jpeg"), file);
            }else{
                if (i == 1){
                    requestFile2 = RequestBody.create(MediaType.parse("image/jpeg"), file);
                }else{
                    requestFile3 = RequestBody.create(MediaType.parse("image/jpeg"), file);
                }
            }

        }
        RequestBody coordenadas = RequestBody.create(MediaType.parse("text/plain"), novedad.getCoordenadasString());
        RequestBody rManifiesto = RequestBody.create(MediaType.parse("text/plain"), txtManifiesto.getText().toString());
        RequestBody rNovedad = RequestBody.create(MediaType.parse("text/plain"), txtNovedad.getText().toString());
        RequestBody rUsuario = RequestBody.create(MediaType.parse("text/plain"), userName);
        // tipoSeleccionado is non-null here, because the send button checks it before guardar can
        // run.
        RequestBody rTipo = RequestBody.create(MediaType.parse("text/plain"), tipoSeleccionado);
        RequestBody rRoto = RequestBody.create(MediaType.parse("text/plain"), novedad.getRoto());
        RequestBody rAveriadas = RequestBody.create(MediaType.parse("text/plain"), novedad.getAveriadas());
        RequestBody rIncautadas = RequestBody.create(MediaType.parse("text/plain"), novedad.getIncautadas());

        NovedadesApi novedadesApi = retrofit.create(NovedadesApi.class);
        Call<SimpleResponse> call = novedadesApi.saveNovedad(token, rManifiesto, rNovedad, coordenadas, rUsuario,
                rTipo, rRoto, rIncautadas, rAveriadas, requestFile1, requestFile2, requestFile3);

        call.enqueue(new Callback<SimpleResponse>() {
            @Override
            public void onResponse(Call<SimpleResponse> call, Response<SimpleResponse> response) {
                if(response.code() == 401){
                    new ShowAlert(context, getString(R.string.titulo_alerta_lo_sentimos),
                            getString(R.string.mensaje_token_vencido),
                            getString(R.string.label_boton_ingresar_ahora), getString(R.string.label_boton_cerrar),
                            new ShowAlert.OnClickAlert() {
                                @Override
                                public void OnClickBotonIzq(DialogInterface dialog) {
                                    new CerrarSesion(false, context);
                                    Intent intent = new Intent(context, LoginActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                    dialog.dismiss();
                                }

                                @Override
                                public void OnClickBotonDer(DialogInterface dialog) {
                                    dialog.dismiss();
                                }
                            });
                }else{
                    // The incident is stored on the server, so a success toast is shown and the
                    // screen closes.
                    if(response.body() != null && response.body().getStatus().equals("ok")){
                        Toast.makeText(context, getString(R.string.mensaje_save_ok), Toast.LENGTH_LONG).show();
                        finish();
                    }else{
                        // The upload was refused, so the button is re-enabled. The check in
                        // guardar already passed, so sending again repeats both steps.
                        btnEnviar.setText(getString(R.string.label_boton_enviar));
                        btnEnviar.setEnabled(true);
                        // Maps the reply message to an alert the same way guardar does.
                        PosiblesRespuestas posiblesRespuestas = PosiblesRespuestas.SAVE_ERROR;
                        try {
                            posiblesRespuestas = PosiblesRespuestas.valueOf(response.body().getMessage());
                        } catch (IllegalArgumentException | NullPointerException e) {
                            // Left at SAVE_ERROR: the generic alert below.
                        }

                        switch (posiblesRespuestas){
                            case REGISTRAR_NOVEDAD_MANIFIESTO_NO_EXISTE:
                                new ShowAlert(context, getString(R.string.titulo_alerta_error),
                                        getString(R.string.mensaje_save_llegada_manifiesto_no_existe),
                                        getString(R.string.label_boton_cerrar), null,
                                        new ShowAlert.OnClickAlert() {
                                            @Override
                                            public void OnClickBotonIzq(DialogInterface dialog) {
                                                dialog.dismiss();
                                            }
                                            @Override
                                            public void OnClickBotonDer(DialogInterface dialog) {
                                            }
                                        });
                                break;
                            case REGISTRAR_NOVEDAD_MANIFIESTO_TERMINADO:
                                new ShowAlert(context, getString(R.string.titulo_alerta_error),
                                        getString(R.string.mensaje_save_llegada_manifiesto_terminado),
                                        getString(R.string.label_boton_cerrar), null,
                                        new ShowAlert.OnClickAlert() {
                                            @Override
                                            public void OnClickBotonIzq(DialogInterface dialog) {
                                                dialog.dismiss();
                                            }
                                            @Override
                                            public void OnClickBotonDer(DialogInterface dialog) {
                                            }
                                        });
                                break;
                            case REGISTRAR_NOVEDAD_CONDUCTOR_NOT_MATCH:
                                new ShowAlert(context, getString(R.string.titulo_alerta_error),
                                        getString(R.string.mensaje_save_novedad_conductor_not_match),
                                        getString(R.string.label_boton_cerrar), null,
                                        new ShowAlert.OnClickAlert() {
                                            @Override
                                            public void OnClickBotonIzq(DialogInterface dialog) {
                                                dialog.dismiss();
                                            }
                                            @Override
                                            public void OnClickBotonDer(DialogInterface dialog) {
                                            }
                                        });
                                break;
                            default:
                                new ShowAlert(context, getString(R.string.titulo_alerta_error),
                                        getString(R.string.mensaje_error_generico),
                                        getString(R.string.label_boton_cerrar), null,
                                        new ShowAlert.OnClickAlert() {
                                            @Override
                                            public void OnClickBotonIzq(DialogInterface dialog) {
                                                dialog.dismiss();
                                            }
                                            @Override
                                            public void OnClickBotonDer(DialogInterface dialog) {
                                            }
                                        });
                                break;
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<SimpleResponse> call, Throwable t) {
                // A failed upload restores the button and shows the connection-failure alert, as
                // the check step does.
                btnEnviar.setText(getString(R.string.label_boton_enviar));
                btnEnviar.setEnabled(true);
                new ShowAlert(context, getString(R.string.titulo_alerta_error),
                        getString(R.string.mensaje_error_generico_failure),
                        getString(R.string.label_boton_cerrar), null,
                        new ShowAlert.OnClickAlert() {
                            @Override
                            public void OnClickBotonIzq(DialogInterface dialog) {
                                dialog.dismiss();
                            }
                            @Override
                            public void OnClickBotonDer(DialogInterface dialog) {
                            }
                        });
            }
        });
    }


    /**
     * Adapter that applies the app font to both the closed view and the dropdown rows. The closed
     * view is also right-aligned. Both methods cast the inflated row to TextView, so the resource
     * given to the constructor must have a TextView as its root.
     */
    private static class CustomSpinnerAdapter extends ArrayAdapter<String>{
        Typeface typeFace;
        private CustomSpinnerAdapter(Context context, int resource, List<String> objects) {
            super(context, resource, objects);
            // The typeface is loaded from assets once per adapter rather than on every row bind.
            typeFace = Typeface.createFromAsset(getContext().getAssets(), "fonts/Montserrat-Regular.ttf");
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = super.getView(position, convertView, parent);
            TextView textView = (TextView) v;
            textView.setGravity(Gravity.RIGHT);
            textView.setTypeface(typeFace);
            return textView;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            View v = super.getDropDownView(position, convertView, parent);
            TextView textView = (TextView) v;
            textView.setTypeface(typeFace);
            return textView;
        }
    }


    @Override
    public void onPause(){
        super.onPause();
    }
    @Override
    public void onResume(){
        super.onResume();
    }

    /**
     * Stops GPS updates before the activity is torn down, so OnUpdatePosition stops writing into
     * this screen's fields.
     */
    @Override
    public void onDestroy() {
        gps.stop();
        super.onDestroy();
    }

    /**
     * Utils calls this once the permissions needed for a photo are in place. It opens the camera
     * through takePhoto.
     */
    @Override
    public void permisosFotoOtorgados() {
        takePhoto();
    }
}
