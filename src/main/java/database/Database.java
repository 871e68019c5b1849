/*
 * Holds the single SQLiteOpenHelper for precintos.db, version 1. init must run before any get,
 * which App.onCreate does, and the first get creates the novedad table.
 */
package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's own SQLite database, where novedades are kept while there is no connection.
 */
public class Database extends SQLiteOpenHelper {

    private static Database instance;

    private Database(Context context) {
        super(context, "precintos.db", null, 1);
    }

    public static void init(Context context) {
        // The application context is kept so the static instance does not hold on to an activity.
        instance = new Database(context.getApplicationContext());
    }

    public static SQLiteDatabase get() {
        // Opens the database on the first call, running onCreate when the file is new. Throws
        // NullPointerException if init has not run.
        return instance.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE novedad (id INTEGER PRIMARY KEY AUTOINCREMENT, pv_abierto TEXT, incautadas TEXT, "
                + "averiadas TEXT, manifiesto TEXT, tipo TEXT, novedad TEXT, user TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
