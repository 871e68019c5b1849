/*
 * Caches one gallery cell's image views and position for reuse by FotosAdapter.
 */
package adapters;

import android.widget.ImageView;

class ViewHolder
{
    int id;
    ImageView imageview;
    ImageView imgOk;
}
