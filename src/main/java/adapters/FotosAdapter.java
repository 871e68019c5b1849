/*
 * Shows the Bitmaps of a Vector as image cells and marks one selected position with an ok icon.
 * seleccionado stores the chosen position, and getView compares each position it draws against it.
 * Setting the selection does not redraw anything, so the mark on visible cells changes only when
 * getView runs again.
 */
package adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.elravo.precintos.R;

import java.util.Vector;

public class FotosAdapter extends ArrayAdapter<Bitmap>
{
    /**
     * The list this adapter shows; each adapter keeps its own.
     */
    private Vector<Bitmap> data;
    private LayoutInflater mInflater;
    /**
     * -1 matches no position, because positions start at 0, so no cell shows the mark until
     * seleccionado is called.
     */
    private int seleccion=-1;

    public FotosAdapter(Context context, int resourceId, Vector<Bitmap> data )
    {
        // The Vector is not handed to ArrayAdapter, so the parent's own list stays empty; getCount
        // is overridden to take the size from data instead.
        super(context, resourceId);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.data = data;
    }

    public void seleccionado(int id){
        Log.i("SET",String.valueOf(id));
        this.seleccion = id;
    }

    public int getSeleccionado(){
        Log.i("GET",String.valueOf(seleccion));
        return seleccion;
    }

    @Override
    public int getCount()
    {
        return data.size();
    }

    @Override
    public View getView( int id, View view, ViewGroup parent)
    {
        ViewHolder holder;
        if( view == null )
        {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.item_foto_galeria, null);
            holder.imageview = view.findViewById(R.id.imgFotoGaleria);
            holder.imgOk = view.findViewById(R.id.imgOk);
            holder.imageview.setImageBitmap(data.get(id));
            view.setTag( holder );
        }
        else
        {
            holder = (ViewHolder) view.getTag();
            holder.imageview.setImageBitmap(data.get(id));
        }

        // The ImageView's id becomes its position (for example, cell 3 gets id 3), so code holding
        // only the view can read the position back with getId().
        holder.imageview.setId(id);
        // With seleccion at 2, only position 2 shows imgOk. Every other cell is set back to
        // INVISIBLE, so a recycled view never carries a stale mark.
        if(seleccion == id){
            holder.imgOk.setVisibility(View.VISIBLE);
        }else{
            holder.imgOk.setVisibility(View.INVISIBLE);
        }
        holder.id = id;
        return view;
    }
}
