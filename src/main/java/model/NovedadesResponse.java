package model;

import java.util.Vector;

import objetos.ItemDetallesNovedad;

/**
 * The novedades of a manifest, as api/consultarNovedades lists them.
 */
public class NovedadesResponse {

    private String status;
    private Vector<ItemDetallesNovedad> novedades;

    public String getStatus() {
        return status;
    }

    public Vector<ItemDetallesNovedad> getNovedades() {
        return novedades;
    }
}
