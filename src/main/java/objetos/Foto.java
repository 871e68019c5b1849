package objetos;

/**
 * A photo of the form: the path of its JPEG file.
 */
public class Foto {

    private String ruta;

    public String getRuta() {
        return ruta;
    }

    public void setRuta(String ruta) {
        this.ruta = ruta;
    }
}
