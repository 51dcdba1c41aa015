package br.pelbelix.guiadodiscipulo.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import br.pelbelix.guiadodiscipulo.models.UserComment;

/**
 * <p>Database access and management for user comments.</p> <p>Create a new instance by calling the public
 * constructor, remember to {@link #close()} the database when you are finished.</p> <p><b>There are no checks in this
 * class, so be sure to use the provided methods.</b></p> <p>Simple use:</p>
 * <code>
 * UserCommentDatabaseAccess commentDatabase = new UserCommentDatabaseAccess(context);
 * <p>
 * UserComment comment = commentDatabase.getComment(2, 5, 0);
 * <p>
 * if (comment != null) {
 * comment.setText("This is an edited comment.");
 * commentDatabase.updateComment(comment);
 * } else {
 * commentDatabase.insertComment(new UserComment(2, 5, 0, "This is a new comment!"));
 * }
 * <p>
 * commentDatabase.close();
 * </code>
 */
public final class UserCommentDatabaseAccess {

    private static final String TABLE_NAME = "comments";
    private static final String COLUMN_PART = "part";
    private static final String COLUMN_STUDY = "study";
    private static final String COLUMN_ITEM = "item";
    private static final String COLUMN_TEXT = "text";
    /**
     * The three columns together identify one comment; every lookup, update and delete matches all
     * three.
     */
    private static final String WHERE_CLAUSE = COLUMN_PART + " = ? AND " + COLUMN_STUDY + " = ? AND " + COLUMN_ITEM +
            " = ?";
    private SQLiteDatabase sqLiteDatabase;

    public UserCommentDatabaseAccess(Context context) {

        // Opens the database in the constructor; each instance holds its own connection until
        // close().
        this.sqLiteDatabase = new UserCommentDatabaseCore(context).getWritableDatabase();
    }

    public void close() {

        this.sqLiteDatabase.close();
    }

    public UserComment getComment(int part, int study, int item) {

        final String[] COLUMNS = new String[]{COLUMN_PART, COLUMN_STUDY, COLUMN_ITEM, COLUMN_TEXT};
        String[] selectedArgs = new String[]{String.valueOf(part), String.valueOf(study), String.valueOf(item)};

        Cursor cursor = this.sqLiteDatabase.query(TABLE_NAME, COLUMNS, WHERE_CLAUSE, selectedArgs, null, null, null);
        // Without a UNIQUE constraint several rows may match; only the first one is returned.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            UserComment comment = new UserComment(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_PART)),
                    cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_STUDY)),
                    cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_ITEM)),
                    cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_TEXT)));
            cursor.close();
            return comment;
        }
        cursor.close();
        // Null means no comment exists for this part, study and item, which callers use to choose
        // insert over update.
        return null;
    }

    public void insertComment(UserComment comment) {

        ContentValues values = new ContentValues();
        values.put(COLUMN_PART, comment.getPart());
        values.put(COLUMN_STUDY, comment.getStudy());
        values.put(COLUMN_ITEM, comment.getItem());
        values.put(COLUMN_TEXT, comment.getText());
        // Inserts without checking for an existing row, so calling this twice for the same key
        // stores duplicates; use getComment first.
        this.sqLiteDatabase.insert(TABLE_NAME, null, values);
        Log.d("DATABASE", "Inserted new comment into database.");
    }

    public void updateComment(UserComment comment) {

        ContentValues values = new ContentValues();
        values.put(COLUMN_TEXT, comment.getText());
        String[] selectedArgs = new String[]{String.valueOf(comment.getPart()), String.valueOf(comment.getStudy()),
                String.valueOf(comment.getItem())};
        // Only the text changes; if no row matches, nothing is updated and no row is created.
        this.sqLiteDatabase.update(TABLE_NAME, values, WHERE_CLAUSE, selectedArgs);
        Log.d("DATABASE", "Updated comment.");
    }

    public void deleteComment(UserComment comment) {

        String[] selectedArgs = new String[]{String.valueOf(comment.getPart()), String.valueOf(comment.getStudy()),
                String.valueOf(comment.getItem())};
        // Removes every row with this key, including any duplicates.
        this.sqLiteDatabase.delete(TABLE_NAME, WHERE_CLAUSE, selectedArgs);
        Log.d("DATABASE", "Deleted comment from database.");
    }
}
