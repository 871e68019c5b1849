package com.elravo.precintos;

import android.app.Application;

import database.Database;

/**
 * The app's Application: it opens the local database, which Dbnovedad reaches without a Context.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Database.init(this);
    }
}
