/*
 * Gives SQLiteOpenHelper a caller-named database at a fixed version, with empty create and upgrade
 * hooks, so opening it only hands over a database whose schema other code builds itself.
 */
package cn.evtelix.core.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens a database file by name, version 1.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;

    public DatabaseHelper(Context context, String dbName) {
        // No cursor factory is passed, so the default one is used.
        super(context, dbName, null, DATABASE_VERSION);
    }

    /**
     * Nothing to do: OrderDbUtils.createDb creates the table itself (CREATE TABLE IF NOT EXISTS).
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    /**
     * Nothing to do: OrderDbUtils.createDb adds missing columns itself, so the version never
     * changes.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
