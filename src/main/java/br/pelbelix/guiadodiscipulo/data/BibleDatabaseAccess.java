package br.pelbelix.guiadodiscipulo.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * <p>Database access and management for the Bible.</p> <p>Access the database by calling the static {@link
 * #getInstance(Context, String)} method once, and then reference the static instance from then on. However, you must
 * {@link #open()} and {@link #close()} the database each time you want to access or disconnect from it.</p> <p>When
 * requesting static instance, pass the database name to the {@link String} parameter, and the app
 * {@link Context} to the {@link Context} parameter.</p>
 */
@SuppressWarnings("unused")
public final class BibleDatabaseAccess {

    private static BibleDatabaseAccess instance;
    private SQLiteOpenHelper openHelper;
    private SQLiteDatabase database;

    /**
     * Constructor for the Bible database access object.
     *
     * @param context Activity/service/app context.
     * @param version Name of the database.
     */
    public BibleDatabaseAccess(Context context, String version) {

        this.openHelper = new BibleDatabaseOpenHelper(context, version);
    }

    /**
     * Returns a reference to a Bible database access object.
     *
     * @param context Activity/service/app context.
     * @param version Name of the database.
     * @return A reference to the {@link BibleDatabaseAccess databases access} instance.
     */
    public static BibleDatabaseAccess getInstance(Context context, String version) {

        // The first call fixes the database name; later calls return the same instance and ignore
        // both arguments, so a different Bible version cannot be selected through this method once
        // one exists.
        if (BibleDatabaseAccess.instance == null) {
            BibleDatabaseAccess.instance = new BibleDatabaseAccess(context, version);
        }
        return BibleDatabaseAccess.instance;
    }

    /**
     * Opens a connection to the database.
     * <p>
     * Always use this method before querying the database and then use {@link #close()} after you are finished.</p>
     */
    public void open() {

        // Each call replaces the held handle, and close() only closes the most recent one, so
        // open() and close() should be paired.
        this.database = this.openHelper.getWritableDatabase();
    }

    /**
     * Closes the connection to the database.
     * <p>
     * Call this method after you are done querying the database.</p>
     */
    public void close() {

        // Safe to call before open(); after close() the field still holds the closed handle, so
        // queries then fail until open() is called again.
        if (this.database != null) this.database.close();
    }

    /**
     * Finds the database table reference ID for a given {@link String} name of a Bible book.
     *
     * @param book Name of the Bible book you are looking for.
     * @return The database reference ID for a given book.
     */
    public int getBookId(String book) {

        // Requires open() first. If no book has this exact name, moveToFirst() returns false and
        // getInt(0) throws instead of returning a default.
        Cursor cursor = this.database.rawQuery("SELECT book_reference_id FROM book WHERE name = ?",
                new String[]{book});
        cursor.moveToFirst();
        int index = cursor.getInt(0);
        cursor.close();
        return index;
    }

    /**
     * Get the contents of a Bible verse in HTML format. This method will insert HTML tags formatted to
     * indicate the verse number.
     *
     * @param book       The database ID of the Bible book for the desired passage.
     * @param chapter    The corresponding chapter.
     * @param firstVerse The verse number.
     * @return A {@link String} with the full text of the verse in HTML format.
     */
    public String getVerse(int book, int chapter, int firstVerse) {

        // The numbers are concatenated into the SQL; being ints they cannot carry quotes. A
        // missing verse makes getString(0) throw, as in getBookId.
        Cursor cursor = this.database.rawQuery("SELECT text FROM verse WHERE book_id = " + book + " AND chapter = " +
                "" + chapter + " AND verse = " + firstVerse, null);
        cursor.moveToFirst();
        // Example: verse 3 gives "<b><sup><small><small>3</small></small></sup></b> text " with a
        // trailing space so consecutive verses can be joined directly.
        String verse = "<b><sup><small><small>" + firstVerse + "</small></small></sup></b> " + cursor.getString(0) +
                " ";
        cursor.close();
        return verse;
    }
}
