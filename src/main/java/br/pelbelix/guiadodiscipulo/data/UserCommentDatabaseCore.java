package br.pelbelix.guiadodiscipulo.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLite database for the user comments.
 *
 * <pre>
 * CREATE TABLE comments
 * (
 *      part    INTEGER NOT NULL,
 *      study   INTEGER NOT NULL,
 *      item    INTEGER NOT NULL,
 *      text    TEXT NOT NULL
 * )
 * </pre>
 */
public final class UserCommentDatabaseCore extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "UserComments";
    private static final int DATABASE_VERSION = 1;

    UserCommentDatabaseCore(Context context) {

        // Stored under a fixed name, separate from the Bible databases.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

        sqLiteDatabase.execSQL("CREATE TABLE comments (" +
                "part INTEGER NOT NULL, " +
                "study INTEGER NOT NULL, " +
                "item INTEGER NOT NULL, " +
                "text TEXT NOT NULL" +
                ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

        // Upgrading discards all saved comments, because the table is dropped and recreated empty.
        sqLiteDatabase.execSQL("DROP TABLE comments");
        onCreate(sqLiteDatabase);
    }
}
