/*
 * Checks the two list adapters under Robolectric. DetallesAdapter must bind the three texts of
 * each novedad and show the see-images label only for novedades with images. FotosAdapter must
 * show the check mark only on the cell passed to seleccionado. Rows are built by calling getView
 * directly on an adapter attached to a ListView shown by a LoginActivity.
 */
package com.elravo.precintos;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Vector;

import adapters.DetallesAdapter;
import adapters.FotosAdapter;
import objetos.ItemDetallesNovedad;

public class AdaptersTest extends AppTestSupport {

    private static String texto(View fila, int id) {
        return ((TextView) fila.findViewById(id)).getText().toString();
    }

    /** A list on screen in an activity of the app. */
    private static ListView lista() {
        // LoginActivity serves only as a live themed activity to inflate the rows in; its own
        // layout is replaced by the list.
        Activity activity = Robolectric.setupActivity(LoginActivity.class);
        ListView lista = new ListView(activity);
        activity.setContentView(lista);
        return lista;
    }

    @Test
    public void detallesAdapterBindsTextsAndShowsSeeImagesOnlyWithImages() {
        ListView lista = lista();
        Activity activity = (Activity) lista.getContext();
        Vector<ItemDetallesNovedad> items = new Vector<>();
        Gson gson = new Gson();
        // Gson's fromJson on a string reads leniently, which accepts the unquoted keys and single
        // quotes here. The second item has no imagenes key, so its list stays null.
        items.add(gson.fromJson("{novedad:'Sello roto',ciudad:'Cali',departamento:'Valle',imagenes:['imagen1']}",
                ItemDetallesNovedad.class));
        items.add(gson.fromJson("{novedad:'Retraso',ciudad:'Pasto',departamento:'Nariño'}", ItemDetallesNovedad.class));
        DetallesAdapter adapter = new DetallesAdapter(activity, R.layout.item_detalles_novedad, items);
        lista.setAdapter(adapter);

        View fila = adapter.getView(0, null, lista);
        assertEquals("Sello roto", texto(fila, R.id.txtDetalleNovedad));
        assertEquals("Cali", texto(fila, R.id.txtCiudadDetalleNovedad));
        assertEquals("Valle", texto(fila, R.id.txtDepartamentoDetalleNovedad));
        assertEquals(View.VISIBLE, fila.findViewById(R.id.txtVerImagenes).getVisibility());

        // Passing the first row back as convertView checks that a reused row gets its texts
        // rebound. It also checks that its see-images label is hidden again rather than left
        // visible from the previous item.
        View reusada = adapter.getView(1, fila, lista);
        assertEquals("Retraso", texto(reusada, R.id.txtDetalleNovedad));
        assertEquals("Nariño", texto(reusada, R.id.txtDepartamentoDetalleNovedad));
        assertEquals(View.INVISIBLE, reusada.findViewById(R.id.txtVerImagenes).getVisibility());
    }

    @Test
    public void fotosAdapterMarksOnlyTheSelectedCell() {
        ListView lista = lista();
        Activity activity = (Activity) lista.getContext();
        Vector<Bitmap> fotos = new Vector<>();
        fotos.add(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        fotos.add(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        FotosAdapter adapter = new FotosAdapter(activity, R.layout.item_foto_galeria, fotos);
        lista.setAdapter(adapter);
        // Index 1 of 2 is selected, so the first cell expects the mark INVISIBLE and the second
        // VISIBLE.
        adapter.seleccionado(1);

        assertEquals(2, adapter.getCount());
        View primera = adapter.getView(0, null, lista);
        assertEquals(View.INVISIBLE, primera.findViewById(R.id.imgOk).getVisibility());
        View segunda = adapter.getView(1, null, lista);
        assertEquals(View.VISIBLE, segunda.findViewById(R.id.imgOk).getVisibility());
    }
}
