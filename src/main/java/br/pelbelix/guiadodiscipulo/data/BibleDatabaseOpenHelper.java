package br.pelbelix.guiadodiscipulo.data;

import android.content.Context;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

/**
 * OpenHelper for the Bible database.
 */
final class BibleDatabaseOpenHelper extends SQLiteAssetHelper {

    /**
     * Database version.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Constructor for the Bible database OpenHelper.
     *
     * @param context A reference to the app {@link Context}.
     * @param version Name of the database for the Bible version.
     */
    BibleDatabaseOpenHelper(Context context, String version) {

        // The version string is used as the database file name; the null factory selects the
        // default cursor factory.
        super(context, version, null, DATABASE_VERSION);
    }
}
