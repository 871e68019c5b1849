package objetos;

import java.util.List;

/**
 * One novedad of a manifest. imagenes is null when the novedad was sent without images.
 */
public class ItemDetallesNovedad {

    private String novedad;
    private String ciudad;
    private String departamento;
    private List<String> imagenes;

    public String getNovedad() {
        return novedad;
    }

    public String getCiudad() {
        return ciudad;
    }

    public String getDepartamento() {
        return departamento;
    }

    public List<String> getImagenes() {
        return imagenes;
    }
}
