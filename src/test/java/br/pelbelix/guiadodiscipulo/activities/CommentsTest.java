/*
 * Tests user comments on study items in three ways: through DetailActivity's add, edit and delete
 * dialogs; directly against UserCommentDatabaseAccess; and through the one-time carry-over of
 * comments from the older "Estudo" preferences store when MainActivity starts. The helpers chain
 * together: open builds the study screen, controls finds a commentable row, tap clicks one of its
 * buttons and returns the dialog that opened, and answer fills in and confirms that dialog. The
 * database handle is shared by each test and is closed after it.
 */
package br.pelbelix.guiadodiscipulo.activities;

import static br.pelbelix.guiadodiscipulo.Screens.openStudy;
import static br.pelbelix.guiadodiscipulo.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import br.pelbelix.guiadodiscipulo.R;
import br.pelbelix.guiadodiscipulo.data.UserCommentDatabaseAccess;
import br.pelbelix.guiadodiscipulo.models.Study;
import br.pelbelix.guiadodiscipulo.models.UserComment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final UserCommentDatabaseAccess database = new UserCommentDatabaseAccess(context);

    @After
    public void close() {
        // Releases the database connection after each test.
        database.close();
    }

    private static DetailActivity open(int part, int study) {
        return openStudy(new Study(part, study, "Estudo"));
    }

    /** The comment controls of the n-th item or scripture of the study, in document order. */
    private static View controls(DetailActivity activity, int n) {
        ViewGroup content = activity.findViewById(R.id.detail_linear_layout);
        for (int i = 0; i < content.getChildCount(); i++)
            if (content.getChildAt(i).findViewById(R.id.comment_add_button) != null && n-- == 0) return content.getChildAt(i);
        // Reached when the study has fewer than n + 1 commentable rows.
        throw new AssertionError("no such item");
    }

    private static AlertDialog tap(View controls, int button) {
        controls.findViewById(button).performClick();
        // Runs the work queued by the click so that the dialog is showing before the latest dialog
        // is read.
        ShadowLooper.idleMainLooper();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void answer(AlertDialog dialog, String text) {
        // A null text skips the field, as for the delete confirmation.
        if (text != null) ((EditText) dialog.findViewById(R.id.comment_edit_text)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void addsEditsAndDeletesACommentOnAnItem() {
        DetailActivity activity = open(1, 1);
        // The row at index 1 is item 2 in the database, as checked further down with getComment(1,
        // 1, 2).
        answer(tap(controls(activity, 1), R.id.comment_add_button), "Deus mostrou amor primeiro.");
        View controls = controls(activity, 1);
        // Once a comment is saved, its add button is hidden and the comment text takes its place.
        assertEquals(View.GONE, controls.findViewById(R.id.comment_add_button).getVisibility());
        assertEquals("Deus mostrou amor primeiro.", ((TextView) controls.findViewById(R.id.comment_text_view)).getText().toString());

        // A new screen for the same study has to load the comment from the database, not from the
        // earlier activity.
        activity = open(1, 1);
        assertEquals(View.VISIBLE, controls(activity, 1).findViewById(R.id.comment_card_view).getVisibility());
        assertEquals(View.GONE, controls(activity, 0).findViewById(R.id.comment_card_view).getVisibility());
        // The edit dialog opens with the saved text already in the field.
        AlertDialog edit = tap(controls(activity, 1), R.id.comment_edit_button);
        assertEquals("Deus mostrou amor primeiro.", ((EditText) edit.findViewById(R.id.comment_edit_text)).getText().toString());
        answer(edit, "Amor mostrado na cruz.");
        assertEquals("Amor mostrado na cruz.", ((TextView) controls(activity, 1).findViewById(R.id.comment_text_view)).getText().toString());
        assertEquals("Amor mostrado na cruz.", database.getComment(1, 1, 2).getText());

        answer(tap(controls(activity, 1), R.id.comment_delete_button), null);
        assertEquals(View.VISIBLE, controls(activity, 1).findViewById(R.id.comment_add_button).getVisibility());
        assertEquals(View.GONE, controls(activity, 1).findViewById(R.id.comment_card_view).getVisibility());
        // The deletion notice is a view in the window, so it shows up among the window's texts.
        assertTrue(texts(activity.getWindow().getDecorView()).contains("Comentário excluído"));
        assertNull(database.getComment(1, 1, 2));
    }

    @Test
    public void keepsCommentsApartByPartStudyAndItem() {
        // Each of these four comments differs from the first in exactly one of part, study or
        // item, so reading each back checks that no key is ignored.
        database.insertComment(new UserComment(1, 1, 1, "parte 1"));
        database.insertComment(new UserComment(2, 1, 1, "parte 2"));
        database.insertComment(new UserComment(1, 2, 1, "estudo 2"));
        database.insertComment(new UserComment(1, 1, 3, "item 3"));
        assertEquals("parte 1", database.getComment(1, 1, 1).getText());
        assertEquals("parte 2", database.getComment(2, 1, 1).getText());
        assertEquals("estudo 2", database.getComment(1, 2, 1).getText());
        assertEquals("item 3", database.getComment(1, 1, 3).getText());
        // No comment was stored for part 3.
        assertNull(database.getComment(3, 1, 1));
    }

    @Test
    public void firstLaunchRestoresTheEarlierVersionsCommentsOnce() {
        // Keys in the older store follow e<study>_c<item> under part 1. For example, "e1_c3"
        // becomes part 1, study 1, item 3, and the checks below show that the empty value and item
        // 0 are not carried over.
        context.getSharedPreferences("Estudo", Context.MODE_PRIVATE).edit()
                .putString("e1_c1", "comentário antigo")
                .putString("e1_c3", "outro comentário")
                .putString("e1_c2", "")
                .putString("e2_c0", "num texto, não num item")
                .commit();
        // Runs AsyncTasks inline, so the restore finishes inside setup.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        // The restore records in the default preferences that it has run.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(context.getString(R.string.key_restore_comments), false));

        DetailActivity activity = open(1, 1);
        assertEquals("comentário antigo", ((TextView) controls(activity, 0).findViewById(R.id.comment_text_view)).getText().toString());
        // The empty "e1_c2" value left item 2 without a comment.
        assertEquals(View.GONE, controls(activity, 1).findViewById(R.id.comment_card_view).getVisibility());
        assertEquals("outro comentário", database.getComment(1, 1, 3).getText());
        assertNull(database.getComment(1, 2, 0));

        // The flag is already set, so a second launch must not restore the deleted comment again.
        database.deleteComment(database.getComment(1, 1, 1));
        Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        assertNull(database.getComment(1, 1, 1));
    }
}
