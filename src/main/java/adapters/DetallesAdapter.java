/*
 * Binds each ItemDetallesNovedad in a Vector to a list row that shows its novedad, ciudad and
 * departamento, and shows the txtVerImagenes label only when the item has images. The same Vector
 * is passed to ArrayAdapter, which supplies the row count, while getView reads items straight from
 * the Vector, so the two always agree. Rows are recycled, with a DetallesViewHolder kept in each
 * row's tag.
 */
package adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.elravo.precintos.R;

import java.util.Vector;

import objetos.ItemDetallesNovedad;

public class DetallesAdapter extends ArrayAdapter<ItemDetallesNovedad> {

    Context context;
    int layoutResourceId;
    Vector<ItemDetallesNovedad> data = null;

    public DetallesAdapter(Context context, int layoutResourceId,
                           Vector<ItemDetallesNovedad> data) {
        super(context, layoutResourceId, data);

        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        DetallesViewHolder holder = null;

        if(convertView == null)
        {
            // The cast requires that the adapter was built with an Activity as its context; any
            // other Context throws ClassCastException here on the first new row.
            LayoutInflater inflater = ((Activity)context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);

            holder = new DetallesViewHolder();
            holder.txtNovedad = row.findViewById(R.id.txtDetalleNovedad);
            holder.txtCiudad = row.findViewById(R.id.txtCiudadDetalleNovedad);
            holder.txtDepartamento = row.findViewById(R.id.txtDepartamentoDetalleNovedad);
            holder.txtVerImagenes = row.findViewById(R.id.txtVerImagenes);
            // Keeping the holder in the tag lets a recycled row skip the four findViewById lookups
            // and take the else branch instead.
            row.setTag(holder);
        }
        else
        {
            holder = (DetallesViewHolder)row.getTag();
        }
        // The position comes from ArrayAdapter's count over this same Vector, so it is always
        // within range unless the Vector shrinks without the list being refreshed.
        ItemDetallesNovedad novedad = data.elementAt(position);
        Typeface type_normal = Typeface.createFromAsset(context.getAssets(),"fonts/Montserrat-Regular.ttf");
        holder.txtNovedad.setTypeface(type_normal);
        holder.txtCiudad.setTypeface(type_normal);
        holder.txtDepartamento.setTypeface(type_normal);
        holder.txtNovedad.setText(novedad.getNovedad());
        holder.txtCiudad.setText(novedad.getCiudad());
        holder.txtDepartamento.setText(novedad.getDepartamento());

        // INVISIBLE rather than GONE keeps the label's space in the layout, so the other views in
        // the row do not shift between items with and without images.
        if(novedad.getImagenes() == null){
            holder.txtVerImagenes.setVisibility(View.INVISIBLE);
        }else{
            holder.txtVerImagenes.setVisibility(View.VISIBLE);
        }

        return row;
    }

    static class DetallesViewHolder
    {
        TextView txtNovedad;
        TextView txtCiudad;
        TextView txtDepartamento;
        TextView txtVerImagenes;
    }
}
