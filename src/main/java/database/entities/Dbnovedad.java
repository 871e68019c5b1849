/*
 * Holds the values of an unsent novedad and writes them as one row through Database.get(), so
 * Database.init must have run first.
 */
package database.entities;

import android.content.ContentValues;

import database.Database;

/**
 * A novedad saved while offline: one row of the novedad table. The database chooses its id.
 */
public class Dbnovedad {

    private long id;
    private final String pvAbierto, incautadas, averiadas, manifiesto, tipo, novedad, user;

    public Dbnovedad(long id, String pvAbierto, String incautadas, String averiadas, String manifiesto,
                     String tipo, String novedad, String user) {
        this.id = id;
        this.pvAbierto = pvAbierto;
        this.incautadas = incautadas;
        this.averiadas = averiadas;
        this.manifiesto = manifiesto;
        this.tipo = tipo;
        this.novedad = novedad;
        this.user = user;
    }

    /**
     * The id column is left out of the values, so AUTOINCREMENT picks it. insert returns the new
     * row id, or -1 when the insert fails, and that replaces the id passed to the constructor.
     * Each call adds a new row, so saving twice stores the novedad twice.
     */
    public void save() {
        ContentValues values = new ContentValues();
        values.put("pv_abierto", pvAbierto);
        values.put("incautadas", incautadas);
        values.put("averiadas", averiadas);
        values.put("manifiesto", manifiesto);
        values.put("tipo", tipo);
        values.put("novedad", novedad);
        values.put("user", user);
        id = Database.get().insert("novedad", null, values);
    }
}
