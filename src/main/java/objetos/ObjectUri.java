package objetos;

import android.net.Uri;

/**
 * The content Uri that the camera writes a photo to, and the path of the same file.
 */
public class ObjectUri {

    private Uri uri;
    private String ruta;

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public String getRuta() {
        return ruta;
    }

    public void setRuta(String ruta) {
        this.ruta = ruta;
    }
}
